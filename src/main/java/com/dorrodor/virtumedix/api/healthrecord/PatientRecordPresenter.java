/*
 * Drives the health record and edit patient screens. It keeps a working copy of the selected
 * patient's medical history, merges form input into VMApplication.selectedPatient, and sends
 * updates whose results come back through its RequestCallback and StringListCallback methods. A
 * save runs as a chain. saveHealthRecord or savePatientDetails sends the patient only when a merge
 * marked it changed; a finished UPDATE_PATIENT then calls saveMedicalHistory; a finished
 * UPDATE_MEDICAL_HISTORY either fetches the current consultation or returns to the profile. Each
 * constructor sets only one of the two fragment fields, and every callback checks which one is
 * present. The section string chooses where suggestion lists appear and which history list a
 * failed history save puts back.
 */
package com.dorrodor.virtumedix.api.healthrecord;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.history.MedicalHistoryApi;
import com.dorrodor.virtumedix.api.requests.ConsultationFetcher;
import com.dorrodor.virtumedix.api.requests.PatientService;
import com.dorrodor.virtumedix.api.requests.SuggestionsApi;
import com.dorrodor.virtumedix.api.update.PatientApi;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.callbacks.StringListCallback;
import com.dorrodor.virtumedix.fragments.appointments.ApptErrorDialogFragment;
import com.dorrodor.virtumedix.fragments.profile.EditHealthRecordFragment;
import com.dorrodor.virtumedix.fragments.profile.EditPatientFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;
import com.dorrodor.virtumedix.models.api.Address;
import com.dorrodor.virtumedix.models.api.EmployeeGroup;
import com.dorrodor.virtumedix.models.api.MedicalHistory;
import com.dorrodor.virtumedix.models.api.Patient;
import com.dorrodor.virtumedix.models.api.Pharmacy;
import com.dorrodor.virtumedix.models.api.Phone;
import com.dorrodor.virtumedix.models.api.PrimaryCare;
import com.dorrodor.virtumedix.models.api.SocialHistory;
import com.virtumedix.videodoc.gbr.R;

import java.util.ArrayList;

import retrofit.RetrofitError;

public class PatientRecordPresenter implements StringListCallback, RequestCallback
{
    /**
     * Only one of the two fragment fields is set, by the matching constructor. The other stays
     * null, and each callback and save branch checks which one is present before using it.
     */
    private EditHealthRecordFragment healthRecordFragment;
    private EditPatientFragment editPatientFragment;
    private SuggestionsApi sectionApi = new SuggestionsApi();
    private MedicalHistoryApi medicalHistoryApi = new MedicalHistoryApi();
    private ConsultationFetcher consultationApi = new ConsultationFetcher();
    /**
     * Working copy of the five history lists. loadMedicalHistory fills it and saveMedicalHistory
     * sends it; onStringListError reads it back when a history save fails.
     */
    private MedicalHistory medicalHistory = new MedicalHistory();
    private PatientApi patientUpdateApi = new PatientApi();
    private PatientService patientFetcher = new PatientService();
    /**
     * job, drinksAlcohol and numPacks are social history inputs held between a save method and
     * saveMedicalHistory, which may run later from onRequestComplete. They stay null until
     * saveHealthRecord or savePatientDetails stores them.
     */
    private String job;
    private String drinksAlcohol;
    private String numPacks;
    /**
     * Section key, compared against medications, allergies, medical_conditions, family_history and
     * surgeries. It decides which screen method shows suggestions and which list is put back after
     * a failed history save; any other value matches no branch.
     */
    private String section;
    /**
     * Set only by mergeDouble and mergeString, whenever a form value replaces a stored one. It is
     * shared by every merge this presenter runs and is only ever set to true in this class, so
     * once set it stays true for later saves through the same presenter.
     */
    private boolean changed = false;
    
    /**
     * The history snapshot is taken here, at construction, so VMApplication.selectedPatient must
     * already be set, and later changes to its history are not seen unless they share the same
     * list objects.
     */
    public PatientRecordPresenter(EditHealthRecordFragment fragment, String section_)
    {
        healthRecordFragment = fragment;
        section = section_;
        loadMedicalHistory();
    }
    
    public PatientRecordPresenter(EditPatientFragment fragment, String section_)
    {
        editPatientFragment = fragment;
        section = section_;
        loadMedicalHistory();
    }
    
    /**
     * Treats a form value of 0 as blank and keeps the stored value. Example: stored 1.70 and form
     * 1.778 return 1.778 and set changed. Stored null and form 0 return null with no change.
     * Stored 1.778 and form 1.778 return the stored value, because Double.equals compares the
     * boxed numbers.
     */
    private Double mergeDouble(Double patient, double form)
    {
        Double value = patient;
        
        if (patient != null && form != 0  && !patient.equals(form)) {
            changed = true;
            value = form;
        } else if (patient == null && form != 0){
            changed = true;
            value = form;
        }
        
        return value;
    }
    
    /**
     * Null or empty form text keeps the stored value, so this merge can never clear a field.
     * Example: stored "Ann" with form "" returns "Ann" with no change; stored null with form "Ann"
     * returns "Ann" and sets changed; equal strings change nothing.
     */
    private String mergeString(String patient, String form)
    {
        String value = patient;
        
        if (patient != null && form != null && !form.isEmpty() && !patient.equals(form)) {
            changed = true;
            value = form;
        }
        else if (patient == null && form != null && !form.isEmpty()) {
            changed = true;
            value = form;
        }
        
        return value;
    }
    
    /**
     * Assigns the patient's list references rather than copying their contents, so the working
     * copy and VMApplication.selectedPatient share the same list objects. A missing list, or a
     * missing history, becomes an empty list, so saveMedicalHistory can call isEmpty on all five
     * lists.
     */
    private void loadMedicalHistory()
    {
        if (VMApplication.selectedPatient.medical_history != null) {
            if (VMApplication.selectedPatient.medical_history.medications != null) {
                medicalHistory.medications = VMApplication.selectedPatient.medical_history.medications;
            } else {
                medicalHistory.medications = new ArrayList<String>();
            }

            if (VMApplication.selectedPatient.medical_history.allergies != null) {
                medicalHistory.allergies = VMApplication.selectedPatient.medical_history.allergies;
            } else {
                medicalHistory.allergies = new ArrayList<String>();
            }

            if (VMApplication.selectedPatient.medical_history.medical_condition != null) {
                medicalHistory.medical_condition = VMApplication.selectedPatient.medical_history.medical_condition;
            } else {
                medicalHistory.medical_condition = new ArrayList<String>();
            }

            if (VMApplication.selectedPatient.medical_history.surgical_condition != null) {
                medicalHistory.surgical_condition = VMApplication.selectedPatient.medical_history.surgical_condition;
            } else {
                medicalHistory.surgical_condition = new ArrayList<String>();
            }

            if (VMApplication.selectedPatient.medical_history.family_history != null) {
                medicalHistory.family_history = VMApplication.selectedPatient.medical_history.family_history;
            } else {
                medicalHistory.family_history = new ArrayList<String>();
            }
        } else {
            medicalHistory = new MedicalHistory();
            medicalHistory.medications = new ArrayList<String>();
            medicalHistory.allergies = new ArrayList<String>();
            medicalHistory.medical_condition = new ArrayList<String>();
            medicalHistory.surgical_condition = new ArrayList<String>();
            medicalHistory.family_history = new ArrayList<String>();
        }
        
    }
    
    /**
     * Progress is shown only on the health record screen. Success comes back as GET_PATIENT in
     * onRequestComplete; onStringListError holds the GET_PATIENT failure branch.
     */
    public void fetchPatient()
    {
        if (healthRecordFragment != null) {
            healthRecordFragment.showProgress(ApiOperation.GET_PATIENT);
        }
        
        patientFetcher.fetchCurrentPatient(this);
    }
    
    /**
     * The dialog targets the given fragment and gets its description from that fragment's
     * resources, so the fragment must be attached. setCancelable(false) keeps back presses and
     * outside taps from dismissing it.
     */
    public void showCanceledDialog(Fragment targetFragment)
    {
        Bundle args = new Bundle();
        args.putString("bundle_title", "Appointment canceled.");
        args.putString("is_from", "TCSMainActivity");
        args.putString("bundle_description", targetFragment.getResources().getString(R.string.appt_canceled_text));
        ApptErrorDialogFragment errorDialog = new ApptErrorDialogFragment();
        errorDialog.setArguments(args);
        errorDialog.setTargetFragment(targetFragment);
        errorDialog.show(targetFragment.getFragmentManager(), "ApptErrorDialogFragment");
        errorDialog.setCancelable(false);
    }
    
    @Override
	public void onRequestComplete(ApiOperation apiOperation) {
        if (apiOperation == ApiOperation.GET_PATIENT) {
            if (healthRecordFragment != null) {
                healthRecordFragment.handleNetworkReconnect();
                healthRecordFragment.hideProgress(ApiOperation.GET_PATIENT);
            } else if (editPatientFragment != null) {
                editPatientFragment.handleNetworkReconnect();
                editPatientFragment.hideProgress(ApiOperation.GET_PATIENT);
            }
        }
        else if (apiOperation == ApiOperation.UPDATE_PATIENT) {
           
            // Runs only after the patient update has succeeded, so the patient is stored before
            // the history is sent.
            saveMedicalHistory();
            
            if (healthRecordFragment != null) {
                healthRecordFragment.hideProgress(ApiOperation.UPDATE_PATIENT);
            } else if (editPatientFragment != null) {
                editPatientFragment.hideProgress(ApiOperation.UPDATE_PATIENT);
            }
        } else if (apiOperation == ApiOperation.UPDATE_MEDICAL_HISTORY) {
            
            // On the health record screen a history save goes on to fetch the consultation for
            // VMApplication.currentConsultationId. The edit patient screen goes back to the profile.
            if (healthRecordFragment != null) {
                loadConsultation(VMApplication.currentConsultationId);
                healthRecordFragment.hideProgress(ApiOperation.UPDATE_MEDICAL_HISTORY);
            } else if (editPatientFragment != null) {
                editPatientFragment.openProfile();
                editPatientFragment.hideProgress(ApiOperation.UPDATE_MEDICAL_HISTORY);
            }
        } else if (apiOperation == ApiOperation.GET_CONSULTATION) {
            // GET_CONSULTATION is acted on only when the health record screen is present.
            if (healthRecordFragment != null) {
                if (VMApplication.selectedConsultation != null) {
                    // A state of cancel_complete, in any letter case, clears the chosen speciality
                    // and shows the canceled dialog instead of opening the waiting room. A null
                    // consultation still opens the waiting room.
                    if (VMApplication.selectedConsultation.state.equalsIgnoreCase("cancel_complete")) {
                        VMApplication.selectedSpeciality = null;
                        showCanceledDialog(healthRecordFragment);
                    }
                    else {
                        healthRecordFragment.openWaitingRoom();
                    }
                } else {
                    healthRecordFragment.openWaitingRoom();
                }
                healthRecordFragment.hideProgress(ApiOperation.GET_CONSULTATION);
            }
        }
        
        
	}
	
	@Override
	public void onStringListLoaded(ApiOperation apiOperation,ArrayList<String> suggestions) {
        // Medication and allergy suggestions are shown only on the edit patient screen. The other
        // three sections prefer the health record screen when both checks could pass.
        if (section.equals("medications")) {
            if (editPatientFragment != null) {
                editPatientFragment.showMedicationSuggestions(suggestions);
            }
        } else if (section.equals("allergies")) {
            if (editPatientFragment != null) {
                editPatientFragment.showAllergySuggestions(suggestions);
            }
        } else if (section.equals("medical_conditions")) {
            if (healthRecordFragment != null) {
                healthRecordFragment.showMedicalConditionSuggestions(suggestions);
            } else if (editPatientFragment != null) {
                editPatientFragment.showConditionSuggestions(suggestions);
            }
        } else if (section.equals("family_history")) {
            if (healthRecordFragment != null) {
                healthRecordFragment.showFamilyHistorySuggestions(suggestions);
            } else if (editPatientFragment != null) {
                editPatientFragment.showFamilyHistorySuggestions(suggestions);
            }
        } else if (section.equals("surgeries")) {
            if (healthRecordFragment != null) {
                healthRecordFragment.showSurgerySuggestions(suggestions);
            } else if (editPatientFragment != null) {
                editPatientFragment.showSurgerySuggestions(suggestions);
            }
        }
	}

	@Override
	public void onStringListError(ApiOperation apiOperation, RetrofitError error) {
        // Any 400 that carries a message is logged, whatever branch handles it below.
        if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 400) {
            if (error.getMessage() != null) {
                AppLog.logError("api",error.getMessage());
            }
        }
        
        // Session errors are checked before any operation branch, so an expired token or invalid
        // session on any request sends the user to login.
        if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 400 &&
           (ErrorBodyReader.extractErrorBody(error).contains("Token is expired") || ErrorBodyReader.extractErrorBody(error).contains("Invalid user session"))) {
            if (healthRecordFragment != null) {
                healthRecordFragment.openLogin();
            } else if (editPatientFragment != null) {
                editPatientFragment.openLogin();
            }
        } else if (apiOperation == ApiOperation.GET_PATIENT) {
            if (healthRecordFragment != null) {
                healthRecordFragment.showErrorDialog2("Health Record", "Could not get patient information");
                healthRecordFragment.hideProgress(ApiOperation.GET_PATIENT);
            } else if (editPatientFragment != null) {
                editPatientFragment.showErrorDialog2("Edit Patient", "Could not get patient information");
                editPatientFragment.hideProgress(ApiOperation.GET_PATIENT);
            }
        } else if (apiOperation == ApiOperation.GET_CONSULTATION && healthRecordFragment != null) {
            healthRecordFragment.showErrorDialog2("Health Record", "Could not get consultation");
            healthRecordFragment.hideProgress(ApiOperation.GET_CONSULTATION);
        } else if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 400 &&
           (ErrorBodyReader.extractErrorBody(error).contains("Invalid email address"))) {
            
            // Builds one line for each party named in the error body. A body naming both gives
            // "Primary care email address\nPharmacy email address\n"; a body naming neither leaves
            // the message empty. This branch can match any operation and always hides the
            // UPDATE_PATIENT progress.
            String errorMessage = "";
            
            if (ErrorBodyReader.extractErrorBody(error).contains("primary_care")) {
                errorMessage = errorMessage + "Primary care email address" + "\n";
            }
            
            if (ErrorBodyReader.extractErrorBody(error).contains("pharmacy")) {
                errorMessage = errorMessage + "Pharmacy email address" + "\n";
            }
           
            if (healthRecordFragment != null) {
                healthRecordFragment.showErrorDialog2("Health Record", errorMessage);
                healthRecordFragment.hideProgress(ApiOperation.UPDATE_PATIENT);
            } else if (editPatientFragment != null) {
                editPatientFragment.showErrorDialog2("Edit Patient", errorMessage);
                editPatientFragment.hideProgress(ApiOperation.UPDATE_PATIENT);
            }
        }
        else if (apiOperation == ApiOperation.UPDATE_PATIENT) {
            // UPDATE_PATIENT failures that are neither session nor email errors get the generic
            // message.
            if (healthRecordFragment != null) {
                healthRecordFragment.showErrorDialog2("Health Record", "Could not update patient information");
                healthRecordFragment.hideProgress(ApiOperation.UPDATE_PATIENT);
            } else if (editPatientFragment != null) {
                editPatientFragment.showErrorDialog2("Edit Patient", "Could not update patient information");
                editPatientFragment.hideProgress(ApiOperation.UPDATE_PATIENT);
            }
        } else if (apiOperation == ApiOperation.UPDATE_MEDICAL_HISTORY) {
            // A failed history save puts the working-copy list for the current section back on the
            // selected patient. Only medical_conditions, family_history and surgeries are
            // restored. When the patient has no history object, an empty one is created and no
            // list is restored.
            if (VMApplication.selectedPatient.medical_history == null) {
                VMApplication.selectedPatient.medical_history = new MedicalHistory();
            } else if (section.equals("medical_conditions")) {
                VMApplication.selectedPatient.medical_history.medical_condition = medicalHistory.medical_condition;
            } else if (section.equals("family_history")) {
                VMApplication.selectedPatient.medical_history.family_history = medicalHistory.family_history;
            }else if (section.equals("surgeries")) {
                VMApplication.selectedPatient.medical_history.surgical_condition = medicalHistory.surgical_condition;
            }
            if (healthRecordFragment != null) {
                healthRecordFragment.hideProgress(ApiOperation.UPDATE_MEDICAL_HISTORY);
            } else if (editPatientFragment != null) {
                editPatientFragment.hideProgress(ApiOperation.UPDATE_MEDICAL_HISTORY);
            }
        }
	}
    
    /**
     * healthRecordFragment is dereferenced with no null check, so this must be called only for the
     * health record screen. The result comes back as GET_CONSULTATION.
     */
    public void loadConsultation(String consultationId)
    {
        healthRecordFragment.showProgress(ApiOperation.GET_CONSULTATION);
        consultationApi.fetchConsultation(consultationId, this);
    }
    
    /**
     * Merges the health record form into VMApplication.selectedPatient in place. It then either
     * sends the patient or, when no merge set changed, goes straight to saveMedicalHistory. The
     * height, weight, care phone and fax, and all pharmacy arguments are read with isEmpty, so
     * they must be non-null.
     */
    public void saveHealthRecord(String heightFeet, String heightInches, String weightLbs,
                                 String job, String drinksAlcohol, String numPacks,
                                 String careName, String careAddress1, String careAddress2, String careCity, String careState, String careZip, String carePhone, String careFax, String careEmail,
                                 String pharmacyName, String pharmacyAddress1, String pharmacyAddress2, String pharmacyCity, String pharmacyState, String pharmacyZip, String pharmacyPhone, String pharmacyFax, String pharmacyEmail, 
                                 String carePhoneCountryCode, String careFaxCountryCode, String pharmacyPhoneCountryCode, String pharmacyFaxCountryCode, String careCountry, String pharmacyCountry)
    {
        // The shared patient object is edited directly, so its fields keep the form values even if
        // the update request later fails.
        Patient patient = VMApplication.selectedPatient;
        
        Phone carePhoneFormat = new Phone();
        Phone pharFormat = new Phone();
        Address careAdFormat= new Address();
        Address phAdFormat = new Address();
        Phone careFaxFormat = new Phone();
        Phone phFaxFormat = new Phone();
        
        PrimaryCare primaryCare = new PrimaryCare();
        Pharmacy preferred_pharmacy = new Pharmacy();
        
        
        // Height is entered in feet and inches and stored in metres. Example: 5 ft 10 in is 70
        // inches, and 70 / 39.37 is about 1.778. Integer.parseInt throws NumberFormatException on
        // non-numeric text. With feet blank, the inches are ignored and 0 is merged, which keeps
        // the stored height.
        if (!heightFeet.isEmpty() && !heightInches.isEmpty()) {
            double value =  Integer.parseInt(heightFeet) * 12  + Integer.parseInt(heightInches);
            value = value/39.37;
            patient.height = mergeDouble(patient.height, value);
        } else if (!heightFeet.isEmpty()) {
            double value =  Integer.parseInt(heightFeet) * 12;
            value = value/39.37;
            patient.height = mergeDouble(patient.height, value);
        } else {
            patient.height = mergeDouble(patient.height, 0);
        }
        
        // Pounds are converted to kilograms: 154 / 2.20462 is about 69.85. A blank weight merges 0
        // and keeps the stored value.
        if (!weightLbs.isEmpty()) {
            double value = Integer.parseInt(weightLbs);
            value = value /2.20462;
            patient.weight = mergeDouble(patient.weight, value);
        } else {
            patient.weight = mergeDouble(patient.weight, 0);
        }
            
        // Stored for saveMedicalHistory, which reads them after the patient update finishes, or
        // right away when nothing changed.
        this.job = job;
        this.drinksAlcohol = drinksAlcohol;
        this.numPacks = numPacks;
        
        // The care provider is rebuilt from new objects rather than from patient.primary_care.
        // Each merge therefore compares the form with the new object's fields, and the whole
        // primary_care value is replaced at the end.
        primaryCare.name = mergeString(primaryCare.name, careName);
        careAdFormat.address_line1 = mergeString(careAdFormat.address_line1, careAddress1);
        careAdFormat.address_line2 = mergeString(careAdFormat.address_line2, careAddress2);
        careAdFormat.city = mergeString(careAdFormat.city, careCity);
        careAdFormat.state = mergeString(careAdFormat.state, careState);
        careAdFormat.country = mergeString(careAdFormat.country, careCountry);
        // The literal "videodocGBR" contains "videodoc", so this condition is false and the merged
        // country stands.
        if (careCountry == null && !"videodocGBR".contains("videodoc")) {
            careAdFormat.country = "US";
        }
        careAdFormat.zip_code = mergeString(careAdFormat.zip_code, careZip);
        primaryCare.address = careAdFormat;
        
        // A blank number drops the phone object. The "1" default is overwritten right away,
        // because the literal contains "videodoc", so the caller's country code is the one sent.
        if (!carePhone.isEmpty()) {
            carePhoneFormat.number = mergeString(carePhoneFormat.number, carePhone);
            carePhoneFormat.country_code = "1";
            if ("videodocGBR".contains("videodoc") || "videodocGBR".contains("VHI")) {
                carePhoneFormat.country_code = carePhoneCountryCode;
            }
        } else {
            carePhoneFormat = null;
        }
        
        // The fax follows the same rule as the phone: a blank number means no fax object, and the
        // caller's country code replaces the "1".
        if (!careFax.isEmpty()) {
            careFaxFormat.number = mergeString(careFaxFormat.number, careFax);
            careFaxFormat.country_code = "1";
            if ("videodocGBR".contains("videodoc") || "videodocGBR".contains("VHI")) {
                careFaxFormat.country_code = careFaxCountryCode;
            }
        } else {
            careFaxFormat = null;
        }
        
        primaryCare.phone = carePhoneFormat;
        primaryCare.fax = careFaxFormat;
        primaryCare.email = mergeString(primaryCare.email, careEmail);
        patient.primary_care = primaryCare;
        
        // A wholly blank pharmacy section removes the preferred pharmacy. This does not set
        // changed, so a removal on its own does not cause the patient to be sent.
        if (pharmacyName.isEmpty() && pharmacyAddress1.isEmpty() && pharmacyAddress2.isEmpty() && pharmacyCity.isEmpty() && pharmacyState.isEmpty() &&
            pharmacyZip.isEmpty() && pharmacyPhone.isEmpty() && pharmacyFax.isEmpty() && pharmacyEmail.isEmpty()) {
            patient.preferred_pharmacy = null;
        } else {
            preferred_pharmacy.name = mergeString(preferred_pharmacy.name, pharmacyName);
            phAdFormat.address_line1 = mergeString(phAdFormat.address_line1, pharmacyAddress1);
            phAdFormat.address_line2 = mergeString(phAdFormat.address_line2, pharmacyAddress2);
            phAdFormat.city = mergeString(phAdFormat.city, pharmacyCity);
            phAdFormat.state = mergeString(phAdFormat.state, pharmacyState);
            phAdFormat.country = mergeString(phAdFormat.country, pharmacyCountry);
            if (pharmacyCountry == null && !"videodocGBR".contains("videodoc")) {
                phAdFormat.country = "US";
            }
            phAdFormat.zip_code = mergeString(phAdFormat.zip_code, pharmacyZip);
            preferred_pharmacy.address = phAdFormat;
            
            if (!pharmacyPhone.isEmpty()) {
                pharFormat.number = mergeString(pharFormat.number, pharmacyPhone);
                pharFormat.country_code = "1";
                if ("videodocGBR".contains("videodoc") || "videodocGBR".contains("VHI")) {
                    pharFormat.country_code = pharmacyPhoneCountryCode;
                }
            } else {
                pharFormat = null;
            }
            
            if (!pharmacyFax.isEmpty()) {
                phFaxFormat.number = mergeString(phFaxFormat.number, pharmacyFax);
                phFaxFormat.country_code = "1";
                if ("videodocGBR".contains("videodoc") || "videodocGBR".contains("VHI")) {
                    phFaxFormat.country_code = pharmacyFaxCountryCode;
                }
            } else {
                phFaxFormat = null;
            }
            
            preferred_pharmacy.phone = pharFormat;
            preferred_pharmacy.fax = phFaxFormat;
            preferred_pharmacy.email = mergeString(preferred_pharmacy.email, pharmacyEmail);
            patient.preferred_pharmacy =  preferred_pharmacy;
        }
        
        // Only a changed patient is sent. Either way the chain reaches saveMedicalHistory,
        // directly here or from onRequestComplete after UPDATE_PATIENT succeeds.
        if (changed) {
            if (healthRecordFragment != null) {
                healthRecordFragment.showProgress(ApiOperation.UPDATE_PATIENT);
            } else if (editPatientFragment != null) {
                editPatientFragment.showProgress(ApiOperation.UPDATE_PATIENT);
            }
            patientUpdateApi.updatePatient(patient, this);
        } else {
            saveMedicalHistory();
        }
        
    }
    
    /**
     * Same merge-and-send flow as saveHealthRecord, adding name, gender, birthdate, home address,
     * phones and group. Here the country codes are used as given, and the pharmacy object is
     * always set, even when every pharmacy field is blank. cellPhone, homePhone, the height and
     * weight fields, carePhone, careFax, pharmacyPhone and pharmacyFax are read with isEmpty and
     * must be non-null.
     */
    public void savePatientDetails(String firstName, String lastName, String gender, String birthdate, 
                                   String address1, String address2, String city,
                                   String state, String zip_code,
                                   String cellPhone, String homePhone,
                                   String memberId, String groupId,
                                   String heightFeet, String heightInches, String weightLbs, String job, String drinksAlcohol, String numPacks,
                                   String careName, String careAddress1, String careAddress2, String careCity, String careState, String careZip, String carePhone, String careFax, String careEmail,
                                   String pharmacyName, String pharmacyAddress1, String pharmacyAddress2, String pharmacyCity, String pharmacyState, String pharmacyZip, String pharmacyPhone,  String pharmacyFax, String pharmacyEmail, String country,
                                   String careCountry, String pharmacyCountry,String carePhoneCountryCode, String careFaxCountryCode, String pharmacyPhoneCountryCode, String pharmacyFaxCountryCode,
                                   String cellPhoneCountryCode, String homePhoneCountryCode)
    {
        Patient patient = VMApplication.selectedPatient;
        
        Phone phoneFormat = new Phone();
        Phone phone2Format = new Phone();
        Address addFormat = new Address();
        EmployeeGroup groups = new EmployeeGroup();
        
        
        patient.first_name = mergeString(patient.first_name, firstName);
        patient.last_name = mergeString(patient.last_name,lastName);
        patient.gender = mergeString(patient.gender,gender);
        // Birthdate is assigned without a merge, so a new birthdate alone does not set changed,
        // and an empty string overwrites the stored value.
        patient.birthdate = birthdate;
        
        // The home address is built from a new Address, so parts left blank on the form are not
        // carried over from the old address.
        addFormat.address_line1 = mergeString(addFormat.address_line1, address1);
        addFormat.address_line2 = mergeString(addFormat.address_line2, address2);
        addFormat.city = mergeString(addFormat.city, city);
        addFormat.zip_code = mergeString(addFormat.zip_code, zip_code);
        addFormat.state = mergeString(addFormat.state, state);
        addFormat.country = mergeString(addFormat.country, country);
        patient.address = addFormat;
        
        // A blank cell number removes the phone from the patient; otherwise it is sent with the
        // caller's country code.
        if (!cellPhone.isEmpty()) {
            phoneFormat.number = mergeString(phoneFormat.number, cellPhone);
            phoneFormat.country_code = cellPhoneCountryCode;
            patient.phone = phoneFormat;
        } else {
            patient.phone = null;
        }
        
        if (!homePhone.isEmpty()) {
            phone2Format.number = mergeString(phoneFormat.number, homePhone);
            phone2Format.country_code = homePhoneCountryCode;
            patient.phone2 = phone2Format;
        } else {
            patient.phone2 = null;
        }
        
        // The group is dropped from the patient when both ids come out null after the merge.
        groups.group_id = mergeString(groups.group_id, groupId);
        groups.member_id = mergeString(groups.member_id, memberId);
        
        if (groups.group_id == null && groups.member_id == null) {
            groups =  null;
        }
        patient.group = groups;
        
        Phone carePhoneFormat = new Phone();
        Phone phFormat = new Phone();
        Address careAdFormat= new Address();
        Address phAdFormat = new Address();
        Phone careFaxFormat = new Phone();
        Phone phFaxFormat = new Phone();
        
        PrimaryCare primaryCare = new PrimaryCare();
        Pharmacy preferred_pharmacy = new Pharmacy();
        
        // Same metre and kilogram conversion as saveHealthRecord; blank height or weight keeps the
        // stored value.
        if (!heightFeet.isEmpty() && !heightInches.isEmpty()) {
            double value =  Integer.parseInt(heightFeet) * 12  + Integer.parseInt(heightInches);
            value = value/39.37;
            patient.height = mergeDouble(patient.height, value);
        } else if (!heightFeet.isEmpty()) {
            double value =  Integer.parseInt(heightFeet) * 12;
            value = value/39.37;
            patient.height = mergeDouble(patient.height, value);
        } else {
            patient.height = mergeDouble(patient.height, 0);
        }
        
        if (!weightLbs.isEmpty()) {
            double value = Integer.parseInt(weightLbs);
            value = value /2.20462;
            patient.weight = mergeDouble(patient.weight, value);
        } else {
            patient.weight = mergeDouble(patient.weight, 0);
        }
        
        this.job = job;
        this.drinksAlcohol = drinksAlcohol;
        this.numPacks = numPacks;
        
        // As in saveHealthRecord, care and pharmacy details are rebuilt from new objects and
        // replace the patient's previous ones.
        primaryCare.name = mergeString(primaryCare.name, careName);
        careAdFormat.address_line1 = mergeString(careAdFormat.address_line1, careAddress1);
        careAdFormat.address_line2 = mergeString(careAdFormat.address_line2, careAddress2);
        careAdFormat.city = mergeString(careAdFormat.city, careCity);
        careAdFormat.state = mergeString(careAdFormat.state, careState);
        careAdFormat.zip_code = mergeString(careAdFormat.zip_code, careZip);
        careAdFormat.country = mergeString(careAdFormat.country, careCountry);
        primaryCare.address = careAdFormat;
        
        if (!carePhone.isEmpty()) {
            carePhoneFormat.number = mergeString(carePhoneFormat.number, carePhone);
            carePhoneFormat.country_code = carePhoneCountryCode;
        } else {
            carePhoneFormat = null;
        }
        
        if (!careFax.isEmpty()) {
            careFaxFormat.number = mergeString(careFaxFormat.number, careFax);
            careFaxFormat.country_code = careFaxCountryCode;
        } else {
            careFaxFormat = null;
        }
        
        primaryCare.phone = carePhoneFormat;
        primaryCare.fax = careFaxFormat;
        primaryCare.email = mergeString(primaryCare.email, careEmail);
        patient.primary_care = primaryCare;
        
        preferred_pharmacy.name = mergeString(preferred_pharmacy.name, pharmacyName);
        phAdFormat.address_line1 = mergeString(phAdFormat.address_line1, pharmacyAddress1);
        phAdFormat.address_line2 = mergeString(phAdFormat.address_line2, pharmacyAddress2);
        phAdFormat.city = mergeString(phAdFormat.city, pharmacyCity);
        phAdFormat.state = mergeString(phAdFormat.state, pharmacyState);
        phAdFormat.zip_code = mergeString(phAdFormat.zip_code, pharmacyZip);
        phAdFormat.country = mergeString(phAdFormat.country, pharmacyCountry);
        preferred_pharmacy.address = phAdFormat;
        
        if (!pharmacyPhone.isEmpty()) {
            phFormat.number = mergeString(phFormat.number, pharmacyPhone);
            phFormat.country_code = pharmacyPhoneCountryCode;
        } else {
            phFormat = null;
        }
        
        if (!pharmacyFax.isEmpty()) {
            phFaxFormat.number = mergeString(phFaxFormat.number, pharmacyFax);
            phFaxFormat.country_code = pharmacyFaxCountryCode;
        } else {
            phFaxFormat = null;
        }
        
        preferred_pharmacy.phone = phFormat;
        preferred_pharmacy.fax = phFaxFormat;
        preferred_pharmacy.email = mergeString(preferred_pharmacy.email, pharmacyEmail);
        patient.preferred_pharmacy =  preferred_pharmacy;
        
        // Same rule as saveHealthRecord: send only a changed patient, otherwise go straight to the
        // history save.
        if (changed) {
            if (healthRecordFragment != null) {
                healthRecordFragment.showProgress(ApiOperation.UPDATE_PATIENT);
            } else if (editPatientFragment != null) {
                editPatientFragment.showProgress(ApiOperation.UPDATE_PATIENT);
            }
            patientUpdateApi.updatePatient(patient, this);
        } else {
            saveMedicalHistory();
        }

    }
    
    /**
     * Sends the working history copy. For facilitator accounts it skips the request and opens the
     * profile instead. job, drinksAlcohol and numPacks are read with isEmpty, so a save method
     * must have stored non-null values first.
     */
    public void saveMedicalHistory()
    {
        if (!VMApplication.currentAccountType.equals("facilitator")) {
            SocialHistory social_history = new SocialHistory();
            // Social history is attached only when at least one of the three inputs is filled;
            // otherwise medicalHistory.social_history keeps what it already held.
            if((!job.isEmpty()) || (!drinksAlcohol.isEmpty()) || (!numPacks.isEmpty())) {
                social_history.job = mergeString(social_history.job, job);
                social_history.drinks_alcohol = mergeString(social_history.drinks_alcohol, drinksAlcohol);
                social_history.num_packs = mergeString(social_history.num_packs, numPacks);
                // Empty, or a value of zero, is sent as not smoking;
                // anything else as smoking.
                if (numPacks.isEmpty()) {
                    social_history.smokes = mergeString(social_history.smokes, "no");
                } else if (numPacks.trim().matches("0+(\\.0*)?")) {
                    social_history.smokes = mergeString(social_history.smokes, "no");
                } else {
                    social_history.smokes = mergeString(social_history.smokes, "yes");
                }
                medicalHistory.social_history = social_history;
            }
            
            // With all five lists empty and no social history, a new MedicalHistory is sent in
            // place of the working copy.
            if (medicalHistory.medications.isEmpty() && medicalHistory.allergies.isEmpty() && medicalHistory.medical_condition.isEmpty() &&
                medicalHistory.surgical_condition.isEmpty() && medicalHistory.family_history.isEmpty() && medicalHistory.social_history == null) {
                
                MedicalHistory delete = new MedicalHistory();
                medicalHistoryApi.updateMedicalHistory(delete, this);
            } else {
                medicalHistoryApi.updateMedicalHistory(medicalHistory, this);
            }
            
            // The matching progress indicator is shown on whichever screen is present;
            // onRequestComplete or onStringListError hides it.
            if (healthRecordFragment != null) {
                healthRecordFragment.showProgress(ApiOperation.UPDATE_MEDICAL_HISTORY);
            } else if (editPatientFragment != null) {
                editPatientFragment.showProgress(ApiOperation.UPDATE_MEDICAL_HISTORY);
            }
        } else {
            // Facilitators go to the profile with no history request, and this path uses
            // editPatientFragment.
            editPatientFragment.openProfile();
        }
        
    }
}
