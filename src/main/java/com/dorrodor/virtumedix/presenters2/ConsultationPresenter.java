/*
 * Drives the consultation screen: loadConsultation shows progress, records whether a start was
 * requested and asks ConsultationFetcher for the consultation, while updateState sends a
 * state-only Consultation through ConsultationApi. Both requests report back to this presenter
 * through RequestCallback. On a completed fetch it reads the shared
 * VMApplication.selectedConsultation and VMApplication.currentAccountType to decide whether the
 * fragment also starts a video session, and a completed update opens the survey. Failures either
 * send the user to login on an expired or invalid session, or show a toast or dialog and clear the
 * matching progress indicator.
 */
package com.dorrodor.virtumedix.presenters2;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.requests.ConsultationFetcher;
import com.dorrodor.virtumedix.api.update.ConsultationApi;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.consultation.ConsultationFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;
import com.dorrodor.virtumedix.models.api.Consultation;

import retrofit.RetrofitError;

public class ConsultationPresenter implements RequestCallback {

    private ConsultationFragment view;
    private ConsultationFetcher consultationApi = new ConsultationFetcher();
    private ConsultationApi consultationUpdateApi = new ConsultationApi();
    /**
     * Set by loadConsultation and read when the fetch completes; true means startVideoSession is
     * not called, and the mobile and facilitator paths clear it after that use.
     */
    private boolean startRequested = false;

    public ConsultationPresenter(ConsultationFragment view) {
        this.view = view;
    }

    @Override
    public void onRequestComplete(ApiOperation operation) {
        if (operation == ApiOperation.GET_CONSULTATION) {
            if (VMApplication.selectedConsultation != null) {
                // Non-facilitator accounts branch on the consultation's platform: "web"
                // reconnects, loads images and shows a dialog without starting video, and "mobile"
                // starts video only when no start was requested. Any other value, including null,
                // reaches only hideProgress.
                if (!VMApplication.currentAccountType.equals("facilitator")) {
                    if (VMApplication.selectedConsultation.platform != null && VMApplication.selectedConsultation.platform.equals("web")) {
                        view.handleNetworkReconnect();
                        view.loadConsultationImages();
                        view.showErrorDialog2("Consultation", "Consultation video streaming on web");
                    } else if (VMApplication.selectedConsultation.platform != null && VMApplication.selectedConsultation.platform.equals("mobile") && startRequested) {
                        view.handleNetworkReconnect();
                        view.loadConsultationImages();
                        startRequested = false;
                    } else if (VMApplication.selectedConsultation.platform != null && VMApplication.selectedConsultation.platform.equals("mobile") && !startRequested) {
                        view.handleNetworkReconnect();
                        view.loadConsultationImages();
                        view.startVideoSession();
                    }
                } else {
                    // Facilitators ignore the platform: loadConsultation(id, false) ends in
                    // startVideoSession, while loadConsultation(id, true) does not and resets the
                    // flag to false.
                    if (startRequested) {
                        view.handleNetworkReconnect();
                        view.loadConsultationImages();
                        startRequested = false;
                    } else {
                        view.handleNetworkReconnect();
                        view.loadConsultationImages();
                        view.startVideoSession();
                    }
                }
                view.hideProgress(ApiOperation.GET_CONSULTATION);
            } else {
                view.showErrorDialog2("Consultation", "Could not get consultation information");
                view.hideProgress(ApiOperation.GET_CONSULTATION);
            }
        } else if (operation == ApiOperation.UPDATE_CONSULTATION) {
            view.hideProgress(ApiOperation.UPDATE_CONSULTATION);
            view.openSurvey();
        }
    }

    @Override
    public void onStringListError(ApiOperation operation, RetrofitError error) {
        // A 400 whose body mentions an expired token or an invalid user session sends the user to
        // login; this path leaves the progress indicator as it is.
        if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 400 && (ErrorBodyReader.extractErrorBody(error).contains("Token is expired") || ErrorBodyReader.extractErrorBody(error).contains("Invalid user session"))) {
            view.openLogin();
        } else {
            if (operation == ApiOperation.GET_CONSULTATION) {
                view.showToast("Could not get consultation");
                view.hideProgress(ApiOperation.GET_CONSULTATION);
            } else if (operation == ApiOperation.UPDATE_CONSULTATION) {
                // A 400 reporting a session_end to session_end transition means another device
                // already ended the consultation, so the survey still opens after the dialog.
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 400 && ErrorBodyReader.extractErrorBody(error).contains("from session_end to session_end")) {
                    view.showErrorDialog2("Consultation", "Consultation already ended on another device");
                    view.openSurvey();
                } else {
                    view.showErrorDialog2("Consultation", "Could not update consultation");
                }
                view.hideProgress(ApiOperation.UPDATE_CONSULTATION);
            }
        }
    }

    public void updateState(String state) {
        view.showProgress(ApiOperation.UPDATE_CONSULTATION);
        // Only state is set on the request object; no other Consultation field is filled in here.
        Consultation consultation = new Consultation();
        consultation.state = state;
        consultationUpdateApi.updateConsultation(consultation, this);
    }

    public void loadConsultation(String consultationId, boolean start) {
        view.showProgress(ApiOperation.GET_CONSULTATION);
        // Recorded before the request is sent so that onRequestComplete sees the value that
        // belongs to this fetch.
        startRequested = start;
        consultationApi.fetchConsultation(consultationId, this);
    }
}
