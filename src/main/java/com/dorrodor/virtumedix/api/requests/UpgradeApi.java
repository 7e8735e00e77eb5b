/*
 * Asks the API service for upgrade information, stores the returned Upgrade in
 * VMApplication.pendingUpgrade and signals GET_UPGRADE. A failure forwards the error and leaves
 * pendingUpgrade as it was.
 */
package com.dorrodor.virtumedix.api.requests;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.Upgrade;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UpgradeApi
{
  public void fetchUpgrade(final RequestCallback callback)
  {
    AppLog.logDebug("api", "==================================================\n" + getClass().getName() + "\n==================================================");
    Callback upgradeCallback = new Callback()
    {
      public void onUpgrade(Upgrade upgrade, Response response)
      {
        // Replaced on every success, so readers should look at it after GET_UPGRADE arrives.
        VMApplication.pendingUpgrade = upgrade;
        callback.onRequestComplete(ApiOperation.GET_UPGRADE);
      }

      public void failure(RetrofitError error)
      {
        callback.onStringListError(ApiOperation.GET_UPGRADE, error);
      }

      @Override
      public void success(Object result, Response response)
      {
        onUpgrade((Upgrade) result, response);
      }
    };
    VMApplication.apiService.getUpgrade(upgradeCallback);
  }
}
