package com.dorrodor.virtumedix.callbacks;

import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.models.api.PriceCheck;

import retrofit.RetrofitError;

/**
 * Callback for price checks. Failures arrive through onStringListError.
 */
public interface PriceCheckCallback {
    public void onPriceChecked(ApiOperation operation, PriceCheck service);
    public void onStringListError(ApiOperation operation, RetrofitError error);
}
