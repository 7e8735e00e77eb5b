/*
 * Drives the app's facilitator flows end to end under Robolectric, against a stub server started
 * fresh for each test. Each test logs in or launches through AppDriver, then works the screens
 * with small helpers that click, type, pick spinner entries and dates, answer dialogs and read
 * list rows. It then checks both the UI and the server's stored records through the REST helpers,
 * which can also act as a second facilitator. setUp must run first, since it starts the server and
 * clears the shared bus and queue-poll flag. The view helpers need login or launch to have set the
 * activity, and tearDown destroys the activity before stopping the server.
 */
package com.dorrodor.virtumedix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorrodor.virtumedix.AppDriver;
import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.activity.TCSMainActivity;
import com.dorrodor.virtumedix.fragments.checkin.CheckInFragment;
import com.dorrodor.virtumedix.fragments.checkin.WaitingRoomFragment;
import com.dorrodor.virtumedix.fragments.facilitator.CreateFacpatFragment;
import com.dorrodor.virtumedix.fragments.facilitator.EditFacilitatorFragment;
import com.dorrodor.virtumedix.fragments.facilitator.EditFacpatFragment;
import com.dorrodor.virtumedix.fragments.facilitator.FacilitatorDashboardFragment;
import com.dorrodor.virtumedix.fragments.facilitator.FacpatProfileFragment;
import com.dorrodor.virtumedix.fragments.login.LoginFragment;
import com.dorrodor.virtumedix.fragments.payment.PaymentFragment;
import com.dorrodor.virtumedix.stubserver.StubServer;
import com.dorrodor.virtumedix.websocket.BusProvider;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.otto.Bus;
import com.virtumedix.videodoc.gbr.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The facilitator's jobs on a tablet: dashboard (facilities, search, queue), a facility's patient
 * created, viewed and edited, a consultation started for them, and the facilitator's own profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-land")
public class FacilitatorJobsTest {

    /**
     * Login of the seeded facilitator account, used for the app login, for REST tokens and for the
     * connection check; its password is written out as a literal at each use.
     */
    private static final String FIONA = "fiona.hall@example.com";

    static {
        // Spinners report a selection as a device does (after layout, none for -1), not at once from setSelection.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * A new stub server per test; its baseUrl feeds the REST helpers, and its consultation lookups
     * read server-side state directly.
     */
    private StubServer server;
    /**
     * Set only by login or by a test that launches the app itself; tearDown checks it for null, so
     * a test that fails before launch still stops the server.
     */
    private ActivityController<TCSMainActivity> controller;
    /**
     * Every view helper searches this activity by id, so it must be set before any of them runs.
     */
    private TCSMainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Started before anything else, so the app launched later in the test has a backend to
        // talk to.
        server = AppDriver.startServer();
        // Each test starts the app afresh (a new websocket service), so the process-wide event bus starts empty too.
        for (String map : new String[]{"producersByType", "handlersByType"}) {
            // The maps are private fields of the Otto Bus, so reflection reaches each one by name;
            // if a field name didn't match, getDeclaredField would throw and setUp would fail.
            Field f = Bus.class.getDeclaredField(map);
            f.setAccessible(true);
            ((Map<?, ?>) f.get(BusProvider.getBus())).clear();
        }
        // A queue poll the previous test left unanswered would hold off this test's polls.
        VMApplication.isQueuePollPending = false;
    }

    @After
    public void tearDown() {
        // Closes the page as the system would: it leaves the shared event bus and shuts the websocket.
        if (controller != null) controller.pause().stop().destroy();
        // Runs whether or not an activity was launched, because setUp always starts the server.
        server.stop();
    }

    // ---------------------------------------------------------------- driving the screens

    private static void until(BooleanSupplier done) {
        // A false result from AppDriver.idleUntil for the condition, given a limit of 8000, fails
        // the test here, so every wait either completes or ends the test.
        assertTrue(AppDriver.idleUntil(done, 8000));
    }

    /** Launches the app on the tablet and logs Fiona in; returns once the dashboard shows the facilitator and its queue. */
    private void login() {
        // Assigns both fields that tearDown and the view helpers rely on, before logging in.
        controller = AppDriver.launch();
        activity = controller.get();
        assertTrue(AppDriver.loginTablet(controller, FIONA, "Facilitate#1"));
        // Waits for more than the fragment: the name must be filled in and the consultation list
        // must have an adapter, so later reads of the name or of rows(lvConsultations) don't catch
        // a screen still loading.
        until(() -> AppDriver.shown(activity) instanceof FacilitatorDashboardFragment && !text(R.id.tvFactorName).isEmpty()
                && ((ListView) view(R.id.lvConsultations)).getAdapter() != null);
    }

    /**
     * The unchecked cast lets callers assign to any View subtype; a wrong type surfaces as a
     * ClassCastException at the caller, and an id not on screen gives null.
     */
    @SuppressWarnings("unchecked")
    private <V extends View> V view(int id) {
        return (V) activity.findViewById(id);
    }

    private String text(int id) {
        // An id that isn't on screen throws NullPointerException and fails the test, rather than
        // reading as an empty string.
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Sets the text directly, with no focus change or key events; text-change listeners still run,
     * because setText triggers them.
     */
    private void type(int id, String value) {
        ((EditText) view(id)).setText(value);
    }

    private void click(int id) {
        view(id).performClick();
        // AppDriver.idle follows each click, so work the click posts, such as a fragment change,
        // gets to run before the next step reads the screen.
        AppDriver.idle();
    }

    /** The message of the dialog on screen, or null. */
    private static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked: if that one is dismissed this returns null, even
        // while an older dialog still shows.
        if (d == null || !d.isShowing()) return null;
        TextView m = d.findViewById(android.R.id.message);
        // Dialogs without the standard message view, such as the date picker, give null.
        return m == null ? null : m.getText().toString();
    }

    private static void okDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The support AlertDialog and the platform AlertDialog are separate classes, so each is
        // cast on its own branch; with no dialog at all, the else branch throws.
        if (d instanceof AlertDialog) ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    /** Types a name into the dashboard's patient search and presses the keyboard's search key. */
    private void search(String name) {
        // The search panel is opened only when the app's flag says it is closed, so repeated
        // searches stay in the open panel instead of toggling it.
        if (!VMApplication.patientSearchOpen) click(R.id.tvFindPatientPlaceholder);
        // Keeps the current list reference, so the wait below detects a new result list by
        // identity, even when its contents equal the old ones.
        Object before = VMApplication.patientList;
        EditText field = view(R.id.etFindPatient);
        field.setText(name);
        // Fires the search action straight at the field, the same path the keyboard's search key
        // takes through its editor action listener.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An empty name sends no request, so waiting for a new list would only run out the limit
        // and fail; the first test relies on the list staying null in that case.
        if (!name.isEmpty()) until(() -> VMApplication.patientList != before);
        AppDriver.idle();
    }

    /**
     * Returns one string per adapter item, made by joining every non-empty text in the item's view
     * tree with '|'; an unset adapter gives an empty list.
     */
    private List<String> rows(int listId) {
        ListView list = view(listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Builds each item's view from the adapter instead of reading the ListView's children,
            // so items that are off screen or not yet laid out are still counted.
            out.add(String.join("|", texts(list.getAdapter().getView(i, null, list))));
        }
        return out;
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Walks the tree parent first, then children in order, so texts come out in layout order;
        // empty TextViews are skipped and leave no blank field between separators.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    private void tapRow(int listId, int position) {
        ListView list = view(listId);
        // Clicks a fresh view built by the adapter, not the row on screen, so only a click
        // listener the adapter set on the item view responds; the ListView's item-click listener
        // is not called this way.
        list.getAdapter().getView(position, null, list).performClick();
        AppDriver.idle();
    }

    private void select(int spinnerId, int position) {
        ((Spinner) view(spinnerId)).setSelection(position);
        // With real spinner selection the listener fires only after layout, so instead of waiting
        // on a condition this idles a fixed 200 with a condition that never holds; the false
        // result isn't checked.
        AppDriver.idleUntil(() -> false, 200);
    }

    private void pickDate(int year, int month, int day) {
        // Expects the latest dialog to be the picker opened by the preceding click. The month is
        // zero-based, as in DatePickerDialog.updateDate, so (1950, 5, 20) is 20 June 1950.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    private void menu(String title) {
        // Opens the options popup, then calls the app's item listener for every item whose title
        // matches. If no title matches, nothing happens here and the caller's next wait fails.
        click(R.id.llOptions);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            // The menu isn't tapped on screen; the shadow returns the listener the app registered,
            // and that listener is called as a selection would call it.
            if (item.getTitle().equals(title)) Shadows.shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        }
        AppDriver.idle();
    }

    /** From a chosen patient: check-in (first without a location), free payment, then the waiting room's notification dialog. */
    private DialogFragment checkInAndPay(String reason) {
        // Waits for the state spinner to hold more than one entry, because select(spState, 1)
        // below needs a second item.
        until(() -> AppDriver.shown(activity) instanceof CheckInFragment && ((Spinner) view(R.id.spState)).getCount() > 1);
        type(R.id.actvSymptom, reason);
        // The first Next is pressed with no location chosen, so the location prompt can be
        // asserted before spinner entry 1 is picked.
        click(R.id.btnNext);
        assertEquals("In what country are you located?\n", dialog());
        okDialog();
        select(R.id.spState, 1);
        click(R.id.btnNext);
        // Waits for a price that starts with the pound sign, so the assertion below reads a
        // computed cost rather than an empty field.
        until(() -> AppDriver.shown(activity) instanceof PaymentFragment && text(R.id.tvCost).startsWith("£"));
        assertEquals("£0.00", text(R.id.tvCost));
        // Only the agreement boxes that are visible get ticked; hidden ones are left alone.
        for (int id : new int[]{R.id.cbTermsOfService, R.id.cbPrivacyPolicy, R.id.cbAdvancedBeneficiaryNotice, R.id.cbMedicalConsent}) {
            if (view(id).getVisibility() == View.VISIBLE) ((CheckBox) view(id)).setChecked(true);
        }
        click(R.id.btnNext);
        // The dialog ignores a tap while the activity's loading bar shows (the waiting room loads its consultation).
        until(() -> activity.getSupportFragmentManager().findFragmentByTag("NotificationFacpatDialogFragment") != null
                && AppDriver.shown(activity) instanceof WaitingRoomFragment && !view(R.id.pbLoading).isShown());
        // Returned so the caller can press the dialog's buttons through getDialog(); the tag must
        // match the one in the wait above.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("NotificationFacpatDialogFragment");
    }

    // ---------------------------------------------------------------- another facilitator, over the server's REST API

    private JsonElement call(String method, String path, String token, String body) throws Exception {
        // Goes straight to the stub server with the given token and bypasses the app, so checks
        // and the second facilitator's actions leave the UI untouched.
        return AppDriver.request(server.baseUrl(), method, path, token, body);
    }

    private String token(String email, String password) throws Exception {
        // Fetches a fresh token on every call; when the result is discarded, only a thrown
        // exception can fail the test.
        return AppDriver.token(server.baseUrl(), email, password);
    }

    private JsonObject facilitator(String id) throws Exception {
        // Always signs in with the account's original password and fetches a new token for each
        // read.
        return call("GET", "/v4/facilitators/" + id, token(FIONA, "Facilitate#1"), null).getAsJsonObject();
    }

    private JsonObject patient(String id) throws Exception {
        return call("GET", "/v4/patients/" + id, token(FIONA, "Facilitate#1"), null).getAsJsonObject();
    }

    // ---------------------------------------------------------------- the jobs

    @Test
    public void dashboardShowsFacilitatorFacilitiesAndFindsPatientsByName() throws Exception {
        login();
        assertEquals("Fiona Hall", text(R.id.tvFactorName));
        Spinner facilities = view(R.id.spFacilityName);
        assertEquals(2, facilities.getCount());   // Old Mill Clinic is disabled
        // Before any change, the selected facility is the one shown first.
        assertEquals("Riverside Care Home", facilities.getSelectedItem());

        // An empty search sends nothing: no results, and the add-patient controls stay hidden.
        search("");
        // A fixed idle of 300 gives a stray request time to land before asserting that no results
        // arrived.
        AppDriver.idleUntil(() -> false, 300);
        assertNull(VMApplication.patientList);
        assertEquals(View.GONE, view(R.id.tvAddNewPatient).getVisibility());
        // Back closes the search panel rather than leaving the dashboard, as the flag check that
        // follows confirms.
        activity.onBackPressed();
        AppDriver.idle();
        assertFalse(VMApplication.patientSearchOpen);

        // Three lowercase letters find exactly one patient at the selected facility; the result is
        // compared as rows of joined texts.
        search("mar");
        assertEquals(List.of("Margaret Brown"), rows(R.id.lvFacpatsFound));
        assertEquals(View.VISIBLE, view(R.id.tvAddNewPatient).getVisibility());
        search("Edith");   // at Hillview, not here
        // With no results, the placeholder shows and the list is hidden.
        assertEquals(View.VISIBLE, view(R.id.vFacpatPlaceholder).getVisibility());
        assertEquals(View.GONE, view(R.id.lvFacpatsFound).getVisibility());
        activity.onBackPressed();
        AppDriver.idle();

        // Another facility: the search follows it, and it becomes the default on the server.
        select(R.id.spFacilityName, 1);
        until(() -> "fac-hillview".equals(VMApplication.selectedFacilityId));
        // After the selection registers in the app, another fixed 300 lets the default-facility
        // update reach the server before it is read back.
        AppDriver.idleUntil(() -> false, 300);
        // The stored default is 1, the same as the spinner position chosen above.
        assertEquals(1, facilitator("fac-fiona").get("default_facility").getAsInt());
        search("edi");
        assertEquals(List.of("Edith White"), rows(R.id.lvFacpatsFound));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port")
    public void facilitatorOnAPhoneIsTurnedAway() {
        controller = AppDriver.launch();
        activity = controller.get();
        assertFalse(VMApplication.isTablet);
        click(R.id.btnContinue);
        until(() -> AppDriver.shown(activity) instanceof LoginFragment && view(R.id.etLoginEmail) != null);
        type(R.id.etLoginEmail, FIONA);
        type(R.id.etPassword, "Facilitate#1");
        click(R.id.btnLogin);
        // Waits for any dialog, then checks the refusal text and that the login screen stays put.
        until(() -> dialog() != null);
        assertEquals("Facilitators can only login on a tablet", dialog());
        assertTrue(AppDriver.shown(activity) instanceof LoginFragment);
    }

    @Test
    public void createFacilitatedPatientWithChecksThenDuplicateIsRefused() throws Exception {
        login();
        search("Zed");
        click(R.id.tvAddNewPatient);
        until(() -> AppDriver.shown(activity) instanceof CreateFacpatFragment);
        assertEquals("(207) 946-0101", text(R.id.etPhoneNumber));   // the facility's number

        // Create with an empty form lists each missing field on its own line; only the first two
        // and the last are checked.
        click(R.id.btnCreate);
        assertTrue(dialog(), dialog().startsWith("First name\nLast name\n") && dialog().endsWith("Date of Birth\n"));
        okDialog();

        type(R.id.etFirstName, "Zed");
        type(R.id.etLastName, "Parker");
        select(R.id.spGender, 1);
        click(R.id.tvDateOfBirth);
        pickDate(1950, 5, 20);
        assertEquals("20/6/1950", text(R.id.tvDateOfBirth));
        type(R.id.etGroupId, "NOPE-GRP");
        click(R.id.btnCreate);
        until(() -> dialog() != null);   // created, but the group is not eligible: told, then on to the dashboard
        // Compared with the app's string resource, not a literal, so the assertion follows the
        // resource text.
        assertEquals(activity.getString(R.string.group_error), dialog());
        okDialog();
        until(() -> AppDriver.shown(activity) instanceof FacilitatorDashboardFragment);
        search("zed");
        assertEquals(List.of("Zed Parker"), rows(R.id.lvFacpatsFound));
        // Takes the first search result's account id from the app's list and fetches that stored
        // patient from the server.
        JsonObject created = patient(VMApplication.patientList.get(0).account_id);
        // startsWith allows for a time part after the date; 20 June 1950 from the picker is stored
        // as 1950-06-20.
        assertTrue(created.get("birthdate").getAsString().startsWith("1950-06-20"));
        assertEquals("Riverside Care Home", created.getAsJsonObject("facility").get("name").getAsString());

        // The same person again in the same facility.
        click(R.id.tvAddNewPatient);
        until(() -> AppDriver.shown(activity) instanceof CreateFacpatFragment);
        type(R.id.etFirstName, "Zed");
        type(R.id.etLastName, "Parker");
        select(R.id.spGender, 1);
        click(R.id.tvDateOfBirth);
        pickDate(1950, 5, 20);
        click(R.id.btnCreate);
        until(() -> dialog() != null);
        // After the refusal the form stays open and Create stays enabled, so the entry can be
        // corrected and sent again.
        assertEquals("Facilitated patient already exists", dialog());
        assertTrue(AppDriver.shown(activity) instanceof CreateFacpatFragment);
        assertTrue(view(R.id.btnCreate).isEnabled());
    }

    @Test
    public void viewAndEditFacilitatedPatientThenGroupIsChecked() throws Exception {
        login();
        search("margaret");
        tapRow(R.id.lvFacpatsFound, 0);
        until(() -> AppDriver.shown(activity) instanceof CheckInFragment);
        // The patient-info link on check-in leads to the profile; the wait also checks the last
        // name, so stale fields aren't read.
        click(R.id.tvPatientInfo);
        until(() -> AppDriver.shown(activity) instanceof FacpatProfileFragment && text(R.id.tvLastName).equals("Brown"));
        // The profile pads day and month to two digits, unlike the create form, which showed
        // 20/6/1950.
        assertEquals("30/01/1938", text(R.id.tvDateOfBirth));

        click(R.id.llEdit);
        until(() -> AppDriver.shown(activity) instanceof EditFacpatFragment && text(R.id.etLastName).equals("Brown"));
        type(R.id.etLastName, "Browne");
        click(R.id.tvSave);
        assertEquals("Phone number\n", dialog());   // Margaret has none on file
        okDialog();
        type(R.id.etPhoneNumber, "7700900111");
        type(R.id.etGroupId, "NOPE-GRP");
        type(R.id.etMemberId, "M-1");
        click(R.id.tvSave);
        // Saving with an ineligible group still returns to the profile with the new last name and
        // then shows the group error; the server keeps the group id as it was entered.
        until(() -> AppDriver.shown(activity) instanceof FacpatProfileFragment && dialog() != null && text(R.id.tvLastName).equals("Browne"));
        assertEquals(activity.getString(R.string.group_error), dialog());
        assertEquals("NOPE-GRP", patient("pat-margaret").getAsJsonObject("group").get("group_id").getAsString());
        okDialog();

        // An eligible group: saved, and no complaint.
        click(R.id.llEdit);
        // Reopening the form and waiting for the saved group id shows the fields are loaded from
        // the stored record.
        until(() -> AppDriver.shown(activity) instanceof EditFacpatFragment && text(R.id.etGroupId).equals("NOPE-GRP"));
        type(R.id.etGroupId, "ACME-EMP");
        click(R.id.tvSave);
        until(() -> AppDriver.shown(activity) instanceof FacpatProfileFragment && text(R.id.tvGroupId).equals("ACME-EMP"));
        // Idles a fixed 300, so a late group-error dialog would already have shown before
        // asserting there is none.
        AppDriver.idleUntil(() -> false, 300);
        assertNull(dialog());
        JsonObject saved = patient("pat-margaret");
        assertEquals("Browne", saved.get("last_name").getAsString());
        assertEquals("7700900111", saved.getAsJsonObject("phone").get("number").getAsString());
    }

    @Test
    public void startConsultationFromSearchThroughPaymentIntoTheQueue() throws Exception {
        login();
        select(R.id.spFacilityName, 1);   // Hillview charges no facility fee
        until(() -> "fac-hillview".equals(VMApplication.selectedFacilityId));
        search("edith");
        tapRow(R.id.lvFacpatsFound, 0);
        DialogFragment notification = checkInAndPay("Cough");
        String id = VMApplication.currentConsultationId;
        // Once payment is done, and before a notification choice is made, the server holds the
        // consultation as pre_queue.
        assertEquals("pre_queue", server.consultation(id).get("state").getAsString());

        // Pressing the primary button without changing the dialog's choice makes the server record
        // push notification; the wait covers both the queue state and the dialog closing.
        notification.getDialog().findViewById(R.id.btnTwoButtonPrimary).performClick();
        until(() -> "in_queue".equals(server.consultation(id).get("state").getAsString()) && !notification.isAdded());
        assertEquals("push", server.consultation(id).get("notification_type").getAsString());
        assertEquals("fac-fiona", server.consultation(id).getAsJsonObject("facilitator").get("account_id").getAsString());

        click(R.id.tvPatientDashboard);
        // The dashboard's queue lists the new consultation as the patient name, then the
        // complaint, then further texts.
        until(() -> AppDriver.shown(activity) instanceof FacilitatorDashboardFragment && rows(R.id.lvConsultations).size() == 1);
        assertTrue(rows(R.id.lvConsultations).get(0).startsWith("Edith White|Cough|"));

        // Following the row leads back to its waiting room.
        tapRow(R.id.lvConsultations, 0);
        until(() -> AppDriver.shown(activity) instanceof WaitingRoomFragment);
        // The row reopens the same consultation rather than starting a new one.
        assertEquals(id, VMApplication.currentConsultationId);
    }

    @Test
    public void createAndCheckInStartsAConsultationNotifiedByText() throws Exception {
        login();
        select(R.id.spFacilityName, 1);
        until(() -> "fac-hillview".equals(VMApplication.selectedFacilityId));
        search("Rose");
        // Here the add icon opens the form, where the first creation test used the add text.
        click(R.id.ivAddNewPatient);
        until(() -> AppDriver.shown(activity) instanceof CreateFacpatFragment);
        type(R.id.etFirstName, "Rose");
        type(R.id.etLastName, "Tyler");
        select(R.id.spGender, 2);
        click(R.id.tvDateOfBirth);
        pickDate(1944, 2, 9);
        type(R.id.etGroupId, "ACME-EMP");   // eligible: straight on to check-in
        type(R.id.etMemberId, "M-9");
        // Create-and-check-in leads straight to check-in, which checkInAndPay waits for.
        click(R.id.btnCreateCheckIn);
        DialogFragment notification = checkInAndPay("Dizziness");
        String id = VMApplication.currentConsultationId;
        assertEquals("Rose", server.consultation(id).getAsJsonObject("patient").get("first_name").getAsString());
        assertEquals("ACME-EMP", patient(server.consultation(id).getAsJsonObject("patient").get("account_id").getAsString())
                .getAsJsonObject("group").get("group_id").getAsString());

        Dialog d = notification.getDialog();
        ((android.widget.RadioButton) d.findViewById(R.id.rbTextMe)).setChecked(true);
        ((EditText) d.findViewById(R.id.etTextMe)).setText("7700 900 222");
        // The text-me option with a spaced number: the server stores digits only, 7700900222, with
        // country code 44.
        d.findViewById(R.id.btnTwoButtonPrimary).performClick();
        until(() -> "in_queue".equals(server.consultation(id).get("state").getAsString()));
        JsonObject queued = server.consultation(id);
        assertEquals("sms", queued.get("notification_type").getAsString());
        assertEquals("7700900222", queued.getAsJsonObject("phone_notification").get("number").getAsString());
        assertEquals("44", queued.getAsJsonObject("phone_notification").get("country_code").getAsString());
    }

    @Test
    public void queueFollowsAnotherFacilitatorsConsultationAndTakesItOverOn403() throws Exception {
        login();
        assertTrue(rows(R.id.lvConsultations).isEmpty());
        // Waits for the server to see the app connected, so the queue change made next over REST
        // can reach the dashboard.
        until(() -> server.isConnected(FIONA));

        // George, at the same facility, queues Harold from his own device.
        String george = token("george.king@example.com", "Facilitate#2");
        // The consultation_id from the creation reply is needed for the state change and for the
        // later checks.
        String id = call("POST", "/v4/consultations", george, "{\"patient\":\"pat-harold\",\"chief_complaint\":\"Fall\","
                + "\"location\":\"GB\",\"payment\":{\"option\":\"facility\"}}").getAsJsonObject().get("consultation_id").getAsString();
        call("PUT", "/v4/consultations/" + id, george, "{\"state\":\"in_queue\"}");
        // The row appears without any action taken in the app.
        until(() -> rows(R.id.lvConsultations).size() == 1);
        assertTrue(rows(R.id.lvConsultations).get(0).startsWith("Harold Green|Fall|"));

        // Fiona follows it: the server answers 403, so she takes it over and lands in its waiting room.
        tapRow(R.id.lvConsultations, 0);
        until(() -> AppDriver.shown(activity) instanceof WaitingRoomFragment);
        // After the takeover, the server lists the logged-in facilitator on the consultation.
        assertEquals("fac-fiona", server.consultation(id).getAsJsonObject("facilitator").get("account_id").getAsString());
        assertEquals(id, VMApplication.currentConsultationId);
    }

    @Test
    public void editOwnProfileAndChangePasswordUnderThePolicy() throws Exception {
        login();
        menu("Profile");
        // Also waits for the password policy text, so the later rule checks run against a loaded
        // policy.
        until(() -> AppDriver.shown(activity) instanceof EditFacilitatorFragment && text(R.id.etFirstName).equals("Fiona")
                && text(R.id.tvPasswordPolicy).contains("8-32 characters"));
        assertEquals("fiona.hall@example.com", text(R.id.etEmailAddress));

        // Without a password: the profile alone, then the dashboard.
        type(R.id.etLastName, "Hall-Smith");
        // With the password fields empty, Save updates only the profile and returns to the
        // dashboard, which shows the new name.
        click(R.id.btnSave);
        until(() -> AppDriver.shown(activity) instanceof FacilitatorDashboardFragment && text(R.id.tvFactorName).equals("Fiona Hall-Smith"));
        assertEquals("Hall-Smith", facilitator("fac-fiona").get("last_name").getAsString());

        menu("Profile");
        until(() -> AppDriver.shown(activity) instanceof EditFacilitatorFragment && text(R.id.etLastName).equals("Hall-Smith"));
        type(R.id.etPassword, "Facilitate#1");
        type(R.id.etNewPassword, "short");
        type(R.id.etConfirmPassword, "shorter");
        click(R.id.btnSave);
        // All failed rules are listed at once, mismatch first: 'short' fails length, uppercase,
        // special character and number, while the mismatch comes from 'shorter'.
        assertEquals("Passwords do not match\nAt least 8 characters in password\nAt least one uppercase letter in password\n"
                + "At least one special character in password\nAt least one number in password\n", dialog());
        okDialog();
        // The new password is valid but the current one is wrong, so the server's refusal is
        // shown.
        type(R.id.etPassword, "Wrong#Pass1");
        type(R.id.etNewPassword, "Better#Pass9");
        type(R.id.etConfirmPassword, "Better#Pass9");
        click(R.id.btnSave);
        assertEquals("Incorrect current password\n", dialog());
        okDialog();

        // Only the current password is corrected; the new-password and confirm fields keep their
        // values from the previous attempt.
        type(R.id.etPassword, "Facilitate#1");
        click(R.id.btnSave);
        until(() -> "Successfully changed password, please login again.".equals(dialog()));
        // A successful change ends the session and leads back to the login screen.
        until(() -> AppDriver.shown(activity) instanceof LoginFragment);
        // The token request with the new password ends the test; it can fail only by throwing.
        token(FIONA, "Better#Pass9");
    }
}
