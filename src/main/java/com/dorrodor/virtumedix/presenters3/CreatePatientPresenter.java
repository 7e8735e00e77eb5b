/*
 * Presenter for patient self-registration that also loads the password policy and reacts to a
 * patient profile fetch. registerPatient builds a Patient from the form fields, keeps the password
 * in VMApplication.currentPassword, disables the submit control and sends the request.
 * loadPasswordPolicy starts the policy fetch. Both callbacks dispatch on the ApiOperation, and
 * each branch hides that operation's progress; the REGISTER error branch also re-enables submit.
 */
package com.dorrodor.virtumedix.presenters3;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.history.PatientRegistrar;
import com.dorrodor.virtumedix.api.requests.PasswordPolicyService;
import com.dorrodor.virtumedix.api.requests.PatientService;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.login.CreatePatientFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;
import com.dorrodor.virtumedix.models.api.Address;
import com.dorrodor.virtumedix.models.api.Patient;
import com.dorrodor.virtumedix.models.api.Phone;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

public class CreatePatientPresenter implements RequestCallback {

	private PatientRegistrar patientRegistrar;
    private PasswordPolicyService passwordPolicyService;
    private PatientService profileService;
	private CreatePatientFragment view;
    
	public CreatePatientPresenter(CreatePatientFragment view) {
		this.patientRegistrar = new PatientRegistrar();
        this.passwordPolicyService = new PasswordPolicyService();
        this.profileService = new PatientService();
	    this.view = view;
	}
	
	//LOAD SERVICES
    public void loadPasswordPolicy() {
        // The request starts before progress is shown; both callbacks hide GET_PASSWORD_POLICY
        // progress.
        passwordPolicyService.fetchPasswordPolicy(this);
    
        view.showProgress(ApiOperation.GET_PASSWORD_POLICY);
    }

	//SUCCESS CALLBACK
	@Override
	public void onRequestComplete(ApiOperation operation) {


        if (operation == ApiOperation.REGISTER) {
            // A non-null account type opens the main activity, and two-step setup is opened in
            // either case, in that order.
            if (VMApplication.currentAccountType != null) view.openMainActivity();
            view.openTsvSetup();
			view.hideProgress(ApiOperation.REGISTER);
		} else if (operation == ApiOperation.GET_PASSWORD_POLICY) {
            view.handleNetworkReconnect();
			view.hideProgress(ApiOperation.GET_PASSWORD_POLICY);
        } else if (operation == ApiOperation.GET_PATIENT) {
            view.openCheckIn();
            view.hideProgress(ApiOperation.GET_PATIENT);
        }
    }

	//ERROR CALLBACK
	@Override
    public void onStringListError(ApiOperation operation, RetrofitError error) {
    
        if (operation == ApiOperation.REGISTER) {
            ErrorBodyReader.extractErrorBody(error);
            // With a response, 409 means the email is taken, 400 shows the server's "description"
            // field, and any other status gets the generic message.
            if (error != null && error.getResponse() != null) {
                if (error.getResponse().getStatus() == 409) view.showErrorDialog2("Invalid Fields / Required", "Email already registered");
                else if (error.getResponse().getStatus() == 400) {
                    String errorBody = ErrorBodyReader.extractErrorBody(error);
                    try {
                        // The 400 body is parsed as JSON. If it isn't JSON or lacks "description",
                        // JSONException is caught, the trace is printed and no dialog is shown,
                        // though submit is still re-enabled below.
                        JSONObject jObject = new JSONObject(errorBody);
                        String errorString = jObject.getString("description");
                        view.showErrorDialog2("Create Patient", errorString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else view.showErrorDialog2("Create Patient", "Could not create user");
            } else if (error != null && ErrorBodyReader.extractErrorBody(error).contains("Unable to resolve host")) {
                // Without a response, the extracted body is searched for "Unable to resolve host"
                // to detect a failed server lookup.
                view.showErrorDialog2("Create Patient", "Could not connect to server");
            } else {
                view.showErrorDialog2("Create Patient", "Could not create user");
            }
            // Runs for every REGISTER failure, undoing the disable in registerPatient.
            view.setSubmitEnabled(true);
            view.hideProgress(ApiOperation.REGISTER);
        } else if (operation == ApiOperation.GET_PASSWORD_POLICY) {
            // Policy and profile errors show a fixed message whatever the cause.
            view.showErrorDialog2("Create Patient", "Could not get password requirements");
            view.hideProgress(ApiOperation.GET_PASSWORD_POLICY);
        } else if (operation == ApiOperation.GET_PATIENT) {
            view.showErrorDialog2("Create Patient", "Could not get new patient profile");
            view.hideProgress(ApiOperation.GET_PATIENT);
        }
    }

	//LOAD SERVICES
	public void registerPatient(String firstName, String lastName, String gender, String birthdate, String state, String zip_code, String countryCode,
	                            String number, String email, String password) {
        Patient patient = new Patient();
        Address patientAddress = new Address();
        Phone phone = new Phone();
        
        patient.first_name = firstName;
        patient.last_name = lastName;
        patient.gender = gender;
        patient.birthdate = birthdate;
    
        patientAddress.zip_code = zip_code;
        patientAddress.state = state;
        // country from the build flavor name
        if ("sampleGBR".contains("GBR"))
            patientAddress.country = "GB";
        else if ("sampleGBR".contains("IRL"))
            patientAddress.country = "IE";
        else if ("sampleGBR".contains("VHI"))
            patientAddress.country = "IE";
        else
            patientAddress.country = "US";
    
        phone.number = number;
        phone.country_code = countryCode;
    
        patient.email = email;
        patient.password = password;
        patient.address = patientAddress;
        patient.phone = phone;
        // Stored in shared application state before the request is sent, so it is set even when
        // registration then fails.
        VMApplication.currentPassword = password;
	
        // Submit stays disabled until the error callback re-enables it; on success it stays
        // disabled while the next screen opens.
        view.setSubmitEnabled(false);
	    view.showProgress(ApiOperation.REGISTER);
	    patientRegistrar.registerPatient(patient, this);
	}
}
