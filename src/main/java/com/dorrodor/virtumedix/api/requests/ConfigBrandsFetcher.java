/*
 * Loads the brand configuration through apiService, replaces VMApplication.configBrands with the
 * response object and then reports GET_CONFIG_BRANDS. On failure the previous configBrands value
 * stays and the error goes to onStringListError.
 */
package com.dorrodor.virtumedix.api.requests;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.ConfigBrands;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ConfigBrandsFetcher {
    /**
     * Each call sends one request, and each completed request overwrites the shared value, so the
     * last reply to arrive wins.
     */
    public void fetchConfigBrands(final RequestCallback requestCallback) {

        AppLog.logDebug("api", "==================================================\n" +
            getClass().getName() + "\n==================================================");

        Callback<ConfigBrands> jsonCallback = new Callback<ConfigBrands>()
        {
            void handleBrands(ConfigBrands inBrands, Response response)
            {
                // The response object is stored as it is, so a null body makes configBrands null
                // and completion is still reported.
                VMApplication.configBrands = inBrands;
                requestCallback.onRequestComplete(ApiOperation.GET_CONFIG_BRANDS);
            }

            @Override
            public void failure(RetrofitError error)
            {
                requestCallback.onStringListError(ApiOperation.GET_CONFIG_BRANDS, error);
            }

            @Override
            public void success(ConfigBrands configBrands, Response response)
            {
                handleBrands(configBrands, response);
            }
        };
        VMApplication.apiService.getConfigBrands(jsonCallback);
    }
}
