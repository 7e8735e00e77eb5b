/*
 * Edits the insurance of the globally selected patient, VMApplication.selectedPatient, for an
 * AddInsuranceFragment, and fetches insurance name suggestions. updateInsurance and
 * removeInsurance change the patient object before the request is sent, show the matching progress
 * and call PatientApi with this presenter as callback. onRequestComplete then confirms the change
 * and opens the payment screen, while onStringListError restores a removed insurance or shows an
 * error dialog. A status 400 body with an expired-token or invalid-session message opens login for
 * any operation.
 */
package com.dorrodor.virtumedix.payment;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.requests.SuggestionsApi;
import com.dorrodor.virtumedix.api.update.PatientApi;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.callbacks.StringListCallback;
import com.dorrodor.virtumedix.fragments.payment.AddInsuranceFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;
import com.dorrodor.virtumedix.models.api.Insurance;
import com.dorrodor.virtumedix.models.api.Patient;

import java.util.ArrayList;

import retrofit.RetrofitError;

public class InsurancePresenter implements StringListCallback, RequestCallback {

    private AddInsuranceFragment fragment;
    private SuggestionsApi insuranceService = new SuggestionsApi();
    private PatientApi patientService = new PatientApi();
    /**
     * A single Insurance instance whose fields each updateInsurance call overwrites;
     * onRequestComplete assigns this same object back to the patient on success.
     */
    private Insurance insurance = new Insurance();
    /**
     * The insurance the patient held just before removeInsurance cleared it, put back if the
     * removal fails.
     */
    private Insurance removedInsurance;

    public InsurancePresenter(AddInsuranceFragment fragment) {
        this.fragment = fragment;
    }

    public void removeInsurance() {
        Patient patient = VMApplication.selectedPatient;
        // Saving the value before nulling it lets the error path undo the local change.
        removedInsurance = patient.insurance;
        patient.insurance = null;
        fragment.showProgress(ApiOperation.REMOVE_INSURANCE);
        patientService.removeInsurance(patient, this);
    }

    @Override
    public void onRequestComplete(ApiOperation operation) {
        if (operation == ApiOperation.UPDATE_PATIENT) {
            if (VMApplication.selectedPatient.insurance == null) {
                VMApplication.selectedPatient.insurance = new Insurance();
            }
            // On success the patient keeps the shared instance filled in by updateInsurance.
            VMApplication.selectedPatient.insurance = insurance;
            fragment.openPayment();
            fragment.hideProgress(ApiOperation.UPDATE_PATIENT);
        } else if (operation == ApiOperation.REMOVE_INSURANCE) {
            VMApplication.selectedPatient.insurance = null;
            fragment.openPayment();
            fragment.hideProgress(ApiOperation.REMOVE_INSURANCE);
        }
    }

    @Override
    public void onStringListLoaded(ApiOperation operation, ArrayList<String> data) {
        // Suggestion results go straight to the fragment; no progress is hidden because
        // searchSuggestions shows none.
        if (operation == ApiOperation.GET_SUGGESTIONS) {
            fragment.showSuggestions(data);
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
            fragment.showErrorDialog2("Insurance", "Could not edit insurance");
            fragment.hideProgress(ApiOperation.UPDATE_PATIENT);
        } else if (operation == ApiOperation.REMOVE_INSURANCE) {
            // The patient was cleared before the request, so the saved insurance is restored here.
            VMApplication.selectedPatient.insurance = removedInsurance;
            fragment.showErrorDialog2("Insurance", "Could not remove insurance");
            fragment.hideProgress(ApiOperation.REMOVE_INSURANCE);
        } else if (operation == ApiOperation.GET_SUGGESTIONS) {
            fragment.showErrorDialog2("Insurance", "Could not get insurance suggestions");
            fragment.hideProgress(ApiOperation.GET_SUGGESTIONS);
        }
    }

    public void searchSuggestions(String suggestionsUrl, String query) {
        insuranceService.searchSuggestions(suggestionsUrl, query, this);
    }

    public void updateInsurance(String company, String insurance_id, String group,
                                String first_name, String last_name) {
        Patient patient = VMApplication.selectedPatient;
        insurance.company = company;
        insurance.first_name = first_name;
        insurance.group = group;
        insurance.insurance_id = insurance_id;
        insurance.last_name = last_name;
        // The patient gets the new insurance before the request, and it is this changed patient
        // object that updatePatient sends.
        patient.insurance = insurance;

        fragment.showProgress(ApiOperation.UPDATE_PATIENT);
        patientService.updatePatient(patient, this);
    }
}
