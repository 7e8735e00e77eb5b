/*
 * Sends an updated Clinician through apiService.updateClinician, addressed by
 * VMApplication.selectedAccountId, and reports the result to a RequestCallback tagged
 * UPDATE_DOCTOR. Success calls onRequestComplete, and failure calls onStringListError with the
 * RetrofitError.
 */
package com.dorrodor.virtumedix.api.update;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.Clinician;
import com.dorrodor.virtumedix.models.response.UpdatedResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ClinicianApi {

    public void updateClinician(Clinician clinician, final RequestCallback callback)
    {
        AppLog.logDebug("api", "==================================================\n" +
                getClass().getName() + "\n==================================================");
        Callback updateResponseHandler = new Callback<UpdatedResponse>() {
            @Override
            public void success(UpdatedResponse updatedResponse, Response response) {

                callback.onRequestComplete(ApiOperation.UPDATE_DOCTOR);
            }


            @Override
            public void failure(RetrofitError retrofitError) {
                callback.onStringListError(ApiOperation.UPDATE_DOCTOR, retrofitError);
            }
        };
        // Clears account_id on the caller's own object before sending, so the id travels only as
        // the separate selectedAccountId argument; the caller's Clinician stays changed after the
        // call.
        clinician.account_id = null;
        VMApplication.apiService.updateClinician(clinician, VMApplication.selectedAccountId, updateResponseHandler);
    }
}
