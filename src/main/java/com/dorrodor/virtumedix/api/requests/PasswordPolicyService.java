/*
 * Retrieves the password policy through the authenticated apiService, unlike the office services
 * which use publicApiService. The whole Policy object is kept in VMApplication.currentPolicy. On
 * success the field is set before onRequestComplete fires. On failure it keeps its previous value
 * and the error goes to onStringListError.
 */
package com.dorrodor.virtumedix.api.requests;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.Policy;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PasswordPolicyService {
    public void fetchPasswordPolicy(final RequestCallback callback) {
        String debugHeader = "==================================================\n"
                + this.getClass().getName()
                + "\n==================================================";
        AppLog.logDebug("api", debugHeader);

        Callback requestCallback = new Callback() {
            @Override
            public void failure(RetrofitError error) {
                callback.onStringListError(ApiOperation.GET_PASSWORD_POLICY, error);
            }

            @Override
            public void success(Object object, Response response) {
                handlePolicy((Policy) object, response);
            }

            private void handlePolicy(Policy policy, Response resp) {
                // The object is stored exactly as received, so a null body replaces any earlier
                // policy with null.
                VMApplication.currentPolicy = policy;
                callback.onRequestComplete(ApiOperation.GET_PASSWORD_POLICY);
            }
        };

        VMApplication.apiService.getPasswordPolicy(requestCallback);
    }
}
