/*
 * Asks the public API whether the office is open, stores the answer in VMApplication.isOfficeOpen
 * and signals GET_OFFICE_STATUS. A failure forwards the Retrofit error unchanged.
 */
package com.dorrodor.virtumedix.api.requests;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.Status;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OfficeStatusApi
{
  public void fetchOfficeStatus(final RequestCallback callback)
  {
    AppLog.logDebug("api", "==================================================\n" + getClass().getName() + "\n==================================================");
    Callback officeStatusCallback = new Callback()
    {
      public void onOfficeStatus(Status status, Response response)
      {
        // Only a success writes the flag. After a failure, readers see the last known value until
        // a later success replaces it.
        VMApplication.isOfficeOpen = status.open;
        callback.onRequestComplete(ApiOperation.GET_OFFICE_STATUS);
      }

      public void failure(RetrofitError error)
      {
        callback.onStringListError(ApiOperation.GET_OFFICE_STATUS, error);
      }

      @Override
      public void success(Object result, Response response)
      {
        onOfficeStatus((Status) result, response);
      }
    };
    // Goes through publicApiService, the same client used for suggestions, not apiService.
    VMApplication.publicApiService.getOfficeStatus(officeStatusCallback);
  }
}
