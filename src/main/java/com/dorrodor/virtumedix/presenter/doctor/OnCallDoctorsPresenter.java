/*
 * Pages through on-call doctors for an on-call screen. loadOnCallDoctors shows the
 * GET_IN_SESSION_LIST indicator and registers this object as the callback. Every completion is
 * handed to the fragment along with its operation, and then that indicator is hidden. Failures go
 * to login on an expired session, or to a dialog for GET_IN_SESSION_LIST or UPDATE_DOCTOR.
 */
package com.dorrodor.virtumedix.presenter.doctor;

import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.requests.OnCallDoctorsFetcher;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.doctor.OnCallDoctorsFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;

import retrofit.RetrofitError;

public class OnCallDoctorsPresenter implements RequestCallback {
	private OnCallDoctorsFragment view;
	private OnCallDoctorsFetcher onCallService;

	public OnCallDoctorsPresenter(OnCallDoctorsFragment v) {
		this.onCallService = new OnCallDoctorsFetcher();
		this.view = v;
	}

	@Override
	public void onRequestComplete(ApiOperation param) {
		// hide progress
		view.onDoctorsUpdated(param);
		// The indicator is hidden for every operation, which matches the single key that
		// loadOnCallDoctors shows.
		view.hideProgress(ApiOperation.GET_IN_SESSION_LIST);
	}

	@Override
	public void onStringListError(ApiOperation param, RetrofitError error) {
		// Operations other than GET_IN_SESSION_LIST and UPDATE_DOCTOR get neither a dialog nor a
		// hidden indicator. A session-expiry 400 goes to login before either of those checks.
		if (error!= null && error.getResponse() != null
				&& error.getResponse().getStatus() == 400
				&& (ErrorBodyReader.extractErrorBody(error).contains(
						"Token is expired") || ErrorBodyReader.extractErrorBody(error).contains("Invalid user session"))) {
			view.openLogin();
			
		} else if (param == ApiOperation.GET_IN_SESSION_LIST) {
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
			
			view.hideProgress(ApiOperation.UPDATE_DOCTOR);
		}
		
	}

	public void loadOnCallDoctors(String filter, int page) {
		view.showProgress(ApiOperation.GET_IN_SESSION_LIST);
		onCallService.fetchOnCallDoctors(filter, false, this, page);
	}
}
