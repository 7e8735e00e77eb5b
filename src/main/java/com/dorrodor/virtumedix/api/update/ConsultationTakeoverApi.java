/*
 * Asks the server to take over the consultation in VMApplication.currentConsultationId by sending
 * a ConsultationTakeover through apiService.takeOverConsultation. The result goes to the
 * RequestCallback under UPDATE_CONSULTATION, the same tag the consultation update and state
 * classes use. Success calls onRequestComplete, and failure calls onStringListError with the
 * RetrofitError.
 */
package com.dorrodor.virtumedix.api.update;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.ConsultationTakeover;
import com.dorrodor.virtumedix.models.response.ConsultationResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ConsultationTakeoverApi {
    public void updateConsultationTakeover(ConsultationTakeover takeover, final RequestCallback callback)
    {
        AppLog.logDebug("api", "==================================================\n" +
                getClass().getName() + "\n==================================================");
        Callback updateResponseHandler = new Callback<ConsultationResponse>() {
            @Override
            public void success(ConsultationResponse updatedResponse, Response response) {

                // Unlike ConsultationApi, this handler updates nothing in VMApplication on
                // success.
                callback.onRequestComplete(ApiOperation.UPDATE_CONSULTATION);
            }


            @Override
            public void failure(RetrofitError retrofitError) {
                // The RetrofitError is passed to the caller as it is.
                callback.onStringListError(ApiOperation.UPDATE_CONSULTATION, retrofitError);
            }
        };
        // The fixed "takeover" string goes with the current consultation id. The response body is
        // never read.
        VMApplication.apiService.takeOverConsultation(takeover, VMApplication.currentConsultationId, "takeover", updateResponseHandler);
    }
}
