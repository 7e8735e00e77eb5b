/*
 * A successful poll reports GET_CONSULTATION, the same operation ConsultationFetcher reports, so
 * listeners handle both alike. Failures go to onStringListError with that operation and leave the
 * stored consultation unchanged.
 */
package com.dorrodor.virtumedix.api.requests;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.Consultation;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Re-reads one consultation through pollingService and replaces VMApplication.selectedConsultation with
 * the result.
 */
public class ConsultationPoller {

    public void pollConsultation(String consultationId, final RequestCallback requestCallback){

        Callback<Consultation> jsonCallback = new Callback<Consultation>()
        {
            void handleConsultation(Consultation inConsultation, Response response)
            {
                // This overwrites whatever the last fetch or poll stored, including with null when
                // the body is empty.
                VMApplication.selectedConsultation = inConsultation;

                requestCallback.onRequestComplete(ApiOperation.GET_CONSULTATION);
            }

            @Override
            public void failure(RetrofitError error)
            {
                requestCallback.onStringListError(ApiOperation.GET_CONSULTATION, error);
            }

            @Override
            public void success(Consultation consultation, Response response)
            {
                handleConsultation(consultation, response);
            }
        };
        // A null id skips both the request and the log, and no callback method runs. Log lines use
        // the "polling" tag, not "api".
        if(consultationId != null){
            AppLog.logDebug("polling", "==================================================\n" +
                    getClass().getName() + "\n==================================================");
            VMApplication.pollingService.getConsultation(consultationId, jsonCallback);
        }
    }
}
