/*
 * Reports GET_CONSULTATION to the RequestCallback after storing the reply, and sends failures to
 * onStringListError. Its request, storage and callbacks match ConsultationPoller line for line, so
 * either one can drive the same listener.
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
 * Polls one consultation through pollingService and writes the result to
 * VMApplication.selectedConsultation, the same field the fetchers use.
 */
public class ConsultationStatusPoller{

    public void pollConsultationStatus(String consultationId, final RequestCallback requestCallback){

        Callback<Consultation> jsonCallback = new Callback<Consultation>()
        {
            void handleConsultation(Consultation inConsultation, Response response)
            {
                // The newest reply replaces the stored consultation, so when several polls overlap
                // the last one to finish wins.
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
        // With a null id nothing is sent, and neither success nor failure is ever called.
        if(consultationId != null){
            AppLog.logDebug("polling", "==================================================\n" +
                    getClass().getName() + "\n==================================================");
            VMApplication.pollingService.getConsultation(consultationId, jsonCallback);
        }
    }
}
