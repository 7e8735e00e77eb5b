/*
 * Sends a Password model through apiService.changePassword and reports the result to a
 * RequestCallback under CHANGE_PASSWORD. No account id goes with the request, unlike the profile
 * update classes, and no VMApplication state is read or changed.
 */
package com.dorrodor.virtumedix.api.update;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.Password;
import com.dorrodor.virtumedix.models.response.UpdatedResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PasswordApi {
    public void changePassword (Password password, final RequestCallback callback)
    {
        AppLog.logDebug("api", "==================================================\n" +
                getClass().getName() + "\n==================================================");
        Callback updateResponseHandler = new Callback<UpdatedResponse>() {
            @Override
            public void success(UpdatedResponse updatedResponse, Response response) {

                // The UpdatedResponse body is not read; success only signals completion.
                callback.onRequestComplete(ApiOperation.CHANGE_PASSWORD);
            }


            @Override
            public void failure(RetrofitError retrofitError) {
                // The RetrofitError is passed to the caller unchanged.
                callback.onStringListError(ApiOperation.CHANGE_PASSWORD, retrofitError);
            }
        };
        VMApplication.apiService.changePassword(password, updateResponseHandler);
    }
}
