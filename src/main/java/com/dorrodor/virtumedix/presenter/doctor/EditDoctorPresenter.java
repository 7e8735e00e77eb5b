/*
 * Edits the signed-in clinician's profile. loadClinician fetches the profile, and updateClinician
 * merges form values into VMApplication.signedInClinician in place. Three helpers do the merging,
 * one for each kind of value, and each sets the shared changed flag when it alters something. An
 * update request is sent only if that flag is set. After a successful update, or when nothing
 * changed, the screen moves to the tracking board in its tablet or phone form.
 */
package com.dorrodor.virtumedix.presenter.doctor;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.requests.ClinicianFetcher;
import com.dorrodor.virtumedix.api.update.ClinicianApi;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.doctor.EditDoctorFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;
import com.dorrodor.virtumedix.models.api.Address;
import com.dorrodor.virtumedix.models.api.Clinician;
import com.dorrodor.virtumedix.models.api.Phone;
import com.virtumedix.videodoc.gbr.R;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public class EditDoctorPresenter implements RequestCallback {
	private EditDoctorFragment view;
	private ClinicianApi clinicianUpdateService;
	private ClinicianFetcher clinicianFetchService;
	private String lastValue = "";
	/**
	 * Set by the merge helpers and read at the end of updateClinician to choose between sending an
	 * update and navigating straight away.
	 */
	private boolean changed = false;

	public EditDoctorPresenter(EditDoctorFragment v) {
		this.clinicianUpdateService = new ClinicianApi();
		this.clinicianFetchService = new ClinicianFetcher();
		this.view = v;
	}

	/**
	 * A null or blank input never replaces a value. For example, ("Ann", "Bo") returns Bo and sets
	 * changed, and ("Ann", "") returns Ann untouched. (null, "Bo") returns Bo and sets changed,
	 * while ("Ann", "Ann") returns Ann without setting it.
	 */
	private String mergeString(String currentClinValue, String incomingNewValue) {
		if (currentClinValue != null && incomingNewValue != null
				&& !incomingNewValue.isEmpty()) {
			if (!currentClinValue.equals(incomingNewValue)) {
				changed = true;
				currentClinValue = incomingNewValue;
			}
		} else if (currentClinValue == null && incomingNewValue != null
				&& !incomingNewValue.isEmpty()) {
			currentClinValue = incomingNewValue;
			changed = true;
		}

		return currentClinValue;
	}

	/**
	 * incomingNewValue must be non-null, since every branch calls isEmpty on it. Lists are
	 * compared element by element, so ["MD"] against ["MD"] keeps the current list. A differing
	 * non-empty input is copied through toString, and an empty input clears the field to null
	 * without setting changed.
	 */
	private ArrayList<String> mergeList(ArrayList<String> currentClinValue,
			List<Object> incomingNewValue) {
		if (currentClinValue != null && !incomingNewValue.isEmpty()) {
			if (!currentClinValue.equals(incomingNewValue)) {
				currentClinValue = new ArrayList<String>();
				for (Object obj : incomingNewValue) {
					currentClinValue.add(obj.toString());
				}
				changed = true;
			}
		} else if (currentClinValue == null && !incomingNewValue.isEmpty()) {
			currentClinValue = new ArrayList<String>();
			for (Object obj : incomingNewValue) {
				currentClinValue.add(obj.toString());
			}
			changed = true;
		} else if (incomingNewValue.isEmpty())
			currentClinValue = null;
		return currentClinValue;
	}
	
	/**
	 * Unlike mergeString, this helper always returns the incoming value, even when it is null or
	 * empty. changed stays unset only when current is non-null and equal to the input. So ("A1",
	 * "A1") leaves changed unset, while ("A1", "") and (null, "A1") both set it.
	 */
	private String mergeRegistrationNumber(String currentClinValue, String incomingNewValue) {
		if (currentClinValue != null && !currentClinValue.equals(incomingNewValue)) {
			currentClinValue = incomingNewValue;
			changed = true;
		} else if (currentClinValue == null) {
			currentClinValue = incomingNewValue;
			changed = true;
		} else {
			currentClinValue = incomingNewValue;
		}
		return currentClinValue;
	}

	public void loadClinician() {
		view.showProgress(ApiOperation.GET_CLINICIAN);
		// The clinician is fetched by VMApplication.currentAccountId rather than by an id passed
		// in.
		clinicianFetchService.fetchClinician(VMApplication.currentAccountId,
				this);
	}

	@Override
	public void onRequestComplete(ApiOperation param) {
		if (param == ApiOperation.UPDATE_DOCTOR) {
			// On success the edit screen gives way to whichever tracking board layout
			// VMApplication.isTablet selects.
			if (VMApplication.isTablet) {
				view.openTrackingBoardTablet();
			} else {
				view.openTrackingBoard();
			}

			view.hideProgress(ApiOperation.UPDATE_DOCTOR);
		}
		
		if(param == ApiOperation.GET_CLINICIAN){
			view.handleNetworkReconnect();
			view.hideProgress(ApiOperation.GET_CLINICIAN);
		}
	}

	@Override
	public void onStringListError(ApiOperation param, RetrofitError error) {
		if (error != null && error.getResponse() != null
				&& error.getResponse().getStatus() == 400
				&& (ErrorBodyReader.extractErrorBody(error).contains(
						"Token is expired") || ErrorBodyReader.extractErrorBody(error).contains("Invalid user session"))) {
			view.openLogin();
		} else if (error != null && error.getResponse() != null
				&& error.getResponse().getStatus() == 400
				&& (ErrorBodyReader.extractErrorBody(error).contains(
						"Invalid email address"))) {
			// A 400 that names an invalid email shows a field dialog and hides the UPDATE_PATIENT
			// indicator.
			view.showErrorDialog2("Invalid Fields / Required",
					"Email address");
			view.hideProgress(ApiOperation.UPDATE_PATIENT);
		} else if (param == ApiOperation.UPDATE_DOCTOR) {
			view.showErrorDialog2("Edit " + view.getResources().getString(R.string.doctor), "Could not edit " + view.getResources().getString(R.string.doctor_lower) + " profile");
		}
		// This line runs for every error, including GET_CLINICIAN errors and the login branch.
		view.hideProgress(ApiOperation.UPDATE_DOCTOR);
		if (param == ApiOperation.GET_CLINICIAN) {
			view.hideProgress(ApiOperation.GET_CLINICIAN);
		}
		
	}

	public void updateClinician(String first_name, String last_name,
			String gender, String address_line1, String address_line2,
			String phone_number, String notification_preference, String city,
			String clinState, String zip_code, 
			String registration_number2, String registration_number1,
			List<Object> state_license2, List<Object> degrees,
			List<Object> specialties2, List<Object> certifications,
			List<Object> hospital_admit_right2, String country_code, String country) {

		Clinician clinician = VMApplication.signedInClinician;
		Phone phone = new Phone();
		Address address = new Address();

		clinician.first_name = mergeString(clinician.first_name, first_name);
		clinician.last_name = mergeString(clinician.last_name, last_name);
		clinician.gender = mergeString(clinician.gender, gender);
		// Any preference text that contains "push" is stored as plain "push", and other values
		// merge as given. notification_preference must be non-null.
		if (notification_preference.contains("push")) {
			clinician.notification_preference = mergeString(
					clinician.notification_preference, "push");
		} else {
			clinician.notification_preference = mergeString(
					clinician.notification_preference, notification_preference);
		}

		// Address is a new object, so the clinician's previous address is replaced by one built
		// from that object and the form values.
		address.address_line1 = mergeString(address.address_line1,
				address_line1);
		address.address_line2 = mergeString(address.address_line2,
				address_line2);
		address.city = mergeString(address.city, city);
		address.state = mergeString(address.state, clinState);
		address.country = mergeString(address.country, country);
		address.zip_code = mergeString(address.zip_code, zip_code);

		clinician.address = address;

		// phone_number must be non-null. An empty number removes the phone, and the country code
		// is copied without going through a merge.
		if (!phone_number.isEmpty()) {
			phone.number = mergeString(phone.number, phone_number);
			phone.country_code = country_code;
			clinician.phone = phone;
		} else
			clinician.phone = null;

		clinician.registration_number2 = mergeRegistrationNumber(clinician.registration_number2, registration_number2);
		clinician.registration_number1 = mergeRegistrationNumber(clinician.registration_number1, registration_number1);
		// Each list argument must be non-null, as mergeList requires.
		clinician.state_license = mergeList(clinician.state_license,
				state_license2);

		clinician.degrees = mergeList(clinician.degrees, degrees);

		clinician.specialties = mergeList(clinician.specialties, specialties2);
		clinician.certifications = mergeList(clinician.certifications,
				certifications);
		clinician.hospital_admit_right = mergeList(
				clinician.hospital_admit_right, hospital_admit_right2);

		// When no change was detected, the update request is skipped and the screen navigates
		// directly.
		if (changed) {
			view.showProgress(ApiOperation.UPDATE_DOCTOR);
			clinicianUpdateService.updateClinician(clinician, this);
		} else {
			if (VMApplication.isTablet) {
				view.openTrackingBoardTablet();
			} else {
				view.openTrackingBoard();
			}
		}

	}
}
