/*
 * On success the reply becomes the selected consultation and GET_CONSULTATION is reported to the
 * RequestCallback. On failure the stored value is untouched and the error goes to
 * onStringListError with the same operation.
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
 * Loads one consultation through apiService and stores it in VMApplication.selectedConsultation, replacing
 * whatever a poller or earlier fetch left there.
 */
public class ConsultationFetcher {

    public void fetchConsultation(String consultationId, final RequestCallback requestCallback){

        Callback<Consultation> jsonCallback = new Callback<Consultation>()
        {
            void handleConsultation(Consultation inConsultation, Response response)
            {
                // A null body replaces the stored consultation with null, because the object is
                // stored as received.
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
        // A null id sends nothing, and neither callback method ever runs, so the caller gets no
        // completion or error. The pollers that write this field report the same GET_CONSULTATION
        // operation, so a listener cannot tell which source updated it.
        if(consultationId != null){
            AppLog.logDebug("api", "==================================================\n" +
                    getClass().getName() + "\n==================================================");
            VMApplication.apiService.getConsultation(consultationId, jsonCallback);
        }
    }
}
