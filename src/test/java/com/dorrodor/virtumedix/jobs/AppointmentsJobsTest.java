/*
 * Drives the Appointments area end to end against a StubServer started fresh for each test. book
 * prepares appointments on the server side, calling the REST API as the patient's account would
 * while shifting the server's clock. The app is then driven through openAppointments, search and
 * doctors. Assertions cover both the views and the consultation state the server reports. activity
 * is set by openAppointments or by launch inside each test, and the helpers that read views need
 * it set first.
 */
package com.dorrodor.virtumedix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorrodor.virtumedix.AppDriver;
import com.dorrodor.virtumedix.activity.TCSMainActivity;
import com.dorrodor.virtumedix.fragments.appointments.AppointmentsFragment;
import com.dorrodor.virtumedix.fragments.appointments.CancelAppointmentsFragment;
import com.dorrodor.virtumedix.fragments.appointments.DoctorsSearchFragment;
import com.dorrodor.virtumedix.fragments.appointments.MissedAppointmentsFragment;
import com.dorrodor.virtumedix.fragments.appointments.ScheduleAppointmentFragment;
import com.dorrodor.virtumedix.fragments.checkin.CheckInFragment;
import com.dorrodor.virtumedix.fragments.login.PickAPatientFragment;
import com.dorrodor.virtumedix.fragments.payment.PaymentFragment;
import com.dorrodor.virtumedix.fragments.profile.HealthRecordReviewFragment;
import com.dorrodor.virtumedix.models.api.Slot;
import com.dorrodor.virtumedix.stubserver.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.virtumedix.videodoc.gbr.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Appointments: the list with "Go now", the upcoming alert after login, the doctor search, booking
 * a slot, cancelling or starting early, and a missed appointment's refund request.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointmentsJobsTest {

    private StubServer server;
    private TCSMainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void goNowFromTheListEntersThePreQueueButNotTooEarly() throws Exception {
        // The limit is set before any booking, so the app's refusal below names 20 minutes.
        server.config().addProperty("SCHEDULE_LIMIT_MINUTES", 20);
        // With the clock turned back 20 minutes, the first free slot counted from then is due
        // about now, inside the limit.
        String soon = book("anna.smith@example.com", "Patient#1", "pat-anna", "doc-grey", Duration.ofMinutes(20), "Cough");
        // A negative duration moves the clock forward, so this slot lies at least ten hours ahead,
        // well beyond the 20-minute limit.
        String later = book("anna.smith@example.com", "Patient#1", "pat-anna", "doc-wilson", Duration.ofMinutes(-600), "Rash");
        ListView list = openAppointments("anna.smith@example.com", "Patient#1");
        // The rows read below expect the sooner appointment first and the later one second.
        assertTrue(AppDriver.idleUntil(() -> list.getChildCount() == 2, 3000));
        assertEquals(View.GONE, activity.findViewById(R.id.tvNoReports).getVisibility());
        View first = list.getChildAt(0), second = list.getChildAt(1);
        assertEquals("Doctor: Sarah Grey, MBBS, MRCGP", text(first, R.id.tvDoctorName));
        assertEquals("Doctor: James Wilson, MBChB, MRCP", text(second, R.id.tvDoctorName));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_gonow).getVisibility());

        // Going now to the later appointment is refused by the app with the limit in the message,
        // and its server state stays scheduled.
        second.findViewById(R.id.tv_gonow).performClick();
        AppDriver.idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Sorry, you can not go to appointment more than 20 minutes before.", text(alert, R.id.description));
        alert.findViewById(R.id.tv_ok).performClick();
        AppDriver.idle();
        assertEquals("scheduled", state(later));

        // The sooner appointment passes the check and asks for confirmation before joining the
        // waiting room.
        first.findViewById(R.id.tv_gonow).performClick();
        AppDriver.idle();
        Dialog goNow = ShadowDialog.getLatestDialog();
        assertEquals("Go Now to the waiting room", text(goNow, com.stripe.android.R.id.title));
        goNow.findViewById(R.id.tv_ok).performClick();
        // Confirming moves the app to the health-record review and puts only this consultation in
        // pre_queue on the server.
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shown(activity) instanceof HealthRecordReviewFragment, 5000));
        assertEquals("pre_queue", state(soon));
        assertEquals("scheduled", state(later));
    }

    @Test
    public void aGoNowTheServerRefusesAsTooEarlyIsExplained() throws Exception {
        String soon = book("anna.smith@example.com", "Patient#1", "pat-anna", "doc-grey", Duration.ofMinutes(15), "Cough");
        ListView list = openAppointments("anna.smith@example.com", "Patient#1");
        assertTrue(AppDriver.idleUntil(() -> list.getChildCount() == 1, 3000));
        // Lowered only after the list has loaded, so the app lets the click through and the
        // refusal comes from the server.
        server.config().addProperty("SCHEDULE_LIMIT_MINUTES", 5);
        list.getChildAt(0).findViewById(R.id.tv_gonow).performClick();
        AppDriver.idle();
        Dialog goNow = ShadowDialog.getLatestDialog();
        goNow.findViewById(R.id.tv_ok).performClick();
        // The server's refusal arrives as a new dialog, so the test waits for one that is not
        // goNow.
        assertTrue(AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != goNow, 5000));
        assertEquals("Sorry, you can not go to appointment more than 30 minutes before.", text(ShadowDialog.getLatestDialog(), R.id.description));
        // Nothing moved: the consultation is still scheduled and the app is still on the
        // appointments list.
        assertEquals("scheduled", state(soon));
        assertTrue(AppDriver.shown(activity) instanceof AppointmentsFragment);
    }

    @Test
    public void theListLoadsItsNextPageWhenScrolledToTheEnd() throws Exception {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // Twelve bookings, all with the clock moved an hour forward, for one patient and one
            // clinician.
            ids.add(book("anna.smith@example.com", "Patient#1", "pat-anna", "doc-grey", Duration.ofMinutes(-60), "Cough"));
        }
        ListView list = openAppointments("anna.smith@example.com", "Patient#1");
        // The first page holds 10 of the 12 consultations.
        assertTrue(AppDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10, 3000));
        // Up to 15 drags. Each waits up to 3 s only when the drag has brought row 9, the last
        // loaded, into view. Otherwise the timeout is 0, idleUntil checks once, and the next drag
        // follows.
        for (int k = 0; k < 15 && list.getAdapter().getCount() == 10; k++) {
            drag(list);
            AppDriver.idleUntil(() -> list.getAdapter().getCount() == 12, list.getLastVisiblePosition() == 9 ? 3000 : 0);
        }
        assertEquals(12, list.getAdapter().getCount());
        // The twelfth booking ends up in the last row, so the second page is appended after the
        // first in booking order.
        assertEquals(ids.get(11), ((com.dorrodor.virtumedix.models.api.Consultation) list.getAdapter().getItem(11)).consultation_id);
    }

    @Test
    public void upcomingAppointmentOfADependentIsAnnouncedAfterLogin() throws Exception {
        // Scheduling is switched off on the server; the hidden appointments tab at the end shows
        // the app followed it.
        server.config().addProperty("SCHEDULE_FEATURE_ENABLED", false);
        // Booked for pat-lily, a dependent on the account, with the clock moved two hours forward.
        book("anna.smith@example.com", "Patient#1", "pat-lily", "doc-shah", Duration.ofMinutes(-120), "Fever");
        activity = AppDriver.launch().get();
        assertTrue(AppDriver.login(activity, "anna.smith@example.com", "Patient#1"));
        // The alert is looked up by its fragment tag, since it is shown as a dialog fragment over
        // the patient picker.
        assertTrue(AppDriver.idleUntil(() -> alertFragment() != null, 5000));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("You or one of your dependents have an appointment starting soon.", text(alert, R.id.description));
        alert.findViewById(R.id.tv_ok).performClick();
        AppDriver.idle();
        assertFalse(alert.isShowing());
        assertTrue(AppDriver.shown(activity) instanceof PickAPatientFragment);
        ((ListView) activity.findViewById(R.id.lvPatients)).getChildAt(0).performClick();
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shown(activity) instanceof CheckInFragment, 5000));
        // With scheduling off, the appointments tab stays hidden on the check-in page.
        assertEquals("scheduling is switched off", View.GONE, activity.findViewById(R.id.ll_appointments).getVisibility());
    }

    @Test
    public void doctorSearchNeedsAServedLocationAndFiltersBySpecialityAndName() {
        openAppointments("anna.smith@example.com", "Patient#1");
        activity.findViewById(R.id.schedule_appointment).performClick();
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shown(activity) instanceof DoctorsSearchFragment, 3000));
        Spinner location = activity.findViewById(R.id.spState), speciality = activity.findViewById(R.id.spSpeciality);
        // Five entries, All first, once the specialities have loaded from the server.
        assertTrue(AppDriver.idleUntil(() -> speciality.getCount() == 5, 3000));
        assertEquals("All", speciality.getItemAtPosition(0));

        // Searching with no location picked asks the user to confirm the location.
        activity.findViewById(R.id.btnSearch).performClick();
        AppDriver.idle();
        assertEquals("Confirm patient location for appointment.", message());
        // The last location is one the server does not serve, so the search stays on its page with
        // a message.
        location.setSelection(location.getCount() - 1);
        activity.findViewById(R.id.btnSearch).performClick();
        AppDriver.idle();
        assertEquals("Service not available in your area.", message());
        assertTrue(AppDriver.shown(activity) instanceof DoctorsSearchFragment);

        // Position 1 is England, as the Country line on the results page confirms.
        location.setSelection(1);
        speciality.setSelection(indexOf(speciality, "Dermatology"));
        activity.findViewById(R.id.btnSearch).performClick();
        assertEquals(List.of("James Wilson, MBChB, MRCP"), doctors());
        assertEquals("Country: England", ((TextView) activity.findViewById(R.id.tv_state)).getText().toString());

        // Modify search returns to the search page with the previous speciality still selected.
        activity.findViewById(R.id.btnModifySearch).performClick();
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shown(activity) instanceof DoctorsSearchFragment, 3000));
        Spinner speciality2 = activity.findViewById(R.id.spSpeciality);
        assertTrue(AppDriver.idleUntil(() -> speciality2.getCount() == 5, 3000));
        assertEquals("Dermatology", speciality2.getSelectedItem());
        speciality2.setSelection(0);
        ((EditText) activity.findViewById(R.id.etDoctorName)).setText("shah");
        activity.findViewById(R.id.btnSearch).performClick();
        assertEquals(List.of("Priya Shah, MBBS, MRCPCH"), doctors());
    }

    @Test
    public void anUnverifiedEmailIsOfferedTheVerificationEmailBeforeTheSearch() throws Exception {
        JsonObject body = new JsonObject();
        for (String[] f : new String[][]{{"first_name", "Dan"}, {"last_name", "Cole"}, {"birthdate", "1990-02-03"},
                {"gender", "male"}, {"email", "dan.cole@example.com"}, {"password", "Patient#9x"}}) {
            body.addProperty(f[0], f[1]);
        }
        http("POST", "/account/register", null, body);
        // The code sent at registration. A different code later shows that the verification email
        // was sent again.
        String firstCode = server.lastCodeFor("dan.cole@example.com");
        openAppointments("dan.cole@example.com", "Patient#9x");
        // A new account has no appointments, so the empty-list view shows.
        assertTrue(AppDriver.idleUntil(() -> activity.findViewById(R.id.tvNoReports).getVisibility() == View.VISIBLE, 3000));
        activity.findViewById(R.id.schedule_appointment).performClick();
        AppDriver.idle();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("Verify your email address", text(offer, com.stripe.android.R.id.title));
        // The offer appears before the search page opens; tv_ok accepts it.
        assertTrue(AppDriver.shown(activity) instanceof AppointmentsFragment);
        offer.findViewById(R.id.tv_ok).performClick();
        // Both must hold: the search page has opened and the server's latest code for the address
        // has changed.
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shown(activity) instanceof DoctorsSearchFragment
                && !firstCode.equals(server.lastCodeFor("dan.cole@example.com")), 5000));
    }

    @Test
    public void bookingASlotOpensCheckInAndSchedulesTheConsultation() {
        List<String> names = search("anna.smith@example.com", "All");
        // With All, the three doctors come back in the server's order.
        assertEquals(List.of("Sarah Grey, MBBS, MRCGP", "Priya Shah, MBBS, MRCPCH", "James Wilson, MBChB, MRCP"), names);
        ListView doctors = activity.findViewById(R.id.lvDoctors);
        doctors.getChildAt(0).findViewById(R.id.tvAvailableapts).performClick();
        AppDriver.idle();
        ListView slots = activity.findViewById(R.id.lv_slots);
        assertTrue(slots.getCount() > 0);
        // The second slot is taken; its schedule is compared with the consultation's created time
        // at the end.
        Slot slot = (Slot) slots.getAdapter().getItem(1);
        // performItemClick with a null view goes straight to the list's item click listener.
        slots.performItemClick(null, 1, 1);
        AppDriver.idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Schedule and pay for your appointment now ?", text(confirm, R.id.description));
        confirm.findViewById(R.id.tv_ok).performClick();
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shown(activity) instanceof CheckInFragment, 5000));
        // Check-in shows the location chosen in the search.
        assertEquals("England", ((TextView) activity.findViewById(R.id.tv_state)).getText().toString());

        ((EditText) activity.findViewById(R.id.actvSymptom)).setText("Back pain");
        activity.findViewById(R.id.btnNext).performClick();
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shown(activity) instanceof PaymentFragment, 5000));
        // The coupon editor opens over the payment page, and btnDone returns to payment with the
        // coupon option labelled.
        activity.findViewById(R.id.tvCouponEdit).performClick();
        AppDriver.idleUntil(() -> activity.findViewById(R.id.etCoupon) != null, 3000);
        ((EditText) activity.findViewById(R.id.etCoupon)).setText("FREEVISIT");
        activity.findViewById(R.id.btnDone).performClick();
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shown(activity) instanceof PaymentFragment
                && ((TextView) activity.findViewById(R.id.rbCoupon)).getText().toString().contains("FREEVISIT"), 5000));
        activity.findViewById(R.id.rbCoupon).performClick();
        for (int id : new int[]{R.id.cbTermsOfService, R.id.cbPrivacyPolicy, R.id.cbAdvancedBeneficiaryNotice, R.id.cbMedicalConsent}) {
            ((android.widget.CheckBox) activity.findViewById(id)).setChecked(true);
        }
        activity.findViewById(R.id.btnNext).performClick();
        // First waits for the server to hold a consultation for pat-anna, then a fixed 300 ms for
        // the success dialog.
        assertTrue(AppDriver.idleUntil(() -> !server.consultationIdsOf("pat-anna").isEmpty(), 5000));
        AppDriver.idleUntil(() -> false, 300);
        assertEquals("Success! Your appointment is scheduled.", text(ShadowDialog.getLatestDialog(), com.stripe.android.R.id.title));
        JsonObject made = server.consultation(server.consultationIdsOf("pat-anna").get(0));
        assertEquals("scheduled", made.get("state").getAsString());
        // The consultation's created time is the chosen slot's schedule string.
        assertEquals(slot.schedule, made.get("created").getAsString());
        assertEquals("doc-grey", made.getAsJsonObject("clinician").get("account_id").getAsString());
        assertEquals("Back pain", made.get("chief_complaint").getAsString());
    }

    @Test
    public void aSlotTakenMeanwhileIsNoLongerAvailable() throws Exception {
        search("anna.smith@example.com", "Dermatology");
        ListView doctors = activity.findViewById(R.id.lvDoctors);
        doctors.getChildAt(0).findViewById(R.id.tvAvailableapts).performClick();
        AppDriver.idle();
        ListView slots = activity.findViewById(R.id.lv_slots);
        // The first slot of the only Dermatology doctor, who is doc-wilson on the server.
        Slot slot = (Slot) slots.getAdapter().getItem(0);
        slots.performItemClick(null, 0, 0);
        AppDriver.idle();
        Dialog confirm = ShadowDialog.getLatestDialog();

        // Between opening the confirm dialog and accepting it, the same start with doc-wilson is
        // booked for pat-lily over REST, so the app's request meets a taken slot.
        String token = token("anna.smith@example.com", "Patient#1");
        JsonObject taken = new JsonObject();
        taken.addProperty("clinician", "doc-wilson");
        taken.addProperty("start", slot.schedule);
        http("POST", "/v4/schedule/pat-lily/appointments", token, taken);

        confirm.findViewById(R.id.tv_ok).performClick();
        assertTrue(AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != confirm, 5000));
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("Time no longer available", text(refused, com.stripe.android.R.id.title));
        // After the refusal the app stays on the slot list.
        assertTrue(AppDriver.shown(activity) instanceof ScheduleAppointmentFragment);
    }

    @Test
    public void anUpcomingAppointmentIsCancelledWithAReasonOrStartedEarly() throws Exception {
        // With the clock turned back 30 minutes the slot is due about now; with it moved 300
        // minutes forward the second slot lies at least five hours ahead.
        String soon = book("anna.smith@example.com", "Patient#1", "pat-anna", "doc-grey", Duration.ofMinutes(30), "Cough");
        String later = book("anna.smith@example.com", "Patient#1", "pat-anna", "doc-grey", Duration.ofMinutes(-300), "Rash");
        ListView list = openAppointments("anna.smith@example.com", "Patient#1");
        // Row 1 is the later appointment, whose reason is Rash.
        list.getChildAt(1).performClick();
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shown(activity) instanceof CancelAppointmentsFragment, 3000));
        assertEquals("Rash", ((TextView) activity.findViewById(R.id.tv_reason)).getText().toString());
        // Going now to the later appointment from its details page is refused with the 30-minute
        // message.
        activity.findViewById(R.id.tv_gonow).performClick();
        AppDriver.idle();
        assertEquals("Sorry, you can not go to appointment more than 30 minutes before.",
                text(ShadowDialog.getLatestDialog(), R.id.description));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();

        // tv_refund on this page opens the cancel dialog, whose tv_cancel reads Do not cancel.
        activity.findViewById(R.id.tv_refund).performClick();
        AppDriver.idle();
        Dialog cancel = ShadowDialog.getLatestDialog();
        assertEquals("Do not cancel", text(cancel, R.id.tv_cancel));
        ((EditText) cancel.findViewById(R.id.etReason)).setText("Feeling better");
        cancel.findViewById(R.id.tv_ok).performClick();
        // Both the server's cancelled state and the return to the list must hold.
        assertTrue(AppDriver.idleUntil(() -> "cancelled".equals(state(later)) && AppDriver.shown(activity) instanceof AppointmentsFragment, 5000));
        assertEquals("Feeling better", server.consultation(later).get("cancellation_reason").getAsString());
        ListView after = activity.findViewById(R.id.lvAppointments);
        // Only the sooner appointment remains listed.
        assertTrue(AppDriver.idleUntil(() -> after.getChildCount() == 1, 3000));

        after.getChildAt(0).performClick();
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shown(activity) instanceof CancelAppointmentsFragment, 3000));
        // From its details page the sooner appointment starts straight away, with no confirmation
        // dialog to accept.
        activity.findViewById(R.id.tv_gonow).performClick();
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shown(activity) instanceof HealthRecordReviewFragment, 5000));
        assertEquals("pre_queue", state(soon));
    }

    @Test
    public void aMissedAppointmentAsksForARefundWithAReason() throws Exception {
        // With the clock turned back two hours, the slot found lies in the past once the clock is
        // set right, so it shows as missed.
        String missed = book("anna.smith@example.com", "Patient#1", "pat-anna", "doc-grey", Duration.ofMinutes(120), "Ear ache");
        ListView list = openAppointments("anna.smith@example.com", "Patient#1");
        assertTrue(AppDriver.idleUntil(() -> list.getChildCount() == 1, 3000));
        View row = list.getChildAt(0);
        // A missed row shows the missed label instead of Go now.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_missed).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_gonow).getVisibility());
        row.performClick();
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shown(activity) instanceof MissedAppointmentsFragment, 3000));
        assertEquals("Doctor: Sarah Grey, MBBS, MRCGP", ((TextView) activity.findViewById(R.id.tvDoctorName)).getText().toString());
        activity.findViewById(R.id.tv_refund).performClick();
        AppDriver.idle();
        Dialog request = ShadowDialog.getLatestDialog();
        assertEquals("Submit", text(request, R.id.tv_ok));
        ((EditText) request.findViewById(R.id.etReason)).setText("Train was late");
        request.findViewById(R.id.tv_ok).performClick();
        assertTrue(AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != request, 5000));
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Success", text(done, com.stripe.android.R.id.title));
        // Submitting the request cancels the consultation on the server and stores the reason
        // typed.
        assertEquals("cancelled", state(missed));
        assertEquals("Train was late", server.consultation(missed).get("cancellation_reason").getAsString());
        done.findViewById(R.id.tv_ok).performClick();
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shown(activity) instanceof AppointmentsFragment, 3000));
        // No alert fragment exists, so the missed appointment raised no alert at login.
        assertEquals("a missed appointment is not announced at login", null, alertFragment());
    }

    // ------------------------------------------------------------------ driving the app

    /** Logs in, picks the account holder, opens the Appointments tab and waits for its list. */
    private ListView openAppointments(String email, String password) {
        // Each call launches a new activity and stores it in activity, which the other helpers
        // read.
        activity = AppDriver.launch().get();
        assertTrue(AppDriver.login(activity, email, password));
        assertTrue(AppDriver.idleUntil(() -> {
            ListView patients = activity.findViewById(R.id.lvPatients);
            return patients != null && patients.getChildCount() > 0;
        }, 5000));
        // A fixed 300 ms more before clicking, so the patient rows can take the click.
        AppDriver.idleUntil(() -> false, 300);
        ((ListView) activity.findViewById(R.id.lvPatients)).getChildAt(0).performClick();
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shown(activity) instanceof CheckInFragment, 5000));
        View tab = activity.findViewById(R.id.ll_appointments);
        assertEquals(View.VISIBLE, tab.getVisibility());
        activity.findViewById(R.id.tvAppointments).performClick();
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shown(activity) instanceof AppointmentsFragment, 5000));
        // Another half second for the appointments request to be answered. Callers that need rows
        // still wait on the row count.
        AppDriver.idleUntil(() -> false, 500);
        return activity.findViewById(R.id.lvAppointments);
    }

    /** From the appointments list, searches doctors in England with a speciality; the names listed. */
    private List<String> search(String email, String speciality) {
        // Always logs in with the same password, whichever email is given.
        openAppointments(email, "Patient#1");
        activity.findViewById(R.id.schedule_appointment).performClick();
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shown(activity) instanceof DoctorsSearchFragment, 3000));
        Spinner specialities = activity.findViewById(R.id.spSpeciality);
        assertTrue(AppDriver.idleUntil(() -> specialities.getCount() > 1, 3000));
        ((Spinner) activity.findViewById(R.id.spState)).setSelection(1);
        specialities.setSelection(indexOf(specialities, speciality));
        activity.findViewById(R.id.btnSearch).performClick();
        return doctors();
    }

    /** Waits for the search results and their availability, then reads the names listed. */
    private List<String> doctors() {
        // Rows are redrawn with their availability half a second after the last slots arrive.
        assertTrue(AppDriver.idleUntil(() -> {
            // Each round advances looper time by 100 ms, so five rounds pass the half-second
            // redraw delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ListView doctors = activity.findViewById(R.id.lvDoctors);
            // Until the results page shows and has rows, the check fails and the loop continues.
            if (!(AppDriver.shown(activity) instanceof ScheduleAppointmentFragment) || doctors.getChildCount() == 0) {
                return false;
            }
            for (int i = 0; i < doctors.getChildCount(); i++) {
                // A row that does not yet show the availability text has not been redrawn with its
                // slots.
                if (!"Available appointments".equals(text(doctors.getChildAt(i), R.id.tvAvailableapts))) {
                    return false;
                }
            }
            return true;
        }, 5000));
        ListView doctors = activity.findViewById(R.id.lvDoctors);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < doctors.getChildCount(); i++) {
            names.add(text(doctors.getChildAt(i), R.id.tvName));
        }
        return names;
    }

    /** Drags the list up by most of its height, as a finger would, and lets it settle. */
    private static void drag(ListView list) {
        // All events share the uptime base t. The moves come 50 ms apart over one second, and the
        // up at two seconds.
        long t = android.os.SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() - 10f;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            // Twenty moves from y to 10 in equal steps. For a 400-pixel list, y is 390 and each
            // step is 19 pixels.
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 50, android.view.MotionEvent.ACTION_MOVE, x, y - i * (y - 10) / 20, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 2000, android.view.MotionEvent.ACTION_UP, x, 10f, 0));
        // Two seconds of looper time let the fling settle and the list's scroll callbacks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The upcoming-appointment alert that the patient picker shows after login, if any. */
    private android.support.v4.app.Fragment alertFragment() {
        return activity.getSupportFragmentManager().findFragmentByTag("ApptErrorDialogFragment");
    }

    /**
     * Compares the adapter's items with equals, so it suits spinners of strings; a missing item
     * fails the test at once.
     */
    private static int indexOf(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                return i;
            }
        }
        throw new AssertionError("No " + item + " in the spinner");
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Reads the latest AlertDialog's message through its shadow, whereas the custom dialogs are
     * read by view id.
     */
    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    // ------------------------------------------------------------------ the server side

    private String state(String consultationId) {
        // Reads the state the server holds, not what the app shows.
        return server.consultation(consultationId).get("state").getAsString();
    }

    /**
     * Books, as the patient's account would, the first free slot of a clinician counted from the
     * server's clock turned back by {@code back}, and checks it in with a free coupon; then sets
     * the clock right again. Returns the scheduled consultation's id.
     */
    private String book(String email, String password, String patient, String clinician, Duration back, String reason) throws Exception {
        // The token is taken before the clock moves, so it is issued at the real time.
        String token = token(email, password);
        // Turns the clock back by back: for 20 minutes this calls advanceClock with minus 20
        // minutes, and a negative back moves the clock forward.
        server.advanceClock(back.negated());
        try {
            String start = http("GET", "/v4/schedule/" + clinician + "/availability", token, null)
                    .getAsJsonObject().getAsJsonArray("slots").get(0).getAsString();
            JsonObject appointment = new JsonObject();
            appointment.addProperty("clinician", clinician);
            appointment.addProperty("start", start);
            String id = http("POST", "/v4/schedule/" + patient + "/appointments", token, appointment)
                    .getAsJsonObject().get("appointment_id").getAsString();
            // The price with the coupon is requested before the consultation is posted with the
            // coupon payment option.
            http("GET", "/v4/patients/" + patient + "/price?options=coupon&coupon_id=FREEVISIT", token, null);
            JsonObject consultation = new JsonObject(), payment = new JsonObject();
            payment.addProperty("option", "coupon");
            consultation.addProperty("patient", patient);
            consultation.addProperty("chief_complaint", reason);
            consultation.addProperty("appointment_id", id);
            consultation.add("payment", payment);
            return http("POST", "/v4/consultations", token, consultation).getAsJsonObject().get("consultation_id").getAsString();
        } finally {
            // finally sets the clock right even when a request fails, so a failed booking does not
            // leave the server's time shifted for the rest of the test.
            server.advanceClock(back);
        }
    }

    private String token(String email, String password) throws Exception {
        return AppDriver.token(server.baseUrl(), email, password);
    }

    private JsonElement http(String method, String path, String token, JsonObject body) throws Exception {
        try {
            // For a status of 400 or more, request's IllegalStateException becomes an
            // AssertionError naming the method and path, so the test fails with the call, status
            // and answer.
            return AppDriver.request(server.baseUrl(), method, path, token, body == null ? null : body.toString());
        } catch (IllegalStateException e) {
            throw new AssertionError(method + " " + path + ": " + e.getMessage());
        }
    }
}
