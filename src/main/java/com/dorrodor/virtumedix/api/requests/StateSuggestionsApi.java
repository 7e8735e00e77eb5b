/*
 * Loads state names from the public API into VMApplication.stateSuggestions, adds a leading "--"
 * entry and a trailing "Not Listed" entry, then signals GET_STATE_SUGGESTIONS. Failures are
 * forwarded under the same operation.
 */
package com.dorrodor.virtumedix.api.requests;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.Suggestions;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StateSuggestionsApi
{
  public void fetchStateSuggestions(final RequestCallback stateSuggestionsCallback)
  {
    AppLog.logDebug("api", "==================================================\n" + getClass().getName() + "\n==================================================");
    Callback stateSuggestionCallback = new Callback()
    {
      public void onStateSuggestions(Suggestions suggestions, Response response)
      {
        // The deserialized results list itself is stored and then changed in place, so its list
        // type must support add.
        VMApplication.stateSuggestions = suggestions.results;
        // With results [A, B], the stored list becomes [--, A, B, Not Listed]. Each call starts
        // from a newly deserialized list, so the padding is not added twice.
        VMApplication.stateSuggestions.add(0, "--");
        VMApplication.stateSuggestions.add("Not Listed");
        stateSuggestionsCallback.onRequestComplete(ApiOperation.GET_STATE_SUGGESTIONS);
      }

      public void failure(RetrofitError error)
      {
        stateSuggestionsCallback.onStringListError(ApiOperation.GET_STATE_SUGGESTIONS, error);
      }

      @Override
      public void success(Object result, Response response)
      {
        onStateSuggestions((Suggestions) result, response);
      }
    };
    VMApplication.publicApiService.getStateSuggestions(stateSuggestionCallback);
  }
}
