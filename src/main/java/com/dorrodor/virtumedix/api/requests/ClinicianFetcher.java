/*
 * Fetches one clinician by id through apiService, makes it the signed-in clinician in
 * VMApplication and copies its account id into clinicianAccountId before reporting GET_CLINICIAN
 * to the RequestCallback. Failures are passed to onStringListError with the same operation and
 * leave both fields as they were.
 */
package com.dorrodor.virtumedix.api.requests;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.Clinician;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ClinicianFetcher{

    public void fetchClinician(String clinicianId, final RequestCallback requestCallback){

        AppLog.logDebug("api", "==================================================\n" +
                getClass().getName() + "\n==================================================");

        Callback<Clinician> jsonCallback = new Callback<Clinician>()
        {
            void handleClinician(Clinician clinician, Response response)
            {
                VMApplication.signedInClinician = clinician;
                // This reads from the field just assigned, so it must follow the line above, and
                // the two fields stay in step after each successful fetch.
                VMApplication.clinicianAccountId = VMApplication.signedInClinician.account_id;

                requestCallback.onRequestComplete(ApiOperation.GET_CLINICIAN);
            }

            @Override
            public void failure(RetrofitError error)
            {
                requestCallback.onStringListError(ApiOperation.GET_CLINICIAN, error);
            }

            @Override
            public void success(Clinician clinician, Response response)
            {
                handleClinician(clinician, response);
            }
        };

        VMApplication.apiService.getClinician(clinicianId, jsonCallback);
    }
}
