/*
 * Handles the network results for the two-step verification options dialog at sign-in.
 * sendAccessCode shows progress and asks the sender service for a code; the outcome returns
 * through the two RequestCallback methods. A sent code opens the verification-code dialog, and a
 * completed LOGIN for a patient account opens the patient picker. For errors, a 400 or 403
 * response body is parsed as JSON and its "description" is shown in a non-cancelable
 * TFAErrorDialogFragment.
 */
package com.dorrodor.virtumedix.presenters3;

import android.os.Bundle;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.history.AccessCodeLogin;
import com.dorrodor.virtumedix.api.history.AccessCodeSender;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.account.TFAErrorDialogFragment;
import com.dorrodor.virtumedix.fragments.login.TSVOptionsDialogFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;
import com.dorrodor.virtumedix.models.api.SendAccessCode;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

/**
 *
 * Presenter logic for two step verification on the sign in page
 */
public class TSVOptionsPresenter implements RequestCallback {

    /**
     * Receives progress and navigation calls, and provides the FragmentManager for error dialogs.
     */
    private TSVOptionsDialogFragment view;
    private AccessCodeLogin accessCodeLogin;
    private AccessCodeSender accessCodeSender;

    public TSVOptionsPresenter(TSVOptionsDialogFragment fragment) {

        this.accessCodeLogin = new AccessCodeLogin();
        this.accessCodeSender = new AccessCodeSender();

        this.view = fragment;
    }

    /**
     *
     * On request complete move on to the next screen
     */
    @Override
    public void onRequestComplete(ApiOperation apiOperation) {
        // Navigation happens only when currentAccountType is exactly "patient", case-sensitive. Any
        // other role just hides progress.
        if (apiOperation == ApiOperation.LOGIN) {
            this.view.hideProgress();
            if(VMApplication.currentAccountType!=null && VMApplication.currentAccountType.equals("patient")) {
                this.view.launchPickAPatient();
                this.view.resetSession();
                this.view.dismiss();
            }
        } else if (apiOperation == ApiOperation.SEND_ACCESS_CODE) {
            // The next dialog is opened before the indicator is hidden, so progress stays visible
            // until it is requested.
            this.view.showVerificationCodeDialog();
            this.view.hideProgress();
        }
    }

    @Override
    public void onStringListError(ApiOperation apiOperation, RetrofitError error) {
        // Progress is hidden before the error body is read. A failed LOGIN also closes the
        // dialog.
        if (apiOperation == ApiOperation.LOGIN) {
            this.view.hideProgress();
            this.view.dismiss();
        } else if (apiOperation == ApiOperation.SEND_ACCESS_CODE) {
            this.view.hideProgress();
        }



        // Only 400 and 403 produce a dialog. Other statuses and a null response end with progress
        // hidden and nothing shown. The error itself must be non-null, since getResponse is called
        // on it.
        if (error.getResponse() != null && error.getResponse().getStatus() == 400) {
            String responseJSON = ErrorBodyReader.extractErrorBody(error);

            JSONObject json1;
            try {
                json1 = new JSONObject(responseJSON);
                // Both "description" and "error" must be present. getString throws JSONException
                // for a missing key, which skips the dialog and only prints the stack trace.
                String description = json1.getString("description");
                String error1 = json1.getString("error");

                Bundle bundle = new Bundle();
                bundle.putString("bundle_description", description);

                TFAErrorDialogFragment errorFrag = new TFAErrorDialogFragment();
                errorFrag.setArguments(bundle);
                errorFrag.show(view.getFragmentManager(), "TFAErrorDialogFragment");
                errorFrag.setCancelable(false);


            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (error.getResponse() != null && error.getResponse().getStatus() == 403) {
            String responseJSON = ErrorBodyReader.extractErrorBody(error);

            JSONObject json1;
            try {
                json1 = new JSONObject(responseJSON);
                String description = json1.getString("description");
                String error1 = json1.getString("error");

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

    /**
     *
     * Send Access code
     */
    public void sendAccessCode(SendAccessCode sendAccessCode) {

        // The indicator is hidden by the SEND_ACCESS_CODE branch of either callback.
        this.view.showProgress();

        this.accessCodeSender.sendAccessCode(sendAccessCode, this);
    }
}
