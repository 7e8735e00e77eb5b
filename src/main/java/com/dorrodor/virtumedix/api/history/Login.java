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

/**
 * Signs in with email and password through the public API and stores the returned session
 * globally.
 */
public class Login {

    public void login(String email, String password, final RequestCallback callback) {

        AppLog.logDebug("api", "==================================================\n" +
                getClass().getName() +         // This is the name of the class that includes the function being called
                "\n==================================================");

        // Function on success
        Callback cb = new Callback() {

            @Override
            public void success(Object o, Response response) {

                LoginResponse loginResponse = (LoginResponse) o;

                // Every field is overwritten, even with null. AccessCodeLogin and
                // TwoFactorVerifier instead keep the existing value when a field comes back null.
                VMApplication.accessToken = loginResponse.access_token;
                VMApplication.currentAccountId = loginResponse.account_id;
                VMApplication.currentAccountType = loginResponse.account_type;
                VMApplication.accessKey = loginResponse.access_key;
                // tfaAction and tfaMethodMap are kept for the two-factor step. A login that needs a
                // second factor may return no access token, only an access key.
                VMApplication.tfaAction = loginResponse.tfa_action;
                VMApplication.tfaMethodMap = loginResponse.tfa_methods;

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
        loginRequest.username = email;
        loginRequest.password = password;
        // The same deviceGuid is sent again in TwoFactorVerifier, so it must not change between
        // the two calls.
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
