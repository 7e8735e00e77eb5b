/*
 * Fetches the office's weekly hours from the public API and publishes them as
 * VMApplication.availableDays. fetchOfficeHours needs no input, and Retrofit calls back later.
 * Only on success is the shared list replaced, before onRequestComplete tells the caller it can
 * read it. On failure the previous list stays and the error goes to onStringListError.
 */
package com.dorrodor.virtumedix.api.requests;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.OfficeHours;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OfficeHoursService {
    public void fetchOfficeHours(final RequestCallback callback) {
        String debugHeader = "==================================================\n"
                + this.getClass().getName()
                + "\n==================================================";
        AppLog.logDebug("api", debugHeader);

        Callback requestCallback = new Callback() {
            @Override
            public void failure(RetrofitError error) {
                callback.onStringListError(ApiOperation.GET_OFFICE_HOURS, error);
            }

            @Override
            public void success(Object object, Response response) {
                handleHours((OfficeHours) object, response);
            }

            private void handleHours(OfficeHours hours, Response resp) {
                // The list is assigned before the callback fires, so the caller reads the fresh
                // list rather than the one from an earlier request.
                VMApplication.availableDays = hours.results;
                callback.onRequestComplete(ApiOperation.GET_OFFICE_HOURS);
            }
        };

        VMApplication.publicApiService.getOfficeHours(requestCallback);
    }
}
