/*
 * A completed request always reports GET_COUNTRIES to the RequestCallback. Failures go to
 * onStringListError with the same operation and leave the stored list untouched.
 */
package com.dorrodor.virtumedix.api.requests;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.geocode.Countries;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Loads the country list from publicApiService into VMApplication.countries.
 */
public class CountriesFetcher {
    public void fetchCountries(final RequestCallback requestCallback) {

        AppLog.logDebug("api", "==================================================\n" +
                getClass().getName() + "\n==================================================");

        Callback<Countries> jsonCallback = new Callback<Countries>() {
            void handleCountries(Countries inCountries, Response response) {
                // An empty body, or one with no countries, keeps the previous list, yet completion
                // is still reported below, so completion does not mean the list changed.
                if(inCountries!=null && inCountries.countries != null) {
                    // The list reference from the response is stored directly.
                    VMApplication.countries = inCountries.countries;
                }

                requestCallback.onRequestComplete(ApiOperation.GET_COUNTRIES);
            }

            @Override
            public void failure(RetrofitError error) {
                requestCallback.onStringListError(ApiOperation.GET_COUNTRIES, error);
            }

            @Override
            public void success(Countries countries, Response response) {
                handleCountries(countries, response);
            }
        };
        VMApplication.publicApiService.getCountries(jsonCallback);
    }
}
