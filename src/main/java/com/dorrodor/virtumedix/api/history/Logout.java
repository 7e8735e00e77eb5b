package com.dorrodor.virtumedix.api.history;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Ends the session on the server. None of the VMApplication session fields are cleared here, so
 * that is up to the caller.
 */
public class Logout {

    public void logout(final RequestCallback callback) {

        AppLog.logDebug("api", "==================================================\n" +
                getClass().getName() +         // This is the name of the class that includes the function being called
                "\n==================================================");

        Callback cb = new Callback() {

            @Override
            public void success(Object o, Response response) {

                // Call back with the success function
                callback.onRequestComplete(ApiOperation.LOGOUT);
            }

            @Override
            public void failure(RetrofitError error) {

                // Notify the activity we have an error
                callback.onStringListError(ApiOperation.LOGOUT, error);
            }
        };

        // Uses the authenticated API, so it needs a current access token to succeed.
        VMApplication.apiService.logout(cb);
    }
}
