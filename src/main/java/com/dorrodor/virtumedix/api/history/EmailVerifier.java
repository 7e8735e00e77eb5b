/*
 * Asks the server to verify an account's email by wrapping the given account id in an
 * EmailVerification and posting it through the authenticated API service. The UpdatedResponse body
 * is cast but never read, so a success only tells the caller EMAIL_VERIFICATION is complete and
 * changes no shared state. A failure passes the Retrofit error through under the same operation.
 */
package com.dorrodor.virtumedix.api.history;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.EmailVerification;
import com.dorrodor.virtumedix.models.response.UpdatedResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EmailVerifier {

    public void verifyEmail(String account_id, final RequestCallback callback) {

        AppLog.logDebug("api", "==================================================\n" +
                getClass().getName() +         // This is the name of the class that includes the function being called
                "\n==================================================");

        // Function on success
        Callback cb = new Callback() {

            @Override
            public void success(Object o, Response response) {

                UpdatedResponse resp = (UpdatedResponse) o;

                // Call back with the success function
                callback.onRequestComplete(ApiOperation.EMAIL_VERIFICATION);
            }

            @Override
            public void failure(RetrofitError error) {

                // Notify the activity we have an error
                callback.onStringListError(ApiOperation.EMAIL_VERIFICATION, error);
            }
        };

        EmailVerification emailVerification = new EmailVerification();
        // Only the account id is set; any other EmailVerification fields are sent with their
        // default values.
        emailVerification.account_id = account_id;

        VMApplication.apiService.verifyEmail(emailVerification, cb);
    }
}
