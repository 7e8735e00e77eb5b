/*
 * Sends patient profile changes through apiService.updatePatient, addressed by
 * VMApplication.selectedAccountId, and each method reports its own operation to the
 * RequestCallback. updatePatient, removePriceGroup and removeInsurance first clear account_id,
 * active_consultation and dependents on the caller's Patient, then send it; the three differ only
 * in their operation tag. updatePatientEmail takes no Patient from the caller. It builds a fresh
 * one from the new email and fields of VMApplication.signedInPatient. In every method, success
 * calls onRequestComplete and failure calls onStringListError with the RetrofitError.
 */
package com.dorrodor.virtumedix.api.update;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.Patient;
import com.dorrodor.virtumedix.models.response.UpdatedResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Patient updates. Every method here sends through apiService.updatePatient with the push
 * token, and only the reported operation differs.
 */
public class PatientApi {
    /**
     * Reports UPDATE_PATIENT, the same tag updatePatientEmail uses, so a listener cannot tell the
     * two apart by operation.
     */
    public void updatePatient (Patient patient, final RequestCallback callback)
    {
        AppLog.logDebug("api", "==================================================\n" +
                getClass().getName() + "\n==================================================");
        Callback updateResponseHandler = new Callback<UpdatedResponse>() {
            @Override
            public void success(UpdatedResponse updatedResponse, Response response) {

                callback.onRequestComplete(ApiOperation.UPDATE_PATIENT);
            }


            @Override
            public void failure(RetrofitError retrofitError) {
                // The RetrofitError is passed through unchanged.
                callback.onStringListError(ApiOperation.UPDATE_PATIENT, retrofitError);
            }
        };
        // These three fields are nulled on the caller's object, which stays changed after the
        // call; the account id travels only as the separate selectedAccountId argument.
        patient.account_id = null;
        patient.active_consultation = null;
        patient.dependents = null;
        VMApplication.apiService.updatePatient(patient, VMApplication.selectedAccountId, updateResponseHandler);
    }

    /**
     * Builds a new Patient holding the new email plus fields copied from
     * VMApplication.signedInPatient. A null signedInPatient throws NullPointerException. Fields
     * not copied keep Patient's defaults.
     */
    public void updatePatientEmail (String email,
                                       final RequestCallback callback)
    {
        AppLog.logDebug("api", "==================================================\n" +
                getClass().getName() + "\n==================================================");
        Callback updateResponseHandler = new Callback<UpdatedResponse>() {
            @Override
            public void success(UpdatedResponse updatedResponse, Response response) {

                callback.onRequestComplete(ApiOperation.UPDATE_PATIENT);
            }


            @Override
            public void failure(RetrofitError retrofitError) {
                callback.onStringListError(ApiOperation.UPDATE_PATIENT, retrofitError);
            }
        };
        // Unlike updatePatient, this copies dependents instead of clearing it, and it only reads
        // signedInPatient, never writing to it.
        Patient tempPatient = new Patient();
        tempPatient.email = email;
        tempPatient.address = VMApplication.signedInPatient.address;
        tempPatient.dependents = VMApplication.signedInPatient.dependents;
        tempPatient.group = VMApplication.signedInPatient.group;
        tempPatient.insurance = VMApplication.signedInPatient.insurance;
        tempPatient.phone = VMApplication.signedInPatient.phone;
        tempPatient.phone2 = VMApplication.signedInPatient.phone2;
        tempPatient.tfa_enabled = VMApplication.signedInPatient.tfa_enabled;
        tempPatient.tfa_always_ask = VMApplication.signedInPatient.tfa_always_ask;

        // The target id comes from selectedAccountId, while the copied fields come from
        // signedInPatient; the two are read independently of each other.
        VMApplication.apiService.updatePatient(tempPatient, VMApplication.selectedAccountId, updateResponseHandler);
    }

    /**
     * Nothing here changes group, so the Patient is sent with whatever the caller set on it. Only
     * the REMOVE_PRICE_GROUP tag sets this call apart from updatePatient.
     */
    public void removePriceGroup (Patient patient, final RequestCallback callback)
    {
        AppLog.logDebug("api", "==================================================\n" +
                getClass().getName() + "\n==================================================");
        Callback updateResponseHandler = new Callback<UpdatedResponse>() {
            @Override
            public void success(UpdatedResponse updatedResponse, Response response) {

                callback.onRequestComplete(ApiOperation.REMOVE_PRICE_GROUP);
            }


            @Override
            public void failure(RetrofitError retrofitError) {
                callback.onStringListError(ApiOperation.REMOVE_PRICE_GROUP, retrofitError);
            }
        };
        patient.account_id = null;
        patient.active_consultation = null;
        patient.dependents = null;
        VMApplication.apiService.updatePatient(patient, VMApplication.selectedAccountId, updateResponseHandler);
    }

    /**
     * Takes the same steps as updatePatient and leaves insurance as the caller set it; the only
     * difference is the REMOVE_INSURANCE tag.
     */
    public void removeInsurance (Patient patient, final RequestCallback callback)
    {
        AppLog.logDebug("api", "==================================================\n" +
                getClass().getName() + "\n==================================================");
        Callback updateResponseHandler = new Callback<UpdatedResponse>() {
            @Override
            public void success(UpdatedResponse updatedResponse, Response response) {

                callback.onRequestComplete(ApiOperation.REMOVE_INSURANCE);
            }


            @Override
            public void failure(RetrofitError retrofitError) {
                callback.onStringListError(ApiOperation.REMOVE_INSURANCE, retrofitError);
            }
        };
        patient.account_id = null;
        patient.active_consultation = null;
        patient.dependents = null;
        VMApplication.apiService.updatePatient(patient, VMApplication.selectedAccountId, updateResponseHandler);
    }
}
