/*
 * Drives the tablet tracking board through the same request-and-callback pattern: each request
 * shows progress for an ApiOperation, and the matching callback branch updates the fragment and
 * hides it. Unlike a constructor-driven start, loading begins in loadClinician, which sends the
 * config-brands and clinician fetches together. A clinician state change is applied to the shared
 * VMApplication.signedInClinician before sending, and pendingState and previousState let the
 * callbacks confirm or undo it. A completed LOGOUT clears session values held on VMApplication and
 * returns to login.
 */
package com.dorrodor.virtumedix.presenter.doctor;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.history.Logout;
import com.dorrodor.virtumedix.api.requests.ClinicianFetcher;
import com.dorrodor.virtumedix.api.requests.ConfigBrandsFetcher;
import com.dorrodor.virtumedix.api.requests.ConsultationApi;
import com.dorrodor.virtumedix.api.update.ClinicianApi;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.doctor.TrackingBoardTabletFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;
import com.dorrodor.virtumedix.models.api.Clinician;

import retrofit.RetrofitError;

public class TrackingBoardTabletPresenter implements RequestCallback {

    private TrackingBoardTabletFragment fragment;
    private ConsultationApi queueService = new ConsultationApi();
    private ClinicianApi clinicianUpdater = new ClinicianApi();
    private ClinicianFetcher clinicianService = new ClinicianFetcher();
    private ConfigBrandsFetcher configBrandsFetcher = new ConfigBrandsFetcher();
    private Logout logoutService = new Logout();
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

    public TrackingBoardTabletPresenter(TrackingBoardTabletFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRequestComplete(ApiOperation operation) {
        if (operation == ApiOperation.GET_IN_QUEUE_LIST) {
            fragment.updateTrackingBoards();
            fragment.hideProgress(ApiOperation.GET_IN_QUEUE_LIST);
        } else if (operation == ApiOperation.GET_IN_SESSION_LIST) {
            fragment.updateInSessionBoards();
            fragment.hideProgress(ApiOperation.GET_IN_SESSION_LIST);
        } else if (operation == ApiOperation.UPDATE_DOCTOR) {
            VMApplication.signedInClinician.state = this.pendingState;
            fragment.hideProgress(ApiOperation.UPDATE_DOCTOR);
        } else if (operation == ApiOperation.LOGOUT) {
            // The fragment is reset first, then build number, device model, app version name and
            // access token are set to empty strings before login opens.
            fragment.resetAndRefresh();
            VMApplication.buildNumber = "";
            VMApplication.deviceModel = "";
            VMApplication.appVersionName = "";
            VMApplication.accessToken = "";
            fragment.openLogin();
            fragment.hideProgress(ApiOperation.LOGOUT);
        } else if (operation == ApiOperation.GET_CLINICIAN) {
            fragment.handleNetworkReconnect();
            fragment.hideProgress(ApiOperation.GET_CLINICIAN);
        }
    }

    @Override
    public void onStringListError(ApiOperation operation, RetrofitError error) {
        // Only a 400 whose error body contains one of the two session texts sends the user to
        // login; that branch opens login and hides no progress, whatever the operation.
        if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 400 && (ErrorBodyReader.extractErrorBody(error).contains("Token is expired") || ErrorBodyReader.extractErrorBody(error).contains("Invalid user session"))) {
            fragment.openLogin();
        } else if (operation == ApiOperation.GET_IN_QUEUE_LIST) {
            fragment.showErrorDialog2("Tracking Board", "Could not get in queue list");
            fragment.hideProgress(ApiOperation.GET_IN_QUEUE_LIST);
        } else if (operation == ApiOperation.GET_IN_SESSION_LIST) {
            fragment.showErrorDialog2("Tracking Board", "Could not get in session list");
            fragment.hideProgress(ApiOperation.GET_IN_SESSION_LIST);
        } else if (operation == ApiOperation.UPDATE_DOCTOR) {
            VMApplication.signedInClinician.state = this.previousState;
            fragment.showErrorDialog2("Tracking Board", "Could not update clinician profile");
            fragment.hideProgress(ApiOperation.UPDATE_DOCTOR);
        } else if (operation == ApiOperation.GET_CLINICIAN) {
            fragment.showErrorDialog2("Tracking Board", "Could not get clinician profile");
            fragment.hideProgress(ApiOperation.GET_CLINICIAN);
        }
    }

    /**
     * Only GET_CLINICIAN progress is shown, and it is hidden by the clinician result. The
     * config-brands completion has no branch in onRequestComplete, so it changes nothing here.
     */
    public void loadClinician(String clinician_id) {
        fragment.showProgress(ApiOperation.GET_CLINICIAN);
        configBrandsFetcher.fetchConfigBrands(this);
        clinicianService.fetchClinician(clinician_id, this);
    }

    public void loadQueueOrSession(String consultation_status) {
        // The status must be non-null. For example, "in_queue" shows GET_IN_QUEUE_LIST progress,
        // and any other value, such as "in_session", shows GET_IN_SESSION_LIST.
        if (consultation_status.equals("in_queue")) {
            fragment.showProgress(ApiOperation.GET_IN_QUEUE_LIST);
        } else {
            fragment.showProgress(ApiOperation.GET_IN_SESSION_LIST);
        }
        queueService.fetchConsultations(consultation_status, false, this);
    }

    /**
     * previousState is overwritten by each call. If the state is A, then B and C are sent before
     * any reply, and the first request fails, the clinician is set back to B rather than A.
     */
    public void updateClinicianState(String state) {
        fragment.showProgress(ApiOperation.UPDATE_DOCTOR);
        Clinician clinician = VMApplication.signedInClinician;
        this.previousState = clinician.state;
        clinician.state = state;
        this.pendingState = state;
        clinicianUpdater.updateClinician(clinician, this);
    }

}
