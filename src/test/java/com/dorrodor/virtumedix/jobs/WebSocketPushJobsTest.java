/*
 * Drives the whole app under Robolectric against a local stub server to check that websocket
 * messages and push broadcasts move the user's screens. Each test triggers a server-side event
 * through StubServer (stats, take, chat, history update, end, report, cancel, expiry, dropped
 * link), then waits through AppDriver's idle helpers for the app's fragments, toasts, dialogs and
 * static VMApplication fields to follow. setUp resets the shared Otto bus and WebSocketService's
 * static fields so every test starts as a cold launch, and tearDown closes the activity before
 * stopping the server. The helpers build state in a fixed order: login, patient picker, check-in,
 * payment, record review, notice dialog, queue. Timed behaviour (heartbeat reconnect, the poll
 * after silence, the session warning) is reached by advancing the main looper's clock with pass.
 */
package com.dorrodor.virtumedix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorrodor.virtumedix.AppDriver;
import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.activity.TCSMainActivity;
import com.dorrodor.virtumedix.fragments.checkin.CheckInFragment;
import com.dorrodor.virtumedix.fragments.checkin.WaitingRoomFragment;
import com.dorrodor.virtumedix.fragments.consultation.ConsultationFragment;
import com.dorrodor.virtumedix.fragments.consultation.StartConsultationFragment;
import com.dorrodor.virtumedix.fragments.consultation.SurveyFragment;
import com.dorrodor.virtumedix.fragments.doctor.TrackingBoardFragment;
import com.dorrodor.virtumedix.fragments.login.PickAPatientFragment;
import com.dorrodor.virtumedix.fragments.payment.PaymentFragment;
import com.dorrodor.virtumedix.fragments.profile.HealthRecordReviewFragment;
import com.dorrodor.virtumedix.models.util.ChatMessage;
import com.dorrodor.virtumedix.stubserver.StubServer;
import com.dorrodor.virtumedix.websocket.BusProvider;
import com.dorrodor.virtumedix.websocket.WebSocketService;
import com.google.gson.JsonObject;
import com.koushikdutta.async.AsyncServer;
import com.squareup.otto.Bus;
import com.virtumedix.videodoc.gbr.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** The websocket (auth, ping, reconnect, states, chat, history, stats, ready, expiry, poll) and push. */
@RunWith(RobolectricTestRunner.class)
public class WebSocketPushJobsTest {

    /**
     * The account constants are login names on the stub server, and the server's isConnected,
     * dropConnections and expireSession calls are keyed by the same strings.
     */
    private static final String ANNA = "anna.smith@example.com";
    private static final String BEN = "ben.jones@example.com";
    private static final String FIONA = "fiona.hall@example.com";
    private static final String DOCTOR = "sarah.grey@example.com";
    /** The waiting room's lock-screen and dashboard controls, which only a facilitator sees. */
    private static final int[] FACILITATOR_ONLY = {R.id.ivLockScreen, R.id.tvLockScreen, R.id.tvPatientDashboard};

    static {
        // As on a device, a spinner reports a selection on its next layout, not inside setSelection.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * A new server is started in every setUp; tests read consultation records from it and make it
     * send socket events.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test is a fresh start of the app: no listeners left on the process-wide bus, no
        // consultation state left from the last test's socket, no coupon from its check-in.
        for (String map : new String[]{"producersByType", "handlersByType"}) {
            // Otto's Bus holds its registrations in these two private maps, so clearing both drops
            // every handler and producer an earlier activity registered. If a bus version renames
            // them, getDeclaredField throws NoSuchFieldException and setUp fails.
            Field f = Bus.class.getDeclaredField(map);
            f.setAccessible(true);
            ((Map<?, ?>) f.get(BusProvider.getBus())).clear();
        }
        // Only static, non-final, reference-typed fields are touched: setting a primitive to null
        // would throw, and Field.set cannot change a static final field even after setAccessible.
        for (Field f : WebSocketService.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !f.getType().isPrimitive() && !Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);   // as first loaded: auth and stats empty, the rest null
                // A field typed from the models.websocket package gets a new instance from its
                // no-arg constructor, so code reading it without a null check sees an empty model;
                // any other type becomes null. A model type with no usable no-arg constructor
                // makes this reflection throw and fails setUp.
                boolean model = f.getType().getName().startsWith("com.dorrodor.virtumedix.models.websocket.");
                f.set(null, model ? f.getType().getDeclaredConstructor().newInstance() : null);
            }
        }
        // These statics return to their start values; checkIn in particular picks its payment
        // branch from couponCode being empty, so the first check-in of each test always enters the
        // coupon.
        VMApplication.couponCode = "";
        VMApplication.isReadyForStateEvents = false;
        VMApplication.currentPage = "SplashPageFragment";
        VMApplication.currentAccountType = "";
        server = AppDriver.startServer();
        // The sticky connectivity broadcast a device holds, so the app knows it is online.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @After
    public void tearDown() {
        // The app closes as the system would close it: it leaves the event bus and shuts the websocket.
        if (controller != null) AppDriver.close(controller);
        // Runs even when no activity was launched, so no test's server outlives it.
        server.stop();
    }

    /**
     * Set by launch and used by the pause and resume calls, by loginTablet and by tearDown, which
     * skips closing while it is still null.
     */
    private ActivityController<TCSMainActivity> controller;

    /**
     * Keeps the controller in the field so tests can pause and resume the activity and tearDown
     * can close it; returns the live activity.
     */
    private TCSMainActivity launch() {
        controller = AppDriver.launch();
        return controller.get();
    }

    private static boolean showing(TCSMainActivity a, Class<? extends Fragment> page) {
        // Polls for up to 6 s until AppDriver.shown reports a fragment of the given class,
        // subclasses included; it returns false on timeout, so callers wrap it in assertTrue.
        return AppDriver.idleUntil(() -> page.isInstance(AppDriver.shown(a)), 6000);
    }

    /** Runs the app's clock forward, as time passing on the device would. */
    private static void pass(Duration d) {
        // idleFor moves the main looper's clock forward by d and runs every runnable due within
        // that span, so timers posted for later fire in order; AppDriver.idle then gives work they
        // started its turn before the test checks anything.
        shadowOf(Looper.getMainLooper()).idleFor(d);
        AppDriver.idle();
    }

    /** From the check-in page: reason, area, a free-visit coupon unless the patient's group pays, the four agreements, Next. */
    private static void checkIn(TCSMainActivity a, String reason) {
        Spinner area = a.findViewById(R.id.spState);
        // The area list is filled from a server answer; a count above 1 means there is an entry at
        // position 1 for setSelection to pick.
        assertTrue(AppDriver.idleUntil(() -> area.getCount() > 1, 5000));
        area.setSelection(1);
        ((EditText) a.findViewById(R.id.actvSymptom)).setText(reason);
        // The first Next leaves check-in, and the payment page must appear within 6 s.
        a.findViewById(R.id.btnNext).performClick();
        assertTrue(showing(a, PaymentFragment.class));
        RadioButton group = a.findViewById(R.id.rbPriceGroup);
        // Three payment cases: a pre-checked group price, asserted to start at zero; no coupon
        // held yet, so one is typed into the coupon dialog; or a coupon already held in
        // VMApplication.couponCode, whose row is waited on until its label shows the code and then
        // clicked.
        if (group.isChecked()) {
            assertTrue(group.getText().toString().startsWith("£0.00"));   // the patient's group pays
        } else if (VMApplication.couponCode.isEmpty()) {
            a.findViewById(R.id.rbCoupon).performClick();
            // The coupon field only exists after the coupon option is clicked, so it is looked up
            // again inside the lambda rather than held from before.
            assertTrue(AppDriver.idleUntil(() -> a.findViewById(R.id.etCoupon) != null, 5000));
            ((EditText) a.findViewById(R.id.etCoupon)).setText("FREEVISIT");
            a.findViewById(R.id.btnDone).performClick();
            // The coupon option is found anew after Done, because the payment views can be
            // rebuilt, and it must end checked before the agreements are ticked.
            assertTrue(AppDriver.idleUntil(() -> a.findViewById(R.id.rbCoupon) != null
                    && ((RadioButton) a.findViewById(R.id.rbCoupon)).isChecked(), 5000));
        } else {   // the coupon given earlier in this session is priced again
            RadioButton coupon = a.findViewById(R.id.rbCoupon);
            assertTrue(AppDriver.idleUntil(() -> coupon.getText().toString().contains("FREEVISIT"), 5000));
            coupon.performClick();
        }
        // The four agreement boxes are ticked directly with setChecked; callers expect the health
        // record review page after the Next that follows.
        for (int id : new int[]{R.id.cbTermsOfService, R.id.cbPrivacyPolicy, R.id.cbAdvancedBeneficiaryNotice, R.id.cbMedicalConsent}) {
            ((CheckBox) a.findViewById(id)).setChecked(true);
        }
        a.findViewById(R.id.btnNext).performClick();
    }

    private static DialogFragment dialog(TCSMainActivity a, String tag) {
        // The notification dialogs ignore a tap while the activity's loading bar shows (the waiting room loads its consultation).
        AppDriver.idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null && !a.findViewById(R.id.pbLoading).isShown(), 5000);
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** From the patient picker: the first patient, check-in, the record review; the notice dialog that follows. */
    private static DialogFragment checkInFromPicker(TCSMainActivity a, String reason) {
        ListView patients = a.findViewById(R.id.lvPatients);
        // Both the adapter and the app's isPatientListReady flag must hold before a row is taken.
        assertTrue(AppDriver.idleUntil(() -> patients.getAdapter() != null && VMApplication.isPatientListReady, 5000));
        // getView builds a detached row for position 0; performClick on it reaches only a click
        // listener set on the row itself, not the ListView's item-click listener.
        patients.getAdapter().getView(0, null, patients).performClick();
        assertTrue(showing(a, CheckInFragment.class));
        checkIn(a, reason);
        assertTrue(showing(a, HealthRecordReviewFragment.class));
        // Next on the review page ends check-in; the notice type dialog then shown is returned for
        // the caller to answer.
        a.findViewById(R.id.btnNext).performClick();
        return dialog(a, "NotificationTypeDialogFragment");
    }

    /** Anna logs in, checks herself in and joins the queue with no extra notice; the consultation's id. */
    private String annaInWaitingRoom(TCSMainActivity a) {
        // queue starts at the patient picker, so the login must land there.
        assertTrue(AppDriver.login(a, ANNA, "Patient#1"));
        return queue(a, "Sore throat");
    }

    /** From the patient picker: the first patient checks in and joins the queue with no extra notice; the consultation's id. */
    private String queue(TCSMainActivity a, String reason) {
        DialogFragment notice = checkInFromPicker(a, reason);
        ((RadioButton) notice.getDialog().findViewById(R.id.rbNothingElse)).setChecked(true);
        notice.getDialog().findViewById(R.id.btnTwoButtonPrimary).performClick();
        // Read straight after the click, from the consultation the app selected during check-in,
        // before the queue toast arrives.
        String id = VMApplication.selectedConsultation.consultation_id;
        // The app's toast and the server's record are both checked, so the app's view of the state
        // and the server's agree.
        assertTrue(AppDriver.idleUntil(() -> "Consultation is in queue".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("in_queue", server.consultation(id).get("state").getAsString());
        // On a patient's own login every facilitator-only control must be GONE;
        // margaretQueuedByFiona checks the same ids are VISIBLE.
        for (int facilitatorOnly : FACILITATOR_ONLY) {
            assertEquals(View.GONE, a.findViewById(facilitatorOnly).getVisibility());
        }
        return id;
    }

    /**
     * Copies the chat adapter's items in order into a new list, casting each to ChatMessage; it
     * reads the adapter afresh on each call, and throws NullPointerException if the list has no
     * adapter yet.
     */
    private static List<ChatMessage> chat(TCSMainActivity a) {
        ListView list = a.findViewById(R.id.lvChatMessages);
        java.util.ArrayList<ChatMessage> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add((ChatMessage) list.getAdapter().getItem(i));
        }
        return out;
    }

    @Test
    public void patientScreensFollowTheConsultationFromQueueToReportWithChatAndHistory() {
        TCSMainActivity a = launch();
        String id = annaInWaitingRoom(a);
        assertTrue(AppDriver.shown(a) instanceof WaitingRoomFragment);
        // Stats go out when a doctor's on-call state changes: the waiting room shows the wait.
        TextView wait = a.findViewById(R.id.tvWaitTime);
        // The wait text shown on arrival comes from the first stats; the test then makes the
        // server send new ones.
        assertTrue(AppDriver.idleUntil(() -> wait.getText().toString().contains("under 10 minutes"), 5000));
        // The stub's clock moves 25 minutes ahead so the next stats carry a 25-minute wait;
        // changing the doctor's on-call state makes the server send them.
        server.advanceClock(Duration.ofMinutes(25));
        server.setClinicianState(DOCTOR, "secondary");
        assertTrue(AppDriver.idleUntil(() -> wait.getText().toString().contains("25 minutes"), 5000));
        // avg_wait_time divided by 60 must be 25, so the stats carry the wait in seconds, about
        // 1500.
        assertEquals(25, VMApplication.liveStats.avg_wait_time / 60);

        // takeConsultation returns the consultation's new state; a taken consultation waits for
        // the patient, and the app moves to the start page.
        assertEquals("awaiting_patient", server.takeConsultation(id, DOCTOR));
        assertTrue(showing(a, StartConsultationFragment.class));

        a.findViewById(R.id.btnStart).performClick();
        assertTrue(showing(a, ConsultationFragment.class));
        assertTrue(AppDriver.idleUntil(() -> "Consultation has started".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The Start click moves the server record to in_session; the toast confirms that the app
        // heard it too.
        assertEquals("in_session", server.consultation(id).get("state").getAsString());

        // The doctor's message must arrive as exactly one list entry. The patient's reply, sent
        // with the keyboard's send action, must become the second chat_log entry on the server,
        // and the app's own list then holds both.
        server.sendChat(id, "Hello Anna, how long has it hurt?");
        assertTrue(AppDriver.idleUntil(() -> chat(a).size() == 1, 5000));
        assertEquals("Hello Anna, how long has it hurt?", chat(a).get(0).message);
        EditText input = a.findViewById(R.id.etChatInput);
        input.setText("Two days");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(AppDriver.idleUntil(() -> server.consultation(id).get("chat_log").getAsJsonArray().size() == 2, 5000));
        assertEquals("Two days", server.consultation(id).get("chat_log").getAsJsonArray().get(1).getAsJsonObject().get("message").getAsString());
        assertEquals(2, chat(a).size());

        // The history update names the current account and carries medication and allergy lists;
        // the consultation page must show an entry from each once the event arrives.
        server.updateMedicalHistory(VMApplication.currentAccountId, DOCTOR, List.of("Ibuprofen 200mg"), List.of("Penicillin", "Latex"));
        TextView meds = a.findViewById(R.id.tvCurrentMedications);
        assertTrue(AppDriver.idleUntil(() -> meds.getText().toString().contains("Ibuprofen 200mg"), 5000));
        assertTrue(((TextView) a.findViewById(R.id.tvAllergies)).getText().toString().contains("Latex"));

        // Ending the session moves the patient to the survey with its toast; completing the
        // consultation later raises the report dialog.
        server.endSession(id);
        assertTrue(showing(a, SurveyFragment.class));
        assertEquals("Consultation has ended", ShadowToast.getTextOfLatestToast());

        server.completeConsultation(id, "Tonsillitis", "J03.9", "Rest and fluids");
        // getLatestAlertDialog stays null until any alert dialog has been shown, so the wait
        // checks for null before reading its title.
        assertTrue(AppDriver.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Consultation Report Ready".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()), 5000));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Your diagnosis is ready."));
    }

    /** Fiona (on a tablet) finds Margaret, checks her in and queues her; the consultation's id. */
    private String margaretQueuedByFiona(TCSMainActivity a) {
        // loginTablet takes the controller rather than the activity.
        assertTrue(AppDriver.loginTablet(controller, FIONA, "Facilitate#1"));
        // Patient search runs only after the facility list has loaded.
        assertTrue(AppDriver.idleUntil(() -> !VMApplication.enabledFacilities.isEmpty(), 5000));
        a.findViewById(R.id.tvFindPatientPlaceholder).performClick();
        EditText find = a.findViewById(R.id.etFindPatient);
        find.setText("Margaret");
        // The search fires on the keyboard's search action and must find exactly one patient,
        // whose row is clicked the same way as in the patient picker.
        find.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = a.findViewById(R.id.lvFacpatsFound);
        assertTrue(AppDriver.idleUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1, 5000));
        found.getAdapter().getView(0, null, found).performClick();
        assertTrue(showing(a, CheckInFragment.class));
        checkIn(a, "Cough");
        assertTrue(showing(a, WaitingRoomFragment.class));
        // After a facilitator's check-in the app goes straight to the waiting room and shows a
        // different notice dialog, confirmed with its primary button and no notice type chosen.
        dialog(a, "NotificationFacpatDialogFragment").getDialog().findViewById(R.id.btnTwoButtonPrimary).performClick();
        String id = VMApplication.selectedConsultation.consultation_id;
        assertTrue(AppDriver.idleUntil(() -> "Consultation is in queue".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("in_queue", server.consultation(id).get("state").getAsString());
        for (int facilitatorOnly : FACILITATOR_ONLY) {
            assertEquals(View.VISIBLE, a.findViewById(facilitatorOnly).getVisibility());
        }
        return id;
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void facilitatorScreensFollowTheirPatientsConsultationAndGetTheDoctorsChat() {
        TCSMainActivity a = launch();
        String id = margaretQueuedByFiona(a);
        // The queued message closes the notice dialog.
        assertTrue(AppDriver.idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag("NotificationFacpatDialogFragment") == null, 5000));
        assertTrue(AppDriver.shown(a) instanceof WaitingRoomFragment);
        // Each consultation message starts a status poll; one still out would answer "in_queue" late.
        assertTrue(AppDriver.idleUntilCallsLand(5000));

        // A second doctor account takes this consultation; the app's path from there matches the
        // patient's own.
        server.takeConsultation(id, "james.wilson@example.com");
        assertTrue(showing(a, StartConsultationFragment.class));
        a.findViewById(R.id.btnStart).performClick();
        assertTrue(showing(a, ConsultationFragment.class));
        assertTrue(AppDriver.idleUntil(() -> "Consultation has started".equals(ShadowToast.getTextOfLatestToast()), 5000));

        server.sendChat(id, "Good morning Margaret");
        assertTrue(AppDriver.idleUntil(() -> chat(a).size() == 1, 5000));
        assertEquals("Good morning Margaret", chat(a).get(0).message);
        // As after queuing, calls started by the chat message must land before the end event, so
        // no late answer arrives after it.
        assertTrue(AppDriver.idleUntilCallsLand(5000));

        server.endSession(id);
        assertTrue(showing(a, SurveyFragment.class));
        assertEquals("Consultation has ended", ShadowToast.getTextOfLatestToast());

        controller.pause();   // a facilitator's device shows no push notices, even in the background
        // The push uses the GCM receive action with its text in the "default" extra, as the push
        // test does; with the activity paused a patient would get a notice, so a count of zero
        // shows the facilitator case gives none.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("default", "Report ready"));
        AppDriver.idle();
        assertEquals(0, shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void aCancelledVisitSendsThePatientBackNowOrOnReturnWhenTheAppWasAway() {
        TCSMainActivity a = launch();
        String first = annaInWaitingRoom(a);
        // A cancel while the app is in the foreground goes straight back to the picker and clears
        // the selected consultation.
        server.cancelConsultation(first, DOCTOR, "Please see your GP");
        assertTrue(showing(a, PickAPatientFragment.class));
        assertEquals("Consultation has been cancelled", ShadowToast.getTextOfLatestToast());
        assertNull(VMApplication.selectedConsultation);

        // Away from the app, the page waits for the user's return: check-in, not the picker.
        DialogFragment notice = checkInFromPicker(a, "Earache");
        // This time no notice type is chosen: the primary button confirms with the dialog's
        // default.
        notice.getDialog().findViewById(R.id.btnTwoButtonPrimary).performClick();
        String second = VMApplication.selectedConsultation.consultation_id;
        assertTrue(AppDriver.idleUntil(() -> "in_queue".equals(server.consultation(second).get("state").getAsString()), 5000));
        // Paused, the cancel clears the selection but leaves the waiting room shown; the wait's
        // result is not asserted, since the screen is what the test checks.
        controller.pause();
        server.cancelConsultation(second, DOCTOR, "Closing early");
        AppDriver.idleUntil(() -> VMApplication.selectedConsultation == null, 5000);
        assertTrue(AppDriver.shown(a) instanceof WaitingRoomFragment);
        controller.resume();
        // On resume the held page change runs, and it leads to check-in rather than to the picker
        // a foreground cancel gives.
        assertTrue(showing(a, CheckInFragment.class));
    }

    @Test
    public void socketAuthenticatesWithTheTokenArmsTheExpiryWarningFromItsTtlAndReconnectsWhenDropped() {
        TCSMainActivity a = launch();
        assertFalse(server.isConnected(ANNA));
        assertTrue(AppDriver.login(a, ANNA, "Patient#1"));
        // Both sides must agree: the server holds the connection and the app has set its
        // authenticated flag.
        assertTrue(AppDriver.idleUntil(() -> server.isConnected(ANNA) && VMApplication.isWebSocketAuthenticated, 5000));
        assertFalse(server.isConnected(FIONA));
        // The server's session has 1800 s to run; the auth reply's ttl sets the app's timeout.
        assertTrue(VMApplication.sessionTimeoutMs > 1_790_000 && VMApplication.sessionTimeoutMs <= 1_800_000);

        server.dropConnections(ANNA);
        // A drop from the server side must clear the app's connected flag as well.
        assertTrue(AppDriver.idleUntil(() -> !server.isConnected(ANNA) && !VMApplication.isWebSocketConnected, 5000));
        AsyncServer.getDefault().run(() -> { });   // the socket thread's close handling, which re-arms the heartbeat, is done before the clock jumps
        pass(Duration.ofSeconds(65));
        // Still down 65 s after the drop, so the reconnect comes from the timed heartbeat rather
        // than from the close itself.
        assertFalse(server.isConnected(ANNA));
        pass(Duration.ofSeconds(6));   // 70 s after the drop the heartbeat connects again with the same token
        assertTrue(AppDriver.idleUntil(() -> server.isConnected(ANNA), 5000));

        // The first auth started the timer 10 s later: warning at ttl minus the heartbeat interval.
        assertFalse(TCSMainActivity.sessionWarningDialog.isShowing());
        // TCSMainActivity.sessionWarningDialog is a static read without the activity. About 71 s
        // have passed since the drop, so this advance lands past the first timer's warning time; a
        // timer restarted by the reconnect's auth, about 70 s after the drop, would fire later.
        pass(Duration.ofMillis(VMApplication.sessionTimeoutMs - VMApplication.heartbeatIntervalMs));
        assertTrue(TCSMainActivity.sessionWarningDialog.isShowing());
    }

    @Test
    public void aPatientWhoLogsInWithACodeIsCalledWhenTheDoctorTakesTheConsultation() {
        TCSMainActivity a = launch();
        // From the start page this account is sent a verification code; lastCodeFor gives the code
        // the stub issued for it.
        a.findViewById(R.id.btnContinue).performClick();
        AppDriver.typeLogin(a, BEN, "Patient#2");
        Dialog code = dialog(a, "VerificationCodeDialogFragment").getDialog();
        ((EditText) code.findViewById(R.id.etVerificationCode)).setText(server.lastCodeFor(BEN));
        code.findViewById(R.id.btn_submit).performClick();
        assertTrue(showing(a, PickAPatientFragment.class));
        String id = queue(a, "Earache");
        // The socket must be open before the take, since the take's message reaches the app only
        // over it.
        assertTrue(AppDriver.idleUntil(() -> server.isConnected(BEN), 5000));
        server.takeConsultation(id, DOCTOR);
        assertTrue(showing(a, StartConsultationFragment.class));
    }

    @Test
    public void whenMessagesStopThePollFindsTheDoctorWaiting() {
        TCSMainActivity a = launch();
        String id = annaInWaitingRoom(a);
        assertTrue(AppDriver.idleUntil(() -> server.isConnected(ANNA), 5000));
        server.dropConnections(ANNA);
        assertTrue(AppDriver.idleUntil(() -> !server.isConnected(ANNA) && !VMApplication.isWebSocketConnected, 5000));
        server.takeConsultation(id, DOCTOR);   // no socket: the message is lost
        // The condition never holds, so this runs the app for the full 500 ms; the waiting room
        // must still show afterwards.
        AppDriver.idleUntil(() -> false, 500);
        assertTrue(AppDriver.shown(a) instanceof WaitingRoomFragment);
        // 61 s passes a full minute without socket messages, so the app polls the consultation's
        // status, finds it awaiting the patient and moves to the start page.
        pass(Duration.ofSeconds(61));
        assertTrue(showing(a, StartConsultationFragment.class));
    }

    @Test
    public void anExpiredTokenClosesTheSocketForGood() {
        TCSMainActivity a = launch();
        assertTrue(AppDriver.login(a, ANNA, "Patient#1"));
        assertTrue(AppDriver.idleUntil(() -> server.isConnected(ANNA) && VMApplication.isWebSocketConnected, 5000));
        server.expireSession(FIONA);   // someone else's session: no effect here
        // A fixed 300 ms run, since the condition never holds, gives the other account's expiry
        // time to reach the app if it were going to.
        AppDriver.idleUntil(() -> false, 300);
        assertTrue(server.isConnected(ANNA) && VMApplication.isWebSocketConnected);

        server.expireSession(ANNA);
        assertTrue(AppDriver.idleUntil(() -> !VMApplication.isWebSocketConnected, 5000));
        // 75 s is past the 70 s reconnect seen in the auth test, so a heartbeat still armed would
        // have reconnected by now.
        pass(Duration.ofSeconds(75));
        AppDriver.idleUntil(() -> false, 500);
        assertFalse(server.isConnected(ANNA));
        assertFalse(VMApplication.isWebSocketConnected);
    }

    @Test
    public void theGcmIdGoesToTheServerAtLoginAndAPushShowsOnlyInTheBackgroundAndOpensTheApp() throws Exception {
        TCSMainActivity a = launch();
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("default", "Your consultation report is ready");
        // The registration id is obtained on launch, before any login.
        assertTrue(AppDriver.idleUntil(() -> VMApplication.gcmRegistrationId != null && !VMApplication.gcmRegistrationId.isEmpty(), 5000));

        controller.pause();
        // Paused with nobody logged in, the push must produce no notification.
        app.sendBroadcast(push);   // nobody logged in yet
        AppDriver.idle();
        assertEquals(0, shadowOf(nm).size());
        controller.resume();

        assertTrue(AppDriver.login(a, ANNA, "Patient#1"));
        // Login sends the registration id to the server, which stores it against the account.
        assertEquals(VMApplication.gcmRegistrationId, server.pushTokenOf(ANNA));
        app.sendBroadcast(push);   // in the foreground
        AppDriver.idle();
        assertEquals(0, shadowOf(nm).size());

        controller.pause();
        app.sendBroadcast(push);
        AppDriver.idle();
        // In the background the push becomes a notification whose text is the push's "default"
        // extra.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Your consultation report is ready", shadowOf(n).getContentText().toString());
        // Sending the content intent runs its PendingIntent; Robolectric records the activity it
        // starts, which must be TCSMainActivity.
        n.contentIntent.send();   // the user taps it
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TCSMainActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** A request to the server as another device would send it; the answer's JSON. */
    private JsonObject call(String method, String path, String token, String body) throws Exception {
        try {
            // Gson's getAsJsonObject throws IllegalStateException when the answer is not a JSON
            // object; that exception, like one from AppDriver.request, is rethrown as an
            // AssertionError with the same message, so a bad answer counts as a test failure.
            return AppDriver.request(server.baseUrl(), method, path, token, body).getAsJsonObject();
        } catch (IllegalStateException e) {
            throw new AssertionError(e.getMessage());
        }
    }

    @Test
    public void whenMessagesStopTheDoctorsBoardIsPolledAgain() throws Exception {
        TCSMainActivity a = launch();
        assertTrue(AppDriver.login(a, DOCTOR, "Doctor#1"));
        assertTrue(showing(a, TrackingBoardFragment.class));
        TextView queue = a.findViewById(R.id.tvInQueueLabel);
        // The board starts with an empty queue before the socket is dropped.
        assertTrue(AppDriver.idleUntil(() -> queue.getText().toString().equals("Queue (0)"), 5000));
        assertTrue(AppDriver.idleUntil(() -> server.isConnected(DOCTOR), 5000));
        server.dropConnections(DOCTOR);
        assertTrue(AppDriver.idleUntil(() -> !server.isConnected(DOCTOR) && !VMApplication.isWebSocketConnected, 5000));
        assertTrue(AppDriver.idleUntilCallsLand(5000));   // the poll that the socket's stats started

        // Anna queues from her own phone; with no socket the board hears nothing of it.
        String t = call("POST", "/account/login", null, "{\"username\":\"" + ANNA + "\",\"password\":\"Patient#1\"}").get("access_token").getAsString();
        call("GET", "/v4/patients/pat-anna/price?options=coupon&coupon_id=FREEVISIT", t, null);
        String id = call("POST", "/v4/consultations", t, "{\"chief_complaint\":\"Rash\",\"location\":\"GB\",\"payment\":{\"option\":\"coupon\"}}")
                .get("consultation_id").getAsString();
        call("PUT", "/v4/consultations/" + id, t, "{\"state\":\"in_queue\"}");
        // A fixed 500 ms run; with no socket and the poll not yet due, the board's queue count
        // must stay at zero.
        AppDriver.idleUntil(() -> false, 500);
        assertEquals("Queue (0)", queue.getText().toString());

        pass(Duration.ofSeconds(61));   // a minute without messages: the board is fetched again
        assertTrue(AppDriver.idleUntil(() -> queue.getText().toString().equals("Queue (1)"), 5000));
    }
}
