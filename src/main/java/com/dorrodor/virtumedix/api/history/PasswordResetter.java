package com.dorrodor.virtumedix.api.history;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.Reset;
import com.dorrodor.virtumedix.models.response.ResetResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Requests a password reset through the public API, so no session is needed. The response is not
 * used, only completion or error.
 */
public class PasswordResetter {

    public void resetPassword(String username, final RequestCallback callback) {

        AppLog.logDebug("api", "==================================================\n" +
                getClass().getName() +         // This is the name of the class that includes the function being called
                "\n==================================================");

        // Function on success
        Callback cb = new Callback() {

            @Override
            public void success(Object o, Response response) {

                ResetResponse resp = (ResetResponse) o;

                // Call back with the success function
                callback.onRequestComplete(ApiOperation.RESET_PASSWORD);
            }

            @Override
            public void failure(RetrofitError error) {

                // Notify the activity we have an error
                callback.onStringListError(ApiOperation.RESET_PASSWORD, error);
            }
        };

        Reset resetRequest = new Reset();
        resetRequest.username = username;

        VMApplication.publicApiService.resetPassword(resetRequest, cb);
    }
}
