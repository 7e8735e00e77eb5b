/*
 * Loads the list of specialities for the doctor search screen and hands it to the fragment,
 * showing progress during the request. The suggestions service is asked for the "specialities"
 * kind with VMApplication.customFieldKey. Results and failures come back as GET_SUGGESTIONS.
 */
package com.dorrodor.virtumedix.presenters.appointment;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.requests.SuggestionsApi;
import com.dorrodor.virtumedix.callbacks.StringListCallback;
import com.dorrodor.virtumedix.fragments.appointments.DoctorsSearchFragment;

import java.util.ArrayList;

import retrofit.RetrofitError;

public class DoctorsSearchPresenter implements StringListCallback {
    private SuggestionsApi specialitiesService;
    private DoctorsSearchFragment view;

    public DoctorsSearchPresenter(DoctorsSearchFragment view) {
        specialitiesService = new SuggestionsApi();
        this.view = view;
    }

    public void loadSpecialities() {
        view.showProgress(ApiOperation.GET_SUGGESTIONS);
        specialitiesService.searchSuggestions("specialities", VMApplication.customFieldKey, this);
    }

    @Override
    public void onStringListLoaded(ApiOperation operation, ArrayList<String> suggestions) {
        if (operation == ApiOperation.GET_SUGGESTIONS) {
            view.hideProgress(ApiOperation.GET_SUGGESTIONS);
            view.setSpecialities(suggestions);
        }
    }

    @Override
    public void onStringListError(ApiOperation operation, RetrofitError error) {
        // Other operations are ignored, so progress is only hidden for GET_SUGGESTIONS.
        if (operation == ApiOperation.GET_SUGGESTIONS) {
            view.showErrorDialog2("Specialities", "Could not get specialities!");
            view.hideProgress(ApiOperation.GET_SUGGESTIONS);
        }
    }

}
