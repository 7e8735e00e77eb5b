/*
 * Receives, for a given ApiOperation, either a list of strings or the RetrofitError raised
 * instead.
 */
package com.dorrodor.virtumedix.callbacks;

import com.dorrodor.virtumedix.api.ApiOperation;

import java.util.ArrayList;

import retrofit.RetrofitError;

public interface StringListCallback {
    void onStringListLoaded(ApiOperation operation, ArrayList<String> data);
    void onStringListError(ApiOperation operation, RetrofitError error);
}
