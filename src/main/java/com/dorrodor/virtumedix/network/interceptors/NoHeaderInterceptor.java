package com.dorrodor.virtumedix.network.interceptors;

import retrofit.RequestInterceptor;

/**
 * Leaves every request unchanged; the basic builder uses it so no headers are added.
 */
public class NoHeaderInterceptor implements RequestInterceptor {
    public NoHeaderInterceptor() {
        // no init
    }

    @Override
    public void intercept(RequestFacade requestFacade) {
        // do not do anything here
    }
}
