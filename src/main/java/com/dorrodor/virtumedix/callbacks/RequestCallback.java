package com.dorrodor.virtumedix.callbacks;

import com.dorrodor.virtumedix.api.ApiOperation;

import retrofit.RetrofitError;

/**
 * Callback for requests that report only which operation finished or failed.
 * Implemented by Presenters or callback method class, this executes when the request web
 * service call has completed
 */
public interface RequestCallback {
    /**
     * Only the operation is passed. Results are read from wherever the request stored them.
     */
    void onRequestComplete(ApiOperation operation);
    void onStringListError(ApiOperation operation, RetrofitError error);
}
