/*
 * Requests a clinician's availability slots for a start-to-end range through apiService. On
 * success it stores the returned slot list in VMApplication.clinicianSlots under a clinician id
 * and reports GET_CLINICIAN_AVAILABILITY to the RequestCallback. Failures go to onStringListError
 * with the same operation.
 */
package com.dorrodor.virtumedix.api.requests;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.Slots;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AvailabilityFetcher{

    /**
     * Holds the last clinician id passed to fetchAvailability. The response callback reads it when
     * the reply arrives, not when the request was made.
     */
    private String clinicianId;

    public void fetchAvailability(String clinicianId, String start, String end, final RequestCallback requestCallback){

        AppLog.logDebug("api", "==================================================\n" +
                getClass().getName() + "\n==================================================");

        Callback<Slots> jsonCallback = new Callback<Slots>()
        {
            void handleSlots(Slots inSlots, Response response)
            {
                // Keyed by the clinician of the most recent request on this fetcher
                VMApplication.clinicianSlots.put(AvailabilityFetcher.this.clinicianId, inSlots.slots);
                requestCallback.onRequestComplete(ApiOperation.GET_CLINICIAN_AVAILABILITY);
            }

            @Override
            public void failure(RetrofitError error)
            {
                requestCallback.onStringListError(ApiOperation.GET_CLINICIAN_AVAILABILITY, error);
            }

            @Override
            public void success(Slots slots, Response response)
            {
                handleSlots(slots, response);
            }
        };

        // This is set before the request is sent, so the field already holds this id when the
        // asynchronous callback runs.
        this.clinicianId = clinicianId;

        VMApplication.apiService.getAvailability(clinicianId, start, end, jsonCallback);
    }
}
