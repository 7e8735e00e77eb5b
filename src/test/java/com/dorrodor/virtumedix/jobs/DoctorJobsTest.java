/*
 * Drives the doctor-side screens end to end under Robolectric against a local stub server. Each
 * test seeds consultations, appointments or clinicians through REST calls made with a
 * facilitator's or patient's token, then launches the main activity and signs in. It then steers
 * fragments by clicking views, picking spinner items, dispatching touch events and reading list
 * rows. Between steps it either idles the main looper or polls with waitFor until the screen or
 * the server's state matches. Tests that change the seed data call addPrimaryDoctors before
 * signing in, because it replaces the server that every helper reads.
 */
package com.dorrodor.virtumedix.jobs;

import static com.dorrodor.virtumedix.AppDriver.idle;
import static com.dorrodor.virtumedix.AppDriver.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorrodor.virtumedix.AppDriver;
import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.activity.TCSMainActivity;
import com.dorrodor.virtumedix.fragments.account.AccountFragment;
import com.dorrodor.virtumedix.fragments.appointments.ApptMessageDialogFragment;
import com.dorrodor.virtumedix.fragments.doctor.CaseDetailsFragment;
import com.dorrodor.virtumedix.fragments.doctor.DoctorAppointmentsFragment;
import com.dorrodor.virtumedix.fragments.doctor.DoctorApptCaseDetailsFragment;
import com.dorrodor.virtumedix.fragments.doctor.DoctorHomeTabBarFragment;
import com.dorrodor.virtumedix.fragments.doctor.EditDoctorFragment;
import com.dorrodor.virtumedix.fragments.doctor.OnCallDoctorsFragment;
import com.dorrodor.virtumedix.fragments.doctor.OnCallDoctorsTabletFragment;
import com.dorrodor.virtumedix.fragments.doctor.TrackingBoardFragment;
import com.dorrodor.virtumedix.fragments.doctor.TrackingBoardTabletFragment;
import com.dorrodor.virtumedix.fragments.login.LoginFragment;
import com.dorrodor.virtumedix.fragments.photos.AddPhotoFragment;
import com.dorrodor.virtumedix.stubserver.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.virtumedix.videodoc.gbr.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.function.BooleanSupplier;

/** The doctor's jobs: home tabs, tracking boards, on-call doctors, case details, appointments and profile. */
@RunWith(RobolectricTestRunner.class)
public class DoctorJobsTest {

    /**
     * Stub server for the current test; addPrimaryDoctors swaps in a restarted instance, so
     * helpers read this field on each call rather than caching it.
     */
    private StubServer server;
    /**
     * Null until loginAs or loginOnTablet launches the activity; tearDown only closes it when set.
     */
    private ActivityController<TCSMainActivity> controller;

    static {
        // Spinners report a selection as a device does (after layout, none for -1), not at once from setSelection.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * Each test gets its own server from AppDriver.startServer, started before any seeding or
     * login.
     */
    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void tearDown() {
        // The activity is closed before the server stops, so the app is shut down while its server
        // is still there to answer.
        if (controller != null) AppDriver.close(controller);
        server.stop();
    }

    // the other side, over the server's REST API

    private JsonElement call(String method, String path, String token, String body) throws Exception {
        // Sends one request to the current server's base URL; body is null for GETs, and the
        // parsed JSON reply is returned.
        return AppDriver.request(server.baseUrl(), method, path, token, body);
    }

    private String token(String email, String password) throws Exception {
        // Signs in over REST and returns the token used by call.
        return AppDriver.token(server.baseUrl(), email, password);
    }

    private String fiona() throws Exception {
        // Fiona's token is used for every facilitator action: checking patients in, booking and
        // moving consultation states.
        return token("fiona.hall@example.com", "Facilitate#1");
    }

    /** Checks a patient in ({@code payment} option) and puts the consultation in the queue; its id. */
    private String queue(String token, String patient, String complaint, String payment) throws Exception {
        // Builds the JSON by concatenation, so patient, complaint and payment must not contain
        // quotes; the reply's consultation_id is kept for the state change that follows.
        String id = call("POST", "/v4/consultations", token, "{\"patient\":\"" + patient + "\",\"chief_complaint\":\"" + complaint
                + "\",\"location\":\"GB\",\"payment\":{\"option\":\"" + payment + "\"}}").getAsJsonObject().get("consultation_id").getAsString();
        // A second request moves the new consultation to in_queue.
        call("PUT", "/v4/consultations/" + id, token, "{\"state\":\"in_queue\"}");
        return id;
    }

    /** Seeds the board: Margaret waiting 12 minutes (cough), Edith just now (rash), Harold in session with Dr Wilson. */
    private void seedBoard() throws Exception {
        // Winding the clock back 12 minutes, queueing Margaret, then winding it forward leaves her
        // created 12 minutes before now, which the board shows as "12 min.".
        server.advanceClock(Duration.ofMinutes(-12));
        queue(fiona(), "pat-margaret", "Cough", "facility");
        server.advanceClock(Duration.ofMinutes(12));
        // Edith is queued at the current clock, so her wait reads "0 min.".
        queue(fiona(), "pat-edith", "Rash", "facility");
        String h = queue(fiona(), "pat-harold", "Fever", "facility");
        // Harold is assigned to Dr Wilson before his state becomes in_session, so the board lists
        // him under Currently Being Seen with that doctor's name.
        server.takeConsultation(h, "james.wilson@example.com");
        call("PUT", "/v4/consultations/" + h, fiona(), "{\"state\":\"in_session\"}");
    }

    /** The facilitator books the {@code slot}-th free slot with Dr Grey for a facility patient; the consultation's id. */
    private String book(String patient, String complaint, int slot) throws Exception {
        String t = fiona();
        // Takes the slot at index slot from Dr Grey's availability list; an index past the end
        // throws.
        String start = call("GET", "/v4/schedule/doc-grey/availability", t, null).getAsJsonObject().getAsJsonArray("slots").get(slot).getAsString();
        // The appointment is created for the patient first; its id ties the consultation created
        // below to that slot.
        String appt = call("POST", "/v4/schedule/" + patient + "/appointments", t, "{\"clinician\":\"doc-grey\",\"start\":\"" + start + "\"}")
                .getAsJsonObject().get("appointment_id").getAsString();
        // Unlike queue, no state change follows, so the consultation stays "scheduled", as the
        // appointment tests assert.
        return call("POST", "/v4/consultations", t, "{\"patient\":\"" + patient + "\",\"chief_complaint\":\"" + complaint
                + "\",\"appointment_id\":\"" + appt + "\",\"payment\":{\"option\":\"facility\"}}").getAsJsonObject().get("consultation_id").getAsString();
    }

    /** Restarts the server with the seed data plus {@code extra} primary doctors (Extra Doctor01, 02, ...). */
    private void addPrimaryDoctors(int extra) throws Exception {
        // The running server is stopped before one is started on the modified data.
        server.stop();
        JsonObject data;
        // The seed file is read from the classpath beside StubServer and parsed as one JSON
        // object.
        try (InputStream in = StubServer.class.getResourceAsStream("/stub-server-data.json")) {
            data = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (int i = 1; i <= extra; i++) {
            String n = String.format("%02d", i);
            data.getAsJsonArray("accounts").add(JsonParser.parseString("{\"account_id\":\"doc-" + n + "\",\"account_type\":\"clinician\","
                    + "\"email\":\"doc" + n + "@example.com\",\"first_name\":\"Extra\",\"last_name\":\"Doctor" + n + "\",\"enabled\":true,"
                    + "\"state\":\"primary\",\"phone\":{\"country_code\":\"44\",\"number\":\"77009005" + n + "\"}}"));
        }
        // The merged data goes to a temp file that is removed when the JVM exits.
        File file = File.createTempFile("doctors", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The property points the next startServer at the temp file.
        System.setProperty("stub.server.data", file.getPath());
        try {
            server = AppDriver.startServer();
        } finally {
            // Cleared in finally, so a later startServer reads the default seed even if this start
            // throws.
            System.clearProperty("stub.server.data");
        }
    }

    /**
     * Reads a clinician with Tom Baker's token; checked exceptions are wrapped so this can be used
     * inside waitFor's BooleanSupplier lambdas, which cannot throw them.
     */
    private JsonObject clinician(String id) {
        try {
            return call("GET", "/v4/clinicians/" + id, token("tom.baker@example.com", "Doctor#4"), null).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String state(String clinicianId) {
        // The clinician's call status string as the server holds it, such as "primary" or
        // "secondary".
        return clinician(clinicianId).get("state").getAsString();
    }

    private String consultationState(String id) {
        // Read straight from the server object rather than over REST.
        return server.consultation(id).get("state").getAsString();
    }

    // the screen

    private static void waitFor(BooleanSupplier done) {
        // Fails the test unless done turns true within the 5000 budget passed to
        // AppDriver.idleUntil.
        assertTrue(AppDriver.idleUntil(done, 5000));
    }

    private static <T extends View> T view(Fragment f, int id) {
        // The generic return lets callers assign to ListView or Spinner without a cast; a
        // mismatched type throws ClassCastException at the assignment, and the fragment must have
        // its view.
        return f.getView().findViewById(id);
    }

    private static String text(Fragment f, int id) {
        // The view must be a TextView, or an EditText as in the profile tests.
        return ((TextView) view(f, id)).getText().toString();
    }

    /** Whether the page shown is a {@code page} whose view {@code id} reads {@code value}. */
    private static boolean on(TCSMainActivity a, Class<?> page, int id, String value) {
        // The && checks the page type first, so the text lookup never runs against a fragment of
        // another kind that may lack that id.
        return page.isInstance(shown(a)) && text(shown(a), id).equals(value);
    }

    private static void click(Fragment f, int id) {
        // Idling after the click lets the work the click posts to the main looper run before the
        // caller asserts.
        view(f, id).performClick();
        idle();
    }

    private static DoctorHomeTabBarFragment tabs(TCSMainActivity a) {
        // Found by tag, so it is null until the tab bar fragment is added; loginAs waits for it.
        return (DoctorHomeTabBarFragment) a.getSupportFragmentManager().findFragmentByTag(DoctorHomeTabBarFragment.TAG);
    }

    private static void pick(Spinner spinner, int position) {
        // With real spinner selection on, the selection listener fires only after layout, so
        // idling is what delivers the change.
        spinner.setSelection(position);
        idle();
    }

    /** Opens the options menu of the tab bar and picks an item. */
    private static void option(TCSMainActivity a, String title) {
        // Opens the popup and takes the latest one Robolectric recorded.
        click(tabs(a), R.id.llOptions);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Every item whose title matches has its click listener called; no match leaves the menu
        // untouched and the test's next check fails.
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (popup.getMenu().getItem(i).getTitle().equals(title)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
            }
        }
        idle();
    }

    private static String row(ListView list, int position, int id) {
        // Builds a fresh row from the adapter with no recycled view, so it reads the data at any
        // position, on screen or not.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** The row on screen for a patient's consultation, scrolled into view. */
    private static View rowView(ListView list, String patient) {
        // The first row whose patient name matches wins; two rows for the same patient return the
        // earlier one.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (!row(list, i, R.id.tvPatient).equals(patient)) continue;
            // Selecting the position scrolls it into view; the child index is the position less
            // the first visible one, so position 12 with row 8 first shows as child 4.
            list.setSelection(i);
            idle();
            return list.getChildAt(i - list.getFirstVisiblePosition());
        }
        // No matching row fails the test here rather than returning null.
        throw new AssertionError("No row for " + patient);
    }

    /** Scrolls a list to its last row as a finger would: slow upward drags, each let go at rest. */
    private static void scrollToEnd(ListView list) {
        // last is read once, so rows paged in during the drags don't extend the loop; tests wait
        // for the new count and call this again when they need the next page.
        int last = list.getAdapter().getCount() - 1;
        long t = SystemClock.uptimeMillis();
        // At most 100 drags, ending as soon as the last adapter row is visible.
        for (int i = 0; i < 100 && list.getLastVisiblePosition() < last; i++) {
            // Each drag runs up the middle of the list, from 2 pixels above the bottom to 2 pixels
            // below the top.
            float x = list.getWidth() / 2f, from = list.getHeight() - 2, to = 2;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
            // Four moves 250 apart on the uptime clock: with a height of 402, from is 400 and k =
            // 2 gives 201, halfway. The spacing keeps the speed low, so the release at 249 comes
            // after a slow drag.
            for (int k = 1; k <= 4; k++) {
                t += 250;
                list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, from + (to - from) * k / 4, 0));
            }
            t += 250;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, to, 0));
            idle();
        }
    }

    /**
     * Taps a button of the appointment dialog as a finger would, so a label that is not clickable
     * ignores it, typing a reason first when one is given; whether the dialog still shows.
     */
    private static boolean answer(Fragment host, int button, String reason) {
        // The dialog is found by the tag string in the host's fragment manager; it must already be
        // shown.
        Dialog d = ((ApptMessageDialogFragment) host.getFragmentManager().findFragmentByTag("ApptMessageDialogFragment")).getDialog();
        // The reason is typed before the tap, so the button's enabled state reflects it.
        if (reason != null) ((EditText) d.findViewById(R.id.etReason)).setText(reason);
        View b = d.findViewById(button);
        long t = SystemClock.uptimeMillis();
        // A down and up 50 apart at the button's centre go through the touch path, so a view that
        // isn't clickable ignores them, where performClick would not.
        b.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, b.getWidth() / 2f, b.getHeight() / 2f, 0));
        b.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, b.getWidth() / 2f, b.getHeight() / 2f, 0));
        idle();
        // True means the tap was refused or the dialog stayed for another reason; callers assert
        // on it.
        return d.isShowing();
    }

    private TCSMainActivity loginAs(String email, String password) {
        // Kept in the field so tearDown closes the activity.
        controller = AppDriver.launch();
        TCSMainActivity a = controller.get();
        // Fails at once if AppDriver.login reports the sign-in did not go through.
        assertTrue(AppDriver.login(a, email, password));
        // Signed in once the tab bar shows the doctor's name and saved call status from its spinner.
        waitFor(() -> tabs(a) != null && tabs(a).getView() != null && !text(tabs(a), R.id.tvWelcome).isEmpty() && ((Spinner) view(tabs(a), R.id.spCallStatus)).getSelectedItem() != null
                && text(tabs(a), R.id.tv_call_status).equals(((Spinner) view(tabs(a), R.id.spCallStatus)).getSelectedItem().toString()));
        // Returned only once the tab bar has its welcome name and the label matches the spinner's
        // selection.
        return a;
    }

    private TCSMainActivity loginOnTablet(String email, String password) {
        controller = AppDriver.launch();
        // Unlike loginAs, nothing waits for the tab bar, so tablet tests wait for the screen they
        // need themselves.
        assertTrue(AppDriver.loginTablet(controller, email, password));
        return controller.get();
    }

    // 1. home tabs

    @Test
    public void homeTabsWelcomeTheDoctorSaveTheCallStatusAndOpenEachPage() throws Exception {
        TCSMainActivity a = loginAs("sarah.grey@example.com", "Doctor#1");
        DoctorHomeTabBarFragment tabs = tabs(a);
        assertEquals("Sarah Grey", text(tabs, R.id.tvWelcome));
        assertEquals("Primary", text(tabs, R.id.tv_call_status));
        assertEquals(View.VISIBLE, view(tabs, R.id.ll_appointments).getVisibility());

        // Position 2 is the Secondary entry, as the label check below confirms.
        pick(view(tabs, R.id.spCallStatus), 2);
        // The label is checked only after the server holds the new status, so the check covers the
        // save, not just the spinner.
        waitFor(() -> "secondary".equals(state("doc-grey")));
        assertEquals("Secondary", text(tabs, R.id.tv_call_status));

        // Each tab click swaps the shown page synchronously once click has idled.
        click(tabs, R.id.tvOnCallDoctors);
        assertTrue(shown(a) instanceof OnCallDoctorsFragment);
        click(tabs, R.id.tvAppointments);
        assertTrue(shown(a) instanceof DoctorAppointmentsFragment);
        click(tabs, R.id.tvTrackingBoard);
        assertTrue(shown(a) instanceof TrackingBoardFragment);

        // Account and My Profile open at once; Logout is waited for because it may need the
        // server.
        option(a, "Account");
        assertTrue(shown(a) instanceof AccountFragment);
        option(a, "My Profile");
        assertTrue(shown(a) instanceof EditDoctorFragment);
        option(a, "Logout");
        waitFor(() -> shown(a) instanceof LoginFragment);
    }

    @Test
    public void homeTabsHideAppointmentsWhenSchedulingIsOffAndAnInactiveDoctorGoesOnCall() throws Exception {
        // Scheduling is switched off in the server's config before the app signs in.
        server.config().addProperty("SCHEDULE_FEATURE_ENABLED", false);
        TCSMainActivity a = loginAs("tom.baker@example.com", "Doctor#4");
        assertEquals("Tom Baker", text(tabs(a), R.id.tvWelcome));
        assertEquals("Inactive", text(tabs(a), R.id.tv_call_status));
        assertEquals(View.GONE, view(tabs(a), R.id.ll_appointments).getVisibility());

        // Position 1 is Primary; Tom moves from Inactive to primary on the server.
        pick(view(tabs(a), R.id.spCallStatus), 1);
        waitFor(() -> "primary".equals(state("doc-baker")));
        // The server's stats after the change reach the board.
        waitFor(() -> text(shown(a), R.id.tvPrimaryDoctors).equals("2 Primary Doctors"));
    }

    // 2, 3. tracking board and currently being seen (phone)

    @Test
    public void trackingBoardListsTheQueueWithWaitTimesAndRefreshesOnStats() throws Exception {
        seedBoard();
        TCSMainActivity a = loginAs("sarah.grey@example.com", "Doctor#1");
        // Queue (2) counts Margaret and Edith; Harold, in session, is not in the queue.
        waitFor(() -> on(a, TrackingBoardFragment.class, R.id.tvInQueueLabel, "Queue (2)"));
        Fragment board = shown(a);
        ListView list = view(board, R.id.lvInqueueConsultations);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Margaret Brown", row(list, 0, R.id.tvPatient));
        assertEquals("Cough", row(list, 0, R.id.tvChiefComplaint));
        // Margaret's 12 minutes come from the clock shift in seedBoard.
        assertEquals("12 min.", row(list, 0, R.id.tvWaitTime));
        // The wait-time colour is read from a fresh row, as row does for text: red for Margaret's
        // 12-minute wait, not red for Edith's 0 minutes.
        int red = a.getResources().getColor(R.color.error_color);
        assertEquals(red, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvWaitTime)).getCurrentTextColor());
        assertEquals("Edith White", row(list, 1, R.id.tvPatient));
        assertEquals("0 min.", row(list, 1, R.id.tvWaitTime));
        assertNotEquals(red, ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tvWaitTime)).getCurrentTextColor());

        // A new patient joins the queue: the server's stats reach the board, which polls the lists again.
        queue(token("anna.smith@example.com", "Patient#1"), "pat-anna", "Headache", coupon());
        // Anna's check-in raises the count from 2 to 3 without any action on the screen.
        waitFor(() -> text(board, R.id.tvInQueueLabel).equals("Queue (3)"));
        assertTrue(text(board, R.id.tvWait).startsWith("04 min "));
        assertEquals("1 Primary Doctors", text(board, R.id.tvPrimaryDoctors));

        // Currently being seen: the other tab of the same list; later stats and polls keep the tab's list.
        click(board, R.id.tvCurrentlyBeingSeenLabel);
        // The same ListView now shows the in-session list: only Harold.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Harold Green", row(list, 0, R.id.tvPatient));
        assertEquals("James Wilson", row(list, 0, R.id.tvDoctorName));
        // Changing Tom's state on the server makes fresh stats reach the board, which then reloads
        // its lists.
        server.setClinicianState("tom.baker@example.com", "primary");
        waitFor(() -> text(board, R.id.tvPrimaryDoctors).equals("2 Primary Doctors"));
        // The result is ignored: this only lets later polls run before the tab's list is checked
        // again.
        AppDriver.idleUntil(() -> false, 300);
        assertEquals("Currently Being Seen (1)", text(board, R.id.tvCurrentlyBeingSeenLabel));
        assertEquals("Harold Green", row(list, 0, R.id.tvPatient));
        // Back on the queue tab the list holds three rows: Margaret, Edith and Anna.
        click(board, R.id.tvInQueueLabel);
        assertEquals(3, list.getAdapter().getCount());
        server.setClinicianState("tom.baker@example.com", "secondary");
        // Tom joins James as a secondary doctor, giving two.
        waitFor(() -> text(board, R.id.tvSecondaryDoctors).equals("2 Secondary Doctors"));
        AppDriver.idleUntil(() -> false, 300);
        // After the later stats, the queue tab still lists the queue, with Margaret first.
        assertEquals("Margaret Brown", row(list, 0, R.id.tvPatient));
        assertEquals(3, list.getAdapter().getCount());
    }

    /** Anna's free-visit coupon, checked before she checks in; the payment option it gives. */
    private String coupon() throws Exception {
        // The price reply is ignored; the call only has to happen before check-in, and the option
        // it returns goes to queue.
        call("GET", "/v4/patients/pat-anna/price?options=coupon&coupon_id=FREEVISIT", token("anna.smith@example.com", "Patient#1"), null);
        return "coupon";
    }

    // 5. case details

    @Test
    public void caseDetailsFromAQueueRowShowThePatientWaitComplaintMedicationsAndAllergies() throws Exception {
        seedBoard();
        TCSMainActivity a = loginAs("sarah.grey@example.com", "Doctor#1");
        waitFor(() -> on(a, TrackingBoardFragment.class, R.id.tvInQueueLabel, "Queue (2)"));
        ((ListView) view(shown(a), R.id.lvInqueueConsultations)).performItemClick(null, 0, 0);
        // Row 0 is Margaret, the longer wait, so her case opens.
        waitFor(() -> on(a, CaseDetailsFragment.class, R.id.tvName, "Margaret Brown"));
        Fragment details = shown(a);
        assertEquals("Female", text(details, R.id.tvGender));
        assertTrue(text(details, R.id.tvAge).endsWith(" year old"));
        // The same 12 minutes appear here as "12 Minute Wait".
        assertEquals("12 Minute Wait", text(details, R.id.tvWaitTime));
        assertEquals("Cough", text(details, R.id.tvChiefComplaint));
        assertEquals("Ramipril 5mg", text(details, R.id.tvMedications));
        assertEquals("Aspirin", text(details, R.id.tvAllergies));
        assertEquals("Riverside Care Home", text(details, R.id.tvFacility));

        // Back returns to the board, still showing the two queued patients.
        click(details, R.id.tvBack);
        waitFor(() -> on(a, TrackingBoardFragment.class, R.id.tvInQueueLabel, "Queue (2)"));
        ((ListView) view(shown(a), R.id.lvInqueueConsultations)).performItemClick(null, 1, 1);
        waitFor(() -> on(a, CaseDetailsFragment.class, R.id.tvName, "Edith White"));
        assertEquals("Rash", text(shown(a), R.id.tvChiefComplaint));
        // Edith has no medications, shown as an empty field.
        assertEquals("", text(shown(a), R.id.tvMedications));
        assertEquals("Hillview Nursing Centre", text(shown(a), R.id.tvFacility));
    }

    @Test
    public void aQueueRowOpensItsOwnConsultationWhenThePatientHasTwo() throws Exception {
        // Margaret waits on demand (cough), then joins her appointment (fall) at its start: both in the queue.
        String cough = queue(fiona(), "pat-margaret", "Cough", "facility"), fall = book("pat-margaret", "Fall", 0);
        // Shifts the server clock forward by the span between the two consultations' created
        // stamps.
        server.advanceClock(Duration.between(LocalDateTime.parse(server.consultation(cough).get("created").getAsString()),
                LocalDateTime.parse(server.consultation(fall).get("created").getAsString())));
        // The booked consultation passes through pre_queue before in_queue, so both of Margaret's
        // are queued.
        call("PUT", "/v4/consultations/" + fall, fiona(), "{\"state\":\"pre_queue\"}");
        call("PUT", "/v4/consultations/" + fall, fiona(), "{\"state\":\"in_queue\"}");
        TCSMainActivity a = loginAs("sarah.grey@example.com", "Doctor#1");
        waitFor(() -> on(a, TrackingBoardFragment.class, R.id.tvInQueueLabel, "Queue (2)"));
        ListView list = view(shown(a), R.id.lvInqueueConsultations);
        // Row 0 is the cough; clicking it must open that consultation, not the other one for the
        // same patient.
        assertEquals("Cough", row(list, 0, R.id.tvChiefComplaint));
        list.performItemClick(null, 0, 0);
        waitFor(() -> on(a, CaseDetailsFragment.class, R.id.tvName, "Margaret Brown"));
        assertEquals("Cough", text(shown(a), R.id.tvChiefComplaint));
    }

    // 2, 3. the tablet board

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletBoardShowsQueueAndCurrentlyBeingSeenSideBySide() throws Exception {
        seedBoard();
        TCSMainActivity a = loginOnTablet("priya.shah@example.com", "Doctor#3");
        waitFor(() -> on(a, TrackingBoardTabletFragment.class, R.id.tvInQueueLabel, "Queue (2)")
                && text(shown(a), R.id.tvCurrentlyBeingSeenLabel).equals("Currently Being Seen (1)"));
        Fragment board = shown(a);
        // Priya's saved status sits at position 3 of the board's own spinner; waiting for it shows
        // the spinner has loaded.
        waitFor(() -> ((Spinner) view(board, R.id.spCallStatus)).getSelectedItemPosition() == 3);
        assertEquals("Welcome Priya Shah", text(board, R.id.tvWelcome));
        // The tablet board has separate lists for the queue and for those in session, with ids
        // unlike the phone's.
        ListView queue = view(board, R.id.lvInQueueConsultations), seen = view(board, R.id.lvInSessionConsultations);
        assertEquals("Margaret Brown", row(queue, 0, R.id.tvPatient));
        assertEquals("12 min.", row(queue, 0, R.id.tvWaitTime));
        assertEquals("Harold Green", row(seen, 0, R.id.tvPatient));
        assertEquals("Fever", row(seen, 0, R.id.tvChiefComplaint));

        // The call status saved from the board's spinner; the stats that follow recount the tiers.
        pick(view(board, R.id.spCallStatus), 1);
        waitFor(() -> "primary".equals(state("doc-shah")));
        // Priya was the only tertiary doctor, so moving her to primary gives two primaries and no
        // tertiaries.
        waitFor(() -> text(board, R.id.tvPrimaryDoctors).equals("2 Primary Doctors") && text(board, R.id.tvTertiaryDoctors).equals("0 Tertiary Doctors"));

        // The session ends: the in-session list empties after the stats.
        call("PUT", "/v4/consultations/" + server.consultationIdsOf("pat-harold").get(0), fiona(), "{\"state\":\"session_end\"}");
        // Harold's session end empties the in-session list once the stats arrive.
        waitFor(() -> text(board, R.id.tvCurrentlyBeingSeenLabel).equals("Currently Being Seen (0)"));

        // Position 1 is Edith; Margaret is at 0.
        queue.performItemClick(null, 1, 1);
        waitFor(() -> on(a, CaseDetailsFragment.class, R.id.tvName, "Edith White"));

        // After the on-call page, the case page's back still returns to the tablet board.
        click(tabs(a), R.id.tvOnCallDoctors);
        waitFor(() -> shown(a) instanceof OnCallDoctorsTabletFragment);
        click(tabs(a), R.id.tvTrackingBoard);
        waitFor(() -> on(a, TrackingBoardTabletFragment.class, R.id.tvInQueueLabel, "Queue (2)"));
        ((ListView) view(shown(a), R.id.lvInQueueConsultations)).performItemClick(null, 1, 1);
        waitFor(() -> on(a, CaseDetailsFragment.class, R.id.tvName, "Edith White"));
        click(shown(a), R.id.tvBack);
        // Back from the case page returns to the tablet board rather than the on-call page.
        waitFor(() -> shown(a) instanceof TrackingBoardTabletFragment);
    }

    // 4. on-call doctors, paged

    @Test
    public void onCallDoctorsListEachTierWithItsCountAndPageInAtTheEnd() throws Exception {
        // Twelve extras plus Sarah give 13 primary doctors.
        addPrimaryDoctors(12);
        TCSMainActivity a = loginAs("james.wilson@example.com", "Doctor#2");
        assertEquals("James Wilson", text(tabs(a), R.id.tvWelcome));
        waitFor(() -> text(tabs(a), R.id.tvPrimaryDoctors).equals("13 Primary Doctors"));
        click(tabs(a), R.id.tvOnCallDoctors);
        waitFor(() -> on(a, OnCallDoctorsFragment.class, R.id.tvPrimary, "Primary (13)"));
        Fragment onCall = shown(a);
        assertEquals("Secondary (1)", text(onCall, R.id.tvSecondary));
        assertEquals("Tertiary (1)", text(onCall, R.id.tvTertiary));
        ListView list = view(onCall, R.id.lvDoctors);
        // The first page holds 10 of the 13 primary doctors.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        assertEquals("Extra Doctor01", row(list, 0, R.id.tvName));
        // The phone shows with a leading space and the 44 country code before the number built in
        // addPrimaryDoctors.
        assertEquals(" +44 7700900501", row(list, 0, R.id.tvPhone));
        // The index column counts from 1, so row 9 reads 10.
        assertEquals("10", row(list, 9, R.id.tv_index));

        // Reaching the end loads the next page: the 3 remaining rows make 13, with Sarah last.
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() == 13);
        assertEquals("Sarah Grey", row(list, 12, R.id.tvName));
        // Scrolling to the end again adds nothing once all 13 are loaded.
        scrollToEnd(list);
        assertEquals(13, list.getAdapter().getCount());

        // The tier labels switch the same ListView to that tier's doctors.
        click(onCall, R.id.tvSecondary);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("James Wilson", row(list, 0, R.id.tvName));
        click(onCall, R.id.tvTertiary);
        assertEquals("Priya Shah", row(list, 0, R.id.tvName));
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletOnCallDoctorsShowThreeListsEachPagedOnItsOwn() throws Exception {
        // Eleven extras plus Sarah give 12 primaries: a first page of 10 and a second of 2.
        addPrimaryDoctors(11);
        TCSMainActivity a = loginOnTablet("tom.baker@example.com", "Doctor#4");
        // loginOnTablet doesn't wait for the tab bar, so the test does.
        waitFor(() -> tabs(a) != null && tabs(a).getView() != null);
        click(tabs(a), R.id.tvOnCallDoctors);
        waitFor(() -> on(a, OnCallDoctorsTabletFragment.class, R.id.tvPrimary, "Primary (12)"));
        Fragment onCall = shown(a);
        ListView primary = view(onCall, R.id.lvDoctors), secondary = view(onCall, R.id.lvSecondary), tertiary = view(onCall, R.id.lvTertiary);
        waitFor(() -> primary.getAdapter() != null && primary.getAdapter().getCount() == 10
                && secondary.getAdapter() != null && tertiary.getAdapter() != null);
        assertEquals("James Wilson", row(secondary, 0, R.id.tvName));
        assertEquals("Priya Shah", row(tertiary, 0, R.id.tvName));

        // Scrolling the one-row secondary list loads nothing more; then paging the primary list
        // must not touch the other two.
        scrollToEnd(secondary);
        scrollToEnd(primary);
        waitFor(() -> primary.getAdapter().getCount() == 12);
        assertEquals("Sarah Grey", row(primary, 11, R.id.tvName));
        assertEquals(1, secondary.getAdapter().getCount());
        assertEquals("Tertiary (1)", text(onCall, R.id.tvTertiary));
    }

    // 6. the doctor's appointments

    @Test
    public void doctorAppointmentsListCaseDetailsCancelWithAReasonAndClearAMissedOne() throws Exception {
        // Booking with the clock two hours back and then restoring it leaves Edith's appointment
        // in the past, so it shows as missed.
        server.advanceClock(Duration.ofHours(-2));
        String missed = book("pat-edith", "Rash", 0);
        server.advanceClock(Duration.ofHours(2));
        // Slot 4 gives Margaret an appointment later than Edith's.
        String upcoming = book("pat-margaret", "Cough", 4);
        TCSMainActivity a = loginAs("sarah.grey@example.com", "Doctor#1");
        click(tabs(a), R.id.tvAppointments);
        waitFor(() -> on(a, DoctorAppointmentsFragment.class, R.id.tvInQueueLabel, "MY APPOINTMENTS (2)"));
        ListView list = view(shown(a), R.id.lvInqueueConsultations);
        // rowView scrolls each patient's row into view before its fields are read.
        assertEquals("Missed \nAppointment", ((TextView) rowView(list, "Edith White").findViewById(R.id.tvWaitTime)).getText().toString());
        assertEquals("Cough", ((TextView) rowView(list, "Margaret Brown").findViewById(R.id.tvChiefComplaint)).getText().toString());

        // Tapping the row's no_touch view opens the case details.
        rowView(list, "Margaret Brown").findViewById(R.id.no_touch).performClick();
        waitFor(() -> on(a, DoctorApptCaseDetailsFragment.class, R.id.tvName, "Margaret Brown"));
        Fragment details = shown(a);
        assertEquals("Cough", text(details, R.id.tvChiefComplaint));
        assertEquals("Ramipril 5mg", text(details, R.id.tvMedications));
        // An appointment not yet in the queue shows no wait, as "--".
        assertEquals("--", text(details, R.id.tvWaitTime));
        assertEquals("30/01/1938", text(details, R.id.tvDob));
        // Opens the appointment dialog that answer then taps.
        click(details, R.id.tvCancelConsultation);
        assertTrue(answer(details, R.id.tv_ok, null));   // "Cancel appointment" stays dimmed until the reason has two letters
        assertTrue(answer(details, R.id.tv_ok, "D"));
        // Waits for any request the taps may have started; the appointment is still scheduled, so
        // no cancel was sent.
        AppDriver.idleUntilCallsLand(3000);
        assertEquals("scheduled", consultationState(upcoming));
        // A reason of two letters or more lets the cancel go through.
        answer(details, R.id.tv_ok, "Doctor called away");
        waitFor(() -> "cancelled".equals(consultationState(upcoming)));
        // The server keeps the typed reason with the cancelled consultation.
        assertEquals("Doctor called away", server.consultation(upcoming).get("cancellation_reason").getAsString());
        // The list drops to one appointment, Edith's missed one.
        waitFor(() -> on(a, DoctorAppointmentsFragment.class, R.id.tvInQueueLabel, "MY APPOINTMENTS (1)"));

        Fragment after = shown(a);
        // Tapping the missed row brings up the dialog directly, without a case page.
        rowView(view(after, R.id.lvInqueueConsultations), "Edith White").findViewById(R.id.no_touch).performClick();
        idle();
        // OK with no reason still cancels a missed appointment, which gets the reason "Missed
        // Appointment.".
        answer(after, R.id.tv_ok, null);
        waitFor(() -> "cancelled".equals(consultationState(missed)));
        assertEquals("Missed Appointment.", server.consultation(missed).get("cancellation_reason").getAsString());
        // The list ends empty once both appointments are cancelled.
        waitFor(() -> text(after, R.id.tvInQueueLabel).equals("MY APPOINTMENTS (0)"));
    }

    @Test
    public void doctorAppointmentsPageInTenAtATimeAndDoNotCancelKeepsTheAppointment() throws Exception {
        // Eleven consultations for Margaret, each on the first free slot at the time it is booked.
        String first = book("pat-margaret", "Check-up 1", 0);
        for (int i = 2; i <= 11; i++) book("pat-margaret", "Check-up " + i, 0);
        TCSMainActivity a = loginAs("sarah.grey@example.com", "Doctor#1");
        click(tabs(a), R.id.tvAppointments);
        waitFor(() -> on(a, DoctorAppointmentsFragment.class, R.id.tvInQueueLabel, "MY APPOINTMENTS (11)"));
        ListView list = view(shown(a), R.id.lvInqueueConsultations);
        // The list shows the first page of 10 although the label counts 11.
        assertEquals(10, list.getAdapter().getCount());
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() == 11);
        // The eleventh booking arrives with the second page, at index 10.
        assertEquals("Check-up 11", row(list, 10, R.id.tvChiefComplaint));

        // Scrolls back to the top so child 0 is the first booking's row.
        list.setSelection(0);
        idle();
        list.getChildAt(0).findViewById(R.id.no_touch).performClick();
        waitFor(() -> on(a, DoctorApptCaseDetailsFragment.class, R.id.tvChiefComplaint, "Check-up 1"));
        Fragment details = shown(a);
        click(details, R.id.tvCancelConsultation);
        // The dialog's cancel button closes it without cancelling, so the list still counts 11 and
        // the consultation stays scheduled.
        answer(details, R.id.tv_cancel, null);
        waitFor(() -> on(a, DoctorAppointmentsFragment.class, R.id.tvInQueueLabel, "MY APPOINTMENTS (11)"));
        assertEquals("scheduled", consultationState(first));
    }

    // 7. the doctor's profile and photo

    private static void type(Fragment f, int id, String value) {
        ((EditText) view(f, id)).setText(value);
    }

    @Test
    public void editProfileChecksRequiredFieldsAndZipThenSavesNamesPhoneAndPhoto() throws Exception {
        TCSMainActivity a = loginAs("sarah.grey@example.com", "Doctor#1");
        option(a, "My Profile");
        waitFor(() -> on(a, EditDoctorFragment.class, R.id.etFirstName, "Sarah"));
        Fragment edit = shown(a);
        assertEquals("7700900111", text(edit, R.id.etPrimaryPhone));
        assertEquals("W1G 9QD", text(edit, R.id.etZipCode));

        // A blank first name, a blank phone and a zip of one part should all fail the required
        // checks.
        type(edit, R.id.etFirstName, "");
        type(edit, R.id.etPrimaryPhone, "");
        type(edit, R.id.etZipCode, "W1G");
        click(edit, R.id.tvSave);
        Dialog error = ShadowDialog.getLatestDialog();
        // The error dialog lists each failing field on its own line, in form order.
        assertEquals("First name\nPrimary phone\nZip Code\n", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        error.dismiss();
        // The server still has the old first name, so the failed form saved nothing.
        assertEquals("Sarah", clinician("doc-grey").get("first_name").getAsString());

        type(edit, R.id.etFirstName, "Sara");
        type(edit, R.id.etLastName, "Grey-Hall");
        type(edit, R.id.etPrimaryPhone, "7700900999");
        type(edit, R.id.etZipCode, "W1G 8AB");
        // A valid save returns to the tracking board.
        click(edit, R.id.tvSave);
        waitFor(() -> shown(a) instanceof TrackingBoardFragment);
        // The server holds the new names, phone number and zip code.
        JsonObject saved = clinician("doc-grey");
        assertEquals("Sara", saved.get("first_name").getAsString());
        assertEquals("Grey-Hall", saved.get("last_name").getAsString());
        assertEquals("7700900999", saved.getAsJsonObject("phone").get("number").getAsString());
        assertEquals("W1G 8AB", saved.getAsJsonObject("address").get("zip_code").getAsString());
        // The tab bar's welcome picks up the new name.
        waitFor(() -> text(tabs(a), R.id.tvWelcome).equals("Sara Grey-Hall"));

        // The photo: picked from the gallery, shown, saved to the server under the doctor's account.
        option(a, "My Profile");
        waitFor(() -> shown(a) instanceof EditDoctorFragment);
        // Taking a picture opens the photo page and a chooser dialog.
        click(shown(a), R.id.ivTakePicture);
        assertTrue(shown(a) instanceof AddPhotoFragment);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        idle();
        // A 40 by 40 PNG is written to a temp file to stand for the picked image.
        File picture = File.createTempFile("doctor", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result goes back to the intent the app started, carrying the file's URI.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // Gives the picked image time to appear on the photo page; the outcome is not asserted.
        AppDriver.idleUntil(() -> ((ImageView) view(shown(a), R.id.ivCurrentProfilePhoto)).getDrawable() != null, 3000);
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));   // the network state a device reports
        idle();
        // btnSave uploads the photo and returns to the edit page.
        click(shown(a), R.id.btnSave);
        waitFor(() -> on(a, EditDoctorFragment.class, R.id.etFirstName, "Sara"));
        String thumb = clinician("doc-grey").get("profile_thumbnail_url").getAsString();
        // The server records a thumbnail URL under its file path.
        assertTrue(thumb.contains("/files/"));

        // Back on the home tabs, the welcome shows the new photo.
        click(shown(a), R.id.tvSave);
        // Waits until the signed-in clinician kept by VMApplication holds the new thumbnail URL.
        waitFor(() -> shown(a) instanceof TrackingBoardFragment && thumb.equals(VMApplication.signedInClinician.profile_thumbnail_url));
        // Picasso hands its result over after a short batching delay on its own thread: let the clock run.
        waitFor(() -> {
            // Each poll runs the main looper's clock 100 forward before checking the tab bar's
            // photo.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ((ImageView) view(tabs(a), R.id.ivDoctors)).getDrawable() != null;
        });
    }
}
