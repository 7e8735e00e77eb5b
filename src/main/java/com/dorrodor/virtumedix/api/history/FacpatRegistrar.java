package com.dorrodor.virtumedix.api.history;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.RegisterFacpat;
import com.dorrodor.virtumedix.models.response.DependentResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Registers a patient on behalf of a facilitator and switches the active patient to the new
 * account.
 */
public class FacpatRegistrar {

    public void registerFacpat(RegisterFacpat registerFacpat, final RequestCallback callback) {

        AppLog.logDebug("api", "==================================================\n" +
                getClass().getName() +         // This is the name of the class that includes the function being called
                "\n==================================================");

        // Function on success
        Callback cb = new Callback() {

            @Override
            public void success(Object o, Response response) {

                DependentResponse resp = (DependentResponse) o;
                VMApplication.selectedAccountId = resp.account_id;
                // currentAccountType becomes "facilitator" even though selectedAccountId now points at the new
                // patient. ProfileImageUploader uses currentAccountType-style values to choose currentAccountId
                // over selectedAccountId.
                VMApplication.currentAccountType = "facilitator";

                // Call back with the success function
                callback.onRequestComplete(ApiOperation.CREATE_FACPAT);
            }

            @Override
            public void failure(RetrofitError error) {

                // Notify the activity we have an error
                callback.onStringListError(ApiOperation.CREATE_FACPAT, error);
            }
        };

        VMApplication.apiService.registerFacilitatorPatient(registerFacpat, cb);
    }
}
