/*
 * Fetches the facilitator for VMApplication.currentAccountId through apiService. It stores the
 * facilitator, its facility list, its default facility index and a list of its enabled facilities
 * in VMApplication. A null body becomes a failure, so each reply ends in one RequestCallback call
 * with GET_FACILITATOR.
 */
package com.dorrodor.virtumedix.api.requests;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.Facility;
import com.dorrodor.virtumedix.models.api.PatientFacilitator;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Loads the facilitator for VMApplication.currentAccountId and builds the list of enabled facilities from
 * it.
 */
public class FacilitatorFetcher{

    public void fetchFacilitator(final RequestCallback requestCallback){

        final ApiOperation operation = ApiOperation.GET_FACILITATOR;

        Callback<PatientFacilitator> jsonCallback = new Callback<PatientFacilitator>()
        {
            void handleFacilitator(PatientFacilitator inFacilitator, Response response)
            {
                VMApplication.facilitator = inFacilitator;
                VMApplication.facilityList = inFacilitator.facilities;

                VMApplication.defaultFacilityIndex = inFacilitator.default_facility;

                // An existing enabledFacilities list is cleared and refilled in place, so code
                // holding that same list object sees the new contents. The list is only created
                // when it is still null.
                if(VMApplication.enabledFacilities != null) {
                    VMApplication.enabledFacilities.clear();
                }
                else {
                    VMApplication.enabledFacilities = new ArrayList<Facility>();
                }

                // A null facilities list leaves enabledFacilities empty. An entry counts only when
                // it is non-null and its enabled flag is exactly true, so a null flag counts as
                // disabled. For example, entries A (true), B (null) and C (false) give [A].
                for(int i=0; inFacilitator.facilities != null && i< inFacilitator.facilities.size(); i++) {
                    Facility tempItem = inFacilitator.facilities.get(i);
                    if ((tempItem != null) && (tempItem.enabled != null) && tempItem.enabled) {
                        VMApplication.enabledFacilities.add(tempItem);
                    }
                }

                requestCallback.onRequestComplete(operation);
            }

            @Override
            public void failure(RetrofitError error)
            {
                requestCallback.onStringListError(operation, error);
            }

            @Override
            public void success(PatientFacilitator facilitator, Response response)
            {
                // This turns an empty reply into a RetrofitError carrying the response URL, or no
                // URL when response is null, so handleFacilitator never receives null.
                if (facilitator == null) {
                    failure(RetrofitError.unexpectedError(response == null ? null : response.getUrl(),
                            new IllegalStateException("Empty facilitator response")));
                    return;
                }
                handleFacilitator(facilitator, response);
            }
        };

        AppLog.logDebug("api", "==================================================\n" +
                getClass().getName() + "\n==================================================");

        // currentAccountId is read when the request is built, so it must be set before calling.
        VMApplication.apiService.getFacilitator(VMApplication.currentAccountId, jsonCallback);
    }
}
