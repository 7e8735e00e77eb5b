/*
 * Drives the whole app through Robolectric against a local StubServer to check the patient account
 * flows end to end: logging in, two-step codes, registration, dependents, email and password
 * changes, fingerprint login, upgrade prompts, logout and session timers. Each test launches
 * TCSMainActivity through AppDriver. Small helpers then click views, type into fields and wait,
 * through AppDriver.idleUntil, until the expected fragment or dialog shows. Verification codes and
 * mailed passwords are read back from the server rather than guessed. Launched activities, the web
 * socket and the static page names are reset before and after every test, so each test starts like
 * a new process, and tearDown removes the keystore provider that the fingerprint test installs.
 */
package com.dorrodor.virtumedix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorrodor.virtumedix.AppDriver;
import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.activity.TCSMainActivity;
import com.dorrodor.virtumedix.fragments.account.AccountFragment;
import com.dorrodor.virtumedix.fragments.account.FPSettingsFragment;
import com.dorrodor.virtumedix.fragments.account.TSVSettingsFragment;
import com.dorrodor.virtumedix.fragments.checkin.CheckInFragment;
import com.dorrodor.virtumedix.fragments.doctor.TrackingBoardFragment;
import com.dorrodor.virtumedix.fragments.doctor.TrackingBoardTabletFragment;
import com.dorrodor.virtumedix.fragments.facilitator.FacilitatorDashboardFragment;
import com.dorrodor.virtumedix.fragments.login.CreateDependentFragment;
import com.dorrodor.virtumedix.fragments.login.CreatePatientFragment;
import com.dorrodor.virtumedix.fragments.login.LoginFragment;
import com.dorrodor.virtumedix.fragments.login.PickAPatientFragment;
import com.dorrodor.virtumedix.fragments.login.TSVSetupFragment;
import com.dorrodor.virtumedix.fragments.profile.EditPatientFragment;
import com.dorrodor.virtumedix.fragments.profile.ProfileFragment;
import com.dorrodor.virtumedix.stubserver.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.virtumedix.videodoc.gbr.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/** Patient account jobs: login, two-step verification, registration, dependents, account pages, fingerprint, session. */
@RunWith(RobolectricTestRunner.class)
public class PatientAccountJobsTest {

    /**
     * Email of the main patient account used by most tests. Its patient list starts with the
     * account holder, then the add-a-child row, then one dependent.
     */
    private static final String ANNA = "anna.smith@example.com";
    /**
     * Started anew for each test in setUp and stopped in tearDown. Tests change its config and app
     * versions before launching, and read codes, account ids and connection state from it.
     */
    private StubServer server;
    /**
     * Every controller launched during a test, kept so fresh() can close them all. Since fresh()
     * empties it, the newest launch is always the last entry.
     */
    private final List<ActivityController<TCSMainActivity>> launched = new ArrayList<>();

    /**
     * Calls fresh() even before any launch, so static page names left by an earlier test in the
     * same JVM do not carry over.
     */
    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        fresh();
    }

    @After
    public void tearDown() {
        // Activities and the web socket are closed before the server stops.
        fresh();
        // Security is JVM-wide, so the fingerprint test's DeviceKeyStore would otherwise outlive
        // that test. Removing a name that was never added does nothing.
        Security.removeProvider("AndroidKeyStore");
        server.stop();
    }

    // ------------------------------------------------------------------ driving the screens

    /** The app closes; the next start is a new process, whose page names kept in static fields start over. */
    private void fresh() {
        // Pause, stop, destroy follows the activity lifecycle order. The loop covers every
        // activity launched in the test, not just the newest.
        for (ActivityController<TCSMainActivity> c : launched) c.pause().stop().destroy();
        launched.clear();
        // The socket is static on the activity class, so destroying the activities alone does not
        // close it.
        TCSMainActivity.disconnectWebSocket();
        // These statics survive activity destruction in the same JVM, so they are set back to what
        // a first start would see.
        VMApplication.currentPage = "SplashPageFragment";
        VMApplication.previousPage = "";
    }

    /**
     * Launches a new activity, taps Continue on the first page and waits for LoginFragment. The
     * extra 300 ms lets the page finish loading before a test types into it.
     */
    private TCSMainActivity loginPage() {
        launched.add(AppDriver.launch());
        TCSMainActivity a = launched.get(launched.size() - 1).get();
        click(a, R.id.btnContinue);
        see(a, LoginFragment.class);
        settle(300);
        return a;
    }

    /**
     * Like closing and reopening the app: preferences such as a remembered email or fingerprint
     * login survive, while activities, the socket and page statics are reset.
     */
    private TCSMainActivity restart() {
        fresh();
        return loginPage();
    }

    /**
     * Only for accounts that need no two-step code, because it expects the patient picker right
     * after the login tap.
     */
    private TCSMainActivity loggedIn(String email, String password) {
        TCSMainActivity a = loginPage();
        typeLogin(a, email, password);
        see(a, PickAPatientFragment.class);
        return a;
    }

    /**
     * Runs the main looper until the condition holds and fails the test if it doesn't within 5 s.
     * Every wait in this class goes through it except settle, alert and idleFor.
     */
    private static void until(BooleanSupplier done) {
        assertTrue(AppDriver.idleUntil(done, 5000));
    }

    /**
     * Passes once the fragment AppDriver reports as shown is an instance of the given class,
     * subclasses included.
     */
    private static void see(TCSMainActivity a, Class<? extends Fragment> page) {
        until(() -> page.isInstance(AppDriver.shown(a)));
    }

    private static void click(TCSMainActivity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Sets the text directly, with no key events, so only text-change listeners see the input.
     */
    private static void type(TCSMainActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Trims, so comparisons below ignore padding spaces in labels.
     */
    private static String text(TCSMainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString().trim();
    }

    private static int visibility(TCSMainActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * Child count of a LinearLayout. The verified-method lists grow by one row per method.
     */
    private static int count(TCSMainActivity a, int id) {
        return ((LinearLayout) a.findViewById(id)).getChildCount();
    }

    /**
     * Taps Login without waiting. Each caller waits for the page, dialog or alert that follows.
     */
    private static void typeLogin(TCSMainActivity a, String email, String password) {
        type(a, R.id.etLoginEmail, email);
        type(a, R.id.etPassword, password);
        click(a, R.id.btnLogin);
    }

    /**
     * The one-slot array lets the lambda keep the fragment it found, because a lambda may only
     * capture effectively final locals.
     */
    private static Dialog dialog(TCSMainActivity a, String tag) {
        DialogFragment[] f = new DialogFragment[1];
        // Passes only when a fragment with that tag exists in the activity's support manager and
        // its dialog exists and is showing. A tag reused by another dialog class is found just the
        // same.
        until(() -> (f[0] = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && f[0].getDialog() != null && f[0].getDialog().isShowing());
        return f[0].getDialog();
    }

    /** A dialog the login page shows in its own fragment manager. */
    private static DialogFragment loginDialog(TCSMainActivity a, String tag) {
        // Idles once and does not wait, so it returns null when the tag is not there yet. It looks
        // in the shown fragment's child manager, not the activity's.
        AppDriver.idle();
        return (DialogFragment) AppDriver.shown(a).getChildFragmentManager().findFragmentByTag(tag);
    }

    /** The message of the framework alert showing now, which is then closed; null when none shows. */
    private static String alert() {
        // The wait's result is not checked. After 5 s without a showing alert, the method falls
        // through and returns null instead of failing.
        AppDriver.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (d == null || !d.isShowing()) return null;
        // Dismissing before reading means a later alert() call cannot see this same dialog again,
        // because it is no longer showing.
        d.dismiss();
        return shadowOf(d).getMessage().toString();
    }

    /** Text of the two-step error dialog, which is then closed with OK. */
    private static String tfaError(TCSMainActivity a) {
        // Taps OK first, then reads the description from the same dialog object, whose views stay
        // readable after it closes.
        Dialog d = dialog(a, "TFAErrorDialogFragment");
        d.findViewById(R.id.tv_ok).performClick();
        return ((TextView) d.findViewById(R.id.description)).getText().toString();
    }

    /** Answers the confirm dialog (TFADialogFragment, shown under the code dialog's tag); returns its text. */
    private static String confirm(TCSMainActivity a, boolean ok) {
        Dialog d = dialog(a, "VerificationCodeDialogFragment");
        // After the tap, idles 600 ms so the request and any page change it starts can run, then
        // reads the description from the closed dialog.
        d.findViewById(ok ? R.id.tv_ok : R.id.tv_cancel).performClick();
        settle(600);
        return ((TextView) d.findViewById(R.id.description)).getText().toString();
    }

    /** Types the code the server last sent to destination into the code dialog; returns the dialog's text. */
    private String enterCode(TCSMainActivity a, String destination) {
        // Fills in the code the server last recorded for that destination, which is an email
        // address or a phone number with its country code. After submitting, it waits for the
        // dialog to close. The returned text says where the code went, so tests can check the
        // masking.
        Dialog d = dialog(a, "VerificationCodeDialogFragment");
        ((EditText) d.findViewById(R.id.etVerificationCode)).setText(server.lastCodeFor(destination));
        d.findViewById(R.id.btn_submit).performClick();
        until(() -> !d.isShowing());
        return ((TextView) d.findViewById(R.id.code_sent_text)).getText().toString();
    }

    private static List<String> rows(TCSMainActivity a) {
        ListView lv = a.findViewById(R.id.lvPatients);
        // Waits for both the adapter and the app's isPatientListReady flag. Each row is then built
        // with getView and no recycled view, and its name is read. The add-a-child row is
        // included.
        until(() -> lv.getAdapter() != null && VMApplication.isPatientListReady);
        List<String> names = new ArrayList<>();
        for (int k = 0; k < lv.getAdapter().getCount(); k++) {
            names.add(((TextView) lv.getAdapter().getView(k, null, lv).findViewById(R.id.tvName)).getText().toString());
        }
        return names;
    }

    private static void tapRow(TCSMainActivity a, int position) {
        // Called only for its wait. The click then goes to the view getView returns for that
        // position.
        rows(a);
        ListView lv = a.findViewById(R.id.lvPatients);
        lv.getAdapter().getView(position, null, lv).performClick();
    }

    private static void menu(TCSMainActivity a, String title) {
        // Opens the options popup and calls its click listener for every item whose title matches.
        // If no title matches, nothing happens here, and the test fails only at its next wait.
        until(() -> a.findViewById(R.id.llOptions) != null);
        click(a, R.id.llOptions);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int k = 0; k < popup.getMenu().size(); k++) {
            if (popup.getMenu().getItem(k).getTitle().equals(title)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(k));
            }
        }
    }

    /** From the patient picker: the account holder, then Account in the options menu. */
    private static void openAccount(TCSMainActivity a) {
        // Row 0 is the account holder in every list these tests check.
        tapRow(a, 0);
        menu(a, "Account");
        see(a, AccountFragment.class);
        settle(300);
    }

    private static void openTwoStepSettings(TCSMainActivity a) {
        openAccount(a);
        click(a, R.id.tv2SVVerification);
        see(a, TSVSettingsFragment.class);
    }

    private static void pickDate(int year, int month, int day) {
        // Expects the latest dialog to be the date picker that the preceding tap opened, and
        // throws ClassCastException otherwise. Months are zero-based as in DatePickerDialog, so
        // month 2 shows as 3 in the field.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    private static void settle(long ms) {
        // The condition is never true, so this just runs the looper for ms and ignores the
        // timeout.
        AppDriver.idleUntil(() -> false, ms);
    }

    private static void idleFor(long ms) {
        // Moves the main looper's clock forward by ms and runs every task that falls due in that
        // span. Work posted with a delay, such as the fingerprint dialog and session timers, needs
        // this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // ------------------------------------------------------------------ 1. log in

    @Test
    public void loginRoutesByAccountTypeAndRemembersEmail() {
        TCSMainActivity a = loginPage();
        ((CheckBox) a.findViewById(R.id.cbRememberEmail)).setChecked(true);
        typeLogin(a, ANNA, "Patient#1");
        see(a, PickAPatientFragment.class);
        // The second row is the add-a-child entry, not a patient.
        assertEquals(List.of("Anna Smith", "Add a child", "Lily Smith"), rows(a));

        a = restart();
        assertEquals(ANNA, text(a, R.id.etLoginEmail));
        assertTrue(((CheckBox) a.findViewById(R.id.cbRememberEmail)).isChecked());
        ((CheckBox) a.findViewById(R.id.cbRememberEmail)).setChecked(false);
        // The box was unchecked just above, so the start after this one shows an empty email
        // field, as checked after the next restart.
        typeLogin(a, "fiona.hall@example.com", "Facilitate#1");
        // A facilitator on a phone-sized screen is refused with an alert and stays on the login
        // page.
        assertEquals("Facilitators can only login on a tablet", alert());
        assertTrue(AppDriver.shown(a) instanceof LoginFragment);

        a = restart();
        assertEquals("", text(a, R.id.etLoginEmail));
        typeLogin(a, "sarah.grey@example.com", "Doctor#1");
        // A doctor account goes to the phone tracking board without the patient picker.
        see(a, TrackingBoardFragment.class);
    }

    @Test
    public void loginChecksTheFormAndTheServersAnswer() {
        TCSMainActivity a = loginPage();
        // Both malformed forms get the same alert before any request. A wrong password instead
        // gets the server's own message.
        typeLogin(a, "anna.smith@", "Patient#1");
        assertEquals("Please enter a valid email and password", alert());
        typeLogin(a, ANNA, "");
        assertEquals("Please enter a valid email and password", alert());
        typeLogin(a, ANNA, "Patient#2");
        assertEquals("Wrong username or password", alert());
        assertTrue(AppDriver.shown(a) instanceof LoginFragment);
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void onATabletDoctorsAndFacilitatorsReachTheirBoards() {
        // The qualifier gives a large landscape screen. fresh() empties the list, so the second
        // launch is again at index 0.
        launched.add(AppDriver.launch());
        assertTrue(AppDriver.loginTablet(launched.get(0), "sarah.grey@example.com", "Doctor#1"));
        see(launched.get(0).get(), TrackingBoardTabletFragment.class);
        fresh();
        launched.add(AppDriver.launch());
        assertTrue(AppDriver.loginTablet(launched.get(0), "fiona.hall@example.com", "Facilitate#1"));
        see(launched.get(0).get(), FacilitatorDashboardFragment.class);
    }

    // ------------------------------------------------------------------ 2. two-step verification at login

    @Test
    public void oneMethodGoesStraightToTheCodeWhichCanBeSentAgain() {
        TCSMainActivity a = loginPage();
        // This account has a single method, so the code dialog opens with no chooser, naming the
        // masked email.
        typeLogin(a, "ben.jones@example.com", "Patient#2");
        Dialog d = dialog(a, "VerificationCodeDialogFragment");
        assertTrue(((TextView) d.findViewById(R.id.code_sent_text)).getText().toString().contains("b***@example.com"));
        String first = server.lastCodeFor("ben.jones@example.com");
        TextInputLayout wrapper = d.findViewById(R.id.codeWrapper);

        ((EditText) d.findViewById(R.id.etVerificationCode)).setText(first.substring(0, 5));
        // A code cut to five characters is refused at once by the dialog, checked without any
        // wait.
        d.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please enter valid verification code", String.valueOf(wrapper.getError()));

        // Requesting a new code makes the server issue a different one. The earlier code is then
        // rejected by the server, which takes a wait.
        d.findViewById(R.id.tv_requestNewCode).performClick();
        until(() -> "Verification Code sent".equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals(first, server.lastCodeFor("ben.jones@example.com"));
        ((EditText) d.findViewById(R.id.etVerificationCode)).setText(first);
        d.findViewById(R.id.btn_submit).performClick();
        until(() -> "Invalid verification code".equals(String.valueOf(wrapper.getError())));

        // The current code passes and the picker opens with this account first.
        enterCode(a, "ben.jones@example.com");
        see(a, PickAPatientFragment.class);
        assertEquals("Ben Jones", rows(a).get(0));
    }

    @Test
    public void severalMethodsOfferTheChoiceFirst() {
        TCSMainActivity a = loginPage();
        typeLogin(a, "cara.lee@example.com", "Patient#3");
        // This account has two methods, so a chooser comes first. OK with the default choice sends
        // the code to the email address.
        Dialog options = dialog(a, "TSVOptionsDialogFragment");
        assertEquals(2, ((LinearLayout) options.findViewById(R.id.ll_methods)).getChildCount());
        options.findViewById(R.id.btn_ok).performClick();
        Dialog code = dialog(a, "VerificationCodeDialogFragment");
        assertTrue(((TextView) code.findViewById(R.id.code_sent_text)).getText().toString().contains("c***@example.com"));
        // Cancel on the code dialog leads back to the chooser, which is found again below.
        code.findViewById(R.id.btn_cancel).performClick();

        options = dialog(a, "TSVOptionsDialogFragment");
        LinearLayout methods = options.findViewById(R.id.ll_methods);
        // Selects the row showing the SMS label. The code then goes to the phone, and the dialog
        // shows the number masked to its last three digits.
        for (int k = 0; k < methods.getChildCount(); k++) {
            if (methods.getChildAt(k).findViewById(R.id.tv_sms).getVisibility() == View.VISIBLE) {
                methods.getChildAt(k).findViewById(R.id.rl_method).performClick();
            }
        }
        options.findViewById(R.id.btn_ok).performClick();
        assertTrue(enterCode(a, "+447700900789").contains("*******789"));
        see(a, PickAPatientFragment.class);
        assertEquals("Cara Lee", rows(a).get(0));
    }

    // ------------------------------------------------------------------ 3, 4. two-step setup and settings

    @Test
    public void settingsTurnOnAddMethodsAlwaysAskRemoveAndTurnOff() {
        TCSMainActivity a = loggedIn(ANNA, "Patient#1");
        openTwoStepSettings(a);
        settle(500);
        // While two-step is off, the add button stays hidden.
        assertEquals(View.GONE, visibility(a, R.id.btnAddVerification));

        // With no method yet, turning it on needs no confirmation; then methods can be added.
        click(a, R.id.tsv_switch);
        until(() -> visibility(a, R.id.btnAddVerification) == View.VISIBLE);
        click(a, R.id.btnAddVerification);
        see(a, TSVSetupFragment.class);
        // Email first, then SMS. The typed national number is sent with +44 in front, and that
        // full number is the destination the server records.
        click(a, R.id.tv_email);
        type(a, R.id.et_email, ANNA);
        click(a, R.id.btn_request);
        assertTrue(enterCode(a, ANNA).contains(ANNA));
        // Each verified method adds one row to the setup list.
        until(() -> count(a, R.id.verified_methods) == 1);
        click(a, R.id.add_method);
        a.findViewById(R.id.ll_add_method).findViewById(R.id.tv_sms).performClick();
        type(a, R.id.etPhoneNumber, "7700900999");
        click(a, R.id.btn_request);
        assertTrue(enterCode(a, "+447700900999").contains("7700900999"));
        until(() -> count(a, R.id.verified_methods) == 2);
        // Next returns to settings, which list both methods.
        click(a, R.id.btnNext);
        see(a, TSVSettingsFragment.class);
        until(() -> count(a, R.id.ll_methods) == 2);

        // Always ask: cancel keeps it off, OK turns it on.
        CompoundButton ask = a.findViewById(R.id.tsv_always_ask);
        ask.performClick();
        assertTrue(confirm(a, false).contains("forget all prior login devices"));
        assertFalse(ask.isChecked());
        ask.performClick();
        confirm(a, true);

        // Removes the method whose row shows the SMS label. Its confirm text starts with the
        // masked number.
        LinearLayout methods = a.findViewById(R.id.ll_methods);
        for (int k = 0; k < methods.getChildCount(); k++) {
            if (methods.getChildAt(k).findViewById(R.id.tv_sms).getVisibility() == View.VISIBLE) {
                methods.getChildAt(k).findViewById(R.id.tv_remove).performClick();
            }
        }
        assertTrue(confirm(a, true).startsWith("*******999"));
        until(() -> count(a, R.id.ll_methods) == 1);

        // The next login asks for the code (always ask); settings then turn it off after the confirm.
        TCSMainActivity next = restart();
        typeLogin(next, ANNA, "Patient#1");
        enterCode(next, ANNA);
        openTwoStepSettings(next);
        // Always-ask was saved on the server, so the new session shows it checked.
        until(() -> ((CompoundButton) next.findViewById(R.id.tsv_always_ask)).isChecked());
        click(next, R.id.tsv_switch);
        assertTrue(confirm(next, true).contains("less secure"));
        until(() -> !((CompoundButton) next.findViewById(R.id.tsv_switch)).isChecked());
        // Back on the account page, the two-step row reads Off once the change is loaded.
        click(next, R.id.btnEdit);
        see(next, AccountFragment.class);
        until(() -> "Off".equals(text(next, R.id.tvOnOff)));
    }

    @Test
    public void requiredTwoStepSendsAnAccountToSetUpAndKeepsItOn() {
        // The server marks patient accounts as needing two-step and allows only one method. Login
        // therefore goes straight to setup, whose back button reads Logout.
        JsonArray required = new JsonArray();
        required.add("patient");
        server.config().add("TFA_ACCOUNT_REQUIRED", required);
        server.config().addProperty("TFA_MAX_METHODS", 1);
        TCSMainActivity a = loginPage();
        typeLogin(a, ANNA, "Patient#1");
        see(a, TSVSetupFragment.class);
        assertEquals("Logout", text(a, R.id.btnEdit));
        click(a, R.id.tv_email);
        // An email without a domain suffix is refused with an alert whose message names the field.
        type(a, R.id.et_email, "anna.smith@example");
        click(a, R.id.btn_request);
        assertEquals("Email Address", alert());
        type(a, R.id.et_email, ANNA);
        click(a, R.id.btn_request);
        enterCode(a, ANNA);
        // With the one allowed method verified, Next reads Done and adding another method is
        // hidden.
        until(() -> "Done".equals(text(a, R.id.btnNext)));
        assertEquals(View.GONE, visibility(a, R.id.add_method));
        click(a, R.id.btnNext);
        see(a, PickAPatientFragment.class);

        // Settings hide the switch and the add button and make the only remove link invisible, so
        // the required method can be neither turned off nor removed.
        openTwoStepSettings(a);
        until(() -> count(a, R.id.ll_methods) == 1);
        assertEquals(View.GONE, visibility(a, R.id.tsv_switch));
        assertEquals(View.GONE, visibility(a, R.id.btnAddVerification));
        assertEquals(View.INVISIBLE, ((LinearLayout) a.findViewById(R.id.ll_methods)).getChildAt(0).findViewById(R.id.tv_remove).getVisibility());
    }

    // ------------------------------------------------------------------ 5. register

    @Test
    public void registerChecksTheFormThenSetsUpTwoStep() {
        TCSMainActivity a = loginPage();
        click(a, R.id.btnCreateAccount);
        see(a, CreatePatientFragment.class);
        // The policy text comes from the server, so the test waits for it before typing.
        until(() -> text(a, R.id.tvPasswordPolicy).contains("8-32 characters"));
        type(a, R.id.etFirstName, "Dan");
        type(a, R.id.etLastName, "Hill");
        ((Spinner) a.findViewById(R.id.spGender)).setSelection(1);
        type(a, R.id.etPrimaryPhone, "7700900555");
        type(a, R.id.etEmailAddress, ANNA);
        type(a, R.id.etPassword, "Welcome12");
        type(a, R.id.etConfirmPassword, "Welcome13");
        // A birth date in the future is refused with a toast, and the field stays empty.
        click(a, R.id.tvDateOfBirth);
        pickDate(2099, 0, 1);
        assertEquals("Invalid birthdate", ShadowToast.getTextOfLatestToast());
        // All form faults come back in one alert, one per line and each ending in a newline: the
        // empty birth date, the mismatch, and the missing special character.
        click(a, R.id.btnCreate);
        assertEquals("Date of Birth\nPasswords do not match\nAt least one special character in password\n", alert());

        click(a, R.id.tvDateOfBirth);
        pickDate(1990, 4, 17);
        // A five-letter lowercase password fails four rules at once, listed in this order.
        type(a, R.id.etPassword, "short");
        type(a, R.id.etConfirmPassword, "short");
        click(a, R.id.btnCreate);
        assertEquals("At least 8 characters in password\nAt least one uppercase letter in password\n"
                + "At least one special character in password\nAt least one number in password\n", alert());

        type(a, R.id.etPassword, "Welcome#12");
        type(a, R.id.etConfirmPassword, "Welcome#12");
        click(a, R.id.btnCreate);
        // Now the form passes locally, and the server refuses an email already in use.
        assertEquals("Email already registered", alert());
        type(a, R.id.etEmailAddress, "dan.hill@example.com");
        click(a, R.id.btnCreate);
        see(a, TSVSetupFragment.class);
        // The account exists on the server before setup begins. Set up Later shows that setup is
        // optional here.
        assertNotNull(server.accountIdOf("dan.hill@example.com"));
        assertEquals("Set up Later", text(a, R.id.btnNext));

        type(a, R.id.etPhoneNumber, "7700900555");
        click(a, R.id.btn_request);
        enterCode(a, "+447700900555");
        until(() -> "Done".equals(text(a, R.id.btnNext)));
        assertEquals(1, count(a, R.id.verified_methods));
        // After registration, Done leads to check-in rather than the patient picker.
        click(a, R.id.btnNext);
        see(a, CheckInFragment.class);

        // Once the phone method is set up, the next login asks for a code sent to it.
        TCSMainActivity next = restart();
        typeLogin(next, "dan.hill@example.com", "Welcome#12");
        enterCode(next, "+447700900555");
        see(next, PickAPatientFragment.class);
    }

    // ------------------------------------------------------------------ 6. dependents

    @Test
    public void dependentMustBeUnderTheConfiguredAge() {
        // Sets the dependent age limit to 10. With no date picked, the alert lists only the birth
        // date.
        server.config().addProperty("DEPENDENT_AGE_LIMIT", 10);
        TCSMainActivity a = dependentTomTyped();
        click(a, R.id.btnCreate);
        assertEquals("Date of Birth\n", alert());

        click(a, R.id.tvDateOfBirth);
        // A date that makes the child too old shows a framework alert naming the limit. Its
        // positive button reopens the picker, so pickDate can act on it directly.
        pickDate(2012, 2, 5);
        AlertDialog tooOld = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A dependant must be under 10. Any dependant 10 years or over should register their own account to see the doctor.",
                shadowOf(tooOld).getMessage().toString());
        tooOld.getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // reopens the date picker
        AppDriver.idle();
        pickDate(2019, 2, 5);
        // The field shows day/month/year, with the month one higher than the picker index.
        assertEquals("5/3/2019", text(a, R.id.tvDateOfBirth));
        click(a, R.id.btnCreate);
        see(a, PickAPatientFragment.class);
        // The new dependent is added at the end of the list.
        assertEquals(List.of("Anna Smith", "Add a child", "Lily Smith", "Tom Smith"), rows(a));
    }

    @Test
    public void dependentWithAGroupIdIsPriceCheckedThenListed() {
        // Filling the group id does not block creation: the picker shows the same list as the test
        // without it.
        TCSMainActivity a = dependentTomTyped();
        type(a, R.id.etGroupId, "ACME-EMP");
        click(a, R.id.tvDateOfBirth);
        pickDate(2019, 2, 5);
        click(a, R.id.btnCreate);
        see(a, PickAPatientFragment.class);
        assertEquals(List.of("Anna Smith", "Add a child", "Lily Smith", "Tom Smith"), rows(a));
    }

    /** Anna opens "Add a child" and types Tom Smith, male, with a phone; the date of birth is left to the test. */
    private TCSMainActivity dependentTomTyped() {
        TCSMainActivity a = loggedIn(ANNA, "Patient#1");
        // Row 1 is the add-a-child entry in the ANNA list. Spinner index 1 picks a gender entry
        // other than the first.
        tapRow(a, 1);
        see(a, CreateDependentFragment.class);
        type(a, R.id.etFirstName, "Tom");
        type(a, R.id.etLastName, "Smith");
        ((Spinner) a.findViewById(R.id.spGender)).setSelection(1);
        type(a, R.id.etPrimaryPhone, "7700900123");
        return a;
    }

    // ------------------------------------------------------------------ 7. forgot password, change email and password

    @Test
    public void forgotPasswordMailsATemporaryPasswordThatLogsIn() {
        TCSMainActivity a = loginPage();
        click(a, R.id.tvForgotPassword);
        settle(300);
        // An address without a domain is refused with an alert before any request.
        type(a, R.id.etEmailAddress, "ben.jones@");
        click(a, R.id.btnDone);
        assertEquals("Please enter a valid email address", alert());
        type(a, R.id.etEmailAddress, ANNA);
        click(a, R.id.btnDone);
        see(a, LoginFragment.class);
        // After the mail is sent, the page returns to login, and the old password no longer works.
        assertEquals("An email with instructions to reset your password has been sent to " + ANNA, alert());
        settle(300);
        typeLogin(a, ANNA, "Patient#1");
        assertEquals("Wrong username or password", alert());
        // The server records the mailed temporary password as the last code for that address, so
        // the test logs in with it.
        typeLogin(a, ANNA, server.lastCodeFor(ANNA));
        see(a, PickAPatientFragment.class);
    }

    @Test
    public void changeEmailAndPasswordWithTheirChecks() {
        TCSMainActivity a = loggedIn(ANNA, "Patient#1");
        openAccount(a);
        assertEquals(ANNA, text(a, R.id.tvCurrentEmail));
        click(a, R.id.tvChangeEmail);
        settle(300);
        // The current address is refused by the app. An address owned by another account is
        // refused by the server, in the two-step error dialog.
        type(a, R.id.etNewEmail, ANNA);
        click(a, R.id.btnDone);
        assertEquals("Email entered is your current email", alert());
        type(a, R.id.etNewEmail, "ben.jones@example.com");
        click(a, R.id.btnDone);
        assertEquals("The email address must be unique", tfaError(a));
        type(a, R.id.etNewEmail, "anna.s@example.com");
        click(a, R.id.btnDone);
        see(a, AccountFragment.class);
        until(() -> "anna.s@example.com".equals(text(a, R.id.tvCurrentEmail)));
        // The email changes while the account id stays the same.
        assertEquals("pat-anna", server.accountIdOf("anna.s@example.com"));

        // Password checks fail in this order: wrong current password, then new and confirm not
        // matching, then a lowercase-only new password.
        click(a, R.id.tvChangePassword);
        until(() -> text(a, R.id.tvPasswordPolicy).contains("At least one special character"));
        type(a, R.id.etCurrentPassword, "Patient#9");
        type(a, R.id.etNewPassword, "Better#22");
        type(a, R.id.etConfirmPassword, "Better#22");
        click(a, R.id.btnDone);
        assertEquals("Incorrect current password", alert());
        type(a, R.id.etCurrentPassword, "Patient#1");
        type(a, R.id.etConfirmPassword, "Better#23");
        click(a, R.id.btnDone);
        assertEquals("New and confirm passwords are not the same", alert());
        type(a, R.id.etNewPassword, "weakness");
        type(a, R.id.etConfirmPassword, "weakness");
        click(a, R.id.btnDone);
        assertEquals("Invalid new password", alert());
        type(a, R.id.etNewPassword, "Better#22");
        type(a, R.id.etConfirmPassword, "Better#22");
        click(a, R.id.btnDone);
        see(a, LoginFragment.class);
        // Success ends the session, and the new email and password then log in.
        assertEquals("Successfully changed password, please login again.", alert());
        settle(300);
        typeLogin(a, "anna.s@example.com", "Better#22");
        see(a, PickAPatientFragment.class);
    }

    @Test
    public void profileSaveKeepsOnePackADayAndTheBirthdate() throws Exception {
        TCSMainActivity a = loggedIn(ANNA, "Patient#1");
        tapRow(a, 0);
        see(a, CheckInFragment.class);
        click(a, R.id.tvPatientInfo);
        see(a, ProfileFragment.class);
        click(a, R.id.llEdit);
        see(a, EditPatientFragment.class);
        until(() -> "Anna".equals(text(a, R.id.etFirstName)));
        ((Spinner) a.findViewById(R.id.spSmokeCigarettes)).setSelection(2);   // "1 pack/day"
        click(a, R.id.tvSave);   // the date picker was never opened: the loaded birthdate is kept
        assertEquals("1988-03-14T00:00:00", VMApplication.selectedPatient.birthdate);
        see(a, ProfileFragment.class);
        // Reads the patient back from the server with a new token to check what was stored: the
        // pack count as the string "1", and the birthdate unchanged.
        JsonObject saved = AppDriver.request(server.baseUrl(), "GET", "/v4/patients/" + server.accountIdOf(ANNA),
                AppDriver.token(server.baseUrl(), ANNA, "Patient#1"), null).getAsJsonObject();
        assertEquals(new JsonPrimitive("1"), saved.getAsJsonObject("medical_history").getAsJsonObject("social_history").get("num_packs"));
        assertEquals("1988-03-14T00:00:00", saved.get("birthdate").getAsString());
        // The profile page shows the saved value once it reloads.
        until(() -> "1 pack/day".equals(text(a, R.id.tvCigarettes)));
    }

    // ------------------------------------------------------------------ 8. fingerprint

    @Test
    public void fingerprintLoginTermsDialogAndSettings() {
        // Supplies the AndroidKeyStore provider the JVM lacks. The shadow sensor reports hardware
        // with one enrolled print, and the lock screen is secure, so the device looks able to use
        // a fingerprint.
        Security.addProvider(new DeviceKeyStore());
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);

        TCSMainActivity a = loginPage();
        type(a, R.id.etLoginEmail, ANNA);
        // The fingerprint button needs both fields filled, like Login.
        click(a, R.id.tvTouchID);
        assertEquals("Please enter a valid email and password", alert());
        type(a, R.id.etPassword, "Patient#1");
        click(a, R.id.tvTouchID);
        // The terms dialog sits in the login page's child manager, while the sensor dialog sits in
        // the framework fragment manager under the tag myFragment.
        loginDialog(a, "TermsnConditionsFingerPrint").getView().findViewById(R.id.btnAccept).performClick();
        AppDriver.idle();
        View sensorDialog = a.getFragmentManager().findFragmentByTag("myFragment").getView();
        assertEquals(View.VISIBLE, sensorDialog.findViewById(R.id.fingerprint_container).getVisibility());
        // A failed read keeps the dialog open with a status naming the email. A success, after 400
        // ms of looper time, opens the picker and stores the email in preferences.
        sensor.authenticationFails();
        assertEquals("Sign in with Online ID \n" + ANNA, ((TextView) sensorDialog.findViewById(R.id.fingerprint_status)).getText().toString());
        sensor.authenticationSucceeds();
        idleFor(400);
        see(a, PickAPatientFragment.class);
        SharedPreferences preferences = a.getSharedPreferences("com.dorrodor.virtumedix.preferences", 0);
        assertEquals(ANNA, preferences.getString("com.dorrodor.virtumedix.fragments.touchid", ""));

        // The next start offers the fingerprint at once, with the remembered email and password.
        TCSMainActivity next = restart();
        assertEquals(ANNA, text(next, R.id.etLoginEmail));
        assertEquals("", text(next, R.id.etPassword));
        // The sensor dialog is already showing at start, before any tap.
        assertNotNull(next.getFragmentManager().findFragmentByTag("myFragment"));
        sensor.authenticationSucceeds();
        idleFor(400);
        see(next, PickAPatientFragment.class);

        // Turning the feature off from account settings clears both the stored email and the
        // stored password. The confirm text shows the email masked.
        openAccount(next);
        assertEquals("On", text(next, R.id.tv_fp_OnOff));
        click(next, R.id.tv_fp);
        see(next, FPSettingsFragment.class);
        click(next, R.id.tv_fP_btn);
        assertEquals("Turn off Fingerprint Authentication for ann******@example.com?", confirm(next, true));
        assertEquals("Off", text(next, R.id.tv_fp_OnOff));
        assertEquals("", preferences.getString("com.dorrodor.virtumedix.fragments.touchid", ""));
        assertEquals("", preferences.getString("com.dorrodor.virtumedix.password", ""));
    }

    // ------------------------------------------------------------------ 9. upgrade, logout, session, network

    @Test
    public void upgradeDialogRecommendedThenRequired() {
        // A newer latest version makes the app store a pending upgrade with code 1. On the next
        // tap, the Recommended Update dialog shows under the code dialog's tag.
        server.appVersions().addProperty("latest", "3.8.0");
        TCSMainActivity a = loginPage();
        until(() -> VMApplication.pendingUpgrade != null && VMApplication.pendingUpgrade.code == 1);
        click(a, R.id.btnCreateAccount);
        Dialog recommended = loginDialog(a, "VerificationCodeDialogFragment").getDialog();
        assertEquals("Recommended Update", ((TextView) recommended.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) recommended.findViewById(R.id.description)).getText().toString().startsWith("Version 3.8.0 is available."));
        // Cancel lets the tap go on. The same dialog shows again at login and can be cancelled
        // there too.
        recommended.findViewById(R.id.tv_cancel).performClick();
        see(a, CreatePatientFragment.class);
        a.onBackPressed();
        see(a, LoginFragment.class);
        settle(300);
        typeLogin(a, ANNA, "Patient#1");
        loginDialog(a, "VerificationCodeDialogFragment").getDialog().findViewById(R.id.tv_cancel).performClick();
        see(a, PickAPatientFragment.class);

        // A minimum equal to the latest gives code 2 on the next start. The dialog then has no
        // cancel, and OK finishes the activity and starts one for the download address.
        server.appVersions().addProperty("minimum", "3.8.0");
        TCSMainActivity next = restart();
        until(() -> VMApplication.pendingUpgrade.code == 2);
        click(next, R.id.btnCreateAccount);
        Dialog required = loginDialog(next, "VerificationCodeDialogFragment").getDialog();
        assertEquals("Required Update", ((TextView) required.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, required.findViewById(R.id.tv_cancel).getVisibility());
        required.findViewById(R.id.tv_ok).performClick();
        assertTrue(next.isFinishing());
        Intent store = shadowOf(next).getNextStartedActivity();
        assertEquals("https://downloads.example/app/latest", store.getDataString());
    }

    @Test
    public void logoutByMenuAndByBackKeyEndsTheSession() {
        TCSMainActivity a = loggedIn(ANNA, "Patient#1");
        // Both the server's view and the app's flag must show an authenticated socket first, or
        // the disconnect check below could pass without any logout.
        until(() -> server.isConnected(ANNA) && VMApplication.isWebSocketAuthenticated);
        tapRow(a, 0);
        menu(a, "Logout");
        see(a, LoginFragment.class);
        until(() -> !server.isConnected(ANNA));
        assertFalse(VMApplication.isWebSocketAuthenticated);

        // Another account then logs in on the same activity and gets its own connection.
        typeLogin(a, "sarah.grey@example.com", "Doctor#1");
        see(a, TrackingBoardFragment.class);
        until(() -> server.isConnected("sarah.grey@example.com"));

        fresh();
        TCSMainActivity next = loggedIn(ANNA, "Patient#1");
        until(() -> server.isConnected(ANNA));
        // The back key on the picker also logs out and closes the socket.
        next.onBackPressed();
        see(next, LoginFragment.class);
        until(() -> !server.isConnected(ANNA));
    }

    @Test
    public void sessionWarningContinueThenExpiryAndNetworkLoss() {
        TCSMainActivity a = loggedIn(ANNA, "Patient#1");
        until(() -> VMApplication.isWebSocketAuthenticated);

        ConnectivityManager connectivity = a.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The first broadcast, with the network still up, shows no dialog. Clearing the active
        // network then shows the network dialog, and restoring it hides it again.
        a.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        AppDriver.idle();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        a.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        AppDriver.idle();
        assertTrue(TCSMainActivity.networkDialog.isShowing());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        a.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        AppDriver.idle();
        assertFalse(TCSMainActivity.networkDialog.isShowing());

        // The warning is due one heartbeat interval before the timeout, and the test idles 10 s
        // beyond that. For example, a 600000 ms timeout and a 60000 ms heartbeat give warnAfter
        // 540000, so the wait is 550000 ms.
        long warnAfter = VMApplication.sessionTimeoutMs - VMApplication.heartbeatIntervalMs;
        idleFor(10000 + warnAfter);
        assertTrue(TCSMainActivity.sessionWarningDialog.isShowing());
        ((android.support.v7.app.AlertDialog) TCSMainActivity.sessionWarningDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After Continue, idling for the reconnect delay must not bring up the expired dialog.
        idleFor(VMApplication.reconnectDelayMs);
        assertFalse(TCSMainActivity.sessionExpiredDialog.isShowing());

        // A second warning is left unanswered. After the reconnect delay it closes and the expired
        // dialog replaces it, whose OK returns to login with the socket unauthenticated.
        idleFor(warnAfter);
        assertTrue(TCSMainActivity.sessionWarningDialog.isShowing());
        idleFor(VMApplication.reconnectDelayMs);
        assertFalse(TCSMainActivity.sessionWarningDialog.isShowing());
        assertTrue(TCSMainActivity.sessionExpiredDialog.isShowing());
        ((android.support.v7.app.AlertDialog) TCSMainActivity.sessionExpiredDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        see(a, LoginFragment.class);
        assertFalse(VMApplication.isWebSocketAuthenticated);
    }

    /** The device's keystore ("AndroidKeyStore"), which the JVM lacks: AES keys kept in memory under their alias. */
    public static final class DeviceKeyStore extends Provider {
        /**
         * Static, so Generator and Store share the keys even though the JCA builds each of them
         * through its own no-argument constructor.
         */
        static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

        public DeviceKeyStore() {
            super("AndroidKeyStore", "1.0", "device keystore for the tests");
            // The map outlives tearDown's removal of the provider, so each new install starts with
            // no keys.
            KEYS.clear();
            // Registers by class name, and the JCA loads and instantiates these classes itself.
            // That is why both nested classes are public and static with default constructors.
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyGenerator.AES", Generator.class.getName());
        }

        /**
         * Keeps only the alias from the KeyGenParameterSpec. Size and random source are ignored,
         * and every key is 256-bit AES.
         */
        public static final class Generator extends KeyGeneratorSpi {
            private String alias;
            @Override protected void engineInit(SecureRandom random) { }
            @Override protected void engineInit(int keySize, SecureRandom random) { }
            @Override protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) {
                // Casts without checking, so any other spec type throws ClassCastException.
                alias = ((KeyGenParameterSpec) spec).getKeystoreAlias();
            }
            @Override protected SecretKey engineGenerateKey() {
                try {
                    // Names SunJCE so the key comes from the JDK's own AES generator, not from
                    // this provider.
                    KeyGenerator generator = KeyGenerator.getInstance("AES", "SunJCE");
                    generator.init(256);
                    SecretKey key = generator.generateKey();
                    // Stores the key under the alias from init, replacing any earlier key with
                    // that alias.
                    KEYS.put(alias, key);
                    return key;
                } catch (GeneralSecurityException e) {
                    // Wraps the checked exception, which this SPI method cannot declare.
                    throw new IllegalStateException(e);
                }
            }
        }

        public static final class Store extends KeyStoreSpi {
            /**
             * Holds keys only, with no certificates. Certificate queries return null or false, and
             * certificate or raw byte entries throw.
             */
            @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
            @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
            @Override public Certificate engineGetCertificate(String alias) { return null; }
            @Override public Date engineGetCreationDate(String alias) { return null; }
            /**
             * The password and chain are ignored, and the key goes into the same map Generator
             * fills.
             */
            @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
            @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
            @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
            @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
            @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
            @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
            @Override public int engineSize() { return KEYS.size(); }
            @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
            @Override public boolean engineIsCertificateEntry(String alias) { return false; }
            @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
            /**
             * Store and load do nothing, so a load(null) before use succeeds and the keys live
             * only in memory.
             */
            @Override public void engineStore(OutputStream stream, char[] password) { }
            @Override public void engineLoad(InputStream stream, char[] password) { }
        }
    }
}
