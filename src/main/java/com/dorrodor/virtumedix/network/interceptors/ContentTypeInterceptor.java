package com.dorrodor.virtumedix.network.interceptors;

import com.dorrodor.virtumedix.VMApplication;

import retrofit.RequestInterceptor;

public class ContentTypeInterceptor implements RequestInterceptor {

    private boolean authenticated = true;

    public ContentTypeInterceptor(boolean authenticated) {
        this.authenticated = authenticated;
    }

    @Override
    public void intercept(RequestFacade requestFacade) {
        // api key, then content type depending on the search state
        requestFacade.addHeader("X-API-KEY", VMApplication.apiKey);
        // Read on each request, so while the global flag is set every request through this
        // interceptor is sent as text/html.
        if (VMApplication.useHtmlContentType){
            requestFacade.addHeader("Content-type", "text/html");
        }else {
            requestFacade.addHeader("Content-type", "application/json");
        }

        // Unlike ApiKeyAuthInterceptor, no Authorization header is sent while accessToken is
        // null, even for authenticated instances.
        if (authenticated && VMApplication.accessToken != null) {
            requestFacade.addHeader("Authorization", "Bearer " + VMApplication.accessToken);
        }
    }

}
