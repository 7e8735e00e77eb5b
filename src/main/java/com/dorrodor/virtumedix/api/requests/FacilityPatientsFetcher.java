/*
 * Sends the search through apiService, and each completed request reports GET_FACPATS_FOUND.
 * Failures report the same operation through onStringListError and leave the stored matches
 * unchanged.
 */
package com.dorrodor.virtumedix.api.requests;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.Patient;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Searches a facility's patients by name and stores the matches in VMApplication.patientList.
 */
public class FacilityPatientsFetcher {
    public void fetchFacilityPatients(String facility, String name, final RequestCallback requestCallback) {

        // This is held in a final local so that both anonymous callback methods can report the
        // same operation.
        final ApiOperation operation = ApiOperation.GET_FACPATS_FOUND;

        Callback<ArrayList<Patient>> jsonCallback = new Callback<ArrayList<Patient>>()
        {
            void handlePatients(ArrayList<Patient> inPatients, Response response)
            {
                // Each search replaces the shared list outright, so an empty result clears earlier
                // matches and a null body leaves patientList null.
                VMApplication.patientList = inPatients;

                requestCallback.onRequestComplete(operation);
            }

            @Override
            public void failure(RetrofitError error) {
                requestCallback.onStringListError(operation, error);
            }

            @Override
            public void success(ArrayList<Patient> patients, Response response)
            {
                handlePatients(patients, response);
            }
        };

        AppLog.logDebug("api", "==================================================\n" +
                getClass().getName() + "\n==================================================");
        // The facility and name values are sent as given, along with the fixed string "true", and
        // no check guards against empty input.
        VMApplication.apiService.searchPatients(facility, name, "true", jsonCallback);
    }
}
