/*
 * Loads the current account's profile and reports when it is done. loadProfile picks a fetcher by
 * role, shows progress under that role's ApiOperation and passes itself as callback; the fetcher
 * answers with an operation, which onRequestComplete and onStringListError use to hide the
 * matching progress. The callback carries no data, so success only passes the role name to
 * updateEmailDisplay. fragment is never null-checked and must be set.
 */
package com.dorrodor.virtumedix.presenters.account;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.requests.ClinicianFetcher;
import com.dorrodor.virtumedix.api.requests.FacilitatorFetcher;
import com.dorrodor.virtumedix.api.requests.PatientService;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.account.AccountFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;

import retrofit.RetrofitError;

/**
 * The presenter called by the AccountFragment
 */
public class AccountProfilePresenter implements RequestCallback {
    /**
     * Must be non-null: every method calls it directly.
     */
    private AccountFragment fragment;
    private PatientService patientService;
    private ClinicianFetcher clinicianService;
    private FacilitatorFetcher facilitatorService;

    /**
     * Creates one fetcher per role; a given loadProfile call uses only the one matching the
     * account type.
     */
    public AccountProfilePresenter(AccountFragment fragment) {
        this.fragment = fragment;
        this.patientService = new PatientService();
        this.clinicianService = new ClinicianFetcher();
        this.facilitatorService = new FacilitatorFetcher();
    }

    public void loadProfile() {
        // The role comes from VMApplication.currentAccountType, compared ignoring case. A null or
        // unmatched value starts no request and shows no progress.
        if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equalsIgnoreCase("patient")) {
            fragment.showProgress(ApiOperation.GET_PATIENT);
            patientService .fetchCurrentPatient(this);
        } else if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equalsIgnoreCase("clinician")){
            fragment.showProgress(ApiOperation.GET_CLINICIAN);
            // The clinician is fetched by VMApplication.currentAccountId.
            clinicianService.fetchClinician(VMApplication.currentAccountId, this);
        } else if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equalsIgnoreCase("facilitator")){
            fragment.showProgress(ApiOperation.GET_FACILITATOR);
            facilitatorService.fetchFacilitator(this);
        }
    }

    @Override
    public void onRequestComplete(ApiOperation operation) {
        // Operations other than these three are ignored.
        if (operation == ApiOperation.GET_PATIENT) {

            fragment.updateEmailDisplay("patient");
            fragment.hideProgress(ApiOperation.GET_PATIENT);

        } else if (operation == ApiOperation.GET_CLINICIAN) {

            fragment.updateEmailDisplay("clinician");
            fragment.hideProgress(ApiOperation.GET_CLINICIAN);

        } else if (operation == ApiOperation.GET_FACILITATOR) {

            fragment.updateEmailDisplay("facilitator");
            fragment.hideProgress(ApiOperation.GET_FACILITATOR);
        }
    }

    @Override
    public void onStringListError(ApiOperation operation, RetrofitError error) {
        // Session expiry goes straight to login. Of the remaining errors, each operation hides its own
        // progress and shows a dialog.
        if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 400 &&
                (ErrorBodyReader.extractErrorBody(error).contains("Token is expired")
                        || ErrorBodyReader.extractErrorBody(error).contains("Invalid user session"))){
            // Progress is not hidden on this path, and the session test runs before the operation
            // test, so it applies to all three roles.
            fragment.openLogin();
        } else if (operation == ApiOperation.GET_PATIENT) {
            // The dialog is shown before progress is hidden; an unknown operation gets neither.
            fragment.showErrorDialog2("Profile", "Could not get patient profile");
            fragment.hideProgress(ApiOperation.GET_PATIENT);
        } else if (operation == ApiOperation.GET_CLINICIAN) {
            fragment.showErrorDialog2("Profile", "Could not get clinician profile");
            fragment.hideProgress(ApiOperation.GET_CLINICIAN);
        } else if (operation == ApiOperation.GET_FACILITATOR) {
            fragment.showErrorDialog2("Profile", "Could not get facilitator profile");
            fragment.hideProgress(ApiOperation.GET_FACILITATOR);
        }
    }
}
