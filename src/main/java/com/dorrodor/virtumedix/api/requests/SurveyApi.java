/*
 * Fetches the survey questions from the API service and passes them straight to the caller under
 * GET_SURVEY, keeping no copy in VMApplication. Errors are forwarded under the same operation.
 */
package com.dorrodor.virtumedix.api.requests;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.SurveyQuestionsCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.SurveyQuestion;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SurveyApi
{
  public void fetchSurvey(final SurveyQuestionsCallback surveyQuestionsCallabck)
  {
    AppLog.logDebug("api", "==================================================\n" + getClass().getName() + "\n==================================================");
    Callback surveyQuestionsCallback = new Callback()
    {
      public void onSurveyLoaded(ArrayList<SurveyQuestion> questions, Response response)
      {
        // The list is handed over as deserialized, in the order the server sent it.
        surveyQuestionsCallabck.onSurveyQuestionsLoaded(ApiOperation.GET_SURVEY, questions);
      }

      public void failure(RetrofitError error)
      {
        surveyQuestionsCallabck.onStringListError(ApiOperation.GET_SURVEY, error);
      }

      @Override
      public void success(Object result, Response response)
      {
        // The cast checks only that the body is an ArrayList. Element types are not checked until
        // a question is read.
        onSurveyLoaded((ArrayList<SurveyQuestion>) result, response);
      }
    };
    VMApplication.apiService.getSurveyQuestions(surveyQuestionsCallback);
  }
}
