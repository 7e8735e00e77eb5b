/*
 * Drives the patient flow end to end under Robolectric against a StubServer. Each test launches
 * TCSMainActivity, logs in and picks a patient, then walks check-in, payment, the waiting room or
 * the consultation through real view clicks. It then checks both the screen and the consultation
 * JSON stored on the server. checkIn must run first, because it sets the activity field a that
 * every helper reads and the controller that tearDown closes. Almost every asynchronous step is
 * followed by until, which idles the looper until a condition holds or eight seconds pass, so
 * assertions never read a screen mid-transition.
 */
package com.dorrodor.virtumedix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorrodor.virtumedix.AppDriver;
import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.activity.TCSMainActivity;
import com.dorrodor.virtumedix.fragments.checkin.CheckInFragment;
import com.dorrodor.virtumedix.fragments.checkin.WaitingRoomFragment;
import com.dorrodor.virtumedix.fragments.consultation.ConsultationFinishedFragment;
import com.dorrodor.virtumedix.fragments.consultation.ConsultationFragment;
import com.dorrodor.virtumedix.fragments.consultation.StartConsultationFragment;
import com.dorrodor.virtumedix.fragments.consultation.SurveyFragment;
import com.dorrodor.virtumedix.fragments.login.LoginFragment;
import com.dorrodor.virtumedix.fragments.login.PickAPatientFragment;
import com.dorrodor.virtumedix.fragments.payment.AddCouponFragment;
import com.dorrodor.virtumedix.fragments.payment.AddInsuranceFragment;
import com.dorrodor.virtumedix.fragments.payment.AddPriceGroupFragment;
import com.dorrodor.virtumedix.fragments.payment.PaymentFragment;
import com.dorrodor.virtumedix.fragments.photos.PhotoGalleryFragment;
import com.dorrodor.virtumedix.fragments.profile.HealthRecordReviewFragment;
import com.dorrodor.virtumedix.models.util.ChatMessage;
import com.dorrodor.virtumedix.stubserver.StubServer;
import com.dorrodor.virtumedix.ui.TokensCompletionView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.virtumedix.videodoc.gbr.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Check-in, photos, payment, waiting room and the video consultation, as a patient goes through them. */
@RunWith(RobolectricTestRunner.class)
public class CheckInJobsTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so no consultation, photo or clock change
     * carries over from one test to the next.
     */
    private StubServer server;
    /**
     * Stays null until checkIn launches the activity; tearDown checks it so a test that fails
     * before launching still stops the server.
     */
    private ActivityController<TCSMainActivity> controller;
    /**
     * Set by checkIn; every view lookup in the helpers goes through it, so calling a helper before
     * checkIn dereferences null.
     */
    private TCSMainActivity a;

    @Before
    public void setUp() throws Exception {
        // Spinners select as on a device (an unknown position selects nothing), not Robolectric's shortcut.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Started before any activity is launched, so the app's first requests after launch find
        // the server listening.
        server = AppDriver.startServer();
        // Stripe's API is the stand-in server, which has no billing: a card token is refused there.
        com.stripe.Stripe.overrideApiBase(server.baseUrl());
    }

    /**
     * Runs in reverse order to setUp: the activity closes first, then the server stops.
     */
    @After
    public void tearDown() {
        if (controller != null) AppDriver.close(controller);
        server.stop();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void checkInSavesHistoryPaysByCouponAndQueuesWithTextMe() {
        // Uses the first account at row 0; the symptom field autocompletes, so the partial text
        // must yield "Sore throat" as the first suggestion before the full text is typed.
        checkIn();
        AutoCompleteTextView reason = a.findViewById(R.id.actvSymptom);
        reason.setText("Sor");
        // Filtering is posted to the main looper, so 300 ms of looper time is idled before waiting
        // on the adapter to fill.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(until(() -> reason.getAdapter() != null && reason.getAdapter().getCount() > 0));
        assertEquals("Sore throat", reason.getAdapter().getItem(0));
        reason.setText("Sore throat");
        // The token fields already hold the patient's saved history, so adding one entry returns
        // two tokens: Cetirizine 10mg from the record plus the typed Ibuprofen 400mg.
        assertEquals("[Cetirizine 10mg, Ibuprofen 400mg]", addToken(R.id.tcvMedications, "Ibuprofen 400mg"));
        assertEquals("[Penicillin, Latex]", addToken(R.id.tcvAllergies, "Latex"));
        // Position 1 is the first country entry; leaving the spinner untouched is reported as a
        // missing location, as the next test shows.
        pick(R.id.spState, 1);
        click(R.id.btnNext);
        // The cost is filled in asynchronously, so waiting only for PaymentFragment could still
        // read an empty tvCost.
        assertTrue(until(() -> shown() instanceof PaymentFragment && !text(R.id.tvCost).isEmpty()));
        assertEquals("£45.00", text(R.id.tvCost));
        assertEquals(View.VISIBLE, a.findViewById(R.id.llCreditCardControls).getVisibility());

        // The free coupon takes the cost from £45.00 to £0.00 and hides the card controls, so no
        // card details are entered afterwards.
        addCoupon("FREEVISIT");
        assertTrue(until(() -> text(R.id.rbCoupon).startsWith("£0.00")));
        assertEquals("£0.00", text(R.id.tvCost));
        assertEquals("coupon", text(R.id.tvOption));
        assertEquals(View.GONE, a.findViewById(R.id.llCreditCardControls).getVisibility());
        tickTerms();
        toWaitingRoom();
        // Read after toWaitingRoom, when the consultation exists on the server but is still in
        // pre_queue.
        String id = VMApplication.currentConsultationId;
        JsonObject c = server.consultation(id);
        assertEquals("Sore throat", c.get("chief_complaint").getAsString());
        assertEquals("England", c.get("location").getAsString());
        JsonObject history = c.getAsJsonObject("patient").getAsJsonObject("medical_history");
        // Compared as raw JSON text, so order matters: the record's entries come first, then the
        // added one.
        assertEquals("[\"Cetirizine 10mg\",\"Ibuprofen 400mg\"]", history.get("medications").toString());
        assertEquals("[\"Penicillin\",\"Latex\"]", history.get("allergies").toString());
        assertEquals("Sore throat", text(R.id.tvReason));
        assertTrue(text(R.id.tvMedications).contains("Ibuprofen 400mg"));
        assertTrue(text(R.id.tvAllergies).contains("Latex"));

        // Found by its fragment tag; toWaitingRoom has already waited for it to be non-null.
        Dialog d = notificationDialog();
        ((RadioButton) d.findViewById(R.id.rbTextMe)).setChecked(true);
        ((EditText) d.findViewById(R.id.etTextMe)).setText("");
        // An empty number is refused, and the error lists the missing field. The state stays
        // pre_queue, which shows nothing reached the queue.
        d.findViewById(R.id.btnTwoButtonPrimary).performClick();
        assertEquals("Notification Phone Number\n", ((TextView) d.findViewById(R.id.tvNotificationError)).getText().toString());
        assertEquals("pre_queue", state(id));
        ((EditText) d.findViewById(R.id.etTextMe)).setText("07700 900 555");
        d.findViewById(R.id.btnTwoButtonPrimary).performClick();
        // Both conditions are needed: the server state shows that the request landed, and the
        // closed dialog shows that the app accepted the reply.
        assertTrue(until(() -> "in_queue".equals(state(id)) && !d.isShowing()));
        c = server.consultation(id);
        assertEquals("sms", c.get("notification_type").getAsString());
        // The typed "07700 900 555" is stored with its spaces removed as 07700900555, and the
        // country code 44 is stored in a separate field.
        assertEquals("07700900555", c.getAsJsonObject("phone_notification").get("number").getAsString());
        assertEquals("44", c.getAsJsonObject("phone_notification").get("country_code").getAsString());
    }

    @Test
    public void notificationOffersTheNumberOfTheDependentCheckedIn() {
        checkIn("anna.smith@example.com", "Patient#1", 2);   // Lily, Anna's daughter, has a number of her own
        // Same route as queued but with row 2 of the account, so the notification dialog must
        // offer that row's own number.
        toPayment("Earache");
        addCoupon("FREEVISIT");
        assertTrue(until(() -> "£0.00".equals(text(R.id.tvCost))));
        tickTerms();
        toWaitingRoom();
        Dialog d = notificationDialog();
        ((RadioButton) d.findViewById(R.id.rbTextMe)).setChecked(true);
        // Choosing text fills its field with the stored number 7700900777; unlike a typed number,
        // it has no leading zero.
        assertEquals("7700900777", ((EditText) d.findViewById(R.id.etTextMe)).getText().toString());
        ((RadioButton) d.findViewById(R.id.rbCallMe)).setChecked(true);
        assertEquals("7700900777", ((EditText) d.findViewById(R.id.etCallMe)).getText().toString());
        // Submitted without editing, so the prefilled number is what must reach the server.
        d.findViewById(R.id.btnTwoButtonPrimary).performClick();
        String id = VMApplication.currentConsultationId;
        assertTrue(until(() -> "in_queue".equals(state(id)) && !d.isShowing()));
        assertEquals("7700900777", server.consultation(id).getAsJsonObject("phone_notification").get("number").getAsString());
    }

    @Test
    public void checkInChecksLocationReasonAndShowsHoursWhenClosed() {
        checkIn();
        // The hours panel stays hidden while the office is open; it only appears after
        // setOfficeOpen(false) below.
        assertEquals(View.GONE, a.findViewById(R.id.ll_business_hour).getVisibility());
        click(R.id.btnNext);
        // Next with nothing filled lists every missing field, one per line; dialogMessage
        // dismisses the dialog so the next click is not covered by it.
        assertEquals("In what country are you located?\nReason for today's visit\n", dialogMessage());
        // The last entry, Not Listed, can be selected but still blocks check-in.
        pick(R.id.spState, ((Spinner) a.findViewById(R.id.spState)).getCount() - 1);
        assertEquals("Not Listed", ((Spinner) a.findViewById(R.id.spState)).getSelectedItem());
        ((EditText) a.findViewById(R.id.actvSymptom)).setText("Headache");
        click(R.id.btnNext);
        assertEquals("Service not available in your area\n", dialogMessage());
        assertTrue(shown() instanceof CheckInFragment);
        // No consultation is created for a refused location.
        assertTrue(server.consultationIdsOf(VMApplication.selectedAccountId).isEmpty());

        server.setOfficeOpen(false);
        // Tapping tvSeeADoctor after closing the office brings up the closed view. The wait also
        // needs unavailableDays, because the holiday row count is checked against it.
        click(R.id.tvSeeADoctor);
        assertTrue(until(() -> a.findViewById(R.id.ll_business_hour) != null
                && a.findViewById(R.id.ll_business_hour).getVisibility() == View.VISIBLE && VMApplication.unavailableDays != null));
        assertEquals(View.GONE, a.findViewById(R.id.ll_checkin).getVisibility());
        assertTrue(text(R.id.tv_message).startsWith("Our doctors are not available right now."));
        LinearLayout week = a.findViewById(R.id.ll_workingdays);
        // One row per weekday, with Sunday first.
        assertEquals(7, week.getChildCount());
        assertEquals("Sun: ", ((TextView) week.getChildAt(0).findViewById(R.id.tvDay)).getText().toString());
        assertEquals("Open 24 hours", ((TextView) week.getChildAt(0).findViewById(R.id.tvHours)).getText().toString());
        assertEquals(VMApplication.unavailableDays.size(), ((LinearLayout) a.findViewById(R.id.ll_holidays)).getChildCount());
    }

    @Test
    public void paymentTakesPriceGroupAndInsuranceAndRefusesBadCoupon() {
        checkIn();
        toPayment("Cough");
        // An unknown coupon is reported on its own radio button and leaves the price at £45.00.
        addCoupon("BOGUS");
        assertTrue(until(() -> text(R.id.rbCoupon).startsWith("Invalid Coupon")));
        assertEquals("Invalid Coupon: BOGUS", text(R.id.rbCoupon));
        assertEquals("£45.00", text(R.id.tvCost));

        // Tapping co-pay with no insurance on record opens the insurance form.
        click(R.id.rbCoPay);
        assertTrue(until(() -> shown() instanceof AddInsuranceFragment));
        click(R.id.btnDone);
        // Done with both fields empty names both of them in one message.
        assertEquals("Insurance Company Name Required\nInsurance ID Required\n", dialogMessage());
        ((EditText) a.findViewById(R.id.actvInsuranceCompany)).setText("Acme Health");
        ((EditText) a.findViewById(R.id.etInsuranceId)).setText("AH-1234");
        click(R.id.btnDone);
        assertTrue(until(() -> shown() instanceof PaymentFragment && text(R.id.rbCoPay).startsWith("£")));
        assertEquals("£0.00 Insurance co-pay", text(R.id.rbCoPay));

        // Price group sits under the expandable options, as the coupon does in addCoupon.
        click(R.id.llExpandButton);
        click(R.id.rbPriceGroup);
        assertTrue(until(() -> shown() instanceof AddPriceGroupFragment));
        ((EditText) a.findViewById(R.id.etGroupId)).setText("ACME-EMP");
        ((EditText) a.findViewById(R.id.etMemberId)).setText("M-77");
        click(R.id.btnDone);
        assertTrue(until(() -> shown() instanceof PaymentFragment && text(R.id.rbPriceGroup).startsWith("£")));
        assertEquals("£0.00 Insurer/Group: ACME-EMP", text(R.id.rbPriceGroup));
        assertEquals("£0.00", text(R.id.tvCost));
        // The second tap selects the stored group as the option Next pays with; the first tap only
        // opened the form.
        click(R.id.rbPriceGroup);
        tickTerms();
        // With the cost at £0.00, Next needs no card. The consultation is created in pre_queue,
        // not yet queued, and carries the group id.
        click(R.id.btnNext);
        assertTrue(until(() -> shown() instanceof HealthRecordReviewFragment));
        JsonObject c = server.consultation(VMApplication.currentConsultationId);
        assertEquals("pre_queue", c.get("state").getAsString());
        assertEquals("ACME-EMP", c.getAsJsonObject("patient").getAsJsonObject("group").get("group_id").getAsString());
    }

    @Test
    public void paymentKeepsTheInsuranceOnRecordAsThePatientEditsIt() throws Exception {
        checkIn("ben.jones@example.com", "Patient#2", 0);   // Ben has Northwind Assurance on record
        toPayment("Cough");
        // This patient has insurance on record, so the co-pay price shows without the form being
        // opened.
        assertTrue(until(() -> text(R.id.rbCoPay).startsWith("£")));
        click(R.id.tvInsuranceEdit);
        assertTrue(until(() -> shown() instanceof AddInsuranceFragment));
        // The form is prefilled from the record.
        assertEquals("NW-448812", text(R.id.etInsuranceId));
        ((EditText) a.findViewById(R.id.etInsuranceId)).setText("NW-500100");
        click(R.id.btnDone);
        assertTrue(until(() -> shown() instanceof PaymentFragment));
        // The edit is saved in the background; idleUntilCallsLand waits until those calls reach
        // the server before the record is read back.
        assertTrue(AppDriver.idleUntilCallsLand(8000));
        // Read over HTTP with the app's access token, so the check is against what the server
        // stored and not what the screen shows.
        JsonObject ben = AppDriver.request(server.baseUrl(), "GET", "/v4/patients/" + server.accountIdOf("ben.jones@example.com"),
                VMApplication.accessToken, null).getAsJsonObject();
        // Only insurance_id has changed; company, group and names are kept from the record.
        assertEquals(JsonParser.parseString("{\"company\":\"Northwind Assurance\",\"insurance_id\":\"NW-500100\",\"group\":\"G-100\","
                + "\"first_name\":\"Ben\",\"last_name\":\"Jones\"}"), ben.get("insurance"));
        // After the edit, the payment screen shows its co-pay price again.
        assertTrue(until(() -> text(R.id.rbCoPay).startsWith("£")));
    }

    @Test
    public void paymentChecksCardAndTermsAndReportsTheRefusedCharge() {
        checkIn();
        toPayment("Fever");
        // With no card and no boxes ticked, the message lists the three card fields and then the
        // three terms labels; terms() builds the expected label part.
        click(R.id.btnNext);
        assertEquals("Credit card number\nExpiration date\nSecurity code\n" + terms(), dialogMessage());

        tickTerms();
        // The number differs from the accepted one only in its last digit and the code has two
        // digits, so both are reported while the expiry passes.
        card("4242424242424241", "12/39", "12");
        click(R.id.btnNext);
        assertEquals("Credit card number\nSecurity code\n", dialogMessage());
        // With the number and code now accepted, the past expiry is the only error left.
        card("4242424242424242", "01/20", "123");
        click(R.id.btnNext);
        assertEquals("Expiration date\n", dialogMessage());

        ((CheckBox) a.findViewById(R.id.cbPrivacyPolicy)).setChecked(false);
        // With a valid card, unticking one box reports only that box's label, stripped of its
        // asterisk.
        card("4242424242424242", "12/39", "123");
        click(R.id.btnNext);
        assertEquals(text(R.id.tvPrivacyPolicy).replace("*", "") + "\n", dialogMessage());

        ((CheckBox) a.findViewById(R.id.cbPrivacyPolicy)).setChecked(true);
        // Everything is valid, so the card goes to the server, which refuses it. The app stays on
        // payment and no consultation is created.
        click(R.id.btnNext);
        assertTrue(until(() -> "Error adding payment".equals(dialogMessage())));
        assertTrue(shown() instanceof PaymentFragment);
        assertTrue(server.consultationIdsOf(VMApplication.selectedAccountId).isEmpty());
    }

    @Test
    public void waitingRoomAddsUploadsShowsAndDeletesPhotosUpToSix() throws Exception {
        // Queued with the rbNothingElse option on a free coupon.
        queued("Rash", R.id.rbNothingElse);
        String id = VMApplication.currentConsultationId;
        addPhoto(R.id.tvAddPhoto);
        // The server-side count from photos skips empty entries, so it drops back to 0 after the
        // delete.
        assertTrue(until(() -> shown() instanceof WaitingRoomFragment && photos(id) == 1
                && a.findViewById(R.id.ivPhoto1).getVisibility() == View.VISIBLE));
        assertEquals("Photo 1", text(R.id.tvPhoto1));

        click(R.id.ivPhoto1);
        // Opening a thumbnail shows the gallery at that photo; Delete returns to the waiting room.
        assertTrue(until(() -> shown() instanceof PhotoGalleryFragment && "Photo 1".equals(text(R.id.tvPhotoCount))));
        click(R.id.btnDelete);
        assertTrue(until(() -> photos(id) == 0 && shown() instanceof WaitingRoomFragment));
        assertEquals("Photo has been deleted", dialogMessage());

        // Fills the six slots one at a time, waiting for each upload so the count climbs 1 to 6 in
        // order; n is copied because the lambda needs an effectively final value.
        for (int i = 1; i <= 6; i++) {
            addPhoto(R.id.tvAddPhoto);
            int n = i;
            assertTrue(until(() -> shown() instanceof WaitingRoomFragment && photos(id) == n));
        }
        assertTrue(until(() -> a.findViewById(R.id.ivPhoto6).getVisibility() == View.VISIBLE));
        // The seventh tap is refused with a toast, and the screen stays on the waiting room.
        click(R.id.tvAddPhoto);
        assertEquals("Cannot upload more than 6 photos", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof WaitingRoomFragment);
    }

    @Test
    public void waitingRoomShowsWaitFromStatsAndCancelsAfterConfirm() {
        queued("Ear ache", R.id.rbNothingElse);
        String id = VMApplication.currentConsultationId;
        // Advancing the server clock 25 minutes and changing a clinician's state must bring the
        // shown wait time to 25 minutes.
        server.advanceClock(Duration.ofMinutes(25));
        server.setClinicianState("tom.baker@example.com", "primary");
        assertTrue(until(() -> text(R.id.tvWaitTime).contains("25 minutes")));

        // With the websocket down the waiting room stays after the cancel: its own progress must clear.
        assertTrue(until(() -> server.isConnected("anna.smith@example.com")));
        server.dropConnections("anna.smith@example.com");
        assertTrue(until(() -> !server.isConnected("anna.smith@example.com")));
        click(R.id.tvCancelConsultation);
        // The confirmation uses the VerificationCodeDialogFragment tag, the same tag codeDialog
        // looks up.
        DialogFragment confirm = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("VerificationCodeDialogFragment");
        assertEquals("You will be taken out of the waiting room and a refund request will be processed.",
                ((TextView) confirm.getDialog().findViewById(R.id.description)).getText().toString());
        // Declining keeps the consultation in_queue; idling first gives any request time to land
        // before the state is read.
        confirm.getDialog().findViewById(R.id.tv_cancel).performClick();
        AppDriver.idle();
        assertEquals("in_queue", state(id));
        click(R.id.tvCancelConsultation);
        confirm = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("VerificationCodeDialogFragment");
        confirm.getDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(until(() -> "cancelled".equals(state(id))));
        // With no websocket to move the screen on, the waiting room's own loading bar must hide.
        assertTrue(until(() -> a.findViewById(R.id.pbLoading).getVisibility() == View.GONE));
        assertTrue(shown() instanceof WaitingRoomFragment);
    }

    @Test
    public void doctorTakesConsultationThenVideoChatPhotoEndAndSurvey() throws Exception {
        // Call me uses the phone number on record, stored without a leading zero.
        queued("Back pain", R.id.rbCallMe);
        String id = VMApplication.currentConsultationId;
        assertEquals("call", server.consultation(id).get("notification_type").getAsString());
        assertEquals("7700900123", server.consultation(id).getAsJsonObject("phone_notification").get("number").getAsString());
        // Once the server assigns the doctor, the app moves to StartConsultationFragment and the
        // state becomes awaiting_patient.
        server.takeConsultation(id, "sarah.grey@example.com");
        assertTrue(until(() -> shown() instanceof StartConsultationFragment && !text(R.id.tvDoctorName).isEmpty()));
        assertEquals("awaiting_patient", state(id));
        assertTrue(text(R.id.tvDoctorName).startsWith("Sarah Grey"));

        click(R.id.btnStart);
        // Waiting for one child in the doctor's video container confirms that the video views are
        // attached, not just that the fragment is shown.
        assertTrue(until(() -> shown() instanceof ConsultationFragment
                && ((ViewGroup) a.findViewById(R.id.llDoctorConsultationVideo)).getChildCount() == 1));
        assertEquals("in_session", state(id));
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.rlPatientConsultationVideo)).getChildCount());
        assertEquals("Back pain", text(R.id.tvReasonForVisit));

        EditText chat = a.findViewById(R.id.etChatInput);
        chat.setText("It hurts when I bend");
        // The send action on the chat field posts the message; the server's chat_log is polled to
        // confirm it arrived.
        chat.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(until(() -> server.consultation(id).get("chat_log").toString().contains("It hurts when I bend")));
        server.sendChat(id, "Since when?");
        ListView lines = a.findViewById(R.id.lvChatMessages);
        // Two rows are expected: the patient's line, then the reply, which is flagged as not from
        // the patient.
        assertTrue(until(() -> lines.getAdapter().getCount() == 2));
        ChatMessage answer = (ChatMessage) lines.getAdapter().getItem(1);
        assertEquals("Since when?", answer.message);
        assertFalse(answer.isPatient);

        // Here the add button goes straight to the chooser, with no camera-or-gallery dialog.
        addPhoto(R.id.ivChatAddPhotos);
        assertTrue(until(() -> photos(id) == 1 && shown() instanceof ConsultationFragment));
        assertEquals("Photo has been uploaded", dialogMessage());
        assertTrue(until(() -> a.findViewById(R.id.ivPhoto1).getVisibility() == View.VISIBLE));

        click(R.id.ivPortraitEndCall);
        // The positive button ends the session, so the state becomes session_end and the survey
        // opens.
        AlertDialog end = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("End consultation?", shadowOf(end).getMessage().toString());
        end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(until(() -> shown() instanceof SurveyFragment));
        assertEquals("session_end", state(id));
        // Skipping the survey leads to the finished screen, and Done returns to the patient list.
        click(R.id.tvSkip);
        assertTrue(until(() -> shown() instanceof ConsultationFinishedFragment));
        click(R.id.btnDone);
        assertTrue(until(() -> shown() instanceof PickAPatientFragment));
    }

    // ------------------------------------------------------------------ driving the screens

    /** Logs Anna in and picks her from the patient list. */
    private void checkIn() {
        // Row 0 of the first account.
        checkIn("anna.smith@example.com", "Patient#1", 0);
    }

    /** Logs in (network up, as the OS reports it; the two-step code the server sent, when it asks) and picks a row of the patient list. */
    private void checkIn(String email, String password, int row) {
        VMApplication.currentPage = "SplashPageFragment";   // as in a fresh process: the last test's page is not on screen
        // The sticky connectivity broadcast is sent before launch, so the app finds the network
        // state already posted when it starts.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        controller = AppDriver.launch();
        a = controller.get();
        a.findViewById(R.id.btnContinue).performClick();
        AppDriver.typeLogin(a, email, password);
        // Login either leaves LoginFragment or raises the two-step code dialog; either outcome
        // ends the wait.
        assertTrue(until(() -> !(shown() instanceof LoginFragment) || codeDialog() != null));
        if (codeDialog() != null) {
            ((EditText) codeDialog().findViewById(R.id.etVerificationCode)).setText(server.lastCodeFor(email));
            codeDialog().findViewById(R.id.btn_submit).performClick();
        }
        // The patient list is only used once the server sees this user connected.
        assertTrue(until(() -> server.isConnected(email)));
        // Clicking needs rendered rows past the index as well as the app's ready flag.
        assertTrue(until(() -> {
            ListView list = a.findViewById(R.id.lvPatients);
            return list != null && list.getChildCount() > row && VMApplication.isPatientListReady;
        }));
        ((ListView) a.findViewById(R.id.lvPatients)).getChildAt(row).performClick();
        assertTrue(until(() -> shown() instanceof CheckInFragment && a.findViewById(R.id.ll_checkin).getVisibility() == View.VISIBLE
                && ((Spinner) a.findViewById(R.id.spState)).getAdapter() != null));   // the patient's profile is in
    }

    /**
     * Called after checkIn: picks country position 1, types the reason and waits until the cost is
     * shown.
     */
    private void toPayment(String reason) {
        pick(R.id.spState, 1);
        ((EditText) a.findViewById(R.id.actvSymptom)).setText(reason);
        click(R.id.btnNext);
        assertTrue(until(() -> shown() instanceof PaymentFragment && !text(R.id.tvCost).isEmpty()));
    }

    /**
     * Returns once PaymentFragment is back; the coupon result arrives later, so callers wait on
     * the price or label themselves.
     */
    private void addCoupon(String code) {
        click(R.id.llExpandButton);
        click(R.id.rbCoupon);
        assertTrue(until(() -> shown() instanceof AddCouponFragment));
        ((EditText) a.findViewById(R.id.etCoupon)).setText(code);
        click(R.id.btnDone);
        assertTrue(until(() -> shown() instanceof PaymentFragment));
    }

    /** Types an entry on the keyboard into a token field (the comma closes the token); returns the tokens. */
    private String addToken(int field, String entry) {
        // Focus and an InputConnection make the text arrive as keyboard input, so the view's own
        // token handling runs.
        TokensCompletionView tokens = a.findViewById(field);
        tokens.requestFocus();
        android.view.inputmethod.InputConnection keys = tokens.onCreateInputConnection(new EditorInfo());
        keys.commitText(entry, 1);
        keys.commitText(",", 1);
        // getObjects also lists the tokens the field held before.
        return tokens.getObjects().toString();
    }

    private void tickTerms() {
        // Ticks all three boxes; unticking any one of them blocks Next with that box's label as
        // the error.
        for (int id : new int[]{R.id.cbTermsOfService, R.id.cbPrivacyPolicy, R.id.cbMedicalConsent}) {
            ((CheckBox) a.findViewById(id)).setChecked(true);
        }
    }

    private String terms() {
        // Matches the app's error text: each label on its own line, with asterisks removed.
        return (text(R.id.tvTermsOfService) + "\n" + text(R.id.tvPrivacyPolicy) + "\n" + text(R.id.tvMedicalConsent) + "\n").replace("*", "");
    }

    /**
     * Only fills the fields; validation happens when Next is clicked.
     */
    private void card(String number, String expiry, String cvc) {
        ((EditText) a.findViewById(R.id.etCreditCardNumber)).setText(number);
        ((EditText) a.findViewById(R.id.etExpirationDate)).setText(expiry);
        ((EditText) a.findViewById(R.id.etSecurityCode3)).setText(cvc);
    }

    /** Payment (Next), then the health-record review (Next) to the waiting room and its notification dialog. */
    private void toWaitingRoom() {
        // The first Next is on payment and the second on the health-record review.
        click(R.id.btnNext);
        assertTrue(until(() -> shown() instanceof HealthRecordReviewFragment));
        click(R.id.btnNext);
        // The dialog ignores a tap while the activity's loading bar shows (the waiting room loads its consultation).
        assertTrue(until(() -> shown() instanceof WaitingRoomFragment && notificationDialog() != null && !a.findViewById(R.id.pbLoading).isShown()));
    }

    /** Checks in with a free coupon and goes into the queue with the notification option given. */
    private void queued(String reason, int option) {
        // Always the first account with FREEVISIT, so no card is needed; returns once the
        // consultation is in_queue and the dialog is closed.
        checkIn();
        toPayment(reason);
        addCoupon("FREEVISIT");
        assertTrue(until(() -> "£0.00".equals(text(R.id.tvCost))));
        tickTerms();
        toWaitingRoom();
        Dialog d = notificationDialog();
        ((RadioButton) d.findViewById(option)).setChecked(true);
        d.findViewById(R.id.btnTwoButtonPrimary).performClick();
        String id = VMApplication.currentConsultationId;
        assertTrue(until(() -> "in_queue".equals(state(id)) && !d.isShowing()));
    }

    /** Add photo, Gallery, a PNG picked as the OS hands it back, Save. */
    private void addPhoto(int button) throws Exception {
        click(button);
        // AddPhotoFragment must be added before the source dialog or chooser can be answered.
        assertTrue(until(() -> a.getSupportFragmentManager().findFragmentByTag("AddPhotoFragment") != null));
        if (button == R.id.tvAddPhoto) {   // the waiting room asks for the source; the consultation goes to the gallery
            AlertDialog source = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("[Camera, Gallery]", java.util.Arrays.toString(shadowOf(source).getItems()));
            shadowOf(source).clickOnItem(1);
        }
        // The chooser is answered with a PNG written to the cache dir, and the nanoTime suffix
        // gives each call its own file so six uploads never share one.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        File png = new File(a.getCacheDir(), "picked-" + System.nanoTime() + ".png");
        // A small 40 by 30 RGB image with one pixel set, written as PNG through ImageIO.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        image.setRGB(5, 5, 0xff0000);
        ImageIO.write(image, "png", png);
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Save is clicked only after the preview has a drawable, which shows the picked file was
        // loaded.
        assertTrue(until(() -> ((ImageView) a.findViewById(R.id.ivCurrentPhoto)).getDrawable() != null));
        click(R.id.btnSave);
    }

    private Dialog codeDialog() {
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("VerificationCodeDialogFragment");
        // Returns null while no fragment with the tag has been added.
        return f == null ? null : f.getDialog();
    }

    private Dialog notificationDialog() {
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("NotificationTypeDialogFragment");
        return f == null ? null : f.getDialog();
    }

    /**
     * Counts only non-empty URLs in patient_upload_photos_url; empty strings in the array are not
     * counted.
     */
    private int photos(String id) {
        int n = 0;
        for (com.google.gson.JsonElement u : server.consultation(id).getAsJsonArray("patient_upload_photos_url")) {
            if (!u.getAsString().isEmpty()) n++;
        }
        return n;
    }

    private String state(String id) {
        return server.consultation(id).get("state").getAsString();
    }

    private String dialogMessage() {
        // Idles first so any pending dialog is shown. Returns null if the latest dialog is closed
        // or has no message view. A shown dialog is dismissed, so later clicks are not covered and
        // the next call reads a newer dialog.
        AppDriver.idle();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        TextView t = d.findViewById(android.R.id.message);
        String m = t == null ? null : t.getText().toString();
        d.dismiss();
        return m;
    }

    /** Picks a spinner entry as a tap in its drop-down does; the selection applies at the next frame. */
    private void pick(int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        // 100 ms of main-looper time lets the next frame apply the selection.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private void click(int id) {
        // Idles after every click so the work it starts has run before the caller checks anything.
        a.findViewById(id).performClick();
        AppDriver.idle();
    }

    private String text(int id) {
        View v = a.findViewById(id);
        // An absent view gives an empty string, so isEmpty or startsWith checks can run before the
        // view exists.
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    private android.support.v4.app.Fragment shown() {
        return AppDriver.shown(a);
    }

    /** Waits for done; on time-out says what the screen shows. */
    private boolean until(BooleanSupplier done) {
        // Idles for up to eight seconds; on time-out prints the shown fragment and any open
        // dialog's message, then returns false so the caller's assertTrue fails.
        if (AppDriver.idleUntil(done, 8000)) return true;
        Dialog d = ShadowDialog.getLatestDialog();
        TextView m = d == null ? null : d.findViewById(android.R.id.message);
        System.out.println("Timed out on " + shown() + (d != null && d.isShowing() && m != null ? " with dialog: " + m.getText() : ""));
        return false;
    }
}
