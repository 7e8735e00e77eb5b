/*
 * Requests the content named by the eula argument from publicApiService and hands the result to an
 * EulaCallback. It reports GET_EULA on both the loaded path and the error path.
 */
package com.dorrodor.virtumedix.api.requests;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.EulaCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.EulaContent;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fetches the content named by eula from publicApiService and passes it straight to the
 * EulaCallback. Nothing is cached in VMApplication.
 */
public class EulaFetcher {
    /**
     * The eula value is sent as given, and this method does no null or empty check of its own.
     */
    public void fetchEula(String eula, final EulaCallback eulaCallback) {

        AppLog.logDebug("api", "==================================================\n" +
                getClass().getName() + "\n==================================================");

        Callback<EulaContent> jsonCallback = new Callback<EulaContent>()
        {
            void handleEula(EulaContent eulaContent, Response response)
            {
                // The body is passed on without checks, so a null reply reaches onEulaLoaded as
                // null, and each completed request produces exactly one callback.
                eulaCallback.onEulaLoaded(ApiOperation.GET_EULA, eulaContent);
            }

            @Override
            public void failure(RetrofitError error) {
                eulaCallback.onEulaError(ApiOperation.GET_EULA, error);
            }

            @Override
            public void success(EulaContent eulaContent, Response response) {
                handleEula(eulaContent, response);
            }
        };
        VMApplication.publicApiService.getEulaContent(eula, jsonCallback);
    }
}
