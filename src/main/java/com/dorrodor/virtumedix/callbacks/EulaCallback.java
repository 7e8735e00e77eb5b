/*
 * Receives, for a given ApiOperation, either the loaded EulaContent or the RetrofitError raised
 * instead.
 */
package com.dorrodor.virtumedix.callbacks;

import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.models.api.EulaContent;

import retrofit.RetrofitError;

public interface EulaCallback {
    void onEulaLoaded(ApiOperation operation, EulaContent content);
    void onEulaError(ApiOperation operation, RetrofitError error);
}
