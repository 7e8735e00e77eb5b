/*
 * Creates a patient record through the authenticated API service and makes the new account the
 * selected one. On success selectedAccountId takes the returned account id, while currentAccountId
 * stays on the logged-in user. Later per-patient calls that read selectedAccountId, such as
 * appointment creation and non-facilitator profile uploads, then act on the new dependent.
 */
package com.dorrodor.virtumedix.api.history;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.Patient;
import com.dorrodor.virtumedix.models.response.DependentResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DependentCreator {

    public void createDependent(Patient patient, final RequestCallback callback) {

        AppLog.logDebug("api", "==================================================\n" +
                getClass().getName() +         // This is the name of the class that includes the function being called
                "\n==================================================");

        // Function on success
        Callback cb = new Callback() {

            @Override
            public void success(Object o, Response response) {

                DependentResponse resp = (DependentResponse) o;
                VMApplication.selectedAccountId = resp.account_id;
                // Set to the fixed value patient rather than read from the response, which
                // replaces whatever type the login stored.
                VMApplication.currentAccountType = "patient";

                // Call back with the success function
                callback.onRequestComplete(ApiOperation.CREATE_DEPENDENT);
            }

            @Override
            public void failure(RetrofitError error) {

                // Notify the activity we have an error
                callback.onStringListError(ApiOperation.CREATE_DEPENDENT, error);
            }
        };

        VMApplication.apiService.createPatient(patient, cb);
    }
}
