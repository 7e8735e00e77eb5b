/*
 * Bridges clinician appointment results to a fragment that is held only as its base type. When a
 * GET_CLINICIAN_APPOINTMENTS request completes and the held fragment is a
 * DoctorAppointmentsFragment, the presenter refreshes that fragment's queue list with argument 1.
 */
package com.dorrodor.virtumedix.presenter.doctor;

import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.requests.ClinicianAppointmentsFetcher;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.fragments.doctor.DoctorAppointmentsFragment;

import retrofit.RetrofitError;

public class AppointmentsTabPresenter implements RequestCallback {
	private BaseFragment view;
	private ClinicianAppointmentsFetcher appointmentService;

	public AppointmentsTabPresenter(BaseFragment v) {
		this.appointmentService = new ClinicianAppointmentsFetcher();
		this.view = v;
	}

	@Override
	public void onRequestComplete(ApiOperation param) {
		// The instanceof test lets this presenter be built with any BaseFragment. For any other
		// fragment type, or any other operation, completion does nothing.
		if (param == ApiOperation.GET_CLINICIAN_APPOINTMENTS && view instanceof DoctorAppointmentsFragment) {
			((DoctorAppointmentsFragment) view).updateQueueList(1);
		}
	}

	@Override
	public void onStringListError(ApiOperation param, RetrofitError error) {
		
	}

}
