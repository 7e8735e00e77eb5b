/*
 * Backs the access-code dialog used during sign-in and verification setup. It starts login,
 * two-factor verification, code resend and logout requests, each after showing the dialog's
 * progress bar. On success the result is routed by operation: login goes to a role-specific start
 * screen, verification notifies the setup fragment, logout returns to the login screen, and resend
 * shows a confirmation. Errors are sorted by body text first, then by status 400 or 403. JSON
 * descriptions are shown either inline or in a separate error dialog. Logout is started only from
 * the error path, for invalid credentials after patient creation.
 */
package com.dorrodor.virtumedix.presenters3;

import android.os.Bundle;
import android.widget.Toast;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.history.AccessCodeLogin;
import com.dorrodor.virtumedix.api.history.AccessCodeSender;
import com.dorrodor.virtumedix.api.history.Logout;
import com.dorrodor.virtumedix.api.history.TwoFactorVerifier;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.account.TFAErrorDialogFragment;
import com.dorrodor.virtumedix.fragments.login.VerificationCodeDialogFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;
import com.dorrodor.virtumedix.models.api.SendAccessCode;
import com.dorrodor.virtumedix.models.api.TwoFactor;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

/**
 *
 * Presenter logic for access code verification dialog
 */
public class VerificationCodePresenter implements RequestCallback {

    /**
     * Receives all progress, navigation and message calls. Its isFrom field decides how invalid
     * credentials are handled.
     */
    private VerificationCodeDialogFragment view;
    private AccessCodeLogin accessCodeLogin;
    private TwoFactorVerifier twoFactorVerifier;
    private Logout logoutService;
    private AccessCodeSender accessCodeApi;

    public VerificationCodePresenter(VerificationCodeDialogFragment fragment) {

        this.accessCodeLogin = new AccessCodeLogin();
        this.twoFactorVerifier = new TwoFactorVerifier();
        this.logoutService = new Logout();
        this.accessCodeApi = new AccessCodeSender();

        this.view = fragment;
    }

    /**
     *
     * When request is complete perform the next action
     */
    @Override
    public void onRequestComplete(ApiOperation apiOperation) {
        // Any non-null role resets the main activity. Screen choice below uses exact,
        // case-sensitive role names, and the dialog is dismissed on every successful LOGIN.
        if (apiOperation == ApiOperation.LOGIN) {
            this.view.hideProgressBar();
            if(VMApplication.currentAccountType!=null){
                view.resetMainActivity();
            }

            if(VMApplication.currentAccountType!=null && VMApplication.currentAccountType.equals("patient")) {
                this.view.showPickAPatient();
            }else if(VMApplication.currentAccountType!=null && VMApplication.currentAccountType.equals("clinician")) {
                // Clinicians go to a tracking board on both device types; only the variant depends
                // on isTablet.
                if(VMApplication.isTablet) {
                    this.view.showTrackingBoardTablet();
                }else{
                    this.view.showTrackingBoard();
                }
            }else if(VMApplication.currentAccountType!=null && VMApplication.currentAccountType.equals("facilitator")) {
                // Facilitators are admitted only on tablets. On phones they see an error, but
                // the dialog is still dismissed.
                if(VMApplication.isTablet) {
                    this.view.showFacilitatorDashboard();
                }else{
                    this.view.showError("Login", "Facilitators can only login on a tablet");
                }
            }

            this.view.dismiss();
        } else if (apiOperation == ApiOperation.TWO_FACTOR) {
            this.view.hideProgressBar();
            // A completed verification notifies the setup fragment and closes the dialog.
            this.view.notifySetupFragment();

            this.view.dismiss();

        }else if (apiOperation == ApiOperation.LOGOUT) {
            this.view.hideProgressBar();
            this.view.dismiss();

            // Logout success and logout failure both end on the login screen after the dialog
            // closes.
            this.view.showLogin();
        }else if (apiOperation == ApiOperation.SEND_ACCESS_CODE) {
            this.view.hideProgressBar();
            // The dialog stays open after a resend, so the user can enter the new code.
            this.view.showCodeSentMessage();
        }

    }

    @Override
    public void onStringListError(ApiOperation apiOperation, RetrofitError error) {
        // A failed LOGIN, TWO_FACTOR or SEND_ACCESS_CODE leaves the dialog open for another try.
        // Only LOGOUT closes it.
        if (apiOperation == ApiOperation.LOGIN) {
            this.view.hideProgressBar();
        } else if (apiOperation == ApiOperation.TWO_FACTOR) {
            this.view.hideProgressBar();
        }else if (apiOperation == ApiOperation.LOGOUT) {
            this.view.hideProgressBar();
            this.view.dismiss();
            this.view.showLogin();
        } else if (apiOperation == ApiOperation.SEND_ACCESS_CODE) {
            this.view.hideProgressBar();
        }

        // The body checks run after progress handling for every operation, a failed LOGOUT
        // included. An isFrom of "LoginFragment" or "TSVOptionsDialogFragment" closes the dialog
        // after the toast. Otherwise, a previousPage equal to "CreatePatientFragment", ignoring
        // case, starts a logout; the literal is the receiver, so a null previousPage is allowed.
        // For example, with isFrom null and previousPage "createpatientfragment", logout runs and
        // its completion shows the login screen.
        if (ErrorBodyReader.extractErrorBody(error).contains("Invalid credentials")) {
            Toast.makeText(view.getActivity(), "Invalid credentials", Toast.LENGTH_SHORT).show();

            if((this.view.isFrom != null) && (this.view.isFrom.equalsIgnoreCase("LoginFragment"))){
                this.view.dismiss();
            }else if((this.view.isFrom != null) && (this.view.isFrom.equalsIgnoreCase("TSVOptionsDialogFragment"))){
                this.view.dismiss();
            }else if(("CreatePatientFragment".equalsIgnoreCase(VMApplication.previousPage))) {
                this.view.showProgressBar();
                this.logoutService.logout(this);
            }

        }else if (ErrorBodyReader.extractErrorBody(error).contains("sec")) {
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
        } else if (error.getResponse() != null && error.getResponse().getStatus() == 400) {
            String responseJSON = ErrorBodyReader.extractErrorBody(error);

            JSONObject json1;
            try {
                json1 = new JSONObject(responseJSON);
                String description = json1.getString("description");
                String error1 = json1.getString("error");

                view.showCodeError(description);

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

                view.showCodeError(description);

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

        // The progress bar shown here is hidden by the callback branch for the reported operation.
        this.view.showProgressBar();

        this.accessCodeApi.sendAccessCode(sendAccessCode, this);
    }


    /**
     *
     * Verify the two factor code
     */
    public void verifyTwoFactor(TwoFactor twoFactor) {

        this.view.showProgressBar();

        // Completion notifies the setup fragment and closes this dialog; a failure leaves it open.
        this.twoFactorVerifier.verifyTwoFactor(twoFactor, this);
    }

    /**
     * Log in with the given credentials
     */
    public void loginWithCredentials(String username, String password) {

        this.view.showProgressBar();

        // The username and password are passed straight to the access-code login service. A
        // success dismisses the dialog whatever the role.
        this.accessCodeLogin.loginWithAccessCode(username, password, this);
    }
}
