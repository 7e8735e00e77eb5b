package com.dorrodor.virtumedix.presenters.polling;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.api.requests.ConsultationPoller;
import com.dorrodor.virtumedix.api.requests.PatientPollingService;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.Consultation;
import com.dorrodor.virtumedix.models.api.Patient;

import retrofit.RetrofitError;

/*****************************************************
 * ConsultationStatusHandler class: Handles patient app
 * web socket notifications through polling
*****************************************************/
public class ConsultationStatusHandler implements RequestCallback {

    private BaseFragment fragment;
    private PatientPollingService patientPoller;
    private ConsultationPoller consultationPoller;

    // Contructor
    public ConsultationStatusHandler(BaseFragment fragment)
    {
        patientPoller = new PatientPollingService();
        consultationPoller = new ConsultationPoller();
        this.fragment = fragment;
    }

    // Callback handler for when the query is successful
    // Hands off the response to the handler
    @Override
    public void onRequestComplete(ApiOperation op)
    {
        // The callback carries only the operation, so all data is read from application-wide
        // fields.
        Consultation consultation = VMApplication.selectedConsultation;
        Patient patient = VMApplication.signedInPatient;
        String page = VMApplication.currentPage;

        // Check if Patient is in a Consultation
        if (op == ApiOperation.GET_PATIENT ) {
            // Polling starts only when the patient has a non-empty active consultation and
            // currentConsultationId is already non-empty.
            if(patient != null && patient.active_consultation != null && !patient.active_consultation.isEmpty() && !VMApplication.currentConsultationId.isEmpty())
            {
                // currentConsultationId is overwritten with the active consultation id and then used
                // as the poll target.
                VMApplication.currentConsultationId = VMApplication.signedInPatient.active_consultation; //Set the current Consultation ID to websocket
                consultationPoller.pollConsultation(VMApplication.currentConsultationId, this);                   //Poll for that consultation
            }
            else
            {
                // While a consultation is open, check-in opens from any page. Otherwise it opens
                // only from the waiting room, and other pages just log.
                if(VMApplication.isInConsultation)
                {
                    AppLog.logDebug("websocket", "===================================================");
                    AppLog.logDebug("websocket", "On Page: " + page);
                    AppLog.logDebug("websocket", "No Active Consultation - Launching Check In Page");
                    AppLog.logDebug("websocket", "===================================================");
                    fragment.openCheckIn();
                }
                else if(page.equals("WaitingRoomFragment"))
                {
                    AppLog.logDebug("websocket", "===================================================");
                    AppLog.logDebug("websocket", "On Page: " + page);
                    AppLog.logDebug("websocket", "No Active Consultation - Launching Check In Page");
                    AppLog.logDebug("websocket", "===================================================");
                    fragment.openCheckIn();
                }
                else
                {
                    AppLog.logDebug("websocket", "===================================================");
                    AppLog.logDebug("websocket", "On Page: " + page);
                    AppLog.logDebug("websocket", "No Active Consultation");
                    AppLog.logDebug("websocket", "===================================================");
                }
            }
        }

        // Check the state of the polled consultation
        else if(op == ApiOperation.GET_CONSULTATION ) {
            // Both consultation and its patient must be present, because the patient's first name
            // is logged below.
            if(consultation != null && consultation.patient != null) {

                //Debugging.
                AppLog.logDebug("websocket", "===================================================");
                AppLog.logDebug("websocket", "Patient: " + consultation.patient.first_name);
                AppLog.logDebug("websocket", "Consultation State: " + consultation.state);
                AppLog.logDebug("websocket", "===================================================");

                // Poll the patient again only if the state is one of the handled ones

                //Case in Awaiting Patient (Mobile and Web)
                if (consultation.state != null && consultation.state.equals("awaiting_patient"))
                {
                    fetchConsultation(true);
                }
                //Case In Session (Mobile and Web)
                else if (consultation.state != null && consultation.state.equals("in_session"))
                {
                    fetchConsultation(true);
                }
                //Case in Pre Queue
                else if (consultation.state != null && consultation.state.equals("pre_queue"))
                {
                    fetchConsultation(true);
                }
                //Do nothing for all other cases.
            }
            else
            {
                //Debugging
                AppLog.logDebug("websocket", "===================================================");
                AppLog.logDebug("websocket", "Consultation or Consultation Patient is null!");
                AppLog.logDebug("websocket", "===================================================");
            }
        }

        // Case for patient getting an awaiting_patient
        else if ( op == ApiOperation.GET_AWAITING_PATIENT ) {

            // This checks the same field read into consultation above. The branches below expect
            // consultation.patient and consultation.platform to be set.
            if(VMApplication.selectedConsultation != null && consultation.patient != null)
            {
                VMApplication.selectedPatient = consultation.patient;
                VMApplication.selectedAccountId = consultation.patient.account_id;

                // Mobile Case in Awaiting Patient
                if (consultation.state != null && consultation.state.equals("awaiting_patient") && consultation.platform.equals("mobile"))
                {
                    //Prevent Duplicates
                    if(!page.equals("StartConsultationFragment")) {
                        AppLog.logDebug("websocket", "===================================================");
                        AppLog.logDebug("websocket", "On Page: " + page);
                        AppLog.logDebug("websocket", "Awaiting Patient - Launching Start Consultation Dialog");
                        AppLog.logDebug("websocket", "===================================================");
                        fragment.openStartConsultation();
                    }
                }
                // Web Case in Awaiting Patient
                else if (consultation.state != null && consultation.state.equals("awaiting_patient") && consultation.platform.equals("web"))
                {
                    //Prevent Duplicates
                    if(!page.equals("WaitingRoomFragment")) {
                        AppLog.logDebug("websocket", "===================================================");
                        AppLog.logDebug("websocket", "On Page: " + page);
                        AppLog.logDebug("websocket", "Awaiting Patient - Launching Waiting Room");
                        AppLog.logDebug("websocket", "===================================================");
                        fragment.openWaitingRoom();
                    }
                }
                // Case in Session
                else if (consultation.state != null && consultation.state.equals("in_session"))
                {
                    //Prevent Duplicates and don't even launch consultation if one is already open
                    if(!VMApplication.isInConsultation) {
                        AppLog.logDebug("websocket", "===================================================");
                        AppLog.logDebug("websocket", "On Page: " + page);
                        AppLog.logDebug("websocket", "In Session - Launching Consultation Page");
                        AppLog.logDebug("websocket", "===================================================");
                        fragment.openConsultation();
                    }
                }
                // Launch the health record page unless already on a related page
                else if (consultation.state != null && consultation.state.equals("pre_queue") && !page.equals("EditHealthRecordFragment") && !page.equals("HealthRecordReviewFragment") && !page.equals("NotificationTypeDialogFragment"))
                {
                    AppLog.logDebug("websocket", "===================================================");
                    AppLog.logDebug("websocket", "On Page: " + page);
                    AppLog.logDebug("websocket", "Pre Queue - Launching Health Record Page");
                    AppLog.logDebug("websocket", "===================================================");
                    fragment.openEditHealthRecord();
                }

                //Do Nothing
            }
            else
            {
                //Debugging
                AppLog.logDebug("websocket", "===================================================");
                AppLog.logDebug("websocket", "Consultation is null!");
                AppLog.logDebug("websocket", "===================================================");
            }
        }
    }

    // Handle the query if it fails
    @Override
    public void onStringListError(ApiOperation op, RetrofitError error)
    {
        // condition for Bad Request and token expiration
        if(error != null && error.getResponse() != null && error.getResponse().getStatus() == 400 && (ErrorBodyReader.extractErrorBody(error).contains("Token is expired") || ErrorBodyReader.extractErrorBody(error).contains("Invalid user session")))
        {
            AppLog.logDebug("websocket", "===================================================");
            AppLog.logDebug("websocket", "Token Expired - Launching Login Page");
            AppLog.logDebug("websocket", "===================================================");
            fragment.openLogin();
        }
    }

    /**
     * isPolling is passed through unchanged. On the login, splash and patient creation pages no
     * fetch is made, which also stops the poll loop.
     */
    public void fetchConsultation(boolean isPolling) {

        if(!VMApplication.currentPage.equals("LoginFragment") && !VMApplication.currentPage.equals("SplashPageFragment") && !VMApplication.currentPage.equals("CreatePatientFragment")) {
            patientPoller.fetchPatient(isPolling, this);
        }
    }
}
