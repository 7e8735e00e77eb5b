/*
 * Looks up autocomplete suggestions of a given type and passes the string list straight to the
 * caller under GET_SUGGESTIONS without storing it. The type chooses the endpoint. "family_history"
 * is sent as a medical_conditions query, and "specialities" calls a separate endpoint that takes
 * no query. Any other type is passed through along with the URL-encoded query.
 */
package com.dorrodor.virtumedix.api.requests;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.StringListCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.Suggestions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SuggestionsApi
{
  public void searchSuggestions(String suggestionType, String query, final StringListCallback callback)
  {
    AppLog.logDebug("api", "==================================================\n" + getClass().getName() + "\n==================================================");
    Callback createSuggestionCallback = new Callback()
    {
      public void onSuggestions(Suggestions suggestions, Response response)
      {
        callback.onStringListLoaded(ApiOperation.GET_SUGGESTIONS, suggestions.results);
      }

      public void failure(RetrofitError error)
      {
        callback.onStringListError(ApiOperation.GET_SUGGESTIONS, error);
      }

      @Override
      public void success(Object result, Response response)
      {
        onSuggestions((Suggestions) result, response);
      }
    };
    // suggestionType must be non-null, since equals is called on it.
    if (suggestionType.equals("family_history"))
    {
      String query2 = "";
      try
      {
        // Encoding turns "heart disease" into "heart+disease". query must be non-null on this
        // branch and the last one, because URLEncoder.encode is called on it.
        query2 = URLEncoder.encode(query, "UTF-8");
      }
      catch (UnsupportedEncodingException e)
      {
        AppLog.logError("api", e.getMessage());
      }
      VMApplication.publicApiService.getSuggestions("medical_conditions", query2, createSuggestionCallback);
    }
    else if (suggestionType.equals("specialities"))
    {
      // The query is not used here, so it may be null on this branch.
      VMApplication.publicApiService.getCustomField1Suggestions(createSuggestionCallback);
    }
    else
    {
      String query2 = "";
      try
      {
        query2 = URLEncoder.encode(query, "UTF-8");
      }
      catch (UnsupportedEncodingException e)
      {
        AppLog.logError("api", e.getMessage());
      }
      VMApplication.publicApiService.getSuggestions(suggestionType, query2, createSuggestionCallback);
    }
  }
}
