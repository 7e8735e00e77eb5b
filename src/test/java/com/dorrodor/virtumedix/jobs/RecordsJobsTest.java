/*
 * Drives the app end to end under Robolectric against a stub server, covering what follows a
 * consultation: the survey, the report-ready notice, the paged history with its PDF report, the
 * profile editor and the health-record editor. Each test first shapes server state through REST
 * calls made with anna's own token (call, checkedIn, inSession). It then launches and logs in
 * through loginAs, taps views, and waits with AppDriver.idleUntil before checking both the screen
 * and what the server stored. A fresh server is started before every test and stopped after it.
 */
package com.dorrodor.virtumedix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorrodor.virtumedix.AppDriver;
import com.dorrodor.virtumedix.activity.TCSMainActivity;
import com.dorrodor.virtumedix.fragments.checkin.CheckInFragment;
import com.dorrodor.virtumedix.fragments.checkin.WaitingRoomFragment;
import com.dorrodor.virtumedix.fragments.consultation.ConsultationFinishedFragment;
import com.dorrodor.virtumedix.fragments.consultation.ConsultationFragment;
import com.dorrodor.virtumedix.fragments.consultation.SurveyFragment;
import com.dorrodor.virtumedix.fragments.history.HistoryFragment;
import com.dorrodor.virtumedix.fragments.history.PastConsultationFragment;
import com.dorrodor.virtumedix.fragments.login.PickAPatientFragment;
import com.dorrodor.virtumedix.fragments.photos.AddPhotoFragment;
import com.dorrodor.virtumedix.fragments.profile.EditHealthRecordFragment;
import com.dorrodor.virtumedix.fragments.profile.EditPatientFragment;
import com.dorrodor.virtumedix.fragments.profile.HealthRecordReviewFragment;
import com.dorrodor.virtumedix.fragments.profile.ProfileFragment;
import com.dorrodor.virtumedix.models.api.Consultation;
import com.dorrodor.virtumedix.stubserver.StubServer;
import com.dorrodor.virtumedix.ui.TokensCompletionView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.virtumedix.videodoc.gbr.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

/** After the consultation: survey, diagnosis-ready notice, history and its report; profile; health record. */
@RunWith(RobolectricTestRunner.class)
public class RecordsJobsTest {

    /**
     * The account every test logs in with; call and loginAs both use the password "Patient#1" for
     * it.
     */
    private static final String ANNA = "anna.smith@example.com";
    /**
     * Started anew for each test, so consultations and profile edits from one test never reach
     * another.
     */
    private StubServer server;
    /**
     * Stays null until loginAs runs, which is how tearDown knows whether there is an activity to
     * close.
     */
    private ActivityController<TCSMainActivity> controller;
    private TCSMainActivity activity;
    /**
     * Bearer token for call, fetched on first use and then reused; JUnit builds a new instance per
     * test, so each test fetches its own.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so no test can reach the server before it is up.
        server = AppDriver.startServer();
    }

    @After
    public void tearDown() {
        // Closed before the server stops; a test that fails before loginAs leaves controller null
        // and skips this.
        if (controller != null) AppDriver.close(controller);
        // Runs even when the test failed, so the next test's server starts from nothing.
        server.stop();
    }

    // ------------------------------------------------------------------ the server's side

    /** One call to the server's REST API, as anna's other device would make it. */
    private JsonObject call(String method, String path, String body) throws Exception {
        // An IllegalStateException from AppDriver is turned into an AssertionError that names the
        // method and path, so a failed setup request reads as a test failure that says which
        // request broke.
        try {
            // Logs in only when no token is held yet; every later call in the same test sends that
            // token.
            if (token == null) token = AppDriver.token(server.baseUrl(), ANNA, "Patient#1");
            return AppDriver.request(server.baseUrl(), method, path, token, body).getAsJsonObject();
        } catch (IllegalStateException e) {
            throw new AssertionError(method + " " + path + ": " + e.getMessage());
        }
    }

    /** A free consultation for anna or her dependent, checked in: pre_queue (a newer check-in cancels it). */
    private String checkedIn(String patientId, String complaint) throws Exception {
        // The coupon price is requested before the consultation is posted with the coupon payment
        // option.
        call("GET", "/v4/patients/" + patientId + "/price?options=coupon&coupon_id=FREEVISIT", null);
        // The body is built by plain concatenation, and the new consultation's id is read from the
        // "consultation_id" field of the POST reply.
        return call("POST", "/v4/consultations", "{\"patient\":\"" + patientId + "\",\"chief_complaint\":\"" + complaint
                + "\",\"payment\":{\"option\":\"coupon\"}}").get("consultation_id").getAsString();
    }

    /** The same, queued, taken by a doctor and joined: in_session. */
    private String inSession(String patientId, String complaint) throws Exception {
        // The states are set in a fixed order: queued, then taken by the doctor on the server's
        // side, then joined. The history test later expects this doctor's name, "Sarah Grey", on
        // the past consultation.
        String id = checkedIn(patientId, complaint);
        call("PUT", "/v4/consultations/" + id, "{\"state\":\"in_queue\"}");
        server.takeConsultation(id, "sarah.grey@example.com");
        call("PUT", "/v4/consultations/" + id, "{\"state\":\"in_session\"}");
        return id;
    }

    private JsonObject patientOnServer(String email) throws Exception {
        // The patient is looked up by the server's account id for the email, with anna's token.
        return call("GET", "/v4/patients/" + server.accountIdOf(email), null);
    }

    // ------------------------------------------------------------------ the app's side

    private void loginAs(String email, String password, Class<?> page) {
        // Stored in the fields so tearDown can close the activity and the helpers below can find
        // its views.
        controller = AppDriver.launch();
        activity = controller.get();
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));   // the sticky one a device sends
        // Sent before login, so the app sees a network as it would on a device.
        assertTrue(AppDriver.login(activity, email, password));
        // On failure, the message names the page that was shown instead.
        assertTrue("no " + page.getSimpleName() + " but " + AppDriver.shown(activity), waitFor(page));
        // The socket must be up before a test makes the server push anything, or endSession and
        // completeConsultation would reach nobody.
        assertTrue(AppDriver.idleUntil(() -> server.isConnected(email), 10000));
        AppDriver.idleUntil(() -> false, 1000);   // the state polls that login and the socket's auth start come back
    }

    private boolean waitFor(Class<?> page) {
        // Polls for up to ten seconds on whatever AppDriver reports as the visible page; false
        // means it never became an instance of the class.
        return AppDriver.idleUntil(() -> page.isInstance(AppDriver.shown(activity)), 10000);
    }

    private String text(int id) {
        // Only for views that are TextViews or subclasses such as EditText; any other view fails
        // the cast.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idles the main looper after the tap, so the work the tap posted has run before the
        // caller checks anything.
        AppDriver.idle();
    }

    /** The newest framework dialog, once it shows with this title. */
    private AlertDialog dialogTitled(String title) {
        // The wait's result is not checked here. If the dialog never comes, the assertEquals below
        // fails and names both titles.
        AppDriver.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && title.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()), 10000);
        // Robolectric keeps only the newest dialog, so an older dialog with the same title cannot
        // be picked up by mistake.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, String.valueOf(shadowOf(d).getTitle()));
        return d;
    }

    private static String message(AlertDialog d) {
        // String.valueOf turns a null message into the text "null" rather than throwing.
        return String.valueOf(shadowOf(d).getMessage());
    }

    /** Taps a row of the pick-a-patient list (0 the account holder, 1 "add a child", then dependents). */
    private void pickPatient(int row) {
        ListView patients = activity.findViewById(R.id.lvPatients);
        // The adapter is set only once the patient list has loaded, so a tap before that would hit
        // nothing.
        assertTrue(AppDriver.idleUntil(() -> patients.getAdapter() != null, 10000));
        // The row view is built through the adapter and clicked directly; it need not be laid out
        // on screen.
        patients.getAdapter().getView(row, null, patients).performClick();
        // Each pick is expected to land on the check-in page.
        assertTrue(waitFor(CheckInFragment.class));
    }

    private ListView loadedList(int id) {
        ListView list = activity.findViewById(id);
        // Fails if the list has no adapter after ten seconds.
        assertTrue(AppDriver.idleUntil(() -> list.getAdapter() != null, 10000));
        return list;
    }

    /** Types into a token field, lets the search wait pass, and picks the first suggestion the server sent. */
    private String pickSuggestion(int id, String typed) {
        TokensCompletionView field = activity.findViewById(id);
        // Appended, not replaced, so any tokens already in the field stay.
        field.append(typed);
        // Moves the clock 300 ms so that the field's delayed search fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Only the suggestion is lowercased before the contains check, so typed must be given in
        // lowercase. "hyp" matches "Hypothyroidism", for example.
        assertTrue(AppDriver.idleUntil(() -> field.isPopupShowing() && field.getAdapter().getCount() > 0
                && field.getAdapter().getItem(0).toString().toLowerCase().contains(typed), 10000));
        // The text is read before the completion, which may change the adapter.
        String picked = field.getAdapter().getItem(0).toString();
        field.setListSelection(0);
        field.performCompletion();
        AppDriver.idle();
        return picked;
    }

    private static JsonArray list(JsonObject o, String key) {
        return o.getAsJsonArray(key);
    }

    private static boolean has(JsonArray a, String value) {
        // Matches on exact string equality, so case and spacing count.
        for (JsonElement e : a) if (e.getAsString().equals(value)) return true;
        return false;
    }

    // ------------------------------------------------------------------ 1. survey

    @Test
    public void surveyAfterTheConsultationIsAnsweredAndSent() throws Exception {
        // The consultation is live before the app starts, so login lands straight on the video
        // page.
        String id = inSession(server.accountIdOf(ANNA), "Sore throat");
        loginAs(ANNA, "Patient#1", ConsultationFragment.class);

        server.endSession(id);   // the doctor ends the call: the video page gives way to the survey
        assertTrue(waitFor(SurveyFragment.class));
        // The survey's questions load after the page shows; the fourth question's text is the sign
        // that all of them are in.
        assertTrue(AppDriver.idleUntil(() -> text(R.id.tvQuestion4).length() > 0, 10000));
        assertEquals("How would you rate the video and sound quality?", text(R.id.tvQuestion1));
        assertEquals("Fully", text(R.id.rbQuestion2Answer3));
        // The fourth answer slot of question 2 and the whole fifth group stay hidden, so the
        // layout has more slots than this survey fills.
        assertEquals(View.GONE, activity.findViewById(R.id.rbQuestion2Answer4).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rgQuestion5).getVisibility());

        ((RadioButton) activity.findViewById(R.id.rbQuestion1Answer4)).setChecked(true);
        ((RadioButton) activity.findViewById(R.id.rbQuestion2Answer3)).setChecked(true);
        ((RadioButton) activity.findViewById(R.id.rbQuestion3Answer1)).setChecked(true);
        click(R.id.btnSubmit);   // question 4 left unanswered
        // The message is matched word for word, including its spelling.
        AlertDialog unanswered = dialogTitled("Invalid Fields / Required");
        assertEquals("Please answer all survery questions to submit", message(unanswered));
        unanswered.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Nothing reaches the server while an answer is missing.
        assertNull(server.surveyOf(id));

        ((RadioButton) activity.findViewById(R.id.rbQuestion4Answer2)).setChecked(true);
        click(R.id.btnSubmit);
        assertTrue(waitFor(ConsultationFinishedFragment.class));
        JsonArray sent = server.surveyOf(id);
        assertEquals(4, sent.size());
        // Each sent answer is the zero-based index of the checked button. Question 1's Answer4
        // gives 3, Question 2's Answer3 gives 2, Question 3's Answer1 gives 0, and Question 4's
        // Answer2 gives 1.
        int[] answers = {3, 2, 0, 1};
        for (int k = 0; k < 4; k++) assertEquals(answers[k], sent.get(k).getAsJsonObject().get("answer").getAsInt());
        // Each entry carries the question text next to its answer.
        assertEquals("Did the doctor address your concerns?", sent.get(1).getAsJsonObject().get("question").getAsString());
    }

    // ------------------------------------------------------------------ 2. diagnosis-ready notice

    @Test
    public void diagnosisReadyNoticeOpensTheHistory() throws Exception {
        String id = inSession(server.accountIdOf(ANNA), "Headache");
        loginAs(ANNA, "Patient#1", ConsultationFragment.class);
        server.endSession(id);
        assertTrue(waitFor(SurveyFragment.class));
        // Skipping goes to the finished page and sends no survey, as the next assertion shows.
        click(R.id.tvSkip);
        assertTrue(waitFor(ConsultationFinishedFragment.class));
        assertNull(server.surveyOf(id));
        click(R.id.btnDone);
        assertTrue(waitFor(PickAPatientFragment.class));

        server.completeConsultation(id, "Tension headache", "G44.2", "Rest");   // the websocket "ready" message
        AlertDialog notice = dialogTitled("Consultation Report Ready");
        // The dialog's message, two spaces included, is both the failure text and the thing
        // tested.
        assertTrue(message(notice), message(notice).startsWith("Your diagnosis is ready.  "));
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the notice switches to the history from the pick-a-patient page.
        assertTrue(waitFor(HistoryFragment.class));
        ListView list = loadedList(R.id.lvHealthRecords);
        assertEquals(View.GONE, activity.findViewById(R.id.btnMore).getVisibility());   // fewer than ten reports
        View row = list.getAdapter().getView(0, null, list);
        // Rows show the chief complaint given at check-in, not the diagnosis.
        assertEquals("Headache", ((TextView) row.findViewById(R.id.tvSymptom)).getText().toString());
        assertEquals("Completed", ((TextView) row.findViewById(R.id.tvState)).getText().toString());
    }

    /** A report that comes ready while another consultation is live does not leave the call. */
    @Test
    public void reportReadyDuringALiveConsultationAsksToFinishFirst() throws Exception {
        // The first dependent on anna's account, read from the server.
        String lily = patientOnServer(ANNA).getAsJsonArray("dependents").get(0).getAsJsonObject().get("account_id").getAsString();
        // Her session is ended before anna's own starts, so only anna's consultation is live when
        // the app logs in.
        String lilys = inSession(lily, "Earache");
        server.endSession(lilys);
        String annas = inSession(server.accountIdOf(ANNA), "Cough");
        loginAs(ANNA, "Patient#1", ConsultationFragment.class);

        server.completeConsultation(lilys, "Otitis media", "H66.9", "Drops");
        AlertDialog notice = dialogTitled("Consultation Report Ready");
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        // Accepting the notice mid-call only shows this toast.
        assertEquals("Please finish current consultation first", ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.shown(activity) instanceof ConsultationFragment);
        // The server still has anna's consultation in session, so the tap did not end or leave it.
        assertEquals("in_session", server.consultation(annas).get("state").getAsString());
    }

    /** What the server says while the app is in the background is acted on when it comes back. */
    @Test
    public void surveyAndNoticeMissedInTheBackgroundShowOnReturn() throws Exception {
        String id = inSession(server.accountIdOf(ANNA), "Back pain");
        loginAs(ANNA, "Patient#1", ConsultationFragment.class);
        // The activity is paused before the session ends, so the survey push comes while the app
        // is in the background.
        controller.pause();
        server.endSession(id);
        // Half a second of idling with no condition gives the app time to act wrongly if it were
        // going to.
        AppDriver.idleUntil(() -> false, 500);
        assertTrue(AppDriver.shown(activity) instanceof ConsultationFragment);
        // Resuming is what brings up the survey.
        controller.resume();
        assertTrue(waitFor(SurveyFragment.class));

        click(R.id.tvSkip);
        assertTrue(waitFor(ConsultationFinishedFragment.class));
        click(R.id.btnDone);
        assertTrue(waitFor(PickAPatientFragment.class));
        // Row 0 is anna herself; the history later read is hers.
        pickPatient(0);
        controller.pause();
        server.completeConsultation(id, "Lumbago", "M54.5", "Keep moving");
        AppDriver.idleUntil(() -> false, 500);
        AlertDialog early = ShadowAlertDialog.getLatestAlertDialog();
        // While paused, either no dialog exists yet or the latest one has another title.
        assertTrue(early == null || !"Consultation Report Ready".contentEquals(shadowOf(early).getTitle()));
        controller.resume();
        AlertDialog notice = dialogTitled("Consultation Report Ready");
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(HistoryFragment.class));
        ListView list = loadedList(R.id.lvHealthRecords);
        // Anna's only consultation in this test is the ended one, so it is the first row.
        assertEquals("Back pain", ((Consultation) list.getAdapter().getItem(0)).chief_complaint);
    }

    // ------------------------------------------------------------------ 3. history and the report PDF

    @Test
    public void historyPagesAndOpensAPastConsultationWithItsReport() throws Exception {
        String anna = server.accountIdOf(ANNA);
        // With 21 check-ins and the one consultation below, anna has 22 consultations in all.
        for (int k = 0; k < 21; k++) checkedIn(anna, "Cough " + k);   // each new check-in cancels the one before
        String done = inSession(anna, "Rash");
        server.endSession(done);
        server.completeConsultation(done, "Contact dermatitis", "L25.9", "Emollient twice a day");
        loginAs(ANNA, "Patient#1", PickAPatientFragment.class);
        pickPatient(0);
        click(R.id.tvConsultReport);
        assertTrue(waitFor(HistoryFragment.class));
        ListView list = loadedList(R.id.lvHealthRecords);
        // The first page holds 20 of the 22, and "more" is offered.
        assertEquals(20, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnMore).getVisibility());
        click(R.id.btnMore);
        // The second page adds the remaining two.
        assertTrue(AppDriver.idleUntil(() -> list.getAdapter().getCount() == 22, 10000));

        int row = -1;
        // The completed consultation's place in the list is found by id rather than assumed.
        for (int k = 0; k < 22; k++) if (done.equals(((Consultation) list.getAdapter().getItem(k)).consultation_id)) row = k;
        list.getAdapter().getView(row, null, list).performClick();
        assertTrue(waitFor(PastConsultationFragment.class));
        assertTrue(AppDriver.idleUntil(() -> text(R.id.tvReason).equals("Rash"), 10000));
        // The diagnosis is shown as code, a colon, then its name.
        assertEquals("L25.9:Contact dermatitis", text(R.id.tvDiagnosis));
        assertEquals("Sarah Grey", text(R.id.tvDoctorName));

        click(R.id.tvViewConsultationReport);   // downloaded, then handed to a viewer
        assertTrue(AppDriver.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
        // The started intent carries the viewing intent in its EXTRA_INTENT extra, and that inner
        // intent is the one checked.
        Intent view = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The downloaded file is read from the path the intent points at.
        byte[] pdf = Files.readAllBytes(new File(view.getData().getPath()).toPath());
        // ISO_8859_1 maps each byte to one character, so the first four bytes compare exactly.
        assertEquals("%PDF", new String(pdf, 0, 4, StandardCharsets.ISO_8859_1));
        // The loading indicator is hidden again once the download is handed off.
        assertEquals(View.GONE, activity.findViewById(R.id.pbLoading).getVisibility());

        // Robolectric now only lets an activity start when some installed activity resolves it,
        // and none handles the PDF, so the app must fall back to its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);   // a device with no PDF viewer
        click(R.id.tvViewConsultationReport);
        assertTrue(AppDriver.idleUntil(() -> "Please install a PDF viewer app".equals(ShadowToast.getTextOfLatestToast()), 10000));

        click(R.id.ivUser);   // another patient of the account: her own, empty, history
        // Row 2 is the first dependent; she has no consultations of her own.
        pickPatient(2);
        click(R.id.tvConsultReport);
        assertTrue(waitFor(HistoryFragment.class));
        assertTrue(AppDriver.idleUntil(() -> activity.findViewById(R.id.pbLoading).getVisibility() == View.GONE, 10000));
        // An empty history sets no adapter and shows the "no reports" text instead.
        assertNull(((ListView) activity.findViewById(R.id.lvHealthRecords)).getAdapter());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoReports).getVisibility());
    }

    // ------------------------------------------------------------------ 4. profile

    @Test
    public void profileIsViewedEditedAndGivenAPhoto() throws Exception {
        loginAs(ANNA, "Patient#1", PickAPatientFragment.class);
        pickPatient(0);
        click(R.id.tvPatientInfo);
        assertTrue(waitFor(ProfileFragment.class));
        assertTrue(AppDriver.idleUntil(() -> text(R.id.tvFirstName).equals("Anna"), 10000));
        assertEquals("Female", text(R.id.tvGender));
        // The number is shown after a "(+44) " prefix, while the server keeps it without one.
        assertEquals("(+44) 7700900123", text(R.id.tvPhoneNumber));
        assertEquals("Asthma", text(R.id.tvMedicalConditions));

        click(R.id.llEdit);
        assertTrue(waitFor(EditPatientFragment.class));
        assertTrue(AppDriver.idleUntil(() -> text(R.id.etFirstName).equals("Anna"), 10000));
        type(R.id.etFirstName, "");
        type(R.id.etPhoneNumber, "12");
        ((Spinner) activity.findViewById(R.id.spGender)).setSelection(0);
        click(R.id.tvSave);
        AlertDialog invalid = dialogTitled("Invalid Fields / Required");
        // The dialog lists each invalid field on its own line, each ending in a newline.
        assertEquals("First name\nPhone number\nGender\n", message(invalid));
        invalid.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        click(R.id.tvDateOfBirth);   // a birth date in the future is refused
        // The month is zero-based, so this is 2 January 2100.
        pickDate(2100, 0, 2);
        assertEquals("Invalid birthdate", ShadowToast.getTextOfLatestToast());
        // After the refusal, the field keeps the birth date loaded from the profile.
        assertEquals("14/03/1988", text(R.id.tvDateOfBirth));

        type(R.id.etFirstName, "Annabel");
        type(R.id.etPhoneNumber, "7700900999");
        ((Spinner) activity.findViewById(R.id.spGender)).setSelection(1);
        click(R.id.tvSave);
        assertTrue(waitFor(ProfileFragment.class));
        assertTrue(AppDriver.idleUntil(() -> text(R.id.tvFirstName).equals("Annabel"), 10000));
        assertEquals("Male", text(R.id.tvGender));
        assertEquals("(+44) 7700900999", text(R.id.tvPhoneNumber));
        assertEquals("14/03/1988", text(R.id.tvDateOfBirth));
        JsonObject saved = patientOnServer(ANNA);
        assertEquals("Annabel", saved.get("first_name").getAsString());
        // The gender is shown as "Male" but stored in lowercase.
        assertEquals("male", saved.get("gender").getAsString());
        assertEquals("7700900999", saved.getAsJsonObject("phone").get("number").getAsString());
        // The server's birthdate begins with the ISO date, so only the prefix is compared.
        assertTrue(saved.get("birthdate").getAsString().startsWith("1988-03-14"));

        click(R.id.llEdit);   // a photo from the gallery, then a past birth date
        assertTrue(waitFor(EditPatientFragment.class));
        click(R.id.ivEditProfileImage);
        assertTrue(waitFor(AddPhotoFragment.class));
        AlertDialog source = dialogTitled("Add Photo");
        // Item 1 of the source dialog is the gallery, which starts a content pick for a result.
        shadowOf(source).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // As with the report, the intent started for the result carries the pick intent in
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File jpg = File.createTempFile("face", ".jpg");
        // A real 64 by 64 JPEG on disk gives the app an image it can decode and upload.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        // The result is handed back as if the gallery had returned the file's URI.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
        assertTrue(AppDriver.idleUntil(() -> ((ImageView) activity.findViewById(R.id.ivCurrentProfilePhoto)).getDrawable() != null, 10000));
        click(R.id.btnSave);
        assertTrue(waitFor(EditPatientFragment.class));
        // The stored image URL points at the stub server's file store.
        assertTrue(patientOnServer(ANNA).get("profile_image_url").getAsString().startsWith(server.baseUrl() + "/files/"));

        assertTrue(AppDriver.idleUntil(() -> text(R.id.etFirstName).equals("Annabel"), 10000));
        click(R.id.tvDateOfBirth);
        pickDate(1990, 0, 2);
        // A picked date is shown as day/month/year without leading zeros, unlike the padded form
        // loaded from the server.
        assertEquals("2/1/1990", text(R.id.tvDateOfBirth));
        click(R.id.tvSave);
        assertTrue(waitFor(ProfileFragment.class));
        assertTrue(AppDriver.idleUntil(() -> !text(R.id.tvFirstName).isEmpty(), 10000));
        // The prefix fixes the year, the month and the day's first digit, so a stored day of 01 or
        // 02 both pass.
        assertTrue(patientOnServer(ANNA).get("birthdate").getAsString().startsWith("1990-01-0"));
    }

    private void pickDate(int year, int month, int day) {
        // Takes the newest dialog, which must be the date picker that the tap on the date field
        // opened.
        DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The month is zero-based, as on Android's DatePicker.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    // ------------------------------------------------------------------ 5. health record

    @Test
    public void healthRecordIsEditedWithSuggestionsThenTheWaitingRoomFollows() throws Exception {
        // A check-in that stays in pre_queue makes login resume at the health-record review.
        checkedIn(server.accountIdOf(ANNA), "Cough");
        loginAs(ANNA, "Patient#1", HealthRecordReviewFragment.class);   // a check-in left at the record review
        assertTrue(AppDriver.idleUntil(() -> text(R.id.tvMedicalConditions).equals("Asthma"), 10000));
        assertEquals("Diabetes type 2", text(R.id.tvFamilyHistory));
        // Height and weight are shown in imperial units.
        assertEquals("5ft. 5inches", text(R.id.tvHeight));
        assertEquals("132 lbs.", text(R.id.tvWeight));

        click(R.id.btnEdit);
        assertTrue(waitFor(EditHealthRecordFragment.class));
        assertTrue(AppDriver.idleUntil(() -> text(R.id.etWeight).equals("132"), 10000));
        // Each pick adds a token to a field that already holds the record's items.
        assertEquals("Hypothyroidism", pickSuggestion(R.id.tcvMedicalConditions, "hyp"));
        assertEquals("Appendectomy", pickSuggestion(R.id.tcvPastSurgeries, "app"));
        assertEquals("Heart disease", pickSuggestion(R.id.tcvFamilyHistory, "hea"));
        // Weight is typed in pounds.
        type(R.id.etWeight, "150");
        // The primary-care fields are filled only after their section is expanded.
        click(R.id.ivExpandPcp);
        type(R.id.etPrimaryName, "Dr Patel");
        type(R.id.etPrimaryEmail, "gp@");
        click(R.id.btnNext);
        AlertDialog invalid = dialogTitled("Invalid Fields / Required");
        // Only the malformed email is listed; the name beside it passes.
        assertEquals("Primary care email address\n", message(invalid));
        invalid.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        type(R.id.etPrimaryEmail, "gp@example.com");
        click(R.id.btnNext);
        // A valid record moves the check-in on to the waiting room.
        assertTrue(waitFor(WaitingRoomFragment.class));
        JsonObject saved = patientOnServer(ANNA);
        JsonObject history = saved.getAsJsonObject("medical_history");
        // Picked suggestions are added to the items already stored, not put in their place.
        assertTrue(has(list(history, "medical_condition"), "Asthma") && has(list(history, "medical_condition"), "Hypothyroidism"));
        assertTrue(has(list(history, "surgical_condition"), "Appendectomy"));
        assertTrue(has(list(history, "family_history"), "Diabetes type 2") && has(list(history, "family_history"), "Heart disease"));
        // A value that was not edited keeps its stored value.
        assertEquals("Yes", history.getAsJsonObject("social_history").get("drinks_alcohol").getAsString());
        // Stored in kilograms: 150 lbs at about 0.4536 kg each gives 68.04.
        assertEquals(68.04, saved.get("weight").getAsDouble(), 0.01);
        assertEquals("Dr Patel", saved.getAsJsonObject("primary_care").get("name").getAsString());
        assertEquals("gp@example.com", saved.getAsJsonObject("primary_care").get("email").getAsString());
        // The pharmacy's country code is kept without a plus sign.
        assertEquals("44", saved.getAsJsonObject("preferred_pharmacy").getAsJsonObject("phone").get("country_code").getAsString());
    }
}
