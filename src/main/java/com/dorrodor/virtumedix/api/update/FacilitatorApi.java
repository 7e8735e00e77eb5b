/*
 * Sends an updated PatientFacilitator through apiService.updateFacilitator and reports the outcome
 * to a RequestCallback tagged UPDATE_FACILITATOR. ClinicianApi and PatientApi address their
 * requests by VMApplication.selectedAccountId. This class uses currentAccountId, the id the TFA
 * classes pair with the signed-in user type.
 */
package com.dorrodor.virtumedix.api.update;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.PatientFacilitator;
import com.dorrodor.virtumedix.models.response.UpdatedResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FacilitatorApi {
    public void updateFacilitator(PatientFacilitator facilitator, final RequestCallback callback)
    {
        AppLog.logDebug("api", "==================================================\n" +
                getClass().getName() + "\n==================================================");
        Callback updateResponseHandler = new Callback<UpdatedResponse>() {
            @Override
            public void success(UpdatedResponse updatedResponse, Response response) {

                // The UpdatedResponse body is not read; only completion is reported.
                callback.onRequestComplete(ApiOperation.UPDATE_FACILITATOR);
            }


            @Override
            public void failure(RetrofitError retrofitError) {
                // The RetrofitError is passed through to the caller unchanged.
                callback.onStringListError(ApiOperation.UPDATE_FACILITATOR, retrofitError);
            }
        };
        // Clears account_id on the caller's object. The request is addressed by
        // VMApplication.currentAccountId.
        facilitator.account_id = null;
        VMApplication.apiService.updateFacilitator(facilitator, VMApplication.currentAccountId, updateResponseHandler);
    }
}
