/*
 * Backs the facilitated patient's profile screen: loadPatient fetches the current patient, and
 * loadPriceCheckGroup requests a group price check. A successful GET_PATIENT makes the fragment
 * refresh, and a price check carrying a group error shows a dialog built from string resources. An
 * expired token or invalid session on a 400 sends the user to login.
 */
package com.dorrodor.virtumedix.presenter.facilitator;

import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.requests.PatientService;
import com.dorrodor.virtumedix.api.requests.PriceCheckService;
import com.dorrodor.virtumedix.callbacks.PriceCheckCallback;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.facilitator.FacpatProfileFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;
import com.dorrodor.virtumedix.models.api.PriceCheck;
import com.virtumedix.videodoc.gbr.R;

import retrofit.RetrofitError;

public class FacpatProfilePresenter implements PriceCheckCallback, RequestCallback {

    private PatientService patientService = new PatientService();
    private FacpatProfileFragment view;
    private PriceCheckService priceCheckService = new PriceCheckService();

    public FacpatProfilePresenter(FacpatProfileFragment facpatProfileFragment){
        view = facpatProfileFragment;
    }

    public void loadPatient() {
        view.showProgress(ApiOperation.GET_PATIENT);
        patientService.fetchCurrentPatient(this);
    }

    @Override
    public void onRequestComplete(ApiOperation operation) {
        if (operation == ApiOperation.GET_PATIENT) {
            view.handleNetworkReconnect();
        }
        // The GET_PATIENT spinner is hidden for any completed operation, not only GET_PATIENT.
        view.hideProgress(ApiOperation.GET_PATIENT);
    }

    @Override
    public void onPriceChecked(ApiOperation operation, PriceCheck check) {
        if (operation == ApiOperation.GET_PRICE_CHECK_GROUP) {
            // Only a non-empty group error text counts as failure; a null check or group just
            // hides the spinner.
            if (check != null && check.group != null && check.group.error != null && !check.group.error.isEmpty()) {
                view.showErrorDialog(view.getResources().getString(R.string.group_title), view.getResources().getString(R.string.group_error));
            }
            view.hideProgress(ApiOperation.GET_PRICE_CHECK_GROUP);
        }
    }

    @Override
    public void onStringListError(ApiOperation operation, RetrofitError error) {
        if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 400 &&
                (
                        ErrorBodyReader.extractErrorBody(error).contains("Token is expired")
                                ||
                                ErrorBodyReader.extractErrorBody(error).contains("Invalid user session")
                )
                ) {
            view.openLogin();
        } else if (operation == ApiOperation.GET_PATIENT) {
            view.showErrorDialog("Profile", "Could not get patient profile");
            view.hideProgress(ApiOperation.GET_PATIENT);
        }
    }

    /**
     * No spinner is shown here, though onPriceChecked hides the GET_PRICE_CHECK_GROUP one.
     */
    public void loadPriceCheckGroup() {
        priceCheckService.fetchPriceCheck("group", this);
    }
}
