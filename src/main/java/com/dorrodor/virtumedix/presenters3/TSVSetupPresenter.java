/*
 * Runs the network side of two-step verification setup. It sends access codes, reacts to a
 * finished verification, and loads the signed-in profile for the role held in
 * VMApplication.currentAccountType. Each request is paired with a showProgress for its
 * ApiOperation, and both callbacks hide that indicator before doing anything else. Successful
 * verification or profile loads end in one of three role-specific "verified" views. Errors become
 * a non-cancelable TFAErrorDialogFragment, using fixed text for known body phrases or the JSON
 * "description" of a 400 or 403 response. sendAccessCode also records the latest request in
 * VMApplication.sendAccessCode.
 */
package com.dorrodor.virtumedix.presenters3;

import android.os.Bundle;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.history.AccessCodeSender;
import com.dorrodor.virtumedix.api.history.TwoFactorVerifier;
import com.dorrodor.virtumedix.api.requests.ClinicianFetcher;
import com.dorrodor.virtumedix.api.requests.FacilitatorFetcher;
import com.dorrodor.virtumedix.api.requests.PatientService;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.account.TFAErrorDialogFragment;
import com.dorrodor.virtumedix.fragments.login.TSVSetupFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;
import com.dorrodor.virtumedix.models.api.SendAccessCode;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

/**
 * Presenter for two-step verification setup. The role in currentAccountType, matched ignoring case,
 * decides which profile is fetched and which verified view is shown.
 */
public class TSVSetupPresenter implements RequestCallback {

    /**
     * Receives progress, navigation and verified-view calls, and hosts error dialogs through its
     * FragmentManager.
     */
    private TSVSetupFragment view;
    private AccessCodeSender accessCodeSender;
    private TwoFactorVerifier twoFactorVerifier;
    private PatientService patientApi;
    private ClinicianFetcher clinicianApi;
    private FacilitatorFetcher facilitatorApi;

    public TSVSetupPresenter(TSVSetupFragment view) {

        this.accessCodeSender = new AccessCodeSender();
        this.twoFactorVerifier = new TwoFactorVerifier();
        this.patientApi = new PatientService();
        this.clinicianApi = new ClinicianFetcher();
        this.facilitatorApi = new FacilitatorFetcher();

        this.view = view;
    }



    /**
     * A null or unknown role fetches nothing and shows no progress. The clinician fetch uses
     * currentAccountId as its id.
     */
    public void loadProfileForRole(){
        // Roles are tested in the order patient, clinician, facilitator, each ignoring case, so
        // "Patient" and "PATIENT" both take the first branch.
        if((VMApplication.currentAccountType!=null) && (VMApplication.currentAccountType.equalsIgnoreCase("patient"))){
            this.patientApi.fetchCurrentPatient(this);
            view.showProgress(ApiOperation.GET_PATIENT);
        }else if((VMApplication.currentAccountType!=null) && (VMApplication.currentAccountType.equalsIgnoreCase("clinician"))){
            this.clinicianApi.fetchClinician(VMApplication.currentAccountId, this);
            view.showProgress(ApiOperation.GET_CLINICIAN);
        }else if((VMApplication.currentAccountType!=null) && (VMApplication.currentAccountType.equalsIgnoreCase("facilitator"))) {
            this.facilitatorApi.fetchFacilitator(this);
            view.showProgress(ApiOperation.GET_FACILITATOR);
        }
    }

    @Override
    public void onRequestComplete(ApiOperation apiOperation) {

        if (apiOperation == ApiOperation.SEND_ACCESS_CODE) {

            this.view.hideProgress(ApiOperation.SEND_ACCESS_CODE);
            // A successful send only hides progress and calls the fragment's
            // handleNetworkReconnect. No message or navigation happens here.
            this.view.handleNetworkReconnect();

        } else if (apiOperation == ApiOperation.TWO_FACTOR) {

            this.view.hideProgress(ApiOperation.TWO_FACTOR);

            // This check does not return. After opening the main activity, flow continues to the
            // role checks, so a patient coming from patient creation also gets
            // showPatientVerified.
            if ((VMApplication.currentAccountType!=null) && (VMApplication.previousPage != null) &&
                    (VMApplication.previousPage.equalsIgnoreCase("CreatePatientFragment"))) {
                this.view.openMainActivity();
            }

            // A null or unrecognized role shows no verified view, and the only change left is the
            // hidden progress.
            if((VMApplication.currentAccountType!=null) &&
                    (VMApplication.currentAccountType.equalsIgnoreCase("patient"))){
                this.view.showPatientVerified();
            }else if((VMApplication.currentAccountType!=null) &&
                    (VMApplication.currentAccountType.equalsIgnoreCase("clinician"))){
                this.view.showClinicianVerified();
            }else if((VMApplication.currentAccountType!=null) &&
                    (VMApplication.currentAccountType.equalsIgnoreCase("facilitator"))) {
                this.view.showFacilitatorVerified();
            }

        }else if (apiOperation == ApiOperation.GET_PATIENT) {
            // The fetched profile is not read here. Completion alone is enough to show the
            // verified view for that role.
            this.view.showPatientVerified();
            this.view.hideProgress(ApiOperation.GET_PATIENT);
        }else if (apiOperation == ApiOperation.GET_CLINICIAN) {
            this.view.showClinicianVerified();
            this.view.hideProgress(ApiOperation.GET_CLINICIAN);
        }else if (apiOperation == ApiOperation.GET_FACILITATOR) {
            this.view.showFacilitatorVerified();
            this.view.hideProgress(ApiOperation.GET_FACILITATOR);
        }

    }

    @Override
    public void onStringListError(ApiOperation apiOperation, RetrofitError error) {

        // Only these five operations hide progress. For any other operation the error dialog logic
        // below still runs.
        if (apiOperation == ApiOperation.SEND_ACCESS_CODE) {
            this.view.hideProgress(ApiOperation.SEND_ACCESS_CODE);
        } else if (apiOperation == ApiOperation.TWO_FACTOR) {
            this.view.hideProgress(ApiOperation.TWO_FACTOR);
        }else if (apiOperation == ApiOperation.GET_PATIENT) {
            this.view.hideProgress(ApiOperation.GET_PATIENT);
        }else if (apiOperation == ApiOperation.GET_CLINICIAN) {
            this.view.hideProgress(ApiOperation.GET_CLINICIAN);
        }else if (apiOperation == ApiOperation.GET_FACILITATOR) {
            this.view.hideProgress(ApiOperation.GET_FACILITATOR);
        }


        // The body checks run for every failed operation, in order, and the first match wins and
        // is case-sensitive. For example, a 400 whose body contains "Invalid email address" gets
        // the fixed text, not the JSON description.
        if (ErrorBodyReader.extractErrorBody(error).contains("Conflict")) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_description", "The email address must be unique");

            TFAErrorDialogFragment errorFrag = new TFAErrorDialogFragment();
            errorFrag.setArguments(bundle);
            errorFrag.show(view.getFragmentManager(), "TFAErrorDialogFragment");
            errorFrag.setCancelable(false);

        }else if (ErrorBodyReader.extractErrorBody(error).contains("Invalid Mail")) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_description", "Invalid email address");

            TFAErrorDialogFragment errorFrag = new TFAErrorDialogFragment();
            errorFrag.setArguments(bundle);
            errorFrag.show(view.getFragmentManager(), "TFAErrorDialogFragment");
            errorFrag.setCancelable(false);

        }else if (ErrorBodyReader.extractErrorBody(error).contains("Invalid email address")) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_description", "Invalid email address");

            TFAErrorDialogFragment errorFrag = new TFAErrorDialogFragment();
            errorFrag.setArguments(bundle);
            errorFrag.show(view.getFragmentManager(), "TFAErrorDialogFragment");
            errorFrag.setCancelable(false);

        }else if (error.getResponse() != null && error.getResponse().getStatus() == 400) {
            String responseJSON = ErrorBodyReader.extractErrorBody(error);

            JSONObject json1;
            try {
                json1 = new JSONObject(responseJSON);
                String description = json1.getString("description");

                Bundle bundle = new Bundle();
                bundle.putString("bundle_description", description);

                TFAErrorDialogFragment errorFrag = new TFAErrorDialogFragment();
                errorFrag.setArguments(bundle);
                errorFrag.show(view.getFragmentManager(), "TFAErrorDialogFragment");
                errorFrag.setCancelable(false);


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (error.getResponse() != null && error.getResponse().getStatus() == 403) {
            String responseJSON = ErrorBodyReader.extractErrorBody(error);

            JSONObject json1;
            try {
                json1 = new JSONObject(responseJSON);
                String description = json1.getString("description");

                Bundle bundle = new Bundle();
                bundle.putString("bundle_description", description);

                TFAErrorDialogFragment errorFrag = new TFAErrorDialogFragment();
                errorFrag.setArguments(bundle);
                errorFrag.show(view.getFragmentManager(), "TFAErrorDialogFragment");
                errorFrag.setCancelable(false);


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    public void sendAccessCode(SendAccessCode sendAccessCode) {
        // The stored request is cleared before the send and set after the call returns. It is
        // never cleared by the callbacks here, so it keeps the latest attempt whether that send
        // later succeeds or fails.
        VMApplication.sendAccessCode = null;

        // The SEND_ACCESS_CODE branch of either callback hides this indicator.
        view.showProgress(ApiOperation.SEND_ACCESS_CODE);

        this.accessCodeSender.sendAccessCode(sendAccessCode, this);

        VMApplication.sendAccessCode = sendAccessCode;
    }
}
