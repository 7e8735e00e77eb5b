/*
 * Fetches suggestions for one health-record field and sends the results back to the editing
 * fragment. fetchSuggestions passes the stored field key and the user's new text to
 * SuggestionsApi, with this presenter as the callback. The loaded list goes to the fragment method
 * that matches the key, and an expired session sends the user to login.
 */
package com.dorrodor.virtumedix.api.healthrecord;

import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.requests.SuggestionsApi;
import com.dorrodor.virtumedix.callbacks.StringListCallback;
import com.dorrodor.virtumedix.fragments.profile.EditHealthRecordFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;

import java.util.ArrayList;

import retrofit.RetrofitError;

public class EditHealthRecordPresenter implements StringListCallback {

    private EditHealthRecordFragment fragment;
    private SuggestionsApi service = new SuggestionsApi();
    /**
     * Also picks which fragment method shows the results. Only "medical_conditions",
     * "family_history" and "surgeries" are shown; for any other key the list is dropped.
     */
    private String fieldKey;

    public EditHealthRecordPresenter(EditHealthRecordFragment fragment, String fieldKey) {
        this.fragment = fragment;
        this.fieldKey = fieldKey;
    }

    @Override
    public void onStringListLoaded(ApiOperation operation, ArrayList<String> stringList)
    {

        // Check if it is from medical conditions, family history, or surgeries
        if (this.fieldKey.equals("medical_conditions")) {
            fragment.showMedicalConditionSuggestions(stringList);
        }
        else if (fieldKey.equals("family_history")) {
            fragment.showFamilyHistorySuggestions(stringList);
        }
        else if (fieldKey.equals("surgeries")) {
            fragment.showSurgerySuggestions(stringList);
        }
    }

    @Override
    public void onStringListError(ApiOperation operation, RetrofitError error) {
        if (error != null && error.getResponse() != null) {

            // Only a 400 whose body mentions an expired token or an invalid session is acted on.
            // Any other failure shows nothing to the user.
            if (error.getResponse().getStatus() == 400 && (ErrorBodyReader.extractErrorBody(error).contains("Token is expired") || ErrorBodyReader.extractErrorBody(error).contains("Invalid user session"))) {
                fragment.openLogin();
            }
        }
    }

    public void fetchSuggestions(String newAddition) {
        service.searchSuggestions(this.fieldKey, newAddition, this);

    }
}
