/*
 * Loads the current patient for the profile screen and checks whether the patient's price group is
 * valid. loadPatient shows progress and fetches through PatientService; on completion the fragment
 * fills in the medical history. checkPriceGroup queries PriceCheckService with the "group" key and
 * shows a dialog when the group reports an error. Both requests share one error handler, which
 * sends expired sessions to login.
 */
package com.dorrodor.virtumedix.api.healthrecord;

import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.requests.PatientService;
import com.dorrodor.virtumedix.api.requests.PriceCheckService;
import com.dorrodor.virtumedix.callbacks.PriceCheckCallback;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.profile.ProfileFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;
import com.dorrodor.virtumedix.models.api.PriceCheck;
import com.virtumedix.videodoc.gbr.R;

import retrofit.RetrofitError;

public class ProfilePresenter implements PriceCheckCallback, RequestCallback {

    private ProfileFragment fragment;
    private PatientService patientService = new PatientService();
    private PriceCheckService groupService = new PriceCheckService();

    public ProfilePresenter(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    public void loadPatient() {
        fragment.showProgress(ApiOperation.GET_PATIENT);
        patientService.fetchCurrentPatient(this);
    }

    @Override
    public void onRequestComplete(ApiOperation operation) {
        if (operation == ApiOperation.GET_PATIENT) {
            fragment.handleNetworkReconnect();
            fragment.populateMedicalHistory();
        }
        // Runs for every completed operation, so GET_PATIENT progress is hidden even when a
        // different operation completes.
        fragment.hideProgress(ApiOperation.GET_PATIENT);
    }

    @Override
    public void onPriceChecked(ApiOperation operation, PriceCheck check) {

        if (operation == ApiOperation.GET_PRICE_CHECK_GROUP) {
            //check if the error string is empty/null for group
            if (check != null && check.group != null && check.group.error != null && !check.group.error.isEmpty()) {
                fragment.showErrorDialog2(fragment.getResources().getString(R.string.group_title), fragment.getResources().getString(R.string.group_error));
            }
            // Progress for the group check is hidden whether or not the dialog was shown.
            fragment.hideProgress(ApiOperation.GET_PRICE_CHECK_GROUP);

        }


    }

    @Override
    public void onStringListError(ApiOperation operation, RetrofitError error) {
        // An expired-session 400 takes precedence: it opens login and hides neither progress
        // indicator.
        if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 400
                && (ErrorBodyReader.extractErrorBody(error).contains("Token is expired") || ErrorBodyReader.extractErrorBody(error).contains("Invalid user session"))) {
            fragment.openLogin();
        } else if (operation == ApiOperation.GET_PATIENT) {
            fragment.showErrorDialog2("Profile", "Could not get patient profile");
            fragment.hideProgress(ApiOperation.GET_PATIENT);
        } else if (operation == ApiOperation.GET_PRICE_CHECK_GROUP) {
            fragment.showErrorDialog2("Invalid Fields / Required", "Could not determine if price group is valid");
            fragment.hideProgress(ApiOperation.GET_PRICE_CHECK_GROUP);
        }
    }


    public void checkPriceGroup() {
        groupService.fetchPriceCheck("group", this);
    }
}
