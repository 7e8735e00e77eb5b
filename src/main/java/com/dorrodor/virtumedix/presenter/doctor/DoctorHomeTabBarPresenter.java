/*
 * Backs a doctor home tab bar with three jobs: it loads the signed-in clinician, pages through
 * on-call doctors, and changes the clinician's state. Each request shows an indicator keyed by its
 * operation and reports back here. The three on-call operations share the GET_IN_SESSION_LIST
 * indicator, and each refreshes the doctor counts when it completes. State updates are applied
 * early to VMApplication.signedInClinician; they are kept on success and rolled back from
 * previousState on failure.
 */
package com.dorrodor.virtumedix.presenter.doctor;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.requests.ClinicianFetcher;
import com.dorrodor.virtumedix.api.requests.OnCallDoctorsFetcher;
import com.dorrodor.virtumedix.api.update.ClinicianApi;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.doctor.DoctorHomeTabBarFragment;
import com.dorrodor.virtumedix.models.api.Clinician;

import retrofit.RetrofitError;

public class DoctorHomeTabBarPresenter implements RequestCallback {
	private DoctorHomeTabBarFragment view;
	private ClinicianFetcher clinicianFetchService;
	private OnCallDoctorsFetcher onCallService;
	private ClinicianApi clinicianUpdateService;
	/**
	 * Holds the new state from the latest updateState call, which is written to the shared
	 * clinician again when the update succeeds.
	 */
	private String state;
	/**
	 * Holds the state the shared clinician had before the latest updateState call, so it can be
	 * put back if that update fails. For example, if the state is A, updateState(B) sets
	 * previousState to A and the clinician to B, and a failure then restores A.
	 */
	private String previousState;

	public DoctorHomeTabBarPresenter(DoctorHomeTabBarFragment v) {
		this.clinicianFetchService = new ClinicianFetcher();
		this.onCallService = new OnCallDoctorsFetcher();
		this.clinicianUpdateService = new ClinicianApi();
		this.view = v;

	}

	@Override
	public void onRequestComplete(ApiOperation param) {
		// hide progress
		if (param == ApiOperation.UPDATE_DOCTOR) {
			VMApplication.signedInClinician.state = state;
			view.hideProgress(ApiOperation.UPDATE_DOCTOR);
		} else if(param == ApiOperation.GET_CLINICIAN){
			view.handleNetworkReconnect();
			view.hideProgress(ApiOperation.GET_CLINICIAN);
		} else if (param == ApiOperation.ON_CALL_DOCTORS_PRIMARY || param == ApiOperation.ON_CALL_DOCTORS_SECONDARY || param == ApiOperation.ON_CALL_DOCTORS_TERTIARY) {
			// Any of the three on-call operations closes the single indicator that
			// loadOnCallDoctors opened under GET_IN_SESSION_LIST.
			view.hideProgress(ApiOperation.GET_IN_SESSION_LIST);
			view.updateDoctorCounts();
		}
	}

	@Override
	public void onStringListError(ApiOperation param, RetrofitError error) {

		// UPDATE_DOCTOR, GET_CLINICIAN and on-call errors are handled here. Any other failed
		// operation leaves the view as it is.
		if (param == ApiOperation.UPDATE_DOCTOR) {
			VMApplication.signedInClinician.state = previousState;
			// Open Dialog
			String dialogTitle = "Tracking Board";
			String dialogDescription = "Could not update clinician profile";
			view.showErrorDialog2(dialogTitle, dialogDescription);
			view.hideProgress(ApiOperation.UPDATE_DOCTOR);
		} else if (param == ApiOperation.GET_CLINICIAN) {
			// A loading failure shows a dialog but leaves the shared clinician untouched.
			view.showErrorDialog2("Tracking Board", "Could not load clinician profile");
			view.hideProgress(ApiOperation.GET_CLINICIAN);
		} else if (param == ApiOperation.GET_IN_SESSION_LIST || param == ApiOperation.ON_CALL_DOCTORS_PRIMARY || param == ApiOperation.ON_CALL_DOCTORS_SECONDARY || param == ApiOperation.ON_CALL_DOCTORS_TERTIARY) {
			view.hideProgress(ApiOperation.GET_IN_SESSION_LIST);
			
		}

	}

	public void loadClinician(String id) {
		view.showProgress(ApiOperation.GET_CLINICIAN);
		clinicianFetchService.fetchClinician(id, this);

	}

	public void loadOnCallDoctors(String filter, int page) {
		view.showProgress(ApiOperation.GET_IN_SESSION_LIST);
		// The page number is passed last, after this object as the callback, and the boolean is
		// passed as false.
		onCallService.fetchOnCallDoctors(filter, false, this, page);
	}

	/**
	 * The shared clinician is changed before the request is sent. The new state is therefore
	 * already in memory while the update is pending, and the previous state is restored if the
	 * update fails.
	 */
	public void updateState(String newState) {
		Clinician clinician = VMApplication.signedInClinician;

		view.showProgress(ApiOperation.UPDATE_DOCTOR);

		previousState = clinician.state;
		clinician.state = newState;
		state = newState;
		clinicianUpdateService.updateClinician(clinician, this);
	}
}
