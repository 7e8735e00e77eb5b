/*
 * Connects the tracking board screen to the clinician, consultation-list, clinician-update and
 * config-brands requests, using this presenter as the callback for each. Each request shows
 * progress for its ApiOperation, and the matching branch in onRequestComplete or onStringListError
 * refreshes the fragment and hides that same progress. Construction starts the config-brands fetch
 * at once. A clinician state change is written onto the shared VMApplication.signedInClinician
 * before the request is sent, and the prior and sent states are kept in fields so the callbacks
 * can confirm or roll back.
 */
package com.dorrodor.virtumedix.presenter.doctor;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.requests.ClinicianFetcher;
import com.dorrodor.virtumedix.api.requests.ConfigBrandsFetcher;
import com.dorrodor.virtumedix.api.requests.ConsultationApi;
import com.dorrodor.virtumedix.api.update.ClinicianApi;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.doctor.TrackingBoardFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;
import com.dorrodor.virtumedix.models.api.Clinician;

import retrofit.RetrofitError;

public class TrackingBoardPresenter implements RequestCallback {

    private TrackingBoardFragment fragment;
    private ClinicianFetcher clinicianService = new ClinicianFetcher();
    private ConfigBrandsFetcher configBrandsFetcher = new ConfigBrandsFetcher();
    private ConsultationApi queueService = new ConsultationApi();
    private ClinicianApi clinicianUpdater = new ClinicianApi();
    /**
     * State sent by the last updateClinicianState call, written onto the shared clinician when
     * UPDATE_DOCTOR succeeds.
     */
    private String pendingState;
    /**
     * State the shared clinician held before the last clinician update, written back when that
     * update fails.
     */
    private String previousState;

    public TrackingBoardPresenter(TrackingBoardFragment fragment) {
        this.fragment = fragment;

        // The config-brands request starts as soon as the presenter exists, so no caller has to
        // ask for it.
        configBrandsFetcher.fetchConfigBrands(this);
        fragment.showProgress(ApiOperation.GET_CONFIG_BRANDS);
    }

    @Override
    public void onRequestComplete(ApiOperation operation) {
        // Each branch hides progress for its own operation only, and an operation with no branch
        // leaves the fragment untouched.
        if (operation == ApiOperation.GET_CLINICIAN) {
            fragment.handleNetworkReconnect();
            fragment.hideProgress(ApiOperation.GET_CLINICIAN);
        } else if (operation == ApiOperation.GET_IN_QUEUE_LIST) {
            fragment.updateTrackingBoards();
            fragment.hideProgress(ApiOperation.GET_IN_QUEUE_LIST);
        } else if (operation == ApiOperation.GET_IN_SESSION_LIST) {
            fragment.updateInSessionBoards();
            fragment.hideProgress(ApiOperation.GET_IN_SESSION_LIST);
        } else if (operation == ApiOperation.UPDATE_DOCTOR) {
            // On success the shared signedInClinician keeps the state that was sent, even if the
            // object was changed while the request ran.
            VMApplication.signedInClinician.state = this.pendingState;
            fragment.hideProgress(ApiOperation.UPDATE_DOCTOR);
        } else if (operation == ApiOperation.GET_CONFIG_BRANDS) {
            fragment.hideProgress(ApiOperation.GET_CONFIG_BRANDS);
        }
    }

    @Override
    public void onStringListError(ApiOperation operation, RetrofitError error) {
        // Only a 400 whose error body contains one of the two session texts sends the user to
        // login; that branch opens login and hides no progress, whatever the operation.
        if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 400 && (ErrorBodyReader.extractErrorBody(error).contains("Token is expired") || ErrorBodyReader.extractErrorBody(error).contains("Invalid user session"))) {
            fragment.openLogin();
        } else if (operation == ApiOperation.GET_CLINICIAN) {
            fragment.showErrorDialog2("Tracking Board", "Could not get clinician profile");
            fragment.hideProgress(ApiOperation.GET_CLINICIAN);
        } else if (operation == ApiOperation.GET_IN_QUEUE_LIST) {
            fragment.showErrorDialog2("Tracking Board", "Could not get consultation list");
            fragment.hideProgress(ApiOperation.GET_IN_QUEUE_LIST);
        } else if (operation == ApiOperation.UPDATE_DOCTOR) {
            VMApplication.signedInClinician.state = this.previousState;
            fragment.showErrorDialog2("Tracking Board", "Could not update clinician profile");
            fragment.hideProgress(ApiOperation.UPDATE_DOCTOR);
        } else if (operation == ApiOperation.GET_CONFIG_BRANDS) {
            // A config-brands failure shows no dialog and only clears its progress.
            fragment.hideProgress(ApiOperation.GET_CONFIG_BRANDS);
        }
    }

    public void loadClinician(String clinician_id) {
        fragment.showProgress(ApiOperation.GET_CLINICIAN);
        clinicianService.fetchClinician(clinician_id, this);
    }

    /**
     * Progress is always shown as GET_IN_QUEUE_LIST, whatever status is passed, and the status
     * string goes to fetchConsultations unchanged.
     */
    public void loadQueueOrSession(String consultation_status) {
        fragment.showProgress(ApiOperation.GET_IN_QUEUE_LIST);
        queueService.fetchConsultations(consultation_status, false, this);
    }

    /**
     * Example: the clinician holds "available" and "busy" is passed, so previousState becomes
     * "available" and both the clinician and pendingState become "busy"; success keeps "busy", and
     * failure puts back "available".
     */
    public void updateClinicianState(String state) {
        fragment.showProgress(ApiOperation.UPDATE_DOCTOR);
        Clinician clinician = VMApplication.signedInClinician;
        // The shared clinician is changed before the request is sent, so signedInClinician must be
        // non-null here.
        this.previousState = clinician.state;
        clinician.state = state;
        this.pendingState = state;
        clinicianUpdater.updateClinician(clinician, this);
    }

}
