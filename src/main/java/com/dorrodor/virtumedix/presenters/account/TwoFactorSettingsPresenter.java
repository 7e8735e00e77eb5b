/*
 * Backs the two-step verification settings screen. It loads the current patient, clinician or
 * facilitator, and sends enable, always-ask and delete updates, passing itself as the callback for
 * each. Each start method shows progress under its ApiOperation, and the callbacks hide it under
 * the same one. A finished load calls the bind method for that account type. Enable and delete
 * call handleNetworkReconnect whether they succeed or fail. Failures with a 400 or 403 response
 * also open a non-cancelable TFAErrorDialogFragment showing the description field of the JSON
 * error body.
 */
package com.dorrodor.virtumedix.presenters.account;

import android.os.Bundle;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.requests.ClinicianFetcher;
import com.dorrodor.virtumedix.api.requests.FacilitatorFetcher;
import com.dorrodor.virtumedix.api.requests.PatientService;
import com.dorrodor.virtumedix.api.twofactor.TwoFactorApi;
import com.dorrodor.virtumedix.api.update.TfaAlwaysAskApi;
import com.dorrodor.virtumedix.api.update.TfaEnableApi;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.account.TFAErrorDialogFragment;
import com.dorrodor.virtumedix.fragments.account.TSVSettingsFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;
import com.dorrodor.virtumedix.models.api.TFAAlwaysAskEnable;
import com.dorrodor.virtumedix.models.api.TFAEnable;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

public class TwoFactorSettingsPresenter implements RequestCallback {

    private TfaEnableApi tfaEnableService;
    private TfaAlwaysAskApi tfaAlwaysAskService;
    private TwoFactorApi tfaDeleteService;
    private PatientService patientService;
    private ClinicianFetcher clinicianService;
    private FacilitatorFetcher facilitatorService;

    private TSVSettingsFragment view;

    public TwoFactorSettingsPresenter(TSVSettingsFragment view) {
        this.tfaEnableService = new TfaEnableApi();
        this.tfaAlwaysAskService = new TfaAlwaysAskApi();
        this.tfaDeleteService = new TwoFactorApi();
        this.patientService = new PatientService();
        this.clinicianService = new ClinicianFetcher();
        this.facilitatorService = new FacilitatorFetcher();

        this.view = view;
    }

    /**
     * The result comes back as GET_PATIENT, after which the view binds the patient settings.
     */
    public void loadPatient() {
        view.showProgress(ApiOperation.GET_PATIENT);
        patientService.fetchCurrentPatient(this);
    }

    @Override
    public void onRequestComplete(ApiOperation operation) {
        if (operation == ApiOperation.UPDATE_TFA_ENABLE) {
            view.hideProgress(ApiOperation.UPDATE_TFA_ENABLE);
            view.handleNetworkReconnect();
        } else if (operation == ApiOperation.TWO_FACTOR_DELETE) {
            view.hideProgress(ApiOperation.TWO_FACTOR_DELETE);
            view.handleNetworkReconnect();
        } else if (operation == ApiOperation.GET_PATIENT) {
            view.hideProgress(ApiOperation.GET_PATIENT);
            view.bindPatientSettings();
        } else if (operation == ApiOperation.UPDATE_TFA_ENABLE_ALWAYS) {
            // An always-ask update only clears progress; the screen is not refreshed.
            view.hideProgress(ApiOperation.UPDATE_TFA_ENABLE_ALWAYS);
        } else if (operation == ApiOperation.GET_CLINICIAN) {
            view.hideProgress(ApiOperation.GET_CLINICIAN);
            view.bindClinicianSettings();
        } else if (operation == ApiOperation.GET_FACILITATOR) {
            view.hideProgress(ApiOperation.GET_FACILITATOR);
            view.bindFacilitatorSettings();
        }
    }

    @Override
    public void onStringListError(ApiOperation operation, RetrofitError error) {
        if (operation == ApiOperation.UPDATE_TFA_ENABLE) {
            view.hideProgress(ApiOperation.UPDATE_TFA_ENABLE);
            view.handleNetworkReconnect();
        } else if (operation == ApiOperation.TWO_FACTOR_DELETE) {
            view.hideProgress(ApiOperation.TWO_FACTOR_DELETE);
            view.handleNetworkReconnect();
        }else if (operation == ApiOperation.UPDATE_TFA_ENABLE_ALWAYS) {
            view.hideProgress(ApiOperation.UPDATE_TFA_ENABLE_ALWAYS);
        } else if (operation == ApiOperation.GET_PATIENT || operation == ApiOperation.GET_CLINICIAN
                || operation == ApiOperation.GET_FACILITATOR) {
            // The three load operations share this branch and hide progress under the operation
            // passed in.
            view.hideProgress(operation);
        }

        // Without a server response there is no description to show.
        if (error == null || error.getResponse() == null) {
            return;
        }

        // 400 and 403 are handled alike: the body is parsed as JSON and its description string
        // goes to the dialog under bundle_description. A body that is not JSON, or has no
        // description, throws JSONException, which is only printed, so no dialog appears. Other
        // statuses show nothing beyond hiding progress.
        if (error.getResponse().getStatus() == 400) {
            String json = ErrorBodyReader.extractErrorBody(error);
            try {
                JSONObject jsonObj = new JSONObject(json);

                String description = jsonObj.getString("description");

                Bundle bundle = new Bundle();
                bundle.putString("bundle_description", description);


                TFAErrorDialogFragment errorDialogFragment = new TFAErrorDialogFragment();

                errorDialogFragment.setArguments(bundle);
                errorDialogFragment.show(view.getFragmentManager(), "TFAErrorDialogFragment");
                errorDialogFragment.setCancelable(false);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else if(error.getResponse().getStatus() == 403)
        {
            String json = ErrorBodyReader.extractErrorBody(error);
            try {
                JSONObject jsonObj = new JSONObject(json);

                String description = jsonObj.getString("description");

                Bundle bundle = new Bundle();
                bundle.putString("bundle_description", description);

                TFAErrorDialogFragment errorDialogFragment = new TFAErrorDialogFragment();

                errorDialogFragment.setArguments(bundle);
                errorDialogFragment.show(view.getFragmentManager(), "TFAErrorDialogFragment");
                errorDialogFragment.setCancelable(false);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    public void updateTfaAlwaysAsk(TFAAlwaysAskEnable data) {

        view.showProgress(ApiOperation.UPDATE_TFA_ENABLE_ALWAYS);
        tfaAlwaysAskService.updateTfaAlwaysAsk(data, this);
    }

    public void updateTfaEnable(TFAEnable data) {
        view.showProgress(ApiOperation.UPDATE_TFA_ENABLE);
        tfaEnableService.updateTfaEnable(data, this);
    }


    /**
     * id names the two-factor entry to delete; success and failure both lead to
     * handleNetworkReconnect.
     */
    public void deleteTfa(String id) {
        view.showProgress(ApiOperation.TWO_FACTOR_DELETE);
        tfaDeleteService.deleteTwoFactor(id, this);
    }

    public void loadClinician() {
        view.showProgress(ApiOperation.GET_CLINICIAN);
        // The clinician is fetched with the id held in VMApplication.currentAccountId.
        clinicianService.fetchClinician(VMApplication.currentAccountId, this);
    }

    public void loadFacilitator() {
        view.showProgress(ApiOperation.GET_FACILITATOR);
        // Unlike loadClinician, no account id is passed here.
        facilitatorService.fetchFacilitator(this);
    }


}
