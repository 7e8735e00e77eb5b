/*
 * Drives the check-in screen: patient profile load, email verification, office status, hours and
 * holidays, price-group update and check, medical-history update, and free-text suggestions.
 * Request methods show progress keyed by ApiOperation and pass this presenter as the callback. The
 * callbacks hide that progress and chain the next step: a closed office leads from status to hours
 * to holidays, and a patient update leads to a group price check. The presenter holds its own
 * MedicalHistory, built from VMApplication.selectedPatient and written back only on success.
 * Suggestion results are routed by a list field fixed at construction.
 */
package com.dorrodor.virtumedix.presenters.checkin;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.requests.OfficeHolidayService;
import com.dorrodor.virtumedix.api.requests.OfficeHoursService;
import com.dorrodor.virtumedix.api.requests.PatientService;
import com.dorrodor.virtumedix.api.requests.PriceCheckService;
import com.dorrodor.virtumedix.api.requests.SuggestionsApi;
import com.dorrodor.virtumedix.api.history.EmailVerifier;
import com.dorrodor.virtumedix.api.history.MedicalHistoryApi;
import com.dorrodor.virtumedix.api.update.PatientApi;
import com.dorrodor.virtumedix.callbacks.PriceCheckCallback;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.callbacks.StringListCallback;
import com.dorrodor.virtumedix.fragments.checkin.CheckInFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;
import com.dorrodor.virtumedix.models.api.EmployeeGroup;
import com.dorrodor.virtumedix.models.api.MedicalHistory;
import com.dorrodor.virtumedix.models.api.Patient;
import com.dorrodor.virtumedix.models.api.PriceCheck;
import com.dorrodor.virtumedix.models.api.SocialHistory;

import java.util.ArrayList;

import retrofit.RetrofitError;

public class CheckInPresenter implements StringListCallback, PriceCheckCallback, RequestCallback {
    private CheckInFragment fragment;
    /**
     * Set once by the constructor. submitList sends it as the list type, and onStringListLoaded
     * uses it to pick a fragment method. Results for "chief_complaints", "medications" and
     * "allergies" are shown; any other value drops them.
     */
    private String listField;

    private SuggestionsApi listService = new SuggestionsApi();
    private MedicalHistoryApi medicalHistoryService = new MedicalHistoryApi();
    private EmailVerifier emailService = new EmailVerifier();
    /**
     * Sent by updateMedicalHistory. When the selected patient already has lists, this object holds
     * those same list references, so edits made through it also reach the patient's history
     * object.
     */
    private MedicalHistory medicalHistory = new MedicalHistory();
    private com.dorrodor.virtumedix.api.requests.OfficeStatusApi officeStatusService = new com.dorrodor.virtumedix.api.requests.OfficeStatusApi();
    private PriceCheckService groupService = new PriceCheckService();
    private PatientApi patientUpdateService = new PatientApi();
    private com.dorrodor.virtumedix.api.requests.PatientService patientService = new com.dorrodor.virtumedix.api.requests.PatientService();
    /**
     * Filled in by updatePriceGroup and assigned to the selected patient again when UPDATE_PATIENT
     * succeeds, so both places refer to the same instance.
     */
    private EmployeeGroup employeeGroup = new EmployeeGroup();
    private OfficeHoursService officeHoursService = new OfficeHoursService();
    private OfficeHolidayService officeHolidaysService = new OfficeHolidayService();

    public CheckInPresenter(CheckInFragment checkInFragment, String field) {
        fragment = checkInFragment;
        listField = field;

        // With no selected patient the constructor sets nothing, and the field-initialized
        // MedicalHistory is left as is. Otherwise each list falls back to an empty ArrayList and
        // social_history to a new SocialHistory, so none of these fields is left null.
        if (VMApplication.selectedPatient != null) {
            if (VMApplication.selectedPatient.medical_history != null) {
                if (VMApplication.selectedPatient.medical_history.medications != null) {
                    medicalHistory.medications = VMApplication.selectedPatient.medical_history.medications;
                } else {
                    medicalHistory.medications = new ArrayList<>();
                }
                if (VMApplication.selectedPatient.medical_history.allergies != null) {
                    medicalHistory.allergies = VMApplication.selectedPatient.medical_history.allergies;
                } else {
                    medicalHistory.allergies = new ArrayList<>();
                }
                if (VMApplication.selectedPatient.medical_history.medical_condition != null) {
                    medicalHistory.medical_condition = VMApplication.selectedPatient.medical_history.medical_condition;
                } else {
                    medicalHistory.medical_condition = new ArrayList<>();
                }
                if (VMApplication.selectedPatient.medical_history.surgical_condition != null) {
                    medicalHistory.surgical_condition = VMApplication.selectedPatient.medical_history.surgical_condition;
                } else {
                    medicalHistory.surgical_condition = new ArrayList<>();
                }
                if (VMApplication.selectedPatient.medical_history.family_history != null) {
                    medicalHistory.family_history = VMApplication.selectedPatient.medical_history.family_history;
                } else {
                    medicalHistory.family_history = new ArrayList<>();
                }
                if (VMApplication.selectedPatient.medical_history.social_history != null) {
                    medicalHistory.social_history = VMApplication.selectedPatient.medical_history.social_history;
                } else {
                    medicalHistory.social_history = new SocialHistory();
                }
            } else {
                // A patient with no medical_history gets a fresh object whose fields are all empty
                // rather than null.
                medicalHistory = new MedicalHistory();
                medicalHistory.medications = new ArrayList<>();
                medicalHistory.allergies = new ArrayList<>();
                medicalHistory.medical_condition = new ArrayList<>();
                medicalHistory.surgical_condition = new ArrayList<>();
                medicalHistory.family_history = new ArrayList<>();
                medicalHistory.social_history = new SocialHistory();
            }
        }
    }

    /**
     * Success lands in the GET_PATIENT branch of onRequestComplete; failure lands in the
     * GET_PATIENT branch of onStringListError.
     */
    public void loadPatient() {
        // Display progress dialog
        fragment.showProgress(ApiOperation.GET_PATIENT);

        // Make get patient profile request
        patientService.fetchCurrentPatient(this);
    }

    @Override
    public void onRequestComplete(ApiOperation operation) {

        // This check stands apart from the chain below, but a single operation value can match
        // only one branch.
        if (operation == ApiOperation.EMAIL_VERIFICATION) {
            fragment.hideProgress(ApiOperation.EMAIL_VERIFICATION);
        }
        if (operation == ApiOperation.GET_OFFICE_STATUS) {
            fragment.hideProgress(ApiOperation.GET_OFFICE_STATUS);

            // A closed office starts the hours-then-holidays chain. Each step shows its own
            // progress before its request, so the hides in the callbacks pair up with those shows.
            if (VMApplication.isOfficeOpen) {
                fragment.showCheckInForm();
            } else {
                fragment.showProgress(ApiOperation.GET_OFFICE_HOURS);
                officeHoursService.fetchOfficeHours(this);
            }
        } else if (operation == ApiOperation.UPDATE_MEDICAL_HISTORY) {
            // Written back only on success, so a failed update leaves the patient's
            // medical_history reference unchanged. selectedPatient must be non-null here.
            VMApplication.selectedPatient.medical_history = medicalHistory;
            fragment.hideProgress(ApiOperation.UPDATE_MEDICAL_HISTORY);
            fragment.openPayment();
        } else if (operation == ApiOperation.GET_PATIENT) {
            fragment.handleNetworkReconnect();
            // previousPage must be non-null. Arriving from either "CreatePatientFragment" or
            // "TSVSetupFragment" marks the app ready for consultation state events; from any other
            // page the flag is left as it was.
            if (VMApplication.previousPage.equals("CreatePatientFragment")) {
                AppLog.logDebug("websocket", "===================================================");
                AppLog.logDebug("websocket", "Ready for consultation state messages!");
                AppLog.logDebug("websocket", "===================================================");
                VMApplication.isReadyForStateEvents = true;
            } else if (VMApplication.previousPage.equals("TSVSetupFragment")) {
                AppLog.logDebug("websocket", "===================================================");
                AppLog.logDebug("websocket", "Ready for consultation state messages!");
                AppLog.logDebug("websocket", "===================================================");
                VMApplication.isReadyForStateEvents = true;
            }
            // The "facilitator" value of currentAccountType decides between showing the tab bar and
            // submitting account details. The GET_PATIENT progress is hidden only after either
            // call returns.
            if (!VMApplication.currentAccountType.equals("facilitator")) {
                fragment.submitAccountDetails();
            } else {
                fragment.showTabBar();
            }


            fragment.hideProgress(ApiOperation.GET_PATIENT);
        } else if (operation == ApiOperation.UPDATE_PATIENT) {
            if (VMApplication.selectedPatient.group == null) {
                VMApplication.selectedPatient.group = new EmployeeGroup();
            }
            // The patient's group ends up as employeeGroup, the instance updatePriceGroup filled
            // with the entered ids.
            VMApplication.selectedPatient.group = employeeGroup;

            fragment.hideProgress(ApiOperation.UPDATE_PATIENT);

            // Make price check to validate group info
            groupService.fetchPriceCheck("group", this);
        } else if (operation == ApiOperation.GET_OFFICE_HOURS) {
            // Holidays are requested before showBusinessHours runs. Business hours are therefore
            // shown once with the hours result and again when the holidays reply succeeds; if
            // holidays fail, only the first showing happens.
            fragment.hideProgress(ApiOperation.GET_OFFICE_HOURS);

            fragment.showProgress(ApiOperation.GET_OFFICE_HOLIDAYS);
            officeHolidaysService.fetchOfficeHolidays(this);

            // Update clinic operational hours
            fragment.showBusinessHours();
        } else if (operation == ApiOperation.GET_OFFICE_HOLIDAYS) {
            fragment.hideProgress(ApiOperation.GET_OFFICE_HOLIDAYS);

            // Update clinic operational hours
            fragment.showBusinessHours();
        }
    }

    @Override
    public void onPriceChecked(ApiOperation operation, PriceCheck response) {
        // Other operations are ignored. The error dialog appears only when the response, its group
        // and the group's error are all non-null and the error is non-empty. Progress is hidden in
        // every case of this branch.
        if (operation == ApiOperation.GET_PRICE_CHECK_GROUP) {

            if (response != null && response.group != null && response.group.error != null && !response.group.error.isEmpty()) {
                // Display error if group is invalid
                if ("telecareGBR".contains("VHI")) {
                    fragment.showErrorDialog2("Insurer/Group", "Thank you for providing your information. The information provided does not match our system to allow a free consultation. If you think this is in error, please verify the information on the Patient Info tab or call Example Insurance on 1 555 00 00 00.");
                } else if ("telecareGBR".contains("GBR") || "telecareGBR".contains("IRL")) {
                    fragment.showErrorDialog2("Insurer/Group", "Your Insurer/Group information was not found. Please check your first and last names, date of birth, Insurer/Group, and policy number if required. If you still receive an error, please call your support number.");
                } else {
                    fragment.showErrorDialog2("Price Group", "Your group information was not found. Please check your first and last names, date of birth, Group ID, and Member ID if required. If you still receive an error, please call your support number");
                }
            }

            fragment.hideProgress(ApiOperation.GET_PRICE_CHECK_GROUP);
        }
    }

    @Override
    public void onStringListError(ApiOperation operation, RetrofitError error) {
        // Checked first for every operation. A 400 whose body holds "Token is expired" or "Invalid
        // user session" opens login and skips the operation branches, so their progress is not
        // hidden here. The GET_OFFICE_STATUS check below is separate and still hides that progress
        // after a login redirect.
        if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 400 && ((ErrorBodyReader.extractErrorBody(error).contains("Token is expired")) || (ErrorBodyReader.extractErrorBody(error).contains("Invalid user session")))) {
            fragment.openLogin();
        } else if (operation == ApiOperation.EMAIL_VERIFICATION) {
            // Display error message
            fragment.showErrorDialog2("Check In", "Could not send verification email");

            // Hide progress dialog
            fragment.hideProgress(ApiOperation.EMAIL_VERIFICATION);
        } else if (operation == ApiOperation.UPDATE_MEDICAL_HISTORY) {
            // Display error message
            fragment.showErrorDialog2("Check In", "Could not update medical history");

            // Hide progress dialog
            fragment.hideProgress(ApiOperation.UPDATE_MEDICAL_HISTORY);
        } else if (operation == ApiOperation.GET_PATIENT) {
            // Display error message
            fragment.showErrorDialog2("Check In", "Could not get patient profile");

            // A failed profile load leaves check-in. When a facilitator is set, the user goes to
            // the facilitator dashboard; otherwise to patient selection.
            if (VMApplication.facilitator != null) {
                fragment.openFacilitatorDashboard();
            } else {
                fragment.openPickAPatient();
            }

            fragment.hideProgress(ApiOperation.GET_PATIENT);
        } else if (operation == ApiOperation.UPDATE_PATIENT) {
            // Display error message
            fragment.showErrorDialog2("Price Group", "Could not update price group");

            fragment.hideProgress(ApiOperation.UPDATE_PATIENT);
        } else if (operation == ApiOperation.GET_PRICE_CHECK_GROUP) {
            // Display error message
            fragment.showErrorDialog2("Price Check", "Could not determine if price group is valid");

            fragment.hideProgress(ApiOperation.GET_PRICE_CHECK_GROUP);
        } else if (operation == ApiOperation.GET_OFFICE_HOURS) {
            // Display error message
            fragment.showErrorDialog2("Check In", "Could not get office hours");

            fragment.hideProgress(ApiOperation.GET_OFFICE_HOURS);
        } else if (operation == ApiOperation.GET_OFFICE_HOLIDAYS) {
            // Display error message
            fragment.showErrorDialog2("Check In", "Could not get office holidays");

            fragment.hideProgress(ApiOperation.GET_OFFICE_HOLIDAYS);
        }
        // Kept outside the chain above so office-status progress is hidden even when the session
        // check has already matched.
        if (operation == ApiOperation.GET_OFFICE_STATUS) {
            fragment.hideProgress(ApiOperation.GET_OFFICE_STATUS);

        }
    }

    @Override
    public void onStringListLoaded(ApiOperation operation, ArrayList<String> response) { // Accepts valid response
        // The operation argument is not read; listField alone decides where the list goes, and it
        // must be non-null.
        if (listField.equals("chief_complaints")) {
            fragment.showSymptomSuggestions(response);
        } else if (listField.equals("medications")) {
            fragment.showMedicationSuggestions(response);
        } else if (listField.equals("allergies")) {
            fragment.showAllergySuggestions(response);
            AppLog.logDebug("websocket", "===================================================");
        }

    }

    public void submitList(String query) {
        // Results arrive in onStringListLoaded, and no progress is shown or hidden for this
        // request.
        listService.searchSuggestions(listField, query, this);
    }

    public void sendEmailVerification(String email) {
        // Display progress dialog
        fragment.showProgress(ApiOperation.EMAIL_VERIFICATION);

        emailService.verifyEmail(email, this);
    }

    public void checkOfficeStatus() {
        // Display progress dialog
        fragment.showProgress(ApiOperation.GET_OFFICE_STATUS);

        officeStatusService.fetchOfficeStatus(this);
    }

    /**
     * selectedPatient must be non-null. The ids are set on the patient before the request so the
     * update carries them.
     */
    public void updatePriceGroup(String member_id, String group_id) {
        Patient patient = VMApplication.selectedPatient;

        employeeGroup.group_id = group_id;
        employeeGroup.member_id = member_id;
        patient.group = employeeGroup;

        // Display progress dialog
        fragment.showProgress(ApiOperation.UPDATE_PATIENT);

        // Make update patient request
        patientUpdateService.updatePatient(patient, this);
    }

    /**
     * The request starts before progress is shown. The UPDATE_MEDICAL_HISTORY hide is in both
     * callbacks.
     */
    public void updateMedicalHistory() {
        // Make update medical history request
        medicalHistoryService.updateMedicalHistory(medicalHistory, this);

        // Display progress dialog
        fragment.showProgress(ApiOperation.UPDATE_MEDICAL_HISTORY);
    }
}
