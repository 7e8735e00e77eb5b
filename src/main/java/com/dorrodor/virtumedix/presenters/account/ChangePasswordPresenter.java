/*
 * Drives the change-password screen. It fetches the password policy, submits the current and new
 * passwords, and reports each outcome to the fragment it was built with. Each request gets this
 * presenter as its RequestCallback, so results arrive in onRequestComplete or onStringListError,
 * keyed by ApiOperation. After a successful change it turns off the fingerprint flag for the
 * stored user, wipes saved credentials when they belong to the logged-in user, and logs out. Those
 * steps share the preferences field, which is filled lazily from the host context.
 */
package com.dorrodor.virtumedix.presenters.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.requests.PasswordPolicyService;
import com.dorrodor.virtumedix.api.update.PasswordApi;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.account.ChangePasswordFragment;
import com.dorrodor.virtumedix.helpers.CredentialCipher;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;
import com.dorrodor.virtumedix.models.api.Password;

import retrofit.RetrofitError;

public class ChangePasswordPresenter implements RequestCallback {
    private PasswordApi passwordService;
    private PasswordPolicyService policyService;

    private ChangePasswordFragment view;

    /**
     * Assigned in setTouchIdEnabled and clearCredentials. Until one of those runs, getUsername
     * sees null here.
     */
    private SharedPreferences preferences;

    public ChangePasswordPresenter(ChangePasswordFragment view) {
        this.passwordService = new PasswordApi();
        this.policyService = new PasswordPolicyService();
        this.view = view;
    }

    /**
     * Decrypts the stored user name with CredentialCipher. It returns "" when preferences or view
     * is absent. It returns null if decryption throws, because the exception is only printed.
     */
    private String getUsername() {
        String username = null;

        if (preferences != null && view != null) {

            String encryptedName = preferences.getString("com.dorrodor.virtumedix.username", "");

            try {
                username = new CredentialCipher(view.getActivity()).decrypt(encryptedName);
            } catch (CredentialCipher.CipherException e) {
                e.printStackTrace();
            }

        } else {
            username = "";
        }

        return username;

    }

    /**
     * The request starts before the progress indicator is shown. Its result comes back under
     * GET_PASSWORD_POLICY.
     */
    public void fetchPasswordPolicy() {
        policyService.fetchPasswordPolicy(this);
        view.showProgress(ApiOperation.GET_PASSWORD_POLICY);
    }

    @Override
    public void onRequestComplete(ApiOperation operation) {
        if (operation == ApiOperation.CHANGE_PASSWORD) {
            view.hideProgress(ApiOperation.CHANGE_PASSWORD);
            view.showErrorDialog3("Change Password", "Successfully changed password, please login again.");
            // setTouchIdEnabled runs before clearCredentials, so it can still read and decrypt the
            // stored user name before clearCredentials blanks it.
            setTouchIdEnabled(false);
            clearCredentials();
            view.logoutPresenter.logout();
        } else if (operation == ApiOperation.GET_PASSWORD_POLICY) {
            view.showPasswordPolicy();
            view.hideProgress(ApiOperation.GET_PASSWORD_POLICY);

        }
    }

    @Override
    public void onStringListError(ApiOperation operation, RetrofitError error) {
        // For any operation, a 400 whose body mentions an expired token or an invalid session
        // sends the user to login. This check comes first, so such errors skip the dialogs below.
        if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 400 && (ErrorBodyReader.extractErrorBody(error).contains("Token is expired") || ErrorBodyReader.extractErrorBody(error).contains("Invalid user session"))) {
            view.openLogin();
        } else if (operation == ApiOperation.CHANGE_PASSWORD) {
            if (error != null && error.getResponse() != null) {
                // A 400 is read as a rejected new password. Any other status, or no response at
                // all, gets the generic failure message.
                if (error.getResponse().getStatus() == 400)
                    view.showErrorDialog2("Invalid Fields / Required", "Invalid new password");
                else
                    view.showErrorDialog2("Change Password", "Could not change password");
            } else
                view.showErrorDialog2("Change Password", "Could not change password");
            view.hideProgress(ApiOperation.CHANGE_PASSWORD);
        } else if (operation == ApiOperation.GET_PASSWORD_POLICY) {
            view.showErrorDialog2("Create Patient", "Could not get password requirements");
            view.hideProgress(ApiOperation.GET_PASSWORD_POLICY);
        }
    }

    /**
     * The new password is the first argument and the current one the second. Both go into one
     * Password body.
     */
    public void changePassword(String new_password, String password) {
        Password data = new Password();
        data.password = password;
        data.new_password = new_password;
        view.showProgress(ApiOperation.CHANGE_PASSWORD);
        passwordService.changePassword(data, this);
    }

    public void setTouchIdEnabled(boolean enabled) {

        // Opens the preference file only while the field is still null, so later calls reuse it.
        if (preferences == null && view != null && view.getHostContext() != null) {
            preferences = view.getHostContext().getSharedPreferences("com.dorrodor.virtumedix.preferences", Context.MODE_PRIVATE);
        }

        // The flag is stored under the user name.
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(getUsername(), enabled);
            // apply writes asynchronously, so the change may not be on disk when this method
            // returns.
            editor.apply();
        }

    }

    /**
     * Stored credentials are wiped only when the saved fingerprint name matches
     * VMApplication.loginUsername, ignoring case. A missing name reads as "" and fails that
     * match unless the current name is also "".
     */
    public void clearCredentials() {
        if (view != null && view.getHostContext() != null) {
            // Unlike setTouchIdEnabled, this reloads the preference file on every call when a host
            // context is available.
            preferences = view.getHostContext().getSharedPreferences("com.dorrodor.virtumedix.preferences", Context.MODE_PRIVATE);
        }

        if (preferences != null) {
            String fingerprint_name = preferences.getString("com.dorrodor.virtumedix.fragments.touchid", "");
            if (fingerprint_name.equalsIgnoreCase(VMApplication.loginUsername)) {

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("com.dorrodor.virtumedix.username", "");
                editor.putString("com.dorrodor.virtumedix.password", "");
                editor.putString("com.dorrodor.virtumedix.fragments.touchid", "");
                editor.putBoolean("com.dorrodor.virtumedix.fragments.offon", true);
                editor.apply();
            }
        }
    }
}
