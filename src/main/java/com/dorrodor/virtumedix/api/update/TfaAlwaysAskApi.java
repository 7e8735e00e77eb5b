/*
 * Sends a TFAAlwaysAskEnable setting for the account in VMApplication.currentAccountId to the
 * patient, clinician or facilitator endpoint, chosen by VMApplication.currentAccountType. One
 * handler serves all three endpoints and reports UPDATE_TFA_ENABLE_ALWAYS. Success calls
 * onRequestComplete, and failure calls onStringListError with the RetrofitError.
 */
package com.dorrodor.virtumedix.api.update;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.TFAAlwaysAskEnable;
import com.dorrodor.virtumedix.models.response.ResetResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TfaAlwaysAskApi {

    /**
     * If currentAccountType is null or matches none of the three values, nothing is sent and the
     * callback is never called.
     */
    public void updateTfaAlwaysAsk (TFAAlwaysAskEnable tfa, final RequestCallback callback)
    {
        AppLog.logDebug("api", "==================================================\n" +
                getClass().getName() + "\n==================================================");
        // The ResetResponse body is not read, so success carries no data back to the caller.
        Callback updateResponseHandler = new Callback<ResetResponse>() {
            @Override
            public void success(ResetResponse updateResponse, Response response) {
                callback.onRequestComplete(ApiOperation.UPDATE_TFA_ENABLE_ALWAYS);
            }


            @Override
            public void failure(RetrofitError retrofitError) {
                callback.onStringListError(ApiOperation.UPDATE_TFA_ENABLE_ALWAYS, retrofitError);
            }
        };

        // Pick the endpoint matching the signed-in user type
        if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equalsIgnoreCase("patient")) {
            // Reached when the type equals "patient" ignoring case, so "Patient" or "PATIENT" also
            // lands here. Each test checks for null first, so a null type skips every branch
            // without throwing.
            VMApplication.apiService.setPatientTfaAlwaysAsk(tfa, VMApplication.currentAccountId, updateResponseHandler);
        } else if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equalsIgnoreCase("clinician")) {
            // Every branch passes currentAccountId as the id, whatever the user type.
            VMApplication.apiService.setClinicianTfaAlwaysAsk(tfa, VMApplication.currentAccountId, updateResponseHandler);
        } else if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equalsIgnoreCase("facilitator")) {
            // The branches exclude each other, so each call sends at most one request.
            VMApplication.apiService.setFacilitatorTfaAlwaysAsk(tfa, VMApplication.currentAccountId, updateResponseHandler);
        }
    }
}
