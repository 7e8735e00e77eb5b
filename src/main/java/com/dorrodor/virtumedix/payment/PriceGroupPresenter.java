/*
 * Sets or removes the employee price group of VMApplication.selectedPatient for an
 * AddPriceGroupFragment. The patient is changed locally, progress is shown, and PatientApi reports
 * back through onRequestComplete or onStringListError. Success stores the result on the patient
 * and opens the payment screen, a failed removal restores the previous group, and session-expired
 * errors open login. Every progress marker shown or hidden here uses UPDATE_PATIENT, including for
 * the removal request.
 */
package com.dorrodor.virtumedix.payment;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.update.PatientApi;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.payment.AddPriceGroupFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;
import com.dorrodor.virtumedix.models.api.EmployeeGroup;
import com.dorrodor.virtumedix.models.api.Patient;

import retrofit.RetrofitError;

public class PriceGroupPresenter implements RequestCallback {
    private AddPriceGroupFragment fragment;
    private PatientApi patientService = new PatientApi();
    /**
     * A reused EmployeeGroup that updatePriceGroup fills in and onRequestComplete assigns to the
     * patient again on success.
     */
    private EmployeeGroup group = new EmployeeGroup();
    /**
     * The group held before removePriceGroup cleared it, restored when REMOVE_PRICE_GROUP fails.
     */
    private EmployeeGroup removedGroup;

    public PriceGroupPresenter(AddPriceGroupFragment fragment) {
        this.fragment = fragment;
    }

    public void removePriceGroup() {
        Patient patient = VMApplication.selectedPatient;
        // Saving before nulling lets onStringListError undo the local removal.
        removedGroup = patient.group;
        patient.group = null;
        fragment.showProgress(ApiOperation.UPDATE_PATIENT);
        patientService.removePriceGroup(patient, this);
    }

    @Override
    public void onRequestComplete(ApiOperation operation) {
        if (operation == ApiOperation.UPDATE_PATIENT) {
            if (VMApplication.selectedPatient.group == null) {
                VMApplication.selectedPatient.group = new EmployeeGroup();
            }
            // On success the patient ends up with the shared group instance carrying the ids from
            // updatePriceGroup.
            VMApplication.selectedPatient.group = group;
            fragment.openPayment();
            fragment.hideProgress(ApiOperation.UPDATE_PATIENT);
        } else if (operation == ApiOperation.REMOVE_PRICE_GROUP) {
            // A completed removal leaves the patient without a group, matching the local change
            // made in removePriceGroup.
            VMApplication.selectedPatient.group = null;
            fragment.openPayment();
            fragment.hideProgress(ApiOperation.UPDATE_PATIENT);
        }
    }

    @Override
    public void onStringListError(ApiOperation operation, RetrofitError error) {
        if (error != null && error.getResponse() != null
                && error.getResponse().getStatus() == 400
                && (ErrorBodyReader.extractErrorBody(error).contains("Token is expired")
                || ErrorBodyReader.extractErrorBody(error).contains("Invalid user session"))) {
            fragment.openLogin();
        } else if (operation == ApiOperation.UPDATE_PATIENT) {
            fragment.showErrorDialog2("Price Group", "Could not edit price group");
            fragment.hideProgress(ApiOperation.UPDATE_PATIENT);
        } else if (operation == ApiOperation.REMOVE_PRICE_GROUP) {
            // The patient was cleared before the request, so the saved group is put back.
            VMApplication.selectedPatient.group = removedGroup;
            fragment.showErrorDialog2("Price Group", "Could not remove price group");
            fragment.hideProgress(ApiOperation.UPDATE_PATIENT);
        }
    }

    /**
     * Writes both ids onto the shared group and attaches it to the patient, so updatePatient sends
     * the whole patient with that group.
     */
    public void updatePriceGroup(String group_id, String member_id) {
        Patient patient = VMApplication.selectedPatient;
        group.group_id = group_id;
        group.member_id = member_id;
        patient.group = group;

        fragment.showProgress(ApiOperation.UPDATE_PATIENT);
        patientService.updatePatient(patient, this);
    }
}
