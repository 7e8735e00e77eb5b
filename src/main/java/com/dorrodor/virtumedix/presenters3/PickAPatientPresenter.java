/*
 * Drives the patient picker: it loads the signed-in patient, builds a list of that patient and
 * their dependents for the fragment, and, if the patient has an active consultation, fetches it
 * and sends the fragment to the screen that matches its state. Each request starts with a
 * showProgress call for its ApiOperation. The results come back through onRequestComplete,
 * onPriceChecked or onStringListError, which read the data from static VMApplication fields and
 * hide the matching indicator. Along the way the presenter writes shared static state:
 * selectedPatient, selectedAccountId, currentConsultationId and two readiness flags. Upcoming
 * appointments are fetched after a patient load only when the previous page was the login
 * fragment.
 */
package com.dorrodor.virtumedix.presenters3;

import android.os.Bundle;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.requests.ConsultationFetcher;
import com.dorrodor.virtumedix.api.requests.PatientService;
import com.dorrodor.virtumedix.api.requests.PriceCheckService;
import com.dorrodor.virtumedix.api.requests.UpcomingAppointmentsApi;
import com.dorrodor.virtumedix.callbacks.PriceCheckCallback;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.appointments.ApptErrorDialogFragment;
import com.dorrodor.virtumedix.fragments.login.PickAPatientFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;
import com.dorrodor.virtumedix.models.api.Patient;
import com.dorrodor.virtumedix.models.api.PriceCheck;
import com.dorrodor.virtumedix.models.util.PickAPatient;
import com.virtumedix.videodoc.gbr.R;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

/**
 * Implements both callback interfaces, so every service it creates reports back to this one
 * object, and all branching is done on the ApiOperation value.
 */
public class PickAPatientPresenter implements PriceCheckCallback, RequestCallback {

    /**
     * Receives every progress, list, error and navigation call. It also supplies the Context for
     * string resources and the FragmentManager that hosts the appointment alert.
     */
    private PickAPatientFragment view;
    private PatientService patientApi;
    private ConsultationFetcher consultationApi;
    /**
     * Used only after an UPDATE_PATIENT completion, to run a price check for "group", whose result
     * is handled in onPriceChecked.
     */
    private PriceCheckService groupApi;
    private UpcomingAppointmentsApi appointmentApi;

    public PickAPatientPresenter(PickAPatientFragment view) {

        this.patientApi = new PatientService();
        this.consultationApi = new ConsultationFetcher();
        this.groupApi = new PriceCheckService();
        this.appointmentApi = new UpcomingAppointmentsApi();

        this.view = view;
    }

    /**
     * Loads the patient account information
     */
    public void loadPatientProfile() {
        AppLog.logDebug("api", "Getting pick a patient profile");

        // The GET_PATIENT branches of both callbacks hide this indicator again. The
        // expired-session path in onStringListError opens the login screen without hiding it.
        this.view.showProgress(ApiOperation.GET_PATIENT);
        // The fetched patient is not passed back. onRequestComplete(GET_PATIENT) reads it from
        // VMApplication.signedInPatient.
        this.patientApi.fetchCurrentPatient(this);

    }


    /**
     * Handles a completed request: lists the patient and dependents, or opens the active consultation
     */
    @Override
    public void onRequestComplete(ApiOperation apiOperation) {
        // Results are read from static VMApplication fields, not passed in. A null signedInPatient
        // after GET_PATIENT is treated as a failed load.
        if (apiOperation == ApiOperation.GET_PATIENT) {
            AppLog.logDebug("api", "Displaying patients");

            if (VMApplication.signedInPatient != null) {
                // selectedPatient and selectedAccountId are set to the account holder first. A later
                // GET_CONSULTATION result overwrites both with the consultation's patient.
                VMApplication.selectedPatient = VMApplication.signedInPatient;

                VMApplication.selectedAccountId = VMApplication.selectedPatient.account_id;

                //Is the patient listed in a queue
                if (((VMApplication.signedInPatient.active_consultation != null) && (!VMApplication.signedInPatient.active_consultation.isEmpty()))) {

                    // The active_consultation value is stored in currentConsultationId and is also
                    // the id passed to the consultation fetch.
                    VMApplication.currentConsultationId = VMApplication.signedInPatient.active_consultation;

                    // The patient list below is still built and shown while this request is
                    // pending, so the picker appears before any navigation to the consultation's
                    // screen.
                    this.view.showProgress(ApiOperation.GET_CONSULTATION);
                    this.consultationApi.fetchConsultation(VMApplication.currentConsultationId, this);
                }else{

                    // The readiness flags are set here only when there is no active consultation.
                    // Otherwise they wait for a successful GET_CONSULTATION, and a failed
                    // consultation fetch leaves them unset.
                    VMApplication.isPatientListReady = true;

                    AppLog.logDebug("websocket", "===================================================");
                    AppLog.logDebug("websocket", "Ready for consultation state messages!");
                    AppLog.logDebug("websocket", "===================================================");
                    VMApplication.isReadyForStateEvents = true;

                    // previousPage must be non-null here, or equalsIgnoreCase throws. Upcoming
                    // appointments are fetched only when it equals "LoginFragment", ignoring case.
                    if(VMApplication.previousPage.equalsIgnoreCase("LoginFragment")) {
                        loadUpcomingAppointments();
                    }

                }


                // The account holder always comes first, followed by the dependents in stored
                // order. For example, a holder with two dependents gives three entries.
                List<PickAPatient> mPatientsList = new ArrayList<>();

                // String concatenation turns a null first or last name into the text "null"
                // instead of throwing.
                String fullName = VMApplication.signedInPatient.first_name +" "+VMApplication.signedInPatient.last_name;
                AppLog.logDebug("api", fullName);

                mPatientsList.add(new PickAPatient(fullName, VMApplication.signedInPatient.profile_thumbnail_url,
                        VMApplication.signedInPatient.account_id));


                if (VMApplication.signedInPatient.dependents != null) {

                    // This is a raw list, so every element is cast to Patient as it is read, and
                    // an element of any other type would throw ClassCastException.
                    ArrayList dependentsList = VMApplication.signedInPatient.dependents;

                    for (int i = 0; i < dependentsList.size(); i++) {

                        String fullName2 = ((Patient)dependentsList.get(i)).first_name +" "+((Patient)dependentsList.get(i)).last_name;
                        AppLog.logDebug("api", fullName2);

                        // A null dependent thumbnail is replaced by an empty string. The account
                        // holder's thumbnail above is passed as it is, even when null.
                        if (((Patient)dependentsList.get(i)).profile_thumbnail_url != null) {
                            mPatientsList.add(new PickAPatient(fullName2, ((Patient)dependentsList.get(i)).profile_thumbnail_url,
                                    ((Patient)dependentsList.get(i)).account_id));
                        } else {
                            mPatientsList.add(new PickAPatient(fullName2, "", ((Patient)dependentsList.get(i)).account_id));
                        }
                    }
                }


                // The list is handed over before the indicator is hidden, so the picker never
                // shows an empty, idle state between the two calls.
                this.view.showPatients(mPatientsList);
                this.view.hideProgress(ApiOperation.GET_PATIENT);

            }else{
                // No signedInPatient means no list is shown, only the error dialog.
                this.view.showErrorDialog2("Pick A Patient",
                        "Could not get patient profile");
                this.view.hideProgress(ApiOperation.GET_PATIENT);
            }
        }else if (apiOperation == ApiOperation.GET_CONSULTATION) {
            // The consultation's patient must be non-null, because its account_id is read without
            // a check.
            if (VMApplication.selectedConsultation != null) {
                VMApplication.selectedPatient = VMApplication.selectedConsultation.patient;
                VMApplication.selectedAccountId = VMApplication.selectedConsultation.patient.account_id;

                // Both "awaiting_patient" and "in_queue" open the waiting room. A null state, or
                // any other value, opens nothing but still sets the readiness flags.
                if (VMApplication.selectedConsultation.state != null) {
                    if(VMApplication.selectedConsultation.state.equals("awaiting_patient")){
                        view.openWaitingRoom();
                    }else if (VMApplication.selectedConsultation.state.equals("in_session")) {
                        //Open consultation page
                        view.openConsultation();
                    } else if (VMApplication.selectedConsultation.state.equals("in_queue")) {
                        //Open Waiting Room
                        view.openWaitingRoom();
                    }else if (VMApplication.selectedConsultation.state.equals("pre_queue")) {
                        view.openHealthRecordReview();
                    }
                }

                VMApplication.isPatientListReady = true;

                AppLog.logDebug("websocket", "===================================================");
                AppLog.logDebug("websocket", "Ready for consultation state messages!");
                AppLog.logDebug("websocket", "===================================================");
                VMApplication.isReadyForStateEvents = true;

            }else{
                // On a null consultation there is no navigation and the readiness flags stay
                // unset, but the indicator below is still hidden.
                this.view.showErrorDialog2("Pick A Patient",
                        "Could not get consultation information");
            }

            this.view.hideProgress(ApiOperation.GET_CONSULTATION);

        } else if (apiOperation == ApiOperation.UPDATE_PATIENT) {
            this.view.hideProgress(ApiOperation.UPDATE_PATIENT);
            this.groupApi.fetchPriceCheck("group", this);
        }else if (apiOperation == ApiOperation.GET_UPCOMING_APPOINTMENTS) {
            this.view.hideProgress(ApiOperation.GET_UPCOMING_APPOINTMENTS);
            // The alert appears only for a positive upcomingAppointmentCount. Zero or a negative value shows
            // nothing.
            if(VMApplication.upcomingAppointmentCount>0){
                showAppointmentAlert();
            }
        }
    }

    @Override
    public void onPriceChecked(ApiOperation apiOperation, PriceCheck priceCheck) {
        // Results for other operations are ignored and leave their progress untouched. Here a
        // dialog appears only when the nested group error is a non-empty string; otherwise the
        // check just ends.
        if (apiOperation == ApiOperation.GET_PRICE_CHECK_GROUP) {
            if ((priceCheck!= null) && (priceCheck.group != null) && (priceCheck.group.error != null) && (!priceCheck.group.error.isEmpty())) {
                this.view.showErrorDialog2(
                        this.view.getContext().getString(R.string.group_title),
                        this.view.getContext().getString(R.string.group_error));
            }
            this.view.hideProgress(ApiOperation.GET_PRICE_CHECK_GROUP);
        }
    }

    @Override
    public void onStringListError(ApiOperation apiOperation, RetrofitError error) {
        // This session check runs first, for any operation. A 400 whose body contains either
        // phrase opens the login screen and skips all per-operation handling, including hiding
        // progress.
        if ((error != null) && (error.getResponse() != null) &&
                (error.getResponse().getStatus() == 400) &&
                ((ErrorBodyReader.extractErrorBody(error).contains("Token is expired")) ||
                        (ErrorBodyReader.extractErrorBody(error).contains("Invalid user session")))) {

            this.view.openLogin();
        }else if (apiOperation == ApiOperation.GET_PATIENT) {
            AppLog.logDebug("api", "Error getting patient");
            if ((error != null) && (error.getResponse() != null)) {
                AppLog.logDebug("api", error.getMessage());
                // A 400 without the session phrases is handled as a reconnect. Other statuses, a
                // null error and a missing response all show the profile error dialog.
                if (error.getResponse().getStatus() == 400) {
                    this.view.handleNetworkReconnect();
                } else {
                    this.view.showErrorDialog2("Patient Home",
                            "Could not get patient profile");
                }
            }else{
                this.view.showErrorDialog2("Patient Home",
                        "Could not get patient profile");
            }

            this.view.hideProgress(ApiOperation.GET_PATIENT);
        }else if (apiOperation == ApiOperation.GET_CONSULTATION) {
            if ((error != null) && (error.getResponse() != null)) {
                if (error.getResponse().getStatus() == 400) {
                    this.view.handleNetworkReconnect();
                } else {
                    this.view.showErrorDialog2("Patient Home",
                            "Could not get active consultation");
                }
            }else{
                this.view.showErrorDialog2("Patient Home",
                        "Could not get active consultation");
            }
            this.view.hideProgress(ApiOperation.GET_CONSULTATION);
        } else if (apiOperation == ApiOperation.UPDATE_PATIENT) {
            this.view.showErrorDialog2("Price Group",
                    "Could not update price group");
            this.view.hideProgress(ApiOperation.UPDATE_PATIENT);
        }else if (apiOperation == ApiOperation.GET_UPCOMING_APPOINTMENTS) {
            // A failed appointment fetch is silent: there is no dialog, and the count is not read.
            this.view.hideProgress(ApiOperation.GET_UPCOMING_APPOINTMENTS);
        }

    }

    /**
     * This is called from the GET_PATIENT success path. The completion reads
     * VMApplication.upcomingAppointmentCount rather than receiving the data.
     */
    public void loadUpcomingAppointments() {
        view.showProgress(ApiOperation.GET_UPCOMING_APPOINTMENTS);
        this.appointmentApi.fetchUpcomingConsultations(this);
    }


    /**
     * Builds the arguments by key ("bundle_title", "is_from", "bundle_description"), sets this
     * screen's fragment as the dialog's target, and shows it under the tag
     * "ApptErrorDialogFragment".
     */
    public void showAppointmentAlert(){
        Bundle bundle2 = new Bundle();
        bundle2.putString("bundle_title","Alert");
        bundle2.putString("is_from","PickAPatientFragment");
        bundle2.putString("bundle_description","You or one of your dependents have an appointment starting soon.");

        ApptErrorDialogFragment appt = new ApptErrorDialogFragment();
        appt.setArguments(bundle2);
        appt.setTargetFragment(view);
        appt.show(view.getFragmentManager(), "ApptErrorDialogFragment");
        appt.setCancelable(false);
    }
}
