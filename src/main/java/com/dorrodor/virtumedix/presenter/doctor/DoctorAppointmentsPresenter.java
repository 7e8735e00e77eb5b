/*
 * Drives a doctor's appointment queue. loadAppointments fetches one page of appointments in three
 * queue-related states, and cancelAppointment marks one consultation cancelled. Both show a
 * progress indicator keyed by their operation and receive results through this object. A completed
 * cancel triggers a reload of page 1, so the queue reflects the removal. A failure of either
 * request only hides the indicator and shows no dialog.
 */
package com.dorrodor.virtumedix.presenter.doctor;

import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.requests.ClinicianAppointmentsFetcher;
import com.dorrodor.virtumedix.api.update.ConsultationStateApi;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.doctor.DoctorAppointmentsFragment;
import com.dorrodor.virtumedix.models.api.ConsultationState;

import retrofit.RetrofitError;

public class DoctorAppointmentsPresenter implements RequestCallback {
	private DoctorAppointmentsFragment view;
	private ClinicianAppointmentsFetcher appointmentService;
	private ConsultationStateApi consultationUpdateService;
	/**
	 * Holds the last page passed to loadAppointments; it is recorded after the fetch call returns.
	 */
	int page = 0;

	public DoctorAppointmentsPresenter(DoctorAppointmentsFragment v) {
		appointmentService = new ClinicianAppointmentsFetcher();
		this.view = v;
		this.consultationUpdateService = new ConsultationStateApi();
	}

	public void loadAppointments(int page) {
		view.showProgress(ApiOperation.GET_CLINICIAN_APPOINTMENTS);
		// The three states are sent to the fetcher as one comma-separated string.
		String apptStates = "in_queue,scheduled,pre_queue";
		appointmentService.fetchClinicianAppointments(apptStates, page, false,
				this);
		this.page = page;
	}

	@Override
	public void onRequestComplete(ApiOperation param) {
		// hide progress
		if (param == ApiOperation.GET_CLINICIAN_APPOINTMENTS) {
			view.hideProgress(ApiOperation.GET_CLINICIAN_APPOINTMENTS);
			view.updateQueueList(0);
		} else if (param == ApiOperation.UPDATE_CONSULTATION) {
			view.hideProgress(ApiOperation.UPDATE_CONSULTATION);
			// The reload always restarts at page 1, whatever page was last shown, and it shows its
			// own GET_CLINICIAN_APPOINTMENTS indicator.
			loadAppointments(1);
		}

	}

	@Override
	public void onStringListError(ApiOperation param, RetrofitError error) {
		// handle error
		if (param == ApiOperation.GET_CLINICIAN_APPOINTMENTS) {
			view.hideProgress(ApiOperation.GET_CLINICIAN_APPOINTMENTS);
		} else if (param == ApiOperation.UPDATE_CONSULTATION) {
			view.hideProgress(ApiOperation.UPDATE_CONSULTATION);
		}
	}

	public void cancelAppointment(String id) {
		view.showProgress(ApiOperation.UPDATE_CONSULTATION);
		ConsultationState state = new ConsultationState();
		state.state = "cancelled";
		// The note is fixed, so every cancel made from this screen is recorded with the same
		// missed-appointment text.
		state.cancellation_note= "Missed Appointment.";
		consultationUpdateService.updateConsultationState(state, id, this);
	}
}
