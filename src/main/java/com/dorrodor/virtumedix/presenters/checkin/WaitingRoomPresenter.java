/*
 * Backs the waiting-room screen with two requests: a consultation summary fetch and a consultation
 * state update. Each shows fragment progress keyed by its ApiOperation before the call. The
 * callbacks hide that progress; a fetched summary refreshes the screen and its photos. A failed
 * update is sorted by HTTP status and error-body substrings, and in the 403 case and, for
 * facilitator accounts, the two 400 cases the screen moves to the facilitator dashboard. An
 * expired session on any operation opens login.
 */
package com.dorrodor.virtumedix.presenters.checkin;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.requests.ConsultationFetcher;
import com.dorrodor.virtumedix.api.update.ConsultationApi;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.checkin.WaitingRoomFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;
import com.dorrodor.virtumedix.models.api.Consultation;

import retrofit.RetrofitError;

public class WaitingRoomPresenter implements RequestCallback {
    private WaitingRoomFragment fragment;
    private ConsultationFetcher consultationSummaryService = new ConsultationFetcher();
    private ConsultationApi consultationUpdateService = new ConsultationApi();

    public WaitingRoomPresenter(WaitingRoomFragment waitingRoomFragment) {
        fragment = waitingRoomFragment;
    }

    /**
     * Success refreshes the screen through the GET_CONSULTATION branch of onRequestComplete.
     */
    public void loadConsultationSummary(String consultationId) {
        // Display progress dialog
        fragment.showProgress(ApiOperation.GET_CONSULTATION);

        // Make consultation summary request
        consultationSummaryService.fetchConsultation(consultationId, this);
    }

    /**
     * The sent Consultation carries only the new state; no id is set on it here.
     */
    public void updateConsultationState(String state) {
        // Display progress dialog
        fragment.showProgress(ApiOperation.UPDATE_CONSULTATION);

        // Make consultation update request
        Consultation consultation = new Consultation();
        consultation.state = state;
        consultationUpdateService.updateConsultation(consultation, this);
    }

    @Override
    public void onRequestComplete(ApiOperation operation) {
        // A GET_CONSULTATION success refreshes the screen; an UPDATE_CONSULTATION success (the
        // cancel) only clears its progress, as the state message moves the screen on.
        if (operation == ApiOperation.GET_CONSULTATION) {

            fragment.handleNetworkReconnect();
            fragment.showConsultationPhotos();

            fragment.hideProgress(ApiOperation.GET_CONSULTATION);
        } else if (operation == ApiOperation.UPDATE_CONSULTATION) {
            fragment.hideProgress(ApiOperation.UPDATE_CONSULTATION);
        }
    }

    @Override
    public void onStringListError(ApiOperation operation, RetrofitError error) {
        // Checked before the operation branches. On a match, this method does not hide the
        // operation's progress.
        if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 400 && ((ErrorBodyReader.extractErrorBody(error).contains("Token is expired")) || (ErrorBodyReader.extractErrorBody(error).contains("Invalid user session")))) {
            fragment.openLogin();
        } else if (operation == ApiOperation.GET_CONSULTATION) {
            // Display error message
            fragment.showErrorDialog2("Waiting Room", "Could not get consultation summary");

            fragment.hideProgress(ApiOperation.GET_CONSULTATION);
        } else if (operation == ApiOperation.UPDATE_CONSULTATION) {
            // Order matters: a 400 body "cannot change from cancelled to cancelled" matches both
            // tests and takes this first branch. Only facilitator accounts are sent to the
            // dashboard; other accounts see the generic message and stay.
            if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 400 && ErrorBodyReader.extractErrorBody(error).contains("from cancelled to cancelled")) {
                // currentAccountType must be non-null here.
                if (VMApplication.currentAccountType.equals("facilitator")) {
                    // Display error message
                    fragment.showErrorDialog2("Waiting Room", "Consultation already cancelled from another device");

                    fragment.openFacilitatorDashboard();
                } else {
                    // Display error message
                    fragment.showErrorDialog2("Waiting Room", "Could not update consultation state");
                }

            } else if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 400 && ErrorBodyReader.extractErrorBody(error).contains("cannot change from")) {
                if (VMApplication.currentAccountType.equals("facilitator")) {
                    // Display error message
                    fragment.showErrorDialog2("Waiting Room", "Consultation state already updated on another device");

                    fragment.openFacilitatorDashboard();
                } else {
                    // Display error message
                    fragment.showErrorDialog2("Waiting Room", "Could not update consultation state");
                }
            } else if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 403) {
                // Display error message
                fragment.showErrorDialog2("Waiting Room", "Consultation has been taken over by another facilitator");

                // A 403 opens the facilitator dashboard for any account type, unlike the 400
                // cases.
                fragment.openFacilitatorDashboard();
            } else {
                // Display error message
                fragment.showErrorDialog2("Waiting Room", "Could not update consultation state");
            }

            // Progress is hidden after every update-failure case, including those that navigate
            // away.
            fragment.hideProgress(ApiOperation.UPDATE_CONSULTATION);
        }

    }

}
