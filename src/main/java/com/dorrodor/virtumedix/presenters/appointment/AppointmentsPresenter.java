/*
 * Drives the appointments list. It loads a page of consultations, moves a consultation to the
 * pre_queue state, and verifies an email, passing itself as the callback for all three.
 * Consultations arrive through onConsultationsLoaded; other successes and all failures come
 * through RequestCallback. A failure is matched by text in its error body to one of three dialogs:
 * too early, missed appointment, or canceled appointment.
 */
package com.dorrodor.virtumedix.presenters.appointment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.history.EmailVerifier;
import com.dorrodor.virtumedix.api.requests.AppointmentApi;
import com.dorrodor.virtumedix.api.update.ConsultationStateApi;
import com.dorrodor.virtumedix.callbacks.ConsultationListCallback;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.appointments.AppointmentsFragment;
import com.dorrodor.virtumedix.fragments.appointments.ApptErrorDialogFragment;
import com.dorrodor.virtumedix.fragments.appointments.ApptMessageDialogFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;
import com.dorrodor.virtumedix.models.api.Consultation;
import com.dorrodor.virtumedix.models.api.ConsultationState;

import java.util.ArrayList;

import retrofit.RetrofitError;

public class AppointmentsPresenter implements ConsultationListCallback, RequestCallback {
    private AppointmentApi appointmentsService;
    private ConsultationStateApi consultationService;
    private EmailVerifier emailService;

    private AppointmentsFragment view;

    public AppointmentsPresenter(AppointmentsFragment view) {
        this.appointmentsService = new AppointmentApi();
        this.consultationService = new ConsultationStateApi();
        this.emailService = new EmailVerifier();
        this.view = view;
    }

    /**
     * page is passed straight to the service. Results arrive as GET_APPOINTMENTS in
     * onConsultationsLoaded.
     */
    public void loadAppointments(int page) {
        view.showProgress(ApiOperation.GET_APPOINTMENTS);
        appointmentsService.fetchAppointments(page, this);
    }

    /**
     * Builds a non-cancelable message dialog for a canceled appointment, targets it at the given
     * fragment and shows it with that fragment's manager. onStringListError calls this when the
     * error body contains cancel_complete.
     */
    public void showCanceledDialog(Fragment targetFragment) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_title", "Appointment canceled.");
        bundle.putString("is_from", "TCSMainActivity");
        bundle.putString("bundle_description", "Sorry, this appointment was cancelled. A refund was requested for you, and a confirmation email sent to your address \n\nYou can See a Doctor Now or Schedule another Appointment. Thank you.");
        ApptMessageDialogFragment errorDialogFragment = new ApptMessageDialogFragment();

        errorDialogFragment.setArguments(bundle);
        errorDialogFragment.setTargetFragment(targetFragment);
        errorDialogFragment.show(targetFragment.getFragmentManager(), "ApptMessageDialogFragment");
        errorDialogFragment.setCancelable(false);
    }

    @Override
    public void onRequestComplete(ApiOperation operation) {
        // Any operation other than EMAIL_VERIFICATION is taken as the consultation update from
        // setPreQueue. It hides that progress and opens the health record review.
        if (operation == ApiOperation.EMAIL_VERIFICATION) {
            view.hideProgress(ApiOperation.EMAIL_VERIFICATION);
        } else {
            view.hideProgress(ApiOperation.UPDATE_CONSULTATION);
            view.openHealthRecordReview();
        }
    }

    @Override
    public void onConsultationsLoaded(ApiOperation operation, ArrayList<Consultation> consultations) {
        // The operation argument is not checked, so any list result hides GET_APPOINTMENTS
        // progress.
        view.hideProgress(ApiOperation.GET_APPOINTMENTS);
        view.showConsultations(consultations);
    }

    @Override
    public void onStringListError(ApiOperation operation, RetrofitError error) {
        if (operation == ApiOperation.GET_APPOINTMENTS) {
            view.hideProgress(ApiOperation.GET_APPOINTMENTS);
        } else if (operation == ApiOperation.UPDATE_CONSULTATION) {
            view.hideProgress(ApiOperation.UPDATE_CONSULTATION);
        } else if (operation == ApiOperation.EMAIL_VERIFICATION) {
            view.hideProgress(ApiOperation.EMAIL_VERIFICATION);
        }

        // The error body is checked against each phrase in turn, and the first match picks the
        // dialog. A body that matches none shows nothing more. These dialogs appear for any failed
        // operation, not only the one whose progress was hidden above.
        if (ErrorBodyReader.extractErrorBody(error).contains("Wrong time")) {

            Bundle bundle = new Bundle();
            bundle.putString("bundle_title", "Alert!");
            bundle.putString("is_from", "AppointmentsFragment");
            bundle.putString("bundle_description", "Sorry, you can not go to appointment more than 30 minutes before.");

            ApptErrorDialogFragment errorDialogFragment = new ApptErrorDialogFragment();

            errorDialogFragment.setArguments(bundle);
            errorDialogFragment.show(view.getFragmentManager(), "ApptMessageDialogFragment");
            errorDialogFragment.setCancelable(false);
        } else if (ErrorBodyReader.extractErrorBody(error).contains("Appointment time is missed")) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_title", "Missed Appointment");
            bundle.putString("is_from", "Missed_Appointment");

            bundle.putString("bundle_description", "Sorry, you missed your appointment. You can request a refund and See a Doctor Now, or schedule a new appointment.");

            ApptErrorDialogFragment errorDialogFragment = new ApptErrorDialogFragment();

            errorDialogFragment.setArguments(bundle);
            // Only the missed-appointment dialog gets this fragment as its target.
            errorDialogFragment.setTargetFragment(view);
            errorDialogFragment.show(view.getFragmentManager(), "ApptMessageDialogFragment");
            errorDialogFragment.setCancelable(false);

        } else if (ErrorBodyReader.extractErrorBody(error).contains("cancel_complete")) {

            showCanceledDialog(view);
        }

    }

    public void verifyEmail(String email) {
        view.showProgress(ApiOperation.EMAIL_VERIFICATION);
        emailService.verifyEmail(email, this);
    }

    public void setPreQueue(String consultationId) {

        view.showProgress(ApiOperation.UPDATE_CONSULTATION);

        ConsultationState data = new ConsultationState();
        // pre_queue is the state sent to the server; on success, onRequestComplete opens the
        // health record review.
        data.state = "pre_queue";

        consultationService.updateConsultationState(data, consultationId, this);
    }
}
