/*
 * Presenter behind the login screen: it signs the user in and loads the config, country list,
 * eligible states, location and upgrade data the screen needs. Each load method shows progress for
 * its ApiOperation and starts a request with this object as callback. onRequestComplete and
 * onStringListError dispatch on that operation and hide the matching progress. After a successful
 * login, routing depends on shared VMApplication state filled by the request: first the two-step
 * verification action, then the account type and whether the device is a tablet.
 */
package com.dorrodor.virtumedix.presenters3;

import android.os.Bundle;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.history.Login;
import com.dorrodor.virtumedix.api.requests.ConfigFetcher;
import com.dorrodor.virtumedix.api.requests.CountriesFetcher;
import com.dorrodor.virtumedix.api.requests.GeocodeService;
import com.dorrodor.virtumedix.api.requests.StateSuggestionsApi;
import com.dorrodor.virtumedix.api.requests.UpgradeApi;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.login.LoginFragment;
import com.dorrodor.virtumedix.fragments.login.VerificationCodeDialogFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

public class LoginPresenter implements RequestCallback {
	
	private Login loginService;
    private StateSuggestionsApi stateSuggestionsApi;
    private GeocodeService geocodeService;
    private ConfigFetcher configFetcher;
    private CountriesFetcher countriesFetcher;
    private UpgradeApi upgradeApi;
	private LoginFragment view;

	public LoginPresenter(LoginFragment view) {
		this.loginService = new Login();
        this.stateSuggestionsApi = new StateSuggestionsApi();
        this.geocodeService = new GeocodeService();
        this.configFetcher = new ConfigFetcher();
        this.countriesFetcher = new CountriesFetcher();
        this.upgradeApi = new UpgradeApi();
	    this.view = view;
	}
	
	//SUCCESS CALLBACK
	@Override
	public void onRequestComplete(ApiOperation operation) {

        // Credentials of a fingerprint login are saved before any routing, on every successful login.
        if (operation == ApiOperation.LOGIN) {
            view.saveCredentials();
            
            // Runs for any non-null account type, before and apart from the verification and
            // routing below, so a second screen may also be opened.
            if (VMApplication.currentAccountType != null) view.openMainActivity();
            // tfaAction picks the two-step verification path. 0 with no accessToken opens
            // setup, 1 asks for a code, and more than 1 offers options. Only other values reach
            // the account-type routing below.
            if (VMApplication.tfaAction == 0 && VMApplication.accessToken == null) {
                // A tfaAction of 0 with an accessToken already set falls through to the
                // account-type routing instead.
                view.openTsvSetup();
            }
            else if (VMApplication.tfaAction == 1) {
                // A null or empty method map shows nothing, and login progress is still hidden
                // below.
                if (VMApplication.tfaMethodMap != null && VMApplication.tfaMethodMap.size() > 0) {
                    // Only the first key in iteration order is used; its display value forms the
                    // message, and its id goes to the dialog.
                    String firstMethodId = VMApplication.tfaMethodMap.keySet().iterator().next();
                    String confirmationString = "A verification code was sent to " + VMApplication.tfaMethodMap.get(firstMethodId).obfuscated + ". Enter the code and submit. ";
                    // The arguments carry the message, the caller's name and the method id under
                    // fixed keys.
                    Bundle codeSentDialogBundle = new Bundle();
                    codeSentDialogBundle.putString("code_sent_text", confirmationString);
                    codeSentDialogBundle.putString("is_from", "LoginFragment");
                    codeSentDialogBundle.putString("method_id", firstMethodId);
                    VerificationCodeDialogFragment verificationFrag = new VerificationCodeDialogFragment();
                    verificationFrag.setArguments(codeSentDialogBundle);
                    verificationFrag.show(view.getFragmentManager(), "VerificationCodeDialogFragment");
                    // Made non-cancelable so back and outside taps don't dismiss it.
                    verificationFrag.setCancelable(false);
                }
            }
            else if (VMApplication.tfaAction > 1) view.showTsvOptionsDialog();
            else if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equals("patient")) view.openPickAPatient();
            else if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equals("facilitator")) {
                // Facilitators are routed only on tablets; on a phone an error dialog is shown
                // instead.
                if (VMApplication.isTablet) view.openFacilitatorDashboard();
                else {
                    view.showErrorDialog2("Login", "Facilitators can only login on a tablet");
                }
            }
            else if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equals("clinician")) {
                // Clinicians get the tablet or phone tracking board by device type.
                if (VMApplication.isTablet) view.openTrackingBoardTablet();
                else view.openTrackingBoard();
            }
            else view.showErrorDialog2("Login", "Account type not recognized");
            // Hides login progress on every success path, including the verification ones.
            view.hideProgress(ApiOperation.LOGIN);
            
        } else if (operation == ApiOperation.GET_STATE_SUGGESTIONS) {
            view.hideProgress(ApiOperation.GET_STATE_SUGGESTIONS);
            
        } else if (operation == ApiOperation.GET_CONFIG) {
            view.hideProgress(ApiOperation.GET_CONFIG);
        } else if (operation == ApiOperation.GET_COUNTRIES) {
            view.hideProgress(ApiOperation.GET_COUNTRIES);
        } else if (operation == ApiOperation.GET_UPGRADE) {
            view.hideProgress(ApiOperation.GET_UPGRADE);
		}
	}

	//ERROR CALLBACK
	@Override
	public void onStringListError(ApiOperation operation, RetrofitError error) {

        // The session check comes before the per-operation branches, so a 400 mentioning an
        // expired token or invalid session opens login for any operation without hiding its
        // progress.
        if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 400 &&
        (ErrorBodyReader.extractErrorBody(error).contains("Token is expired") || ErrorBodyReader.extractErrorBody(error).contains("Invalid user session"))) {
            view.openLogin();
        } else if (operation == ApiOperation.LOGIN) {
			if (error != null && error.getResponse() != null) {
                // 403 means bad credentials. A 400 shows the body's "description" field; if that
                // body isn't JSON with that field, the exception is printed and no dialog appears.
                if (error.getResponse().getStatus() == 403) view.showErrorDialog2("Invalid Fields / Required", "Wrong username or password");
				else if (error.getResponse().getStatus() == 400) {
                    String errorBody = ErrorBodyReader.extractErrorBody(error);
                    try {
                        JSONObject jObject = new JSONObject(errorBody);
                        String errorString = jObject.getString("description");
                        view.showErrorDialog2("Login", errorString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else view.showErrorDialog2("Login", "Could not login");
			} else if (error != null && error.getMessage() != null && error.getMessage().contains("Unable to resolve host")) {
            	// Without a response, the error message is matched for "Unable to resolve host" to
            	// report a failed server lookup.
            	view.showErrorDialog2("Login", "Could not connect to server");
            } else {
            	view.showErrorDialog2("Login", "Could not login");
            }
			view.hideProgress(ApiOperation.LOGIN);

        } else if (operation == ApiOperation.GET_CONFIG) {
            // Config, country, state and geocode failures all use showErrorDialog and add a
            // network hint when the host can't be resolved.
            if (error != null && error.getMessage() != null && error.getMessage().contains("Unable to resolve host")) {
                view.showErrorDialog("Configuration", "Could not configure app\nPlease check network connection");
            } else {
                view.showErrorDialog("Configuration", "Could not configure app");
            }
            view.hideProgress(ApiOperation.GET_CONFIG);
        } else if (operation == ApiOperation.GET_COUNTRIES) {
            if (error != null && error.getMessage() != null && error.getMessage().contains("Unable to resolve host")) {
                view.showErrorDialog("Configuration", "Could not configure app\nPlease check network connection");
            } else {
                view.showErrorDialog("Configuration", "Could not get country code list");
            }
            view.hideProgress(ApiOperation.GET_COUNTRIES);
        } else if (operation == ApiOperation.GET_STATE_SUGGESTIONS) {
            if (error != null && error.getMessage() != null && error.getMessage().contains("Unable to resolve host")) {
                view.showErrorDialog("Configuration", "Could not configure app\nPlease check network connection");
            } else {
                view.showErrorDialog("Configuration", "Could not get eligible state list");
            }
            view.hideProgress(ApiOperation.GET_STATE_SUGGESTIONS);
        } else if (operation == ApiOperation.GET_GEOCODE) {
            // The geocode branch hides no progress, matching loadLocationSuggestions, which shows
            // none.
            if (error != null && error.getMessage() != null && error.getMessage().contains("Unable to resolve host")) {
                view.showErrorDialog("Configuration", "Could not configure app\nPlease check network connection");
            } else {
                view.showErrorDialog("Configuration", "Could not get current location");
            }
        } else if (operation == ApiOperation.GET_UPGRADE){
            // Upgrade failures only clear progress; no dialog is shown.
            view.hideProgress(ApiOperation.GET_UPGRADE);
        }
    }

	//LOAD SERVICES
    public void loadStateSuggestions() {
        view.showProgress(ApiOperation.GET_STATE_SUGGESTIONS);
        stateSuggestionsApi.fetchStateSuggestions(this);
    }

	/**
	 * Every outcome of this call ends in onRequestComplete or onStringListError under LOGIN.
	 */
	public void login(String username, String password) {
		view.showProgress(ApiOperation.LOGIN);
        // Password and username are stored in shared application state before the request, so they
        // are set even if login fails.
        VMApplication.currentPassword = password;
        VMApplication.loginUsername = username;
		loginService.login(username, password, this);
    }


    public void loadCountries() {
        view.showProgress(ApiOperation.GET_COUNTRIES);
        countriesFetcher.fetchCountries(this);
    }

	public void loadLocationSuggestions(String city, String countryCode) {

        // The query joins city and country code with a comma, e.g. "Dublin" and "IE" give
        // "Dublin,IE".
        geocodeService.fetchStateShortName(city + "," + countryCode, this);
    }
    
    public void loadConfig() {
        view.showProgress(ApiOperation.GET_CONFIG);
        configFetcher.fetchConfig(this);
    }
    
    public void loadUpgrade() {
        view.showProgress(ApiOperation.GET_UPGRADE);
        upgradeApi.fetchUpgrade(this);
    }
}
