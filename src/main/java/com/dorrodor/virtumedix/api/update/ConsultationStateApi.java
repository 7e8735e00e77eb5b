/*
 * Sends a ConsultationState for the consultation whose id the caller passes, unlike
 * ConsultationApi, which reads VMApplication.currentConsultationId. Success calls
 * onRequestComplete and failure calls onStringListError, both tagged UPDATE_CONSULTATION, the same
 * tag ConsultationApi uses. A listener therefore cannot tell the two apart by operation alone.
 */
package com.dorrodor.virtumedix.api.update;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.ConsultationState;
import com.dorrodor.virtumedix.models.response.ConsultationStateResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ConsultationStateApi {

    public void updateConsultationState (ConsultationState consultationState, String consultationId,
                                         final RequestCallback callback)
    {
        AppLog.logDebug("api", "==================================================\n" +
                getClass().getName() + "\n==================================================");
        Callback updateResponseHandler = new Callback<ConsultationStateResponse>() {
            @Override
            public void success(ConsultationStateResponse updatedResponse, Response response) {

                // The ConsultationStateResponse is not read, and no VMApplication state is
                // changed.
                callback.onRequestComplete(ApiOperation.UPDATE_CONSULTATION);
            }


            @Override
            public void failure(RetrofitError retrofitError) {
                callback.onStringListError(ApiOperation.UPDATE_CONSULTATION, retrofitError);
            }
        };
        VMApplication.apiService.updateConsultationState(consultationState, consultationId, updateResponseHandler);
    }
}
