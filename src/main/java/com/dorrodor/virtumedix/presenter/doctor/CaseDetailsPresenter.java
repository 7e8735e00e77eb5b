/*
 * Loads one patient for a case-details screen and maps the outcome onto that screen. loadPatient
 * shows the GET_PATIENT progress indicator and passes this object as the callback. The result then
 * comes back through onRequestComplete or onStringListError, which reconnect, show a dialog, or
 * hide progress.
 */
package com.dorrodor.virtumedix.presenter.doctor;

import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.requests.PatientService;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.doctor.CaseDetailsFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;

import retrofit.RetrofitError;

public class CaseDetailsPresenter implements RequestCallback {
	private CaseDetailsFragment view;
	private PatientService patientService;

	public CaseDetailsPresenter(CaseDetailsFragment v) {
		patientService = new PatientService();
		this.view = v;
	}

	@Override
	public void onRequestComplete(ApiOperation param) {
		// hide progress
		if(param == ApiOperation.GET_PATIENT){
			view.handleNetworkReconnect();
		}
		// This line runs for every completed operation, not only GET_PATIENT, so the GET_PATIENT
		// indicator is hidden whatever finished.
		view.hideProgress(ApiOperation.GET_PATIENT);
	}

	@Override
	public void onStringListError(ApiOperation param, RetrofitError error) {
		// A 400 whose error body mentions an expired token or an invalid session sends the user to
		// login, and this branch hides no indicator. Any other 400 falls through to the
		// per-operation branch below.
		if (error != null && error.getResponse() != null
				&& error.getResponse().getStatus() == 400
				&& (ErrorBodyReader.extractErrorBody(error).contains(
						"Token is expired") ||  ErrorBodyReader.extractErrorBody(error).contains(
								"Invalid user session"))){
			view.openLogin();
		}
		else if (param == ApiOperation.GET_PATIENT) {
			// Open Dialog
			String dialogTitle = "Case Details";
			String dialogDescription = "Could not get patient profile";
			view.showErrorDialog2(dialogTitle, dialogDescription);

			view.hideProgress(ApiOperation.GET_PATIENT);
		}
	}

	public void loadPatient(String id){
		view.showProgress(ApiOperation.GET_PATIENT);
		patientService.fetchPatientById(id, this);
	}

}
