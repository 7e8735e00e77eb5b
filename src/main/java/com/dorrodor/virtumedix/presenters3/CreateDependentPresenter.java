/*
 * Presenter that registers a dependent under the logged-in account, then runs a group price check
 * before moving on to patient selection. createDependent builds a Patient with address, phone and
 * an optional group, disables the create control, shows progress and sends the request. When
 * VMApplication.insuranceGroupId is set, onRequestComplete chains the price check, and
 * onPriceChecked then either shows a group error dialog or opens the patient picker.
 * onStringListError maps failures of the create request to specific dialogs and re-enables the
 * create control.
 */
package com.dorrodor.virtumedix.presenters3;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.history.DependentCreator;
import com.dorrodor.virtumedix.api.requests.PriceCheckService;
import com.dorrodor.virtumedix.callbacks.PriceCheckCallback;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.login.CreateDependentFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;
import com.dorrodor.virtumedix.models.api.Address;
import com.dorrodor.virtumedix.models.api.EmployeeGroup;
import com.dorrodor.virtumedix.models.api.Patient;
import com.dorrodor.virtumedix.models.api.Phone;
import com.dorrodor.virtumedix.models.api.PriceCheck;
import com.virtumedix.videodoc.gbr.R;

import retrofit.RetrofitError;

public class CreateDependentPresenter implements PriceCheckCallback, RequestCallback {
	
	private DependentCreator dependentCreator;
	private PriceCheckService priceCheckService;
    /**
     * Created once and overwritten on each createDependent call that has a non-empty groupId; it
     * is attached to the patient only in that case.
     */
    private EmployeeGroup group = new EmployeeGroup();
	private CreateDependentFragment view;

	public CreateDependentPresenter(CreateDependentFragment view) {
		this.dependentCreator = new DependentCreator();
		this.priceCheckService = new PriceCheckService();
	    this.view = view;
	}
	
	//SUCCESS CALLBACK
		@Override
		public void onRequestComplete(ApiOperation operation) {
			
            // The price check runs only when VMApplication.insuranceGroupId is non-empty. Otherwise the
            // group progress is hidden and the patient picker opens straight away.
            if (operation == ApiOperation.CREATE_DEPENDENT) {
                //PRICE CHECK - GROUP
                if (!VMApplication.insuranceGroupId.isEmpty()) {
                	// The result arrives in onPriceChecked, with this presenter as the callback.
                	priceCheckService.fetchPriceCheck("group", this);
                } else {
                    view.hideProgress(ApiOperation.GET_PRICE_CHECK_GROUP);
        			view.openPickAPatient();
                }
            }
        }

    @Override
    public void onPriceChecked(ApiOperation operation, PriceCheck service) {


        if (operation == ApiOperation.GET_PRICE_CHECK_GROUP) {
            // A dialog is shown only when the group part of the result has a non-empty error.
            // Otherwise the progress is hidden and the patient picker opens.
            if (service != null && service.group != null && service.group.error != null && !service.group.error.isEmpty()) {
            	// The fragment itself is passed as the dialog's action handler.
            	view.showErrorDialogWithDependentAction2(view.getResources().getString(R.string.group_title), view.getResources().getString(R.string.group_error), view);
            	view.hideProgress(ApiOperation.GET_PRICE_CHECK_GROUP);
            } else {
            	view.hideProgress(ApiOperation.GET_PRICE_CHECK_GROUP);
            	view.openPickAPatient();
            }
        }
    }

	//ERROR CALLBACK
	@Override
	public void onStringListError(ApiOperation operation, RetrofitError error) {
		
		
	        // Token and session errors are checked first for every operation, and that branch
	        // opens login without re-enabling the create control or hiding progress. A failed
	        // price check reaches no branch other than this one.
	        if (error != null && error.getResponse() != null &&
	                    error.getResponse().getStatus() == 400 && (ErrorBodyReader.extractErrorBody(error).contains("Token is expired") ||
	                                                            ErrorBodyReader.extractErrorBody(error).contains("Invalid user session"))) {
	            view.openLogin();
	        } else if (operation == ApiOperation.CREATE_DEPENDENT) {
				if (error != null && error.getResponse() != null) {
		        	// Status checks run in order and the first match wins. 409 means a duplicate
		        	// email. For a 400 the body is searched for "Invalid Mail-address", then
		        	// "Password", then "age", so a body with both "Password" and "age" shows the
		        	// password message. Any other 400 is reported as invalid input.
		        	if (error.getResponse().getStatus() == 409) view.showErrorDialog2("Invalid Fields / Required", "Email already registered");
		        	else if (error.getResponse().getStatus() == 400 && ErrorBodyReader.extractErrorBody(error).contains("Invalid Mail-address")) view.showErrorDialog2("Invalid Fields / Required", "Invalid email address");
                    else if (error.getResponse().getStatus() == 400 && ErrorBodyReader.extractErrorBody(error).contains("Password")) view.showErrorDialog2("Invalid Fields / Required", "Password does not meet requirements");
					else if (error.getResponse().getStatus() == 400 && ErrorBodyReader.extractErrorBody(error).contains("age")) view.showErrorDialog2(null,"Patient is too old to be added as a child. " +
																												  				 "Ask patient to sign up as a new user to see a doctor.");
                    else if (error.getResponse().getStatus() == 400) view.showErrorDialog2("Invalid Fields / Required", "Invalid input fields");
                    else view.showErrorDialog2("Create Dependent", "Could not create dependent");
		        } else if (error != null && error.getMessage() != null && error.getMessage().contains("Unable to resolve host")) {
		        	// Reached when there is no response and the message contains "Unable to
		        	// resolve host", such as when the server lookup fails.
		        	view.showErrorDialog2("Create Dependent", "Could not connect to server");
		        } else {
		        	view.showErrorDialog2("Create Dependent", "Could not create dependent");
		        }
                // Undoes the disable done in createDependent, so the user can submit again after
                // any create failure.
                view.setCreateEnabled(true);
				view.hideProgress(ApiOperation.CREATE_DEPENDENT);
	        }
	    }
	//LOAD SERVICES
	public void createDependent(String first_name, String last_name, String gender, String birthdate, String zip_code,
			                    String countryCode, String number, String groupId, String memberId) {
		
        Patient newPatient = new Patient();
        Address address = new Address();
        Phone phone = new Phone();
        new Phone();
        
        newPatient.first_name = first_name;
        newPatient.last_name = last_name;
        newPatient.gender = gender;
        newPatient.birthdate = birthdate;
        
        address.zip_code = zip_code;
        // country from the build flavor name
        if ("sampleGBR".contains("GBR"))
            address.country = "GB";
        else if ("sampleGBR".contains("IRL"))
            address.country = "IE";
        else if ("sampleGBR".contains("VHI"))
            address.country = "IE";
        else
            address.country = "US";
        
        phone.number = number;
        phone.country_code = countryCode;
        
        newPatient.address = address;
        newPatient.phone = phone;

        // Links the new dependent to the account currently logged in, read from shared application
        // state.
        newPatient.master_id = VMApplication.currentAccountId;
        // A null or empty groupId leaves the patient without a group, so no group data is sent.
        if (groupId != null && !groupId.isEmpty()) {
            group.group_id = groupId;
            group.member_id = memberId;
            newPatient.group = group;
        }
        
		
        // Disabled before the request so the create control can't submit twice; the error callback
        // turns it back on.
        view.setCreateEnabled(false);
        view.showProgress(ApiOperation.CREATE_DEPENDENT);
        dependentCreator.createDependent(newPatient, this);
	}
}
