/*
 * Drives the facilitator dashboard: it loads the facilitator, the facility's patients and its
 * consultations, saves the default facility, and opens a chosen consultation. When the server
 * answers a consultation fetch with 403, it takes that consultation over. Success callbacks carry
 * only the operation, so this class reads results from VMApplication statics such as facilitator,
 * patientList, consultationList and selectedConsultation. A typical chain starts with
 * loadConsultation, whose GET_CONSULTATION result is routed by consultation state. On a 403,
 * takeOverConsultation runs, and its UPDATE_CONSULTATION success fetches currentConsultationId
 * again, re-entering the GET_CONSULTATION branch.
 */
package com.dorrodor.virtumedix.presenter.facilitator;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.requests.ConsultationFetcher;
import com.dorrodor.virtumedix.api.requests.FacilitatorFetcher;
import com.dorrodor.virtumedix.api.requests.FacilityConsultationsFetcher;
import com.dorrodor.virtumedix.api.requests.FacilityPatientsFetcher;
import com.dorrodor.virtumedix.api.update.ConsultationTakeoverApi;
import com.dorrodor.virtumedix.api.update.FacilitatorApi;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.facilitator.FacilitatorDashboardFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;
import com.dorrodor.virtumedix.helpers.FacilityIndexLookup;
import com.dorrodor.virtumedix.models.api.Consultation;
import com.dorrodor.virtumedix.models.api.ConsultationTakeover;
import com.dorrodor.virtumedix.models.api.Patient;
import com.dorrodor.virtumedix.models.api.PatientFacilitator;
import com.dorrodor.virtumedix.models.util.PickAFaccon;
import com.dorrodor.virtumedix.models.util.PickAPatient;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public class FacilitatorDashboardPresenter implements RequestCallback {

    private FacilitatorDashboardFragment view;
    /**
     * Each service below handles one kind of request, and all of them report back to this
     * presenter.
     */
    private FacilitatorFetcher facilitatorService = new FacilitatorFetcher();
    private FacilityPatientsFetcher facilitatorPatientsService = new FacilityPatientsFetcher();
    private FacilityConsultationsFetcher consultationsService = new FacilityConsultationsFetcher();
    private FacilitatorApi facilitatorUpdateService = new FacilitatorApi();
    private ConsultationTakeoverApi takeoverService = new ConsultationTakeoverApi();
    private ConsultationFetcher consultationFetcher = new ConsultationFetcher();

    public FacilitatorDashboardPresenter(FacilitatorDashboardFragment fragment) {
        view = fragment;
    }

    /**
     * The result arrives as GET_FACILITATOR; a success that leaves VMApplication.facilitator null
     * is still shown as a failure below.
     */
    public void loadFacilitator() {
        view.showProgress(ApiOperation.GET_FACILITATOR);
        facilitatorService.fetchFacilitator(this);
    }

    @Override
    public void onRequestComplete(ApiOperation operation) {
        if (operation == ApiOperation.GET_FACILITATOR) {
            if (VMApplication.facilitator != null) {
                view.handleNetworkReconnect();
                view.hideProgress(ApiOperation.GET_FACILITATOR);
            }
            else {
                view.showErrorDialog("Pick A Patient", "Could not get facilitator profile");
                view.hideProgress(ApiOperation.GET_FACILITATOR);
            }
        }
        else if (operation == ApiOperation.GET_FACPATS_FOUND) {
            // The ready flag is raised before the facilitator check, so it is set even when no
            // list is shown.
            VMApplication.isPatientListReady = true;
            if (VMApplication.facilitator != null) {
                List<PickAPatient> tempPickAPatientList = new ArrayList<>();
                if (VMApplication.patientList != null && !VMApplication.patientList.isEmpty()) {
                    ArrayList<Patient> vmPatients = new ArrayList<>();
                    for (int i = 0; i < VMApplication.patientList.size(); i++) {
                        vmPatients.add(VMApplication.patientList.get(i));
                    }
                    for (int i = 0; i < vmPatients.size(); i++) {
                        // Only patients whose enabled flag is explicitly true are listed, and null
                        // counts as disabled. Each entry pairs "first last" with the account id
                        // and an empty middle value.
                        if (vmPatients.get(i).enabled != null && vmPatients.get(i).enabled) {
                            String name = vmPatients.get(i).first_name + " " + vmPatients.get(i).last_name;
                            AppLog.logDebug("api", name);
                            tempPickAPatientList.add(new PickAPatient(
                                    name, "", vmPatients.get(i).account_id)
                            );
                        }
                    }
                    // A list in which every patient is disabled hides the section, just like an
                    // empty one.
                    if (!tempPickAPatientList.isEmpty()) {
                        view.showFoundPatients(tempPickAPatientList);
                    }
                    else {
                        view.hideFoundPatients();
                    }
                }
                else {
                    view.hideFoundPatients();
                }
            }
            // Progress is hidden even when facilitator is null. In that case neither showFoundPatients
            // nor hideFoundPatients is called.
            view.hideProgress(ApiOperation.GET_FACPATS_FOUND);
        }
        else if (operation == ApiOperation.GET_FACCONS) {
            if (VMApplication.facilitator != null) {
                // The shared pick list is cleared on every successful fetch, so a null or empty
                // consultationList leaves it empty, and showConsultations is still called to
                // render that.
                VMApplication.pickAFacconList.clear();
                if (VMApplication.consultationList != null && !VMApplication.consultationList.isEmpty()) {
                    ArrayList<Consultation> vmConsultations = new ArrayList<>();
                    for (int i = 0; i < VMApplication.consultationList.size(); i++) {
                        vmConsultations.add(VMApplication.consultationList.get(i));
                    }
                    String name = "";
                    String id = "";
                    String state = "";
                    String chief_complaint = "";
                    for (int i = 0; i < vmConsultations.size(); i++) {
                        // Null entries are skipped, but a non-null consultation must have a
                        // non-null patient, since the name is read from it unchecked. A missing
                        // id, state or complaint becomes an empty string, reset on each pass so no
                        // value carries over from the previous consultation.
                        if (vmConsultations.get(i) != null) {
                            name = vmConsultations.get(i).patient.first_name + " " + vmConsultations.get(i).patient.last_name;
                            id = "";
                            state = "";
                            chief_complaint = "";
                            if (vmConsultations.get(i).consultation_id != null) {
                                id = vmConsultations.get(i).consultation_id;
                            }
                            if (vmConsultations.get(i).state != null) {
                                state = vmConsultations.get(i).state;
                            }
                            if (vmConsultations.get(i).chief_complaint != null) {
                                chief_complaint = vmConsultations.get(i).chief_complaint;
                            }
                            VMApplication.pickAFacconList.add(new PickAFaccon(
                                    name, // patient name
                                    id, // consultation ID
                                    state, // consultation state
                                    chief_complaint // chief complaint
                            ));
                        }
                    }
                }
                view.showConsultations();
            }
            AppLog.logDebug("websocket", "===================================================");
            AppLog.logDebug("websocket", "Ready for consultation state messages!");
            AppLog.logDebug("websocket", "===================================================");
            // State events are enabled after every successful consultations fetch, even when the
            // facilitator is null and nothing is shown.
            VMApplication.isReadyForStateEvents = true;
            view.hideProgress(ApiOperation.GET_FACCONS);
        }
        else if (operation == ApiOperation.GET_CONSULTATION) {
            AppLog.logDebug("api", "Congratulations, you own the faccon");
            if (VMApplication.selectedConsultation != null) {
                // Records the fetched consultation's id, which the UPDATE_CONSULTATION branch
                // later uses to refetch it.
                VMApplication.currentConsultationId = VMApplication.selectedConsultation.consultation_id;
            }
            // Routing by state works as follows. in_queue and pre_queue open the waiting room,
            // awaiting_patient opens the start screen, and in_session opens the consultation
            // itself. A null consultation, a null state or any other state reports the
            // consultation unavailable.
            if (VMApplication.selectedConsultation != null &&
                    VMApplication.selectedConsultation.state != null &&
                    VMApplication.selectedConsultation.state.equals("in_queue")) {
                view.openWaitingRoom();
            } else if (VMApplication.selectedConsultation != null &&
                    VMApplication.selectedConsultation.state != null &&
                    VMApplication.selectedConsultation.state.equals("pre_queue")) {
                view.openWaitingRoom();
            } else if (VMApplication.selectedConsultation != null &&
                    VMApplication.selectedConsultation.state != null &&
                    VMApplication.selectedConsultation.state.equals("awaiting_patient")) {
                view.openStartConsultation();
            } else if (VMApplication.selectedConsultation != null &&
                    VMApplication.selectedConsultation.state != null &&
                    VMApplication.selectedConsultation.state.equals("in_session")) {
                // currentPage must be non-null when a consultation is in session.
                if (VMApplication.currentPage.equals("ConsultationFragment")) {
                    // The consultation screen is already open, so the TAKE_OWNERSHIP spinner is
                    // shown instead of opening it again.
                    view.showProgress(ApiOperation.TAKE_OWNERSHIP);
                }
                else {
                    view.openConsultation();
                }
            }
            else {
                view.onConsultationUnavailable();
            }
            view.hideProgress(ApiOperation.GET_CONSULTATION);
        }
        else if (operation == ApiOperation.UPDATE_FACILITATOR) {
            view.hideProgress(ApiOperation.UPDATE_FACILITATOR);
        }
        else if (operation == ApiOperation.UPDATE_CONSULTATION) {
            view.hideProgress(ApiOperation.UPDATE_CONSULTATION);
            // After a takeover succeeds, the consultation is fetched again and routed by state in
            // the GET_CONSULTATION branch.
            consultationFetcher.fetchConsultation(VMApplication.currentConsultationId, this);
        }
    }

    @Override
    public void onStringListError(ApiOperation operation, RetrofitError error) {
        // Only an expired token sends the user to login here, for any operation; other 400s are
        // handled per operation below.
        if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 400 &&
                ErrorBodyReader.extractErrorBody(error).contains("Token is expired"))
        {
            view.openLogin();
        }
        else if (operation == ApiOperation.GET_FACILITATOR) {
            AppLog.logDebug("api", "Error getting facilitator");
            if (error != null && error.getResponse() != null) {
                AppLog.logDebug("api", error.getMessage());
                // For the three list fetches, a 400 resets the dashboard, while any other status
                // or a missing response shows a dialog.
                if (error.getResponse().getStatus() == 400) {
                    view.resetToDashboard();
                }
                else {
                    view.showErrorDialog("Patient Home", "Could not get patient profile");
                }
            }
            else {
                view.showErrorDialog("Patient Home", "Could not get patient profile");
            }
            view.hideProgress(ApiOperation.GET_FACILITATOR);
        }
        else if (operation == ApiOperation.GET_FACPATS_FOUND) {
            AppLog.logDebug("api", "Error getting facility patients");
            if (error != null && error.getResponse() != null) {
                AppLog.logDebug("api", error.getMessage());
                if (error.getResponse().getStatus() == 400) {
                    view.resetToDashboard();
                }
                else {
                    view.showErrorDialog("Facilitator Home", "Could not get patient profiles");
                }
            }
            else {
                view.showErrorDialog("Facilitator Home", "Could not get patient profiles");
            }
            view.hideProgress(ApiOperation.GET_FACPATS_FOUND);
        }
        else if (operation == ApiOperation.GET_FACCONS) {
            AppLog.logDebug("api", "Error getting facility consultations");
            if (error != null && error.getResponse() != null) {
                AppLog.logDebug("api", error.getMessage());
                if (error.getResponse().getStatus() == 400) {
                    view.resetToDashboard();
                }
                else {
                    view.showErrorDialog("Facilitator Home", "Could not get active consultations");
                }
            }
            else {
                view.showErrorDialog("Facilitator Home", "Could not get active consultations");
            }
            view.hideProgress(ApiOperation.GET_FACCONS);
        }
        else if (operation == ApiOperation.GET_CONSULTATION) {
            AppLog.logDebug("api", "Error getting facility consultation");
            if (error != null && error.getResponse() != null) {
                AppLog.logDebug("api", error.getMessage());
                if (error.getResponse().getStatus() == 400) {
                    view.resetToDashboard();
                }
                else if (error.getResponse().getStatus() == 403) {
                    AppLog.logDebug("api", "You don't own this faccon");
                    takeOverConsultation();
                }
                else {
                    VMApplication.currentConsultationId = ""; // reset the ID
                    view.showErrorDialog("Facilitator Home", "Could not get active consultation");
                }
            }
            else {
                VMApplication.currentConsultationId = ""; // reset the ID
                view.showErrorDialog("Facilitator Home", "Could not get active consultation");
            }
            // The GET_CONSULTATION spinner is hidden on every path, including the takeover path,
            // which shows no spinner of its own.
            view.hideProgress(ApiOperation.GET_CONSULTATION);
        }
        else if (operation == ApiOperation.UPDATE_FACILITATOR) {
            // A 400 naming an invalid email gets its own dialog; every other failure is reported
            // as a failed default facility update.
            if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 400 &&
                    ErrorBodyReader.extractErrorBody(error).contains("Invalid email address")) {
                view.showErrorDialog("Invalid Fields / Required", "Invalid email address");
            }
            else {
                view.showErrorDialog("Facilitator Home", "Could not update default facility");
            }
            view.hideProgress(ApiOperation.UPDATE_FACILITATOR);
        }
        else if (operation == ApiOperation.UPDATE_CONSULTATION) {
            view.showErrorDialog("Facilitator Home", "Could not takeover consultation");
            // Backpedal and reset the consultation you had chosen
            VMApplication.selectedConsultation = null;
            VMApplication.currentConsultationId = "";
            view.hideProgress(ApiOperation.UPDATE_CONSULTATION);
        }
    }

    /**
     * Sends both VMApplication.selectedFacilityId and the given facilityId; the result arrives as
     * GET_FACPATS_FOUND.
     */
    public void loadFacilityPatients(String facilityId) {
        view.showProgress(ApiOperation.GET_FACPATS_FOUND);
        facilitatorPatientsService.fetchFacilityPatients(
                VMApplication.selectedFacilityId,
                facilityId,
                this
        );

    }

    /**
     * Fetches consultations for VMApplication.selectedFacilityId, and the spinner is requested
     * after the call is issued; the result arrives as GET_FACCONS.
     */
    public void loadConsultations() {
        consultationsService.fetchFacilityConsultations(
                VMApplication.selectedFacilityId, this
        );
        view.showProgress(ApiOperation.GET_FACCONS);
    }

    /**
     * No spinner is shown for this fetch, yet both GET_CONSULTATION handlers call hideProgress.
     */
    public void loadConsultation(String consultationId) {
        consultationFetcher.fetchConsultation(consultationId, this);
    }

    /**
     * VMApplication.facilitator must be non-null. It is changed in place, storing as
     * default_facility the position FacilityIndexLookup returns for the selected facility. The
     * result arrives as UPDATE_FACILITATOR.
     */
    public void updateDefaultFacility() {
        PatientFacilitator patientFacilitator = VMApplication.facilitator;
        patientFacilitator.default_facility = FacilityIndexLookup.indexOfFacility(VMApplication.selectedFacilityId);
        view.showProgress(ApiOperation.UPDATE_FACILITATOR);
        facilitatorUpdateService.updateFacilitator(patientFacilitator, this);
    }

    /**
     * The takeover body names VMApplication.currentAccountId as the facilitator. The result
     * arrives as UPDATE_CONSULTATION.
     */
    public void takeOverConsultation() {
        ConsultationTakeover consultationTakeover = new ConsultationTakeover();
        consultationTakeover.facilitator = VMApplication.currentAccountId;
        takeoverService.updateConsultationTakeover(consultationTakeover, this);
    }

}
