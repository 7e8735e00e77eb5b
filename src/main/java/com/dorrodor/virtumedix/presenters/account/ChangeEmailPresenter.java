/*
 * Sends an email change for a patient, clinician or facilitator and handles the result. Each
 * update method shows progress under its own ApiOperation and passes itself as callback;
 * onRequestComplete returns to the account screen and calls clearCredentials, and
 * onStringListError sends expired sessions to login, hides progress and may show a
 * TFAErrorDialogFragment built from the error body. The preferences field is shared by
 * getStoredUsername, setRememberUsername and clearCredentials, so the patient success path reads
 * the stored username before clearCredentials can blank it.
 */
package com.dorrodor.virtumedix.presenters.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.update.ClinicianApi;
import com.dorrodor.virtumedix.api.update.FacilitatorApi;
import com.dorrodor.virtumedix.api.update.PatientApi;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.account.ChangeEmailFragment;
import com.dorrodor.virtumedix.fragments.account.TFAErrorDialogFragment;
import com.dorrodor.virtumedix.helpers.CredentialCipher;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;
import com.dorrodor.virtumedix.models.api.Clinician;
import com.dorrodor.virtumedix.models.api.PatientFacilitator;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

public class ChangeEmailPresenter implements RequestCallback {
    /**
     * Called without a null check by the update and result methods; the dialog code reaches its
     * FragmentManager through this.fragment because locals of the same name shadow it.
     */
    private ChangeEmailFragment fragment;
    /**
     * One update API per role; the result methods tell them apart by UPDATE_PATIENT, UPDATE_DOCTOR
     * and UPDATE_FACILITATOR.
     */
    private PatientApi patientEmailService;
    private ClinicianApi clinicianEmailService;
    private FacilitatorApi facilitatorEmailService;
    private boolean emailChangePending = false;
    /**
     * Assigned in setRememberUsername and clearCredentials, and null until one of those runs.
     */
    private SharedPreferences preferences;

    public ChangeEmailPresenter(ChangeEmailFragment fragment) {
        this.fragment = fragment;
        this.patientEmailService = new PatientApi();
        this.clinicianEmailService = new ClinicianApi();
        this.facilitatorEmailService = new FacilitatorApi();
    }

    /**
     * Returns "" when preferences or fragment is missing, the decrypted username otherwise, and
     * null if CredentialCipher throws.
     */
    private String getStoredUsername() {
        String unencryptedUsername = null;
        if(preferences != null && fragment!=null) {
            String encryptedUsername = preferences.getString("com.dorrodor.virtumedix.username", "");
            try {
                CredentialCipher credentialCipher = new CredentialCipher(fragment.getActivity());
                unencryptedUsername = credentialCipher.decrypt(encryptedUsername);
            } catch (CredentialCipher.CipherException e) {
                e.printStackTrace();
            }
            return unencryptedUsername;
        } else {
            return "";
        }
    }

    public void clearCredentials() {
        // Preferences are read from the object returned by getHostContext(). If that is
        // null, the last stored value, or null, is kept.
        if (fragment!=null && fragment.getHostContext() != null) {
            preferences = fragment.getHostContext().getSharedPreferences("com.dorrodor.virtumedix.preferences", Context.MODE_PRIVATE);
        }
        // clears the saved credentials and disables Touch ID when the stored Touch ID entry matches
        if (preferences != null && preferences.getString("com.dorrodor.virtumedix.fragments.touchid","").equalsIgnoreCase(VMApplication.loginUsername)) {

            // A null VMApplication.loginUsername never matches, since equalsIgnoreCase(null) is
            // false. Entries are overwritten with empty strings rather than removed, and apply
            // changes memory at once and writes to disk later.
            SharedPreferences.Editor editor = preferences.edit();

            editor.putString("com.dorrodor.virtumedix.username", "");
            editor.putString("com.dorrodor.virtumedix.password", "");
            editor.putString("com.dorrodor.virtumedix.fragments.touchid", "");
            editor.putBoolean("com.dorrodor.virtumedix.fragments.offon", true);
            editor.apply();
        }
    }

    @Override
    public void onRequestComplete(ApiOperation operation) {
        // Each role opens the account screen, then hides its own progress, then calls
        // clearCredentials; any other operation does nothing.
        if (operation == ApiOperation.UPDATE_PATIENT) {
            fragment.openAccount();
            fragment.hideProgress(ApiOperation.UPDATE_PATIENT);
            // Runs before clearCredentials, while the stored username is still there. Only the
            // patient path does this.
            setRememberUsername(false);
            clearCredentials();

        } else if (operation == ApiOperation.UPDATE_DOCTOR) {
            fragment.openAccount();
            fragment.hideProgress(ApiOperation.UPDATE_DOCTOR);
            clearCredentials();

        } else if (operation == ApiOperation.UPDATE_FACILITATOR) {
            fragment.openAccount();
            fragment.hideProgress(ApiOperation.UPDATE_FACILITATOR);
            clearCredentials();
        }
    }

    @Override
    public void onStringListError(ApiOperation operation, RetrofitError error) {
        // Session expiry only opens login here; the dialog chain below still runs afterwards for
        // every error, so such a 400 can also show a dialog if its body carries a JSON
        // description.
        if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 400 &&
                (ErrorBodyReader.extractErrorBody(error).contains("Token is expired")
                        || ErrorBodyReader.extractErrorBody(error).contains("Invalid user session"))){
            fragment.openLogin();
        } else if (operation == ApiOperation.UPDATE_PATIENT) {
            fragment.hideProgress(ApiOperation.UPDATE_PATIENT);

        } else if (operation == ApiOperation.UPDATE_DOCTOR) {
            fragment.hideProgress(ApiOperation.UPDATE_DOCTOR);

        } else if (operation == ApiOperation.UPDATE_FACILITATOR) {
            fragment.hideProgress(ApiOperation.UPDATE_FACILITATOR);
        }

        // Body text is tested before the status code, so e.g. a 409 whose body contains "Conflict"
        // shows the fixed uniqueness message instead of its own description.
        if (ErrorBodyReader.extractErrorBody(error).contains("Conflict")) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_description", "The email address must be unique");

            TFAErrorDialogFragment fragment = new TFAErrorDialogFragment();
            fragment.setArguments(bundle);
            fragment.show(this.fragment.getFragmentManager(), "TFAErrorDialogFragment");
            // Makes the dialog ignore back presses and outside taps.
            fragment.setCancelable(false);
        } else if (ErrorBodyReader.extractErrorBody(error).contains("Invalid email address")) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_description", "Invalid email address");

            TFAErrorDialogFragment fragment = new TFAErrorDialogFragment();
            fragment.setArguments(bundle);
            fragment.show(this.fragment.getFragmentManager(), "TFAErrorDialogFragment");
            fragment.setCancelable(false);
        } else if (error.getResponse() == null) {
            // No server response, so there is no status to show a dialog for.
            return;
        } else if (error.getResponse().getStatus() == 400) {
            String response = ErrorBodyReader.extractErrorBody(error);
            try {
                // The 400 body must be JSON with a description field; otherwise JSONException is
                // caught and no dialog appears.
                JSONObject jsonObject = new JSONObject(response);
                String description = jsonObject.getString("description");

                Bundle bundle = new Bundle();
                bundle.putString("bundle_description", description);

                TFAErrorDialogFragment fragment = new TFAErrorDialogFragment();
                fragment.setArguments(bundle);
                fragment.show(this.fragment.getFragmentManager(), "TFAErrorDialogFragment");
                fragment.setCancelable(false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (error.getResponse().getStatus() == 403) {
            String response = ErrorBodyReader.extractErrorBody(error);
            try {
                // The body is parsed only to check that it is JSON; the dialog shows the whole raw
                // body, and a non-JSON body shows nothing.
                JSONObject jsonObject = new JSONObject(response);
                String description = ErrorBodyReader.extractErrorBody(error);

                Bundle bundle = new Bundle();
                bundle.putString("bundle_description", description);

                TFAErrorDialogFragment fragment = new TFAErrorDialogFragment();
                fragment.setArguments(bundle);
                fragment.show(this.fragment.getFragmentManager(), "TFAErrorDialogFragment");
                fragment.setCancelable(false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (error.getResponse().getStatus() == 409) {
            String response = ErrorBodyReader.extractErrorBody(error);
            try {
                // As for 400, a 409 shows the description field or nothing; statuses other than
                // 400, 403 and 409 show no dialog.
                JSONObject jsonObject = new JSONObject(response);
                String description = jsonObject.getString("description");

                Bundle bundle = new Bundle();
                bundle.putString("bundle_description", description);

                TFAErrorDialogFragment fragment = new TFAErrorDialogFragment();
                fragment.setArguments(bundle);
                fragment.show(this.fragment.getFragmentManager(), "TFAErrorDialogFragment");
                fragment.setCancelable(false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the email string is sent for a patient; the clinician and facilitator paths send the
     * whole shared model object.
     */
    public void updatePatientEmail(String patientEmail) {
        fragment.showProgress(ApiOperation.UPDATE_PATIENT);
        patientEmailService.updatePatientEmail(patientEmail, this);
    }

    /**
     * Loads preferences only if none are held yet, unlike clearCredentials, which reloads them
     * whenever a host context exists. The flag is stored under the decrypted username itself as
     * key, e.g. a stored username X gets putBoolean(X, false); nothing is written when preferences
     * can't be obtained.
     */
    public void setRememberUsername(boolean rememberUsername) {
        if (preferences == null && fragment != null && fragment.getHostContext() != null) {
            preferences = fragment.getHostContext().getSharedPreferences("com.dorrodor.virtumedix.preferences", Context.MODE_PRIVATE);
        }
        if(preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(getStoredUsername(), rememberUsername);
            editor.apply();
        }
    }

    public void updateClinicianEmail(String doctorEmail) {
        fragment.showProgress(ApiOperation.UPDATE_DOCTOR);
        // The new email is written into the shared VMApplication.signedInClinician before the
        // request and stays there whatever the result.
        Clinician clinician = VMApplication.signedInClinician;
        // VMApplication.signedInClinician must be non-null here, or this throws
        // NullPointerException.
        clinician.email = doctorEmail;
        clinicianEmailService.updateClinician(clinician, this);
    }

    /**
     * Follows the clinician path: the email is written into the shared VMApplication.facilitator,
     * which must be non-null, before the request and stays changed whatever the result.
     */
    public void updateFacilitatorEmail(String facilitatorEmail) {
        fragment.showProgress(ApiOperation.UPDATE_FACILITATOR);
        PatientFacilitator facilitator = VMApplication.facilitator;
        facilitator.email = facilitatorEmail;
        facilitatorEmailService.updateFacilitator(facilitator,this);
    }
}
