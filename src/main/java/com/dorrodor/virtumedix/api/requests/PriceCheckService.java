/*
 * Requests price checks for the selected account and passes the PriceCheck result to a
 * PriceCheckCallback, with an ApiOperation naming the kind of check. fetchPriceCheck maps a
 * criteria string to an operation and picks either the plain endpoint or the options endpoint.
 * fetchCouponPriceCheck always uses the coupon endpoint with a caller-supplied code. Neither
 * method stores the result in shared state; callers receive it only through onPriceChecked.
 */
package com.dorrodor.virtumedix.api.requests;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.PriceCheckCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.PriceCheck;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PriceCheckService {
    public void fetchPriceCheck(String criteria, final PriceCheckCallback callback) {
        String debugHeader = "==================================================\n"
                + this.getClass().getName() + " : " + criteria
                + "\n==================================================";
        AppLog.logDebug("api", debugHeader);

        final ApiOperation operation;
        // Switching on a String throws NullPointerException for null criteria, before any request
        // is made. Unknown values report GET_PRICE_CHECK_FULL.
        switch(criteria) {
            case "full"      : operation = ApiOperation.GET_PRICE_CHECK_FULL;      break;
            case "group"     : operation = ApiOperation.GET_PRICE_CHECK_GROUP;     break;
            case "insurance" : operation = ApiOperation.GET_PRICE_CHECK_INSURANCE; break;
            default          : operation = ApiOperation.GET_PRICE_CHECK_FULL;      break;
        }

        Callback requestCallback = new Callback() {
            @Override
            public void failure(RetrofitError error) {
                callback.onStringListError(operation, error);
            }

            @Override
            public void success(Object object, Response response) {
                handleCheck((PriceCheck) object, response);
            }

            private void handleCheck(PriceCheck check, Response resp) {
                callback.onPriceChecked(operation, check);
            }
        };

        // Only the exact string "full" uses getPrice. Anything else, including an unmapped value
        // such as "member", goes to getPriceWithOptions with the string as given, while still
        // reporting GET_PRICE_CHECK_FULL.
        if(criteria.equals("full")) {
            VMApplication.apiService.getPrice(
                    VMApplication.selectedAccountId, requestCallback);
        }
        else {
            VMApplication.apiService.getPriceWithOptions(
                    VMApplication.selectedAccountId, criteria, requestCallback);
        }
    }

    /**
     * The code is passed on to the request without any validation here.
     */
    public void fetchCouponPriceCheck(String code, final PriceCheckCallback callback) {
        String debugHeader = "==================================================\n"
                + this.getClass().getName() + " : coupon\n"
                + "==================================================";
        AppLog.logDebug("api", debugHeader);

        Callback requestCallback = new Callback() {
            @Override
            public void failure(RetrofitError error) {
                callback.onStringListError(ApiOperation.GET_PRICE_CHECK_COUPON, error);
            }

            @Override
            public void success(Object object, Response response) {
                handleCheck((PriceCheck) object, response);
            }

            private void handleCheck(PriceCheck check, Response resp) {
                callback.onPriceChecked(ApiOperation.GET_PRICE_CHECK_COUPON, check);
            }
        };

        // The literal "coupon" is always sent as a fixed argument alongside the caller's code.
        VMApplication.apiService.getPriceWithCoupon(
                VMApplication.selectedAccountId, "coupon", code, requestCallback);
    }
}
