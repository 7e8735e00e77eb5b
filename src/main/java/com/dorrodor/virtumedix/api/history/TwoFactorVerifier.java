/*
 * Submits the second login factor and, on success, completes the session that the password login
 * started. The device GUID is always attached. The endpoint depends on whether a token already
 * exists, and the call also carries currentAccountId from the earlier login. Non-null fields of
 * the LoginResponse overwrite the shared session fields, so a session that held only an access key
 * gains any token the server returns.
 */
package com.dorrodor.virtumedix.api.history;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.TwoFactor;
import com.dorrodor.virtumedix.models.response.LoginResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TwoFactorVerifier {

    public void verifyTwoFactor(TwoFactor twoFactor, final RequestCallback callback) {

        AppLog.logDebug("api", "==================================================\n" +
                getClass().getName() +         // This is the name of the class that includes the function being called
                "\n==================================================");

        // Function on success
        Callback cb = new Callback() {

            @Override
            public void success(Object o, Response response) {

                LoginResponse resp = (LoginResponse) o;

                // A null field leaves the earlier value in place rather than clearing it.
                if (resp.access_token != null) VMApplication.accessToken = resp.access_token;
                if (resp.account_id != null) VMApplication.currentAccountId = resp.account_id;
                if (resp.account_type != null) VMApplication.currentAccountType = resp.account_type;
                if (resp.access_key != null) VMApplication.accessKey = resp.access_key;

                // tfaMethodMap is always overwritten, so a response without it clears the stored
                // list.
                VMApplication.tfaMethodMap = resp.tfa_methods;

                // Call back with the success function
                callback.onRequestComplete(ApiOperation.TWO_FACTOR);
            }

            @Override
            public void failure(RetrofitError error) {

                // Notify the activity we have an error
                callback.onStringListError(ApiOperation.TWO_FACTOR, error);
            }
        };

        twoFactor.device_guid = VMApplication.deviceGuid;

        // With a token, the key is cleared from the body and the authenticated service is used.
        // With only a key, the key goes in the body to the public service. If neither is set,
        // nothing is sent and the callback never fires.
        if (VMApplication.accessToken != null) {
            twoFactor.access_key = null;
            VMApplication.apiService.submitTwoFactor(twoFactor, VMApplication.currentAccountId, cb);
        } else if (VMApplication.accessKey != null) {
            twoFactor.access_key = VMApplication.accessKey;
            VMApplication.publicApiService.submitTwoFactor(twoFactor, VMApplication.currentAccountId, cb);
        }

    }
}
