/*
 * Turns the create-patient form into a RegisterFacpat holding a phone, an optional employee group,
 * the selected facility's address, a primary care entry and a preferred pharmacy, then disables
 * submit and sends the registration. On success, a non-empty VMApplication.insuranceGroupId first
 * triggers a group price check, and the price-check callback opens check-in or the facilitator
 * dashboard. Otherwise the destination is chosen at once. groupRequired picks check-in over the
 * dashboard in both paths. Errors map response status and body text to dialogs and re-enable
 * submit.
 */
package com.dorrodor.virtumedix.presenter.facilitator;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.history.FacpatRegistrar;
import com.dorrodor.virtumedix.api.requests.PriceCheckService;
import com.dorrodor.virtumedix.callbacks.PriceCheckCallback;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.facilitator.CreateFacpatFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;
import com.dorrodor.virtumedix.models.api.Address;
import com.dorrodor.virtumedix.models.api.EmployeeGroup;
import com.dorrodor.virtumedix.models.api.Facility;
import com.dorrodor.virtumedix.models.api.Pharmacy;
import com.dorrodor.virtumedix.models.api.Phone;
import com.dorrodor.virtumedix.models.api.PriceCheck;
import com.dorrodor.virtumedix.models.api.PrimaryCare;
import com.dorrodor.virtumedix.models.api.RegisterFacpat;
import com.virtumedix.videodoc.gbr.R;

import retrofit.RetrofitError;

/**
 * Builds and submits a facilitated patient. When VMApplication.insuranceGroupId is set, it then runs a
 * group price check before dismissing progress.
 */
public class CreateFacpatPresenter implements PriceCheckCallback, RequestCallback {
    private CreateFacpatFragment fragment;
    private FacpatRegistrar facpatService = new FacpatRegistrar();
    private boolean changed = false;
    /**
     * Chooses where a successful creation leads: check-in when true, the facilitator dashboard
     * when false. Set it through setGroupRequired before submitting.
     */
    private boolean groupRequired = false;
    private PriceCheckService groupService = new PriceCheckService();

    public CreateFacpatPresenter(CreateFacpatFragment fragment) {
        this.fragment = fragment;
    }

    // Returns the new value if it is non-empty and differs from the old one, marking a change; otherwise the old value.
    private String mergeField(String old, String newContent) {
        // newContent must be non-null. Examples: old null and "Main St" returns "Main St" and sets
        // changed; old "A" and "" returns "A"; old "A" and "A" returns "A" without setting
        // changed.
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

    public void setGroupRequired(boolean groupRequired) {
        this.groupRequired = groupRequired;
    }

    @Override
    public void onRequestComplete(ApiOperation operation) {
        if (operation == ApiOperation.CREATE_FACPAT) {
            // insuranceGroupId must be non-null. When it is non-empty, progress stays visible until
            // onPriceChecked hides it.
            if (!VMApplication.insuranceGroupId.isEmpty()) {
                // CREATE_FACPAT progress is left showing here and is hidden by onPriceChecked.
                groupService.fetchPriceCheck("group", this);
            } else if (groupRequired) {
                fragment.openCheckIn();
                fragment.hideProgress(ApiOperation.CREATE_FACPAT);
            } else {
                fragment.openFacilitatorDashboard();
                fragment.hideProgress(ApiOperation.CREATE_FACPAT);
            }
        }
    }

    @Override
    public void onPriceChecked(ApiOperation operation, PriceCheck priceCheck) {
        if (operation == ApiOperation.GET_PRICE_CHECK_GROUP) {
            // A group error dialog appears only for a non-empty error string, and its OK goes on as
            // an eligible group does at once. Progress is hidden either way.
            if (priceCheck != null && priceCheck.group != null && priceCheck.group.error != null && !priceCheck.group.error.isEmpty()) {
                fragment.showErrorDialogWithFacpatAction2(fragment.getResources().getString(R.string.group_title), fragment.getResources().getString(R.string.group_error), fragment, groupRequired);
            } else if (groupRequired) {
                fragment.openCheckIn();
            } else {
                fragment.openFacilitatorDashboard();
            }
            fragment.hideProgress(ApiOperation.CREATE_FACPAT);
        }
    }

    @Override
    public void onStringListError(ApiOperation operation, RetrofitError error) {
        // Only the expired-token text is checked here, so a 400 with an invalid-session body on
        // CREATE_FACPAT falls through to the status-based dialogs. This branch leaves submit
        // disabled and progress showing.
        if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 400 && (ErrorBodyReader.extractErrorBody(error).contains("Token is expired"))) {
            fragment.openLogin();
        } else if (operation == ApiOperation.CREATE_FACPAT) {
            if (error != null && error.getResponse() != null) {
                // Order matters: 409 is tested first, then 400 bodies for the mail-address text,
                // then for "Password", then any other 400. A body containing both texts shows the
                // email message.
                if (error.getResponse().getStatus() == 409) {
                    fragment.showErrorDialog2("Create Patient", "Facilitated patient already exists");
                } else if (error.getResponse().getStatus() == 400 && ErrorBodyReader.extractErrorBody(error).contains("Invalid Mail-address")) {
                    fragment.showErrorDialog2("Invalid Fields / Required", "Invalid email address");
                } else if (error.getResponse().getStatus() == 400 && ErrorBodyReader.extractErrorBody(error).contains("Password")) {
                    fragment.showErrorDialog2("Invalid Fields / Required", "Password does not meet requirements");
                } else if (error.getResponse().getStatus() == 400) {
                    fragment.showErrorDialog2("Invalid Fields / Required", "Invalid input fields");
                } else {
                    fragment.showErrorDialog2("Create Patient", "Could not create patient");
                }
            } else if (error != null && error.getMessage() != null && error.getMessage().contains("Unable to resolve host")) {
                fragment.showErrorDialog2("Create Patient", "Could not connect to server");
            } else {
                fragment.showErrorDialog2("Create Patient", "Could not create dependent");
            }
            // Submit is re-enabled after every CREATE_FACPAT error so the form can be sent again.
            fragment.setSubmitEnabled(true);
            fragment.hideProgress(ApiOperation.CREATE_FACPAT);
        }
    }

    /**
     * Every text parameter that goes through isEmpty or mergeField must be non-null. Country codes
     * and country names are copied as given.
     */
    public void createFacpat(String first_name, String last_name, String gender, String birthdate, String number, String member_id, String group_id, String primaryCareName, String primaryCareAddressLine1, String primaryCareAddressLine2, String primaryCareCity, String primaryCareState, String primaryCareZipCode, String primaryCarePhoneNumber, String primaryCareFaxNumber, String primaryCareEmail, String pharmacyName, String pharmacyAddressLine1, String pharmacyAddressLine2, String pharmacyCity, String pharmacyState, String pharmacyZipCode, String pharmacyPhoneNumber, String pharmacyFaxNumber, String pharmacyEmail, String primaryCareCountry, String pharmacyCountry, String primaryCarePhoneCountryCode, String primaryCareFaxCountryCode, String pharmacyPhoneCountryCode, String pharmacyFaxCountryCode, String patientPhoneCountryCode) {
        RegisterFacpat facpat = new RegisterFacpat();
        Phone phone = new Phone();
        EmployeeGroup employeeGroup = new EmployeeGroup();

        facpat.first_name = first_name;
        facpat.last_name = last_name;
        facpat.gender = gender;
        facpat.birthdate = birthdate;
        phone.number = number;
        phone.country_code = patientPhoneCountryCode;
        facpat.phone = phone;
        facpat.facility = VMApplication.selectedFacilityId;
        employeeGroup.group_id = group_id;
        employeeGroup.member_id = member_id;
        // The group is sent as null only when both ids are empty. For example, group "" and member
        // "123" sends a group with an empty group_id.
        facpat.group = employeeGroup.group_id.isEmpty() && employeeGroup.member_id.isEmpty() ? null : employeeGroup;
        // selectedPosition must index an element of enabledFacilities. The address is copied
        // only when that facility and its address exist.
        Facility f = VMApplication.enabledFacilities.get(VMApplication.selectedPosition);
        if (f != null && f.address != null) {
            // facpat.address holds the same Address object as the facility in enabledFacilities,
            // not a copy.
            facpat.address = VMApplication.enabledFacilities.get(VMApplication.selectedPosition).address;
        }

        PrimaryCare primaryCare = new PrimaryCare();
        Pharmacy pharmacy = new Pharmacy();
        Address pcaddr = new Address();
        Address padr = new Address();
        Phone pcphone = new Phone();
        Phone cpfax = new Phone();
        Phone pharmphone = new Phone();
        Phone pharmfax = new Phone();

        // Each field starts from a newly built object, so it takes the input when the input is
        // non-empty and otherwise keeps that object's starting value.
        primaryCare.name = mergeField(primaryCare.name, primaryCareName);
        pcaddr.address_line1 = mergeField(pcaddr.address_line1, primaryCareAddressLine1);
        pcaddr.address_line2 = mergeField(pcaddr.address_line2, primaryCareAddressLine2);
        pcaddr.city = mergeField(pcaddr.city, primaryCareCity);
        pcaddr.state = mergeField(pcaddr.state, primaryCareState);
        pcaddr.zip_code = mergeField(pcaddr.zip_code, primaryCareZipCode);
        // Country is set directly, even when empty.
        pcaddr.country = primaryCareCountry;
        primaryCare.address = pcaddr;
        // An empty number drops the whole phone (set to null), so its country code is not sent on
        // its own. The same applies to each fax and phone below.
        if (!primaryCarePhoneNumber.isEmpty()) {
            pcphone.number = mergeField(pcphone.number, primaryCarePhoneNumber);
            pcphone.country_code = primaryCarePhoneCountryCode;
        } else {
            pcphone = null;
        }
        if (!primaryCareFaxNumber.isEmpty()) {
            cpfax.number = mergeField(cpfax.number, primaryCareFaxNumber);
            cpfax.country_code = primaryCareFaxCountryCode;
        } else {
            cpfax = null;
        }
        primaryCare.phone = pcphone;
        primaryCare.fax = cpfax;
        primaryCare.email = mergeField(primaryCare.email, primaryCareEmail);
        facpat.primary_care = primaryCare;

        pharmacy.name = mergeField(pharmacy.name, pharmacyName);
        padr.address_line1 = mergeField(padr.address_line1, pharmacyAddressLine1);
        padr.address_line2 = mergeField(padr.address_line2, pharmacyAddressLine2);
        padr.city = mergeField(padr.city, pharmacyCity);
        padr.state = mergeField(padr.state, pharmacyState);
        padr.zip_code = mergeField(padr.zip_code, pharmacyZipCode);
        padr.country = pharmacyCountry;
        pharmacy.address = padr;
        if (!pharmacyPhoneNumber.isEmpty()) {
            pharmphone.number = mergeField(pharmphone.number, pharmacyPhoneNumber);
            pharmphone.country_code = pharmacyPhoneCountryCode;
        } else {
            pharmphone = null;
        }
        if (!pharmacyFaxNumber.isEmpty()) {
            pharmfax.number = mergeField(pharmfax.number, pharmacyFaxNumber);
            pharmfax.country_code = pharmacyFaxCountryCode;
        } else {
            pharmfax = null;
        }
        pharmacy.phone = pharmphone;
        pharmacy.fax = pharmfax;
        pharmacy.email = mergeField(pharmacy.email, pharmacyEmail);
        facpat.preferred_pharmacy = pharmacy;

        // Submit stays disabled until an error re-enables it; a success leaves the screen instead.
        fragment.setSubmitEnabled(false);
        fragment.showProgress(ApiOperation.CREATE_FACPAT);
        facpatService.registerFacpat(facpat, this);
    }

}
