/*
 * Edits the facilitated patient held in VMApplication.selectedPatient. updatePatient merges the
 * form's strings into that shared object and into freshly built address, phone, group, primary
 * care and pharmacy parts. It sends the result through PatientApi only when some merge reported a
 * change. The two merge helpers set the changed flag as a side effect, so they must run before the
 * final check. Replies come back through RequestCallback: a successful GET_PATIENT makes the
 * fragment refresh, a successful UPDATE_PATIENT opens the profile, and failures lead to login, a
 * dialog or nothing, depending on status code and error-body text.
 */
package com.dorrodor.virtumedix.presenter.facilitator;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.requests.PatientService;
import com.dorrodor.virtumedix.api.update.PatientApi;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.facilitator.EditFacpatFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;
import com.dorrodor.virtumedix.models.api.Address;
import com.dorrodor.virtumedix.models.api.EmployeeGroup;
import com.dorrodor.virtumedix.models.api.Patient;
import com.dorrodor.virtumedix.models.api.Pharmacy;
import com.dorrodor.virtumedix.models.api.Phone;
import com.dorrodor.virtumedix.models.api.PrimaryCare;

import retrofit.RetrofitError;

public class EditFacpatPresenter implements RequestCallback {

    private EditFacpatFragment view;
    private PatientApi patientUpdater = new PatientApi();
    private PatientService patientService = new PatientService();
    /**
     * Set to true by mergeDouble and mergeString whenever they take an incoming value, and
     * updatePatient sends the update only while it is true. Nothing in this class sets it back to
     * false. Once one edit has changed a field, later calls on the same presenter also send, even
     * when their own merges change nothing.
     */
    private boolean changed = false;

    public EditFacpatPresenter(EditFacpatFragment editFacPatFragment) {
        view = editFacPatFragment;
    }

    /**
     * Returns incoming when it is non-zero and either differs from original or original is null,
     * and marks changed; otherwise returns original untouched. Zero means "no value", so passing
     * 0.0 never clears a stored height or weight. Example: original 1.75 and incoming 1.80 returns
     * 1.80 and sets changed; original 1.75 and incoming 0.0 returns 1.75.
     */
    private Double mergeDouble(Double original, double incoming) {
        if (original != null && incoming != 0.0 && !original.equals(incoming)) {
            changed = true;
            original = incoming;
        } else if (original == null && incoming != 0.0) {
            changed = true;
            original = incoming;
        }
        return original;
    }

    /**
     * Same rule as mergeDouble, applied to text. A null or empty incoming string keeps original,
     * and an equal string keeps it without marking changed. Example: original "Ann" and incoming
     * "" returns "Ann"; original null and incoming "Ann" returns "Ann" and sets changed.
     */
    private String mergeString(String original, String incoming) {
        if (original != null && incoming != null && !incoming.isEmpty() && !original.equals(incoming)) {
            changed = true;
            original = incoming;
        } else if (original == null && incoming != null && !incoming.isEmpty()) {
            changed = true;
            original = incoming;
        }
        return original;
    }

    /**
     * Shows the GET_PATIENT spinner, then asks PatientService for the current patient; the outcome
     * arrives in onRequestComplete or onStringListError as GET_PATIENT.
     */
    public void loadPatient() {
        view.showProgress(ApiOperation.GET_PATIENT);
        patientService.fetchCurrentPatient(this);
    }

    @Override
    public void onRequestComplete(ApiOperation operation) {
        if (operation == ApiOperation.GET_PATIENT) {
            // After a successful fetch the fragment refreshes through handleNetworkReconnect
            // before its spinner is hidden.
            view.handleNetworkReconnect();
            view.hideProgress(ApiOperation.GET_PATIENT);
        }
        else if (operation == ApiOperation.UPDATE_PATIENT) {
            // Update accepted, so the edit screen gives way to the profile.
            view.hideProgress(ApiOperation.UPDATE_PATIENT);
            view.openFacpatProfile();
        }
    }

    @Override
    public void onStringListError(ApiOperation operation, RetrofitError error) {
        // 400 responses are logged under the api tag whenever a message is present, before the
        // branches below decide what to show.
        if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 400) {
            if (error.getMessage() != null) {
                AppLog.logError("api", error.getMessage());
            }
        }
        // Checked first, so an expired token or invalid session sends the user to login for any
        // operation, ahead of every operation-specific message.
        if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 400 &&
                (
                    ErrorBodyReader.extractErrorBody(error).contains("Token is expired")
                        ||
                    ErrorBodyReader.extractErrorBody(error).contains("Invalid user session")
                )
        ) {
            view.openLogin();
        }
        else if (operation == ApiOperation.GET_PATIENT) {
            // A failed fetch gets a generic dialog, whatever its status.
            view.showErrorDialog("Patient Profile", "Could not get patient information");
            view.hideProgress(ApiOperation.GET_PATIENT);
        }
        else if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 400 &&
                ErrorBodyReader.extractErrorBody(error).contains("Invalid email address"))
        {
            // Builds one line for each section the error body mentions; if the body names neither
            // primary_care nor pharmacy, the dialog text stays empty.
            String codes = "";
            if (ErrorBodyReader.extractErrorBody(error).contains("primary_care")) {
                codes += "Primary care email address\n";
            }
            if (ErrorBodyReader.extractErrorBody(error).contains("pharmacy")) {
                codes += "Pharmacy email address\n";
            }
            view.showErrorDialog("Health Record", codes);
            view.hideProgress(ApiOperation.UPDATE_PATIENT);
        }
        else if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 409 &&
                ErrorBodyReader.extractErrorBody(error).contains("not unique"))
        {
            // A 409 whose body says "not unique" is reported as a duplicate facilitated patient,
            // tied to the birthday.
            view.showErrorDialog("Patient Profile", "Invalid birthday - Facilitated patient already exists");
            view.hideProgress(ApiOperation.UPDATE_PATIENT);
        }
        else if (operation == ApiOperation.UPDATE_PATIENT) {
            // Any other update failure falls back to a generic message; failures for other
            // operations that reach this point show nothing.
            view.showErrorDialog("Patient Profile", "Could not update patient information");
            view.hideProgress(ApiOperation.UPDATE_PATIENT);
        }
    }

    /**
     * Every string argument is expected to be non-null. isEmpty is called directly on phoneNumber,
     * feetHeight, inchHeight, pounds and the four care phone and fax strings. The height and
     * weight strings must parse as whole numbers, or Integer.valueOf throws NumberFormatException
     * before anything is sent. For merged fields, an empty string means "leave as is". The shared
     * patient object is modified in place even when no update is sent.
     */
    public void updatePatient(
            String first_name,
            String last_name,
            String sex,
            String birthday,
            String addressLine1,
            String addressLine2,
            String city,
            String state,
            String zipCode,
            String phoneNumber,
            String memberId,
            String groupId,
            String feetHeight,
            String inchHeight,
            String pounds,
            String primary_care,
            String pc_address_line1,
            String pc_address_line2,
            String pc_city,
            String pc_state,
            String pc_zip,
            String pc_phone,
            String pc_fax,
            String pc_email,
            String pharmacy,
            String p_address_line1,
            String p_address_line2,
            String p_city,
            String p_state,
            String p_zip,
            String p_phone,
            String p_fax,
            String p_email,
            String addressCountry,
            String pCareCountry,
            String pharmaCountry,
            String pCarePhoneCountry,
            String pCareFaxCountry,
            String pharmaPhoneCountry,
            String pharmaFaxCountry,
            String phoneCountry
    ) {
        // Constructs
        Patient fields = VMApplication.selectedPatient;
        // The address, phone and group parts are new objects, so each merge below starts from null
        // and simply takes the incoming text when it is non-empty, marking changed.
        Phone phone = new Phone();
        Phone care_phone = new Phone();
        Address address_group = new Address();
        EmployeeGroup group = new EmployeeGroup();

        // bio (first, last, sex, birthday)
        fields.first_name = mergeString(fields.first_name, first_name);
        fields.last_name = mergeString(fields.last_name, last_name);
        fields.gender = mergeString(fields.gender, sex);
        // Birthday is not merged. It is copied as given, or set to null when the argument is the
        // same String object already stored.
        if (birthday == fields.birthdate) {
            fields.birthdate = null;
        }
        else {
            fields.birthdate = birthday;
        }
        // Email, verification and enabled flags are nulled on the shared patient, so the update
        // carries null for them rather than the fetched values.
        fields.email = null;
        fields.email_verified = null;
        fields.enabled = null;

        // address
        address_group.address_line1 = mergeString(address_group.address_line1, addressLine1);
        address_group.address_line2 = mergeString(address_group.address_line2, addressLine2);
        address_group.city = mergeString(address_group.city, city);
        address_group.zip_code = mergeString(address_group.zip_code, zipCode);
        address_group.state = mergeString(address_group.state, state);
        address_group.country = mergeString(address_group.country, addressCountry);
        // The patient's address is always replaced by the newly built one, even when every address
        // field came in empty.
        fields.address = address_group;

        // phone
        if (!phoneNumber.isEmpty())
        {
            // A non-empty number is sent with its country code; an empty one sets the patient
            // phone to null.
            phone.number = mergeString(phone.number, phoneNumber);
            phone.country_code = phoneCountry;
            fields.phone = phone;
        }
        else
        {
            fields.phone = null;
        }

        // employer group
        group.group_id = mergeString(group.group_id, groupId);
        group.member_id = mergeString(group.member_id, memberId);
        // The group is dropped when neither id was given, rather than sent as an empty object.
        if (group.group_id == null && group.member_id == null) {
            fields.group = null;
        }
        else {
            fields.group = group;
        }

        // Additional Health Info (height, weight)
        Phone pc_phoneNumber = new Phone();
        Phone pc_faxNumber = new Phone();
        Phone pharmacy_phoneNumber = new Phone();
        Phone pharmacy_faxNumber = new Phone();

        Address primary_address = new Address();
        Address pharmacy_address = new Address();

        PrimaryCare primaryCare = new PrimaryCare();
        Pharmacy pharmacy_care = new Pharmacy();

        // Height is converted from feet and inches to metres at 39.37 inches per metre. Example: 5
        // ft 10 in gives 5 × 12 + 10 = 70 inches, and 70 / 39.37 ≈ 1.778 m. Inches given with feet
        // empty fall through to the last branch and leave the stored height unchanged.
        if (!feetHeight.isEmpty() && !inchHeight.isEmpty())
        {
            double heightMeters;
            double feet = Integer.valueOf(feetHeight);
            double feetInInches = feet * 12;
            double inches = Integer.valueOf(inchHeight);
            double resultInInches = feetInInches + inches;
            heightMeters = resultInInches / 39.37;
            fields.height = mergeDouble(fields.height, heightMeters);
        }
        else if (!feetHeight.isEmpty())
        {
            // Feet only: 6 ft is 72 inches, and 72 / 39.37 ≈ 1.829 m.
            double heightMeters;
            double feet = Integer.valueOf(feetHeight);
            double feetInInches = feet * 12;
            heightMeters = feetInInches / 39.37;
            fields.height = mergeDouble(fields.height, heightMeters);
        }
        else
        {
            // Passing 0.0 makes mergeDouble keep the stored height.
            fields.height = mergeDouble(fields.height, 0.0);
        }
        // Pounds become kilograms: 150 / 2.20462 ≈ 68.04 kg. An empty field passes 0.0 and keeps
        // the stored weight.
        if (!pounds.isEmpty())
        {
            double wtKilograms;
            double poundsValue = Integer.valueOf(pounds);
            wtKilograms = poundsValue / 2.20462;
            fields.weight = mergeDouble(fields.weight, wtKilograms);
        }
        else
        {
            fields.weight = mergeDouble(fields.weight, 0.0);
        }

        // Primary Care Info (primary care name, address line 1, address line 2, city, state, zip, phone, fax, email)
        primaryCare.name = mergeString(primaryCare.name, primary_care);

        // address
        primary_address.address_line1 = mergeString(primary_address.address_line1, pc_address_line1);
        primary_address.address_line2 = mergeString(primary_address.address_line2, pc_address_line2);
        primary_address.city = mergeString(primary_address.city, pc_city);
        primary_address.state = mergeString(primary_address.state, pc_state);
        primary_address.zip_code = mergeString(primary_address.zip_code, pc_zip);
        primary_address.country = mergeString(primary_address.country, pCareCountry);
        primaryCare.address = primary_address;

        // phone
        if (!pc_phone.isEmpty())
        {
            // All four care phone and fax numbers follow this pattern: set with their country code
            // when given, otherwise set to null.
            pc_phoneNumber.number = mergeString(pc_phoneNumber.number, pc_phone);
            pc_phoneNumber.country_code = pCarePhoneCountry;
        }
        else
        {
            pc_phoneNumber = null;
        }
        primaryCare.phone = pc_phoneNumber;

        // fax
        if (!pc_fax.isEmpty())
        {
            pc_faxNumber.number = mergeString(pc_faxNumber.number, pc_fax);
            pc_faxNumber.country_code = pCareFaxCountry;
        }
        else
        {
            pc_faxNumber = null;
        }
        primaryCare.fax = pc_faxNumber;

        // email
        primaryCare.email = mergeString(primaryCare.email, pc_email);

        // Primary care and pharmacy are always replaced with the objects built here, so stored
        // values that the form leaves empty become null on the shared patient.
        fields.primary_care = primaryCare;

        // Pharmacy Info (pharmacy name, address line 1, address line 2, city, state, zip, phone, fax, email)
        pharmacy_care.name = mergeString(pharmacy_care.name, pharmacy);

        // address
        pharmacy_address.address_line1 = mergeString(pharmacy_address.address_line1, p_address_line1);
        pharmacy_address.address_line2 = mergeString(pharmacy_address.address_line2, p_address_line2);
        pharmacy_address.city = mergeString(pharmacy_address.city, p_city);
        pharmacy_address.state = mergeString(pharmacy_address.state, p_state);
        pharmacy_address.zip_code = mergeString(pharmacy_address.zip_code, p_zip);
        pharmacy_address.country = mergeString(pharmacy_address.country, pharmaCountry);
        pharmacy_care.address = pharmacy_address;

        // phone
        if (!p_phone.isEmpty())
        {
            pharmacy_phoneNumber.number = mergeString(pharmacy_phoneNumber.number, p_phone);
            pharmacy_phoneNumber.country_code = pharmaPhoneCountry;
        }
        else
        {
            pharmacy_phoneNumber = null;
        }
        pharmacy_care.phone = pharmacy_phoneNumber;

        // fax
        if (!p_fax.isEmpty())
        {
            pharmacy_faxNumber.number = mergeString(pharmacy_faxNumber.number, p_fax);
            pharmacy_faxNumber.country_code = pharmaFaxCountry;
        }
        else
        {
            pharmacy_faxNumber = null;
        }
        pharmacy_care.fax = pharmacy_faxNumber;

        // email
        pharmacy_care.email = mergeString(pharmacy_care.email, p_email);

        fields.preferred_pharmacy = pharmacy_care;

        // Only a change found by the merges triggers the request. Birthday, phone country codes
        // and the nulled fields never set changed on their own. With no change, no spinner is
        // shown and no callback follows.
        if (changed) {
            view.showProgress(ApiOperation.UPDATE_PATIENT);
            patientUpdater.updatePatient(fields, this);
        }
    }
}
