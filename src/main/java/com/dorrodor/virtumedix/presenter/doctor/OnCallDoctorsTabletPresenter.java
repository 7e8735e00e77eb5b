/*
 * Follows the same request and result flow as OnCallDoctorsPresenter, but is bound to the tablet
 * fragment type. loadOnCallDoctors shows the GET_IN_SESSION_LIST indicator, passes the filter,
 * false and the page to the fetcher, and takes results back through this object. Each completion
 * is forwarded with its operation before the indicator is hidden.
 */
package com.dorrodor.virtumedix.presenter.doctor;

import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.requests.OnCallDoctorsFetcher;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.doctor.OnCallDoctorsTabletFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;

import retrofit.RetrofitError;

public class OnCallDoctorsTabletPresenter implements RequestCallback {
	private OnCallDoctorsTabletFragment view;
	private OnCallDoctorsFetcher onCallService;

	public OnCallDoctorsTabletPresenter(OnCallDoctorsTabletFragment v) {
		this.onCallService = new OnCallDoctorsFetcher();
		this.view = v;
	}

	@Override
	public void onRequestComplete(ApiOperation param) {
		// hide progress
		view.onDoctorsUpdated(param);
		// onDoctorsUpdated runs first, for whatever operation completed, and the indicator is
		// hidden afterwards.
		view.hideProgress(ApiOperation.GET_IN_SESSION_LIST);
	}

	@Override
	public void onStringListError(ApiOperation param, RetrofitError error) {
		// A 400 whose body mentions an expired token or an invalid session opens login. Otherwise
		// only GET_IN_SESSION_LIST and UPDATE_DOCTOR failures show a dialog and hide their
		// indicator.
		if (error!=null && error.getResponse() != null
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
