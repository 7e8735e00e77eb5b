/*
 * Relays suggestion searches for one section of the edit patient screen. saveValue sends the typed
 * text and the section name through SuggestionsApi with this object as the callback. The results
 * come back here, and the section picks which fragment method shows them. A 400 reporting an
 * expired token or an invalid session sends the user to the login screen.
 */
package com.dorrodor.virtumedix.api.healthrecord;

import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.requests.SuggestionsApi;
import com.dorrodor.virtumedix.callbacks.StringListCallback;
import com.dorrodor.virtumedix.fragments.profile.EditPatientFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;

import java.util.ArrayList;

import retrofit.RetrofitError;

public class EditPatientListener implements StringListCallback
{
    private EditPatientFragment editFragment;
    private SuggestionsApi suggestionsApi = new SuggestionsApi();
   
    private String section;
    
    public EditPatientListener(EditPatientFragment fragment, String section_)
    {
        editFragment = fragment;
        section = section_;
    }
    
	@Override
	public void onStringListLoaded(ApiOperation apiOperation,
			ArrayList<String> suggestions) {
        // Only these five section names are matched; with any other section the results are
        // dropped.
        if (section.equals("medications")) {
            editFragment.showMedicationSuggestions(suggestions);
        } else if (section.equals("allergies")) {
            editFragment.showAllergySuggestions(suggestions);
        } else if (section.equals("medical_conditions")) {
            editFragment.showConditionSuggestions(suggestions);
        } else if (section.equals("family_history")) {
            editFragment.showFamilyHistorySuggestions(suggestions);
        } else if (section.equals("surgeries")) {
            editFragment.showSurgerySuggestions(suggestions);
        }
	}

	@Override
	public void onStringListError(ApiOperation apiOperation, RetrofitError error) {
        // Only a 400 whose body mentions an expired token or an invalid session leads to login;
        // every other error is ignored.
        if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 400 &&
           (ErrorBodyReader.extractErrorBody(error).contains("Token is expired") || ErrorBodyReader.extractErrorBody(error).contains("Invalid user session"))) {
            editFragment.openLogin();
        }
	}
    
    public void saveValue(String value)
    {
        // Results arrive in onStringListLoaded, routed by the section fixed at construction.
        suggestionsApi.searchSuggestions(section, value, this);
    }
}
