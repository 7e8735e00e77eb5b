/*
 * Asks the server to send an access code, and picks the endpoint by what session state exists.
 * With an access token the authenticated API service is used. With only an access key, that key is
 * copied into the request and the public service is used. Success reports SEND_ACCESS_CODE, and
 * failure hands the Retrofit error to the caller.
 */
package com.dorrodor.virtumedix.api.history;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.SendAccessCode;
import com.dorrodor.virtumedix.models.response.SendAccessCodeResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AccessCodeSender {

    public void sendAccessCode(SendAccessCode sendAccessCode, final RequestCallback callback) {

        AppLog.logDebug("api", "==================================================\n" +
                getClass().getName() +         // This is the name of the class that includes the function being called
                "\n==================================================");

        // Function on success
        Callback cb = new Callback() {

            @Override
            public void success(Object o, Response response) {

                SendAccessCodeResponse resp = (SendAccessCodeResponse) o;

                // Call back with the success function
                callback.onRequestComplete(ApiOperation.SEND_ACCESS_CODE);
            }

            @Override
            public void failure(RetrofitError error) {

                // Notify the activity we have an error
                callback.onStringListError(ApiOperation.SEND_ACCESS_CODE, error);
            }
        };

        // The token check comes first, so a request made while a token exists never carries the
        // key. If both are null, no request is made and the callback is never invoked.
        if (VMApplication.accessToken != null) {
            VMApplication.apiService.sendAccessCode(sendAccessCode, cb);
        } else if (VMApplication.accessKey != null) {
            sendAccessCode.access_key = VMApplication.accessKey;
            VMApplication.publicApiService.sendAccessCode(sendAccessCode, cb);
        }

    }
}
