/*
 * Receives, for a given ApiOperation, either the list of SurveyQuestion objects or the
 * RetrofitError raised instead.
 */
package com.dorrodor.virtumedix.callbacks;

import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.models.api.SurveyQuestion;

import java.util.ArrayList;

import retrofit.RetrofitError;

public interface SurveyQuestionsCallback {
    void onSurveyQuestionsLoaded(ApiOperation operation, ArrayList<SurveyQuestion> data);
    void onStringListError(ApiOperation operation, RetrofitError error);
}
