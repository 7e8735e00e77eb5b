/*
 * Lists one facility's consultations in the pre_queue, in_queue, awaiting_patient and in_session
 * states through platformService. It replaces VMApplication.consultationList with the reply before
 * reporting GET_FACCONS, and failures go to onStringListError.
 */
package com.dorrodor.virtumedix.api.requests;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.Consultation;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Sends the same request as FacilityConsultationsPoller but logs under "api" instead of "polling".
 * Both write VMApplication.consultationList.
 */
public class FacilityConsultationsFetcher{

    public void fetchFacilityConsultations(String facilityId, final RequestCallback requestCallback){

        Callback<ArrayList<Consultation>> jsonCallback = new Callback<ArrayList<Consultation>>()
        {
            void handleConsultations(ArrayList<Consultation> inConsultations, Response response)
            {
                // The reply list becomes the shared list itself, so the previous list object is
                // dropped rather than cleared, and a null body leaves consultationList null.
                VMApplication.consultationList = inConsultations;

                requestCallback.onRequestComplete(ApiOperation.GET_FACCONS);
            }

            @Override
            public void failure(RetrofitError error)
            {
                requestCallback.onStringListError(ApiOperation.GET_FACCONS, error);
            }

            @Override
            public void success(ArrayList<Consultation> consultations, Response response)
            {
                handleConsultations(consultations, response);
            }
        };
        //facility_id, fields, state, callback
        if(facilityId != null && !facilityId.isEmpty()){
            AppLog.logDebug("api", "==================================================\n" +
                    getClass().getName() + "\n==================================================");
            // The field and state strings match the poller's exactly, so polled and fetched lists
            // have the same shape.
            VMApplication.platformService.listFacilityConsultations(facilityId, "+state,+created,enqueued,consultation_id,patient,facility,facilitator,chief_complaint,platform,seen,joined", "pre_queue,in_queue,awaiting_patient,in_session", jsonCallback);
        }
    }
}
