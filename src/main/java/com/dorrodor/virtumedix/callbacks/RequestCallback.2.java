package com.dorrodor.virtumedix.callbacks;

import com.dorrodor.virtumedix.api.ApiOperation;

import retrofit.RetrofitError;

/**
 * Callback for requests that report only which operation finished or failed.
 */
public interface RequestCallback {

    public void onRequestComplete(ApiOperation operation);
    
    public void onStringListError(ApiOperation operation, RetrofitError error);
}
