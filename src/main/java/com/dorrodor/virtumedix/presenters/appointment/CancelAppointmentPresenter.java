/*
 * Updates one consultation's state, either to pre_queue to join it or to cancelled with a note,
 * and routes the screen by the state that was sent. The state field records the last request, so
 * onRequestComplete opens appointments after cancelled and the health record review otherwise.
 * setPreQueue also saves the consultation id in VMApplication.currentConsultationId.
 */
package com.dorrodor.virtumedix.presenters.appointment;

import android.os.Bundle;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.update.ConsultationStateApi;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.appointments.ApptErrorDialogFragment;
import com.dorrodor.virtumedix.fragments.appointments.CancelAppointmentsFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;
import com.dorrodor.virtumedix.models.api.ConsultationState;

import retrofit.RetrofitError;

public class CancelAppointmentPresenter implements RequestCallback {
    private ConsultationStateApi consultationService;
    private CancelAppointmentsFragment view;
    /**
     * Last state sent, "pre_queue" or "cancelled"; read when the request completes.
     */
    private String state;

    public CancelAppointmentPresenter(CancelAppointmentsFragment view) {
        this.consultationService = new ConsultationStateApi();
        this.view = view;
    }

    @Override
    public void onRequestComplete(ApiOperation operation) {
        view.hideProgress(ApiOperation.UPDATE_CONSULTATION);
        // The comparison ignores case; any state other than cancelled opens the health record
        // review.
        if (state.equalsIgnoreCase("cancelled"))
            view.openAppointments();
        else
            view.openHealthRecordReview();
    }

    @Override
    public void onStringListError(ApiOperation operation, RetrofitError error) {
        view.hideProgress(ApiOperation.UPDATE_CONSULTATION);
        // On failure the screen goes back to appointments first. A dialog follows only if the
        // error body contains one of the known phrases.
        view.openAppointments();
        if (ErrorBodyReader.extractErrorBody(error).contains("Wrong time")) {

            Bundle bundle = new Bundle();
            bundle.putString("bundle_title", "Alert!");
            bundle.putString("is_from", "CancelAppointmentsFragment");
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
            // Only the missed-appointment dialog targets this fragment.
            errorDialogFragment.setTargetFragment(view);
            errorDialogFragment.show(view.getFragmentManager(), "ApptMessageDialogFragment");
            errorDialogFragment.setCancelable(false);

        }
    }

    public void setPreQueue(String consultationId) {

        // The consultation id is stored in VMApplication.currentConsultationId before the request is
        // sent.
        VMApplication.currentConsultationId = consultationId;

        view.showProgress(ApiOperation.UPDATE_CONSULTATION);

        ConsultationState data = new ConsultationState();
        state = "pre_queue";
        data.state = state;

        consultationService.updateConsultationState(data, consultationId, this);
    }

    public void cancelAppointment(String consultationId, String cancellation_note) {

        view.showProgress(ApiOperation.UPDATE_CONSULTATION);

        ConsultationState data = new ConsultationState();
        // state is set before the request, so the completion handler sees cancelled.
        state = "cancelled";
        data.state = state;

        // Only cancellations send a note; setPreQueue leaves it unset.
        data.cancellation_note = cancellation_note;

        consultationService.updateConsultationState(data, consultationId, this);
    }
}
