/*
 * Fetches one consultation through apiService only to read its patient's account id and creation
 * value, which go to a ConsultationCallback through onDiagnosisReady. Nothing is stored in
 * VMApplication. Failures go to onDiagnosisError, and a null consultation id sends no request and
 * triggers neither method.
 */
package com.dorrodor.virtumedix.api.requests;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.ConsultationCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.Consultation;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ConsultationPatientFetcher {

    public void fetchConsultationPatient(String consultationId, final ConsultationCallback consultationCallback){

        Callback<Consultation> jsonCallback = new Callback<Consultation>()
        {
            void handleConsultation(Consultation inConsultation, Response response)
            {
                // Each link is checked before use. If the body or its patient is missing, or the
                // patient account id is missing or empty, success ends silently and the callback
                // is never told.
                if(inConsultation != null && inConsultation.patient != null && inConsultation.patient.account_id != null && !inConsultation.patient.account_id.isEmpty()){
                    // The created value is passed exactly as the consultation holds it.
                    consultationCallback.onDiagnosisReady(ApiOperation.GET_CONSULTATION, inConsultation.patient.account_id, inConsultation.created);
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                consultationCallback.onDiagnosisError(ApiOperation.GET_CONSULTATION, error);
            }

            @Override
            public void success(Consultation consultation, Response response)
            {
                handleConsultation(consultation, response);
            }
        };
        if(consultationId != null){
            AppLog.logDebug("api", "==================================================\n" +
                    getClass().getName() + "\n==================================================");
            VMApplication.apiService.getConsultation(consultationId, jsonCallback);
        }

    }

}
