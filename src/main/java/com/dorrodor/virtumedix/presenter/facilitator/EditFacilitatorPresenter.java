/*
 * Edits the signed-in facilitator's profile and can change their password, using this presenter as
 * the callback for the profile, update, password and policy requests. updateProfile and
 * updateProfileWithPassword merge non-empty form values into the shared VMApplication.facilitator
 * object itself and send it only when a value changed. A password change waits in pendingPassword
 * and pendingNewPassword until the profile update succeeds, or is sent directly when nothing else
 * changed. A completed password change shows a notice and logs out through the fragment's
 * logoutPresenter.
 */
package com.dorrodor.virtumedix.presenter.facilitator;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.requests.FacilitatorFetcher;
import com.dorrodor.virtumedix.api.requests.PasswordPolicyService;
import com.dorrodor.virtumedix.api.update.FacilitatorApi;
import com.dorrodor.virtumedix.api.update.PasswordApi;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.facilitator.EditFacilitatorFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;
import com.dorrodor.virtumedix.models.api.Password;
import com.dorrodor.virtumedix.models.api.PatientFacilitator;
import com.dorrodor.virtumedix.models.api.Phone;

import retrofit.RetrofitError;

public class EditFacilitatorPresenter implements RequestCallback {
    private EditFacilitatorFragment fragment;
    private FacilitatorFetcher profileService = new FacilitatorFetcher();
    private FacilitatorApi facilitatorProfileService = new FacilitatorApi();
    private PasswordApi passwordService = new PasswordApi();
    private PasswordPolicyService passwordPolicyService = new PasswordPolicyService();
    /**
     * Set by mergeField or by clearing a stored phone. Nothing in this class sets it back to
     * false, so once set, later update calls send the profile.
     */
    private boolean changed = false;
    /**
     * The current and new passwords to send after a successful profile update. When both are
     * empty, success goes to the dashboard instead.
     */
    private String pendingPassword = "";
    private String pendingNewPassword = "";

    public EditFacilitatorPresenter(EditFacilitatorFragment fragment) {
        this.fragment = fragment;
    }

    // Returns the new value if it is non-empty and differs from the old one, marking a change; otherwise the old value.
    private String mergeField(String old, String newContent) {
        if (old != null && !newContent.isEmpty() && !old.equals(newContent)) {
            changed = true;
            return newContent;
        }

        if (old == null && !newContent.isEmpty()) {
            changed = true;
            return newContent;
        }

        return old;
    }

    public void loadProfile() {
        fragment.showProgress(ApiOperation.GET_FACILITATOR);
        profileService.fetchFacilitator(this);
    }

    @Override
    public void onRequestComplete(ApiOperation operation) {
        if (operation == ApiOperation.GET_FACILITATOR) {
            fragment.handleNetworkReconnect();
            fragment.hideProgress(ApiOperation.GET_FACILITATOR);
        } else if (operation == ApiOperation.UPDATE_FACILITATOR) {
            fragment.hideProgress(ApiOperation.UPDATE_FACILITATOR);
            // Example: after updateProfileWithPassword("...", "old1", "new2"), the profile success
            // sends a Password with password "old1" and new_password "new2" instead of opening the
            // dashboard.
            if (pendingPassword.isEmpty() && pendingNewPassword.isEmpty()) {
                fragment.openFacilitatorDashboard();
            } else {
                Password password = new Password();
                password.new_password = pendingNewPassword;
                password.password = pendingPassword;
                passwordService.changePassword(password, this);
            }
        } else if (operation == ApiOperation.CHANGE_PASSWORD) {
            fragment.hideProgress(ApiOperation.CHANGE_PASSWORD);
            fragment.showErrorDialog3("Change Password", "Successfully changed password, please login again.");
            // Logout runs straight after the notice is shown.
            fragment.logoutPresenter.logout();
        } else if (operation == ApiOperation.GET_PASSWORD_POLICY) {
            fragment.showPasswordPolicy();
            fragment.hideProgress(ApiOperation.GET_PASSWORD_POLICY);
        }
    }

    @Override
    public void onStringListError(ApiOperation operation, RetrofitError error) {
        if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 400 && (ErrorBodyReader.extractErrorBody(error).contains("Token is expired") || ErrorBodyReader.extractErrorBody(error).contains("Invalid user session"))) {
            fragment.openLogin();
        } else if (operation == ApiOperation.GET_FACILITATOR) {
            fragment.showErrorDialog2("Profile", "Could not get facilitator profile");
            fragment.hideProgress(ApiOperation.GET_FACILITATOR);
        } else if (operation == ApiOperation.UPDATE_FACILITATOR) {
            // A 400 with the email text and a 409 get specific messages, and every other failure,
            // including one with no response, gets the generic profile dialog.
            if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 400 && ErrorBodyReader.extractErrorBody(error).contains("Invalid email address")) {
                fragment.showErrorDialog2("Invalid Fields / Required", "Invalid email address");
            } else if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 409) {
                fragment.showErrorDialog2("Invalid Fields / Required", "Email already registered");
            } else {
                fragment.showErrorDialog2("Profile", "Could not update facilitator profile");
            }
            fragment.hideProgress(ApiOperation.UPDATE_FACILITATOR);
        } else if (operation == ApiOperation.GET_PASSWORD_POLICY) {
            fragment.showErrorDialog2("Create Patient", "Could not get password requirements");
            fragment.hideProgress(ApiOperation.GET_PASSWORD_POLICY);
        } else if (operation == ApiOperation.CHANGE_PASSWORD) {
            if (error != null && error.getResponse() != null) {
                // Any 400 is reported as an invalid new password. Other statuses, or no response
                // at all, give the generic message.
                if (error.getResponse().getStatus() == 400) {
                    fragment.showErrorDialog2("Invalid Fields / Required", "Invalid new password");
                } else {
                    fragment.showErrorDialog2("Change Password", "Could not change password");
                }
            } else {
                fragment.showErrorDialog2("Change Password", "Could not change password");
            }
            fragment.hideProgress(ApiOperation.CHANGE_PASSWORD);
        }
    }

    /**
     * Edits the shared facilitator object before any request, so the new values stay on it even if
     * the update fails. Pending passwords are cleared so a success opens the dashboard. When
     * nothing changed, no request is sent and no callback follows.
     */
    public void updateProfile(String first_name, String last_name, String phoneNumber, String email, String patientPhoneCountryCode) {
        PatientFacilitator facilitator = VMApplication.facilitator;
        Phone phone = new Phone();
        // The number is merged against a newly built Phone, not the stored one, and the stored
        // phone is replaced by that new object.
        if (!phoneNumber.isEmpty()) {
            phone.number = mergeField(phone.number, phoneNumber);
            phone.country_code = patientPhoneCountryCode;
            facilitator.phone = phone;
        } else {
            // Clearing a stored phone removes it from the profile and sets changed.
            if (facilitator.phone != null) {
                changed = true;
            }
            facilitator.phone = null;
        }
        facilitator.first_name = mergeField(facilitator.first_name, first_name);
        facilitator.last_name = mergeField(facilitator.last_name, last_name);
        // An empty first name, last name or email keeps the stored value.
        facilitator.email = mergeField(facilitator.email, email);
        this.pendingPassword = "";
        this.pendingNewPassword = "";
        if (changed) {
            facilitatorProfileService.updateFacilitator(facilitator, this);
        }
    }

    /**
     * With changes, the profile goes first and the password follows from onRequestComplete. With
     * none, only the password change is sent, using the same parameters also stored as pending.
     */
    public void updateProfileWithPassword(String first_name, String last_name, String phoneNumber, String email, String password, String newPassword, String patientPhoneCountryCode) {
        PatientFacilitator facilitator = VMApplication.facilitator;
        Phone phone = new Phone();
        if (!phoneNumber.isEmpty()) {
            phone.number = mergeField(phone.number, phoneNumber);
            phone.country_code = patientPhoneCountryCode;
            facilitator.phone = phone;
        } else {
            if (facilitator.phone != null) {
                changed = true;
            }
            facilitator.phone = null;
        }
        facilitator.first_name = mergeField(facilitator.first_name, first_name);
        facilitator.last_name = mergeField(facilitator.last_name, last_name);
        facilitator.email = mergeField(facilitator.email, email);

        this.pendingPassword = password;
        this.pendingNewPassword = newPassword;
        if (changed) {
            facilitatorProfileService.updateFacilitator(facilitator, this);
        } else {
            Password passwordChange = new Password();
            passwordChange.new_password = newPassword;
            passwordChange.password = password;
            passwordService.changePassword(passwordChange, this);
        }
    }

    public void loadPasswordPolicy() {
        // The policy is shown by the fragment once GET_PASSWORD_POLICY completes.
        fragment.showProgress(ApiOperation.GET_PASSWORD_POLICY);
        passwordPolicyService.fetchPasswordPolicy(this);
    }
}
