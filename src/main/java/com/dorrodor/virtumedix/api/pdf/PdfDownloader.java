/*
 * Downloads a URL to a local file with AndroidAsync's shared default client, then reports success
 * or failure through a BooleanCallback on the main thread. A null or empty URL fails at once and
 * sends no request. The first call that passes that check also attaches a response cache to the
 * shared client and keeps it in a static field so later calls skip that step. On completion,
 * control moves to the main looper, where a null exception becomes true and any exception becomes
 * false.
 */
package com.dorrodor.virtumedix.api.pdf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.cache.ResponseCacheMiddleware;
import com.dorrodor.virtumedix.callbacks.BooleanCallback;
import com.dorrodor.virtumedix.helpers.AppLog;

import java.io.File;

public class PdfDownloader
{
  /**
   * Shared by all instances and set by the first call that passes the URL check. If creating it
   * throws, it stays null and the next call tries again.
   */
  static ResponseCacheMiddleware cache;

  public void downloadPdf(String url, String path, Context context, final BooleanCallback callback)
  {
    AppLog.logDebug("api", "==================================================\n" + getClass().getName() + "\n==================================================");
    AppLog.logDebug("api", "Downloading PDF: " + url);
    if ((url == null) || (url.isEmpty()))
    {
      callback.onResult(false);
      return;
    }
    if (cache == null)
      try
      {
        // Attaches the cache to the shared default client in the app's private 'asynccache' file,
        // with the given byte size cap. Caching is then switched off, so responses are not served
        // from it.
        cache = ResponseCacheMiddleware.addCache(AsyncHttpClient.getDefaultInstance(), context.getFileStreamPath("asynccache"), 10485760L);
        cache.setCaching(false);
      }
      catch (Exception e)
      {
        AppLog.logError("api", "Unable to create pdf cacher: " + (e.getMessage() != null ? e.getMessage() : ""));
      }
    AsyncHttpGet httpGet = new AsyncHttpGet(url);
    // executeFile streams the response body into path, and the callback fires once when the
    // transfer ends or fails.
    AsyncHttpClient.getDefaultInstance().executeFile(httpGet, path, new AsyncHttpClient.FileCallback()
    {
      public void onCompleted(final Exception e, AsyncHttpResponse response, File result)
      {
        // AndroidAsync calls back on its own thread: the page hears the result on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() { finish(e); } });
      }

      // Runs on the main thread. The outer catch also covers exceptions thrown by the caller's own
      // callback: if onResult(true) throws, onResult(false) follows, so the caller hears twice.
      void finish(Exception e)
      {
        try
        {
          AppLog.logDebug("api", "Finished downloading pdf file");
          if (e != null)
          {
            AppLog.logError("api", "Error finishing pdf download: " + (e.getMessage() != null ? e.getMessage() : ""));
            callback.onResult(false);
          }
          else
          {
            callback.onResult(true);
          }
        }
        catch (Exception ex)
        {
          AppLog.logError("api", "Could not complete pdf download: " + (ex.getMessage() != null ? ex.getMessage() : ""));
          callback.onResult(false);
        }
      }
    });
  }
}
