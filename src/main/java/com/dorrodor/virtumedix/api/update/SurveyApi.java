/*
 * Sends a Survey for the consultation in VMApplication.currentConsultationId through
 * apiService.updateSurvey and reports the outcome to the RequestCallback under UPDATE_SURVEY. The
 * survey is passed on unchanged and the UpdatedResponse body is not read. On failure, the
 * RetrofitError goes to onStringListError.
 */
package com.dorrodor.virtumedix.api.update;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.Survey;
import com.dorrodor.virtumedix.models.response.UpdatedResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SurveyApi {
    public void updateSurvey (Survey survey, final RequestCallback callback)
    {
        AppLog.logDebug("api", "==================================================\n" +
                getClass().getName() + "\n==================================================");
        Callback updateResponseHandler = new Callback<UpdatedResponse>() {
            @Override
            public void success(UpdatedResponse updatedResponse, Response response) {
                callback.onRequestComplete(ApiOperation.UPDATE_SURVEY);
            }


            @Override
            public void failure(RetrofitError retrofitError) {
                callback.onStringListError(ApiOperation.UPDATE_SURVEY, retrofitError);
            }
        };
        // currentConsultationId is read when this line runs, so it must already hold the
        // consultation the survey belongs to.
        VMApplication.apiService.updateSurvey(survey, VMApplication.currentConsultationId, updateResponseHandler);
    }
}
