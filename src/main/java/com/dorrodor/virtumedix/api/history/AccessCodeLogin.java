/*
 * Logs in with a username and an access code instead of a password by posting a LoginRequest
 * through the public API service. The request carries the access key and device details already
 * held in VMApplication, so a step that stored accessKey must run first or null is sent. On
 * success the response's non-null fields overwrite the shared session fields and the caller is
 * told LOGIN is complete. On failure the Retrofit error is passed on under the same operation.
 */
package com.dorrodor.virtumedix.api.history;

import android.os.Build;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.LoginRequest;
import com.dorrodor.virtumedix.models.response.LoginResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AccessCodeLogin {

    public void loginWithAccessCode(String username, String access_code, final RequestCallback callback) {

        AppLog.logDebug("api", "==================================================\n" +
                getClass().getName() +         // This is the name of the class that includes the function being called
                "\n==================================================");

        // Function on success
        Callback cb = new Callback() {

            @Override
            public void success(Object o, Response response) {

                LoginResponse loginResponse = (LoginResponse) o;

                // Each field is copied only when the response has it, so a field the response
                // leaves out keeps the value from the earlier login rather than being cleared to
                // null.
                if (loginResponse.access_token != null) VMApplication.accessToken = loginResponse.access_token;
                if (loginResponse.account_id != null) VMApplication.currentAccountId = loginResponse.account_id;
                // tfaAction and tfaMethodMap are left as the password login set them.
                if (loginResponse.account_type != null) VMApplication.currentAccountType = loginResponse.account_type;
                if (loginResponse.access_key != null) VMApplication.accessKey = loginResponse.access_key;

                // Call back with the success function
                callback.onRequestComplete(ApiOperation.LOGIN);
            }

            @Override
            public void failure(RetrofitError error) {

                // Notify the activity we have an error
                callback.onStringListError(ApiOperation.LOGIN, error);
            }
        };

        LoginRequest loginRequest = new LoginRequest();
        loginRequest.username = username;
        loginRequest.access_code = access_code;
        // Read from VMApplication when this method runs; it is null if no earlier response has set
        // it.
        loginRequest.access_key = VMApplication.accessKey;
        loginRequest.device_guid = VMApplication.deviceGuid;

        // QA and production builds use the same application name
        if ("Prod".contains("QA")) {
            loginRequest.application = "vdoc_gbr";
        } else {
            loginRequest.application = "vdoc_gbr";
        }

        loginRequest.platform = "android";
        loginRequest.push_token = VMApplication.gcmRegistrationId;
        loginRequest.os = Build.VERSION.RELEASE;
        loginRequest.device = Build.MODEL;
        loginRequest.version= "3.7.2";

        VMApplication.publicApiService.login(loginRequest, cb);
    }
}
