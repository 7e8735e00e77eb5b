/*
 * Loads a patient for an appointment's case-details screen and lets the doctor cancel that
 * consultation with a reason. Each request shows an indicator keyed by its operation and calls
 * back into this object. A cancel ends by returning to the doctor's appointment list whether the
 * update succeeds or fails. The exception is a session-expiry error, which opens login instead.
 */
package com.dorrodor.virtumedix.presenter.doctor;

import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.requests.PatientService;
import com.dorrodor.virtumedix.api.update.ConsultationStateApi;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.doctor.DoctorApptCaseDetailsFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;
import com.dorrodor.virtumedix.models.api.ConsultationState;

import retrofit.RetrofitError;

public class DoctorApptCaseDetailsPresenter implements RequestCallback {
	private DoctorApptCaseDetailsFragment view;
	private PatientService patientService;
	private ConsultationStateApi consultationUpdateService;
	private String state;

	public DoctorApptCaseDetailsPresenter(DoctorApptCaseDetailsFragment v) {
		patientService = new PatientService();
		this.view = v;
		this.consultationUpdateService = new ConsultationStateApi();
	}

	@Override
	public void onRequestComplete(ApiOperation param) {
		// hide progress
		if(param == ApiOperation.GET_PATIENT){
			view.handleNetworkReconnect();
			view.hideProgress(ApiOperation.GET_PATIENT);
		} else if (param == ApiOperation.UPDATE_CONSULTATION) {
			view.hideProgress(ApiOperation.UPDATE_CONSULTATION);
			view.openDoctorAppointments();
		}
	}

	@Override
	public void onStringListError(ApiOperation param, RetrofitError error) {
		// A 400 whose body mentions an expired token or an invalid session goes to login without
		// hiding any indicator. Any other 400 falls through to the per-operation branches.
		if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 400 && (ErrorBodyReader.extractErrorBody(error).contains("Token is expired") || ErrorBodyReader.extractErrorBody(error).contains("Invalid user session"))){
			view.openLogin();
			
		} else if (param == ApiOperation.GET_PATIENT) {
			// Open Dialog
			String dialogTitle = "Case Details";
			String dialogDescription = "Could not get patient profile";
			view.showErrorDialog2(dialogTitle, dialogDescription);
			
			view.hideProgress(ApiOperation.GET_PATIENT);
		} else if (param == ApiOperation.UPDATE_CONSULTATION) {
			view.hideProgress(ApiOperation.UPDATE_CONSULTATION);
			// A failed cancel shows no dialog; the screen moves to the appointment list, just as
			// it does on success.
			view.openDoctorAppointments();
		}
	}

	public void loadPatient(String id){
		view.showProgress(ApiOperation.GET_PATIENT);
		patientService.fetchPatientById(id, this);
	}
	
	public void cancelConsultation(String consultationID, String reason) {
		view.showProgress(ApiOperation.UPDATE_CONSULTATION);
		ConsultationState consultationState = new ConsultationState();
		// Cancellation always sends the literal state "cancelled", and the caller's free-text
		// reason becomes the cancellation note unchanged.
		state = "cancelled";
		consultationState.state = state;
		consultationState.cancellation_note = reason;
		consultationUpdateService.updateConsultationState(consultationState, consultationID, this);

	}

}
