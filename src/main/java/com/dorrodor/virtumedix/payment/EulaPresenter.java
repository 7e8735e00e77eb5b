/*
 * Loads an agreement text for a country and passes it to an EulaFragment, wrapping the request in
 * the fragment's GET_EULA progress marker. loadEula starts the fetch with this presenter as
 * callback, stores the caller's type label as the dialog title and shows progress. onEulaLoaded or
 * onEulaError then updates the fragment and hides that progress. A 400 body reporting an expired
 * token or invalid session sends the user to login instead of showing an error dialog.
 */
package com.dorrodor.virtumedix.payment;

import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.requests.EulaFetcher;
import com.dorrodor.virtumedix.callbacks.EulaCallback;
import com.dorrodor.virtumedix.fragments.payment.EulaFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;
import com.dorrodor.virtumedix.models.api.EulaContent;

import retrofit.RetrofitError;

public class EulaPresenter implements EulaCallback {
    private EulaFragment fragment;
    private EulaFetcher eulaService = new EulaFetcher();
    /**
     * Title for the error dialog, replaced by the eula_type of each loadEula call; for example
     * "Terms" produces the message "Could not get terms".
     */
    private String title = "Agreement";

    public EulaPresenter(EulaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEulaLoaded(ApiOperation operation, EulaContent data) {
        if (operation == ApiOperation.GET_EULA) {
            fragment.showContent(data);
        }
        // Progress is hidden whatever operation reported back, since GET_EULA is the only marker
        // this class shows.
        fragment.hideProgress(ApiOperation.GET_EULA);
    }

    @Override
    public void onEulaError(ApiOperation operation, RetrofitError error) {
        if (error != null && error.getResponse() != null
                && error.getResponse().getStatus() == 400
                && (ErrorBodyReader.extractErrorBody(error).contains("Token is expired")
                || ErrorBodyReader.extractErrorBody(error).contains("Invalid user session"))) {
            fragment.openLogin();
        } else if (operation == ApiOperation.GET_EULA) {
            fragment.showErrorDialog2(title, "Could not get " + title.toLowerCase());
        }
        fragment.hideProgress(ApiOperation.GET_EULA);
    }

    public void loadEula(String country_code, String eula_type) {
        eulaService.fetchEula(country_code, this);
        title = eula_type;
        fragment.showProgress(ApiOperation.GET_EULA);
    }
}
