/*
 * Removes one two-factor method from the current account. VMApplication.useHtmlContentType is
 * raised before the request is sent. Both the success and failure paths notify the caller first
 * and then lower the flag again.
 */
package com.dorrodor.virtumedix.api.twofactor;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.response.ResetResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TwoFactorApi
{
  /**
   * Deletes a two-factor entry for currentAccountId. VMApplication.useHtmlContentType stays true until
   * either callback runs.
   */
  public void deleteTwoFactor(String notificationId, final RequestCallback callback)
  {
    AppLog.logDebug("api", "==================================================\n" + getClass().getName() + "\n==================================================");
    Callback deleteTwoFactorCallback = new Callback()
    {
      public void onDeleteSuccess(ResetResponse result, Response response)
      {
        callback.onRequestComplete(ApiOperation.TWO_FACTOR_DELETE);
        // The flag is lowered only after the caller is notified, so code running inside
        // onRequestComplete still sees it as true.
        VMApplication.useHtmlContentType = false;
      }

      public void failure(RetrofitError error)
      {
        callback.onStringListError(ApiOperation.TWO_FACTOR_DELETE, error);
        VMApplication.useHtmlContentType = false;
      }

      @Override
      public void success(Object result, Response response)
      {
        onDeleteSuccess((ResetResponse) result, response);
      }
    };
    // Lowered only in the two callbacks. If a second delete starts before the first finishes,
    // whichever finishes first lowers the flag while the other is still pending.
    VMApplication.useHtmlContentType = true;
    VMApplication.apiService.deleteTwoFactorMethod(VMApplication.currentAccountId, notificationId, deleteTwoFactorCallback);
  }
}
