/*
 * Sends a TFAEnable setting for the account in VMApplication.currentAccountId to the patient,
 * clinician or facilitator endpoint, picked from VMApplication.currentAccountType. It follows the
 * same steps as TfaAlwaysAskApi but uses TFAEnable and the UPDATE_TFA_ENABLE tag. The shared
 * handler calls onRequestComplete on success and onStringListError with the RetrofitError on
 * failure.
 */
package com.dorrodor.virtumedix.api.update;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.TFAEnable;
import com.dorrodor.virtumedix.models.response.ResetResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TfaEnableApi {

    /**
     * If currentAccountType is null or matches none of the three values, no request is sent and the
     * callback is never called.
     */
    public void updateTfaEnable (TFAEnable tfa, final RequestCallback callback)
    {
        AppLog.logDebug("api", "==================================================\n" +
                getClass().getName() + "\n==================================================");
        Callback updateResponseHandler = new Callback<ResetResponse>() {
            @Override
            public void success(ResetResponse updateResponse, Response response) {
                // The ResetResponse is not read, and no VMApplication field such as
                // signedInPatient is updated here, so local copies keep their old value.
                callback.onRequestComplete(ApiOperation.UPDATE_TFA_ENABLE);
            }


            @Override
            public void failure(RetrofitError retrofitError) {
                callback.onStringListError(ApiOperation.UPDATE_TFA_ENABLE, retrofitError);
            }
        };

        // Pick the endpoint matching the signed-in user type
        if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equalsIgnoreCase("patient")) {
            // The type test ignores case and checks for null first, so "PATIENT" takes this branch
            // and a null type falls through every branch without an exception.
            VMApplication.apiService.setPatientTfaEnabled(tfa, VMApplication.currentAccountId, updateResponseHandler);
        } else if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equalsIgnoreCase("clinician")) {
            // All three branches use currentAccountId as the id, whatever the user type.
            VMApplication.apiService.setClinicianTfaEnabled(tfa, VMApplication.currentAccountId, updateResponseHandler);
        } else if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equalsIgnoreCase("facilitator")) {
            // The branches exclude each other, so each call sends at most one request.
            VMApplication.apiService.setFacilitatorTfaEnabled(tfa, VMApplication.currentAccountId, updateResponseHandler);
        }
    }
}
