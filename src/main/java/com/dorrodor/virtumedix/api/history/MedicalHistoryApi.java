/*
 * Sends a medical history record to the server through VMApplication.apiService.addMedicalHistory
 * and reports the outcome to a RequestCallback. A Callback built for each call turns success into
 * onRequestComplete and failure into onStringListError, both tagged UPDATE_MEDICAL_HISTORY.
 */
package com.dorrodor.virtumedix.api.history;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.MedicalHistory;
import com.dorrodor.virtumedix.models.response.UpdatedResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MedicalHistoryApi {

    public void updateMedicalHistory (MedicalHistory medicalHistory,
                                                final RequestCallback callback)
    {
        // Writes a banner with the class name to the debug log before each request is sent.
        AppLog.logDebug("api", "==================================================\n" +
                getClass().getName() + "\n==================================================");
        Callback updateResponseHandler = new Callback<UpdatedResponse>() {
            @Override
            public void success(UpdatedResponse updatedResponse, Response response) {

                // The UpdatedResponse body is not read, so the caller learns only that the call
                // succeeded.
                callback.onRequestComplete(ApiOperation.UPDATE_MEDICAL_HISTORY);
            }


            @Override
            public void failure(RetrofitError retrofitError) {
                // The RetrofitError is handed to the caller unchanged, so the caller can inspect
                // the failure.
                callback.onStringListError(ApiOperation.UPDATE_MEDICAL_HISTORY, retrofitError);
            }
        };
        // The selected account id is read from VMApplication at the moment of the call.
        VMApplication.apiService.addMedicalHistory(medicalHistory, VMApplication.selectedAccountId, updateResponseHandler);
    }
}
