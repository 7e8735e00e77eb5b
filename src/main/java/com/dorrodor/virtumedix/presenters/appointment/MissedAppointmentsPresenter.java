/*
 * Cancels a missed appointment by sending the cancelled state and a note for its consultation.
 * Success and failure are handled alike: progress for UPDATE_CONSULTATION is hidden and the
 * fragment's handleNetworkReconnect is called. The screen therefore reacts the same way whatever
 * the result.
 */
package com.dorrodor.virtumedix.presenters.appointment;

import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.update.ConsultationStateApi;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.appointments.MissedAppointmentsFragment;
import com.dorrodor.virtumedix.models.api.ConsultationState;

import retrofit.RetrofitError;

public class MissedAppointmentsPresenter implements RequestCallback {
    private ConsultationStateApi consultationService;
    private MissedAppointmentsFragment view;

    public MissedAppointmentsPresenter(MissedAppointmentsFragment view) {
        this.consultationService = new ConsultationStateApi();
        this.view = view;
    }

    @Override
    public void onRequestComplete(ApiOperation operation) {
        view.hideProgress(ApiOperation.UPDATE_CONSULTATION);
        view.handleNetworkReconnect();
    }

    /**
     * The error is not inspected, so no message is shown when a cancel fails.
     */
    @Override
    public void onStringListError(ApiOperation operation, RetrofitError error) {
        view.hideProgress(ApiOperation.UPDATE_CONSULTATION);
        view.handleNetworkReconnect();
    }

    public void cancelMissedAppointment(String consultationId, String cancellation_note) {

        view.showProgress(ApiOperation.UPDATE_CONSULTATION);

        ConsultationState data = new ConsultationState();
        data.state = "cancelled";
        data.cancellation_note = cancellation_note;

        consultationService.updateConsultationState(data, consultationId, this);
    }
}
