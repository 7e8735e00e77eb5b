/*
 * Receives, for a given ApiOperation, either the PriceCheck result or the RetrofitError raised
 * instead.
 */
package com.dorrodor.virtumedix.callbacks;

import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.models.api.PriceCheck;

import retrofit.RetrofitError;

public interface PriceCheckCallback {
    void onPriceChecked(ApiOperation operation, PriceCheck priceCheck);
    void onStringListError(ApiOperation operation, RetrofitError error);
}
