/*
 * Adds the API key and a JSON content type to each Retrofit request. Authenticated instances also
 * add a bearer token.
 */
package com.dorrodor.virtumedix.network.interceptors;

import com.dorrodor.virtumedix.VMApplication;

import retrofit.RequestInterceptor;

public class ApiKeyAuthInterceptor implements RequestInterceptor {

    private boolean authenticated = true;

    public ApiKeyAuthInterceptor(boolean authenticated) {
        this.authenticated = authenticated;
    }

    @Override
    public void intercept(RequestFacade requestFacade) {
        // add api key and content type
        requestFacade.addHeader("X-API-KEY", VMApplication.apiKey);
        requestFacade.addHeader("Content-type", "application/json");

        if (authenticated) {
            // The token is read on each request, so a refreshed accessToken takes effect without
            // rebuilding the adapter.
            requestFacade.addHeader("Authorization", "Bearer " + VMApplication.accessToken);
        }
    }

}
