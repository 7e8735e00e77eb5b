package com.dorrodor.virtumedix.network.adapters;

import com.google.gson.GsonBuilder;
import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.network.interceptors.NoHeaderInterceptor;
import com.dorrodor.virtumedix.network.json.RetrofitErrorHandler;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Adapter builder that adds no request headers
 */
public class BasicRestAdapterBuilder extends RestAdapter.Builder {

    /**
     * The endpoint string is read once here, so later changes to geocodeBaseUrl do not reach
     * adapters already built. Default Gson leaves null fields out of request bodies.
     */
    public BasicRestAdapterBuilder(NoHeaderInterceptor noHeaderInterceptor) {
        // add the base url, the interceptor,
        //    the converter and error handler
        this.setEndpoint(VMApplication.geocodeBaseUrl)
                .setRequestInterceptor(noHeaderInterceptor)
                .setConverter(new GsonConverter(new GsonBuilder().create()))
                .setErrorHandler(new RetrofitErrorHandler());
    }

}
