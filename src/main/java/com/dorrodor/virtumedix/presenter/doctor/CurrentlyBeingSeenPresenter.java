/*
 * Fetches the consultations in a given status for a currently-being-seen screen and routes the
 * results to that screen. loadInSessionList shows the GET_IN_SESSION_LIST indicator and registers
 * this object as the callback. On completion the boards are refreshed; on failure the user is sent
 * to login or shown a dialog. UPDATE_DOCTOR results are handled too: the presenter copies its
 * state field into the shared signed-in clinician when that field is set.
 */
package com.dorrodor.virtumedix.presenter.doctor;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.requests.ConsultationApi;
import com.dorrodor.virtumedix.api.update.ClinicianApi;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.doctor.CurrentlyBeingSeenFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;

import retrofit.RetrofitError;

public class CurrentlyBeingSeenPresenter implements RequestCallback {
	private CurrentlyBeingSeenFragment view;
	private ConsultationApi inSessionService;
	private ClinicianApi clinicianUpdateService;
	private String state;

	public CurrentlyBeingSeenPresenter(CurrentlyBeingSeenFragment v) {
		this.inSessionService = new ConsultationApi();
		this.clinicianUpdateService = new ClinicianApi();
		this.view = v;
	}

	@Override
	public void onRequestComplete(ApiOperation param) {
		// hide progress
		if (param == ApiOperation.GET_IN_SESSION_LIST) {
			view.updateInSessionBoards();
			view.hideProgress(ApiOperation.GET_IN_SESSION_LIST);
		}
		if (param == ApiOperation.UPDATE_DOCTOR) {
			// The shared VMApplication.signedInClinician is overwritten only when state is
			// non-null, and this holds for success and failure alike.
			if (state != null) {
				VMApplication.signedInClinician.state = state;
			}
			view.hideProgress(ApiOperation.UPDATE_DOCTOR);
		}
	}

	@Override
	public void onStringListError(ApiOperation param, RetrofitError error) {
		// The session-expiry check comes first. A 400 with either phrase in its body goes to login
		// and skips the per-operation branches below, including the hiding of progress.
		if (error != null && error.getResponse() != null
				&& error.getResponse().getStatus() == 400
				&& (ErrorBodyReader.extractErrorBody(error).contains(
						"Token is expired") || ErrorBodyReader
						.extractErrorBody(error).contains(
								"Invalid user session"))) {
			view.openLogin();
		} else
			if (param == ApiOperation.GET_IN_SESSION_LIST) {
			// Open Dialog
			String dialogTitle = "Currently Being Seen";
			String dialogDescription = "Could not get consultation list";
			view.showErrorDialog2(dialogTitle, dialogDescription);

			view.hideProgress(ApiOperation.GET_IN_SESSION_LIST);
		} else if (param == ApiOperation.UPDATE_DOCTOR) {
			// Open Dialog
			String dialogTitle = "Tracking Board";
			String dialogDescription = "Could not update clinician profile";
			view.showErrorDialog2(dialogTitle, dialogDescription);
			if (state != null) {
				VMApplication.signedInClinician.state = state;
			}
			view.hideProgress(ApiOperation.UPDATE_DOCTOR);
		}
	}

	public void loadInSessionList(String status) {
		view.showProgress(ApiOperation.GET_IN_SESSION_LIST);
		// The second argument is passed as false, and the outcome arrives later through this
		// object's callback methods.
		inSessionService.fetchConsultations(status, false, this);
	}

}
