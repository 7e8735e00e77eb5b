/*
 * Polls one consultation's status for a facilitator and moves the BaseFragment to the screen that
 * fits its state. handleConsultation starts the poll when given an id, or picks a fallback screen
 * when the id is null or empty. The poller answers through onRequestComplete or onStringListError
 * on this object. The success path reads the consultation from VMApplication.selectedConsultation
 * and the page from VMApplication.currentPage, not from the callback arguments, and acts only on
 * GET_CONSULTATION. A 403 failure is treated as loss of ownership.
 */
package com.dorrodor.virtumedix.presenters.polling;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.api.requests.ConsultationStatusPoller;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.Consultation;

import retrofit.RetrofitError;

/*****************************************************
 * FacilitatorConsultationHandler class: Handles facilitator
 * consultation state through polling
*****************************************************/
public class FacilitatorConsultationHandler implements RequestCallback {

    /**
     * Screen that receives every navigation and dialog call; it is set once in the constructor.
     */
    private BaseFragment fragment;
    /**
     * API object that performs the status poll; it is built once per handler and reused for every
     * handleConsultation call.
     */
    private ConsultationStatusPoller consultationApi;

    // Contructor
    public FacilitatorConsultationHandler(BaseFragment fragment)
    {
        consultationApi = new ConsultationStatusPoller();
        this.fragment = fragment;
    }

    // Callback handler for when the query is successful
    // Hands off the response to the handler
    @Override
    public void onRequestComplete(ApiOperation op)
    {
        // Both values are read when the callback fires, so they reflect whatever the shared
        // application state holds at that moment.
        Consultation consultation = VMApplication.selectedConsultation;
        String page = VMApplication.currentPage;

        // Check the state of the facilitator consultation
        if(op == ApiOperation.GET_CONSULTATION ) {
            // A consultation with no patient is treated like a missing one, because the logging
            // below reads patient.first_name.
            if(consultation != null && consultation.patient != null) {

                //Debugging
                AppLog.logDebug("websocket", "===================================================");
                AppLog.logDebug("websocket", "Facpat: " + consultation.patient.first_name);
                // state may be null at this point; string concatenation logs it as "null" before
                // the branches test it.
                AppLog.logDebug("websocket", "Faccon state: " + consultation.state);
                AppLog.logDebug("websocket", "===================================================");

                //Case in Awaiting Patient
                if (consultation.state != null && consultation.state.equals("awaiting_patient"))
                {
                    //Only launch from the waiting room
                    if(page.equals("WaitingRoomFragment")) {
                        AppLog.logDebug("websocket", "===================================================");
                        AppLog.logDebug("websocket", "On Page: " + page);
                        AppLog.logDebug("websocket", "Awaiting Patient - Launching Start Consultation Dialog");
                        AppLog.logDebug("websocket", "===================================================");
                        // On any other page the facilitator stays where they are while the state
                        // is awaiting_patient, and the same check runs again on each later poll
                        // result.
                        fragment.openStartConsultation();
                    }
                }
                //Case in Session
                else if (consultation.state != null && consultation.state.equals("in_session"))
                {
                    //Prevent Duplicates and don't even launch consultation if one is already open
                    if(!VMApplication.isInConsultation) {
                        AppLog.logDebug("websocket", "===================================================");
                        AppLog.logDebug("websocket", "On Page: " + page);
                        AppLog.logDebug("websocket", "In Session - Launching Consultation Page");
                        AppLog.logDebug("websocket", "===================================================");
                        // isInConsultation is shared application state; while it is true, every
                        // in_session result is ignored.
                        fragment.openConsultation();
                    }
                }
                //Case Cancelled
                else if (consultation.state != null && consultation.state.equals("cancelled"))
                {
                    AppLog.logDebug("websocket", "===================================================");
                    AppLog.logDebug("websocket", "On Page: " + page);

                    //In the event of an unread message must first go to the login screen
                    if(VMApplication.hasUnreadMessages)
                    {
                        AppLog.logDebug("websocket", "Cancelled - Launching Login");
                        AppLog.logDebug("websocket", "===================================================");
                        // With unread messages the facilitator goes to login first; otherwise they
                        // go straight to the dashboard. onStringListError uses the same rule for a
                        // 403.
                        fragment.openLogin();
                    }
                    else
                    {
                        AppLog.logDebug("websocket", "Cancelled - Launching Dashboard");
                        AppLog.logDebug("websocket", "===================================================");
                        fragment.openFacilitatorDashboard();
                    }
                }
                //Case Session End
                else if (consultation.state != null && consultation.state.equals("session_end"))
                {
                    AppLog.logDebug("websocket", "===================================================");
                    AppLog.logDebug("websocket", "On Page: " + page);
                    AppLog.logDebug("websocket", "Session End - Launching Survey Page");
                    AppLog.logDebug("websocket", "===================================================");
                    // session_end opens the survey with no page check, so every poll result in
                    // this state calls openSurvey again.
                    fragment.openSurvey();
                }
                //Case in Pre Queue
                else if (consultation.state != null && consultation.state.equals("pre_queue"))
                {
                    //Prevent Duplicates
                    if(!page.equals("NotificationFacpatDialogFragment")) {
                        AppLog.logDebug("websocket", "===================================================");
                        AppLog.logDebug("websocket", "On Page: " + page);
                        AppLog.logDebug("websocket", "Pre Queue - Launching Notification Dialog");
                        AppLog.logDebug("websocket", "===================================================");
                        // pre_queue opens the waiting room unless the current page is
                        // NotificationFacpatDialogFragment. For example, on WaitingRoomFragment a
                        // pre_queue result calls openWaitingRoom again, while an in_queue result
                        // below does nothing on that page.
                        fragment.openWaitingRoom();
                    }

                }
                //Case in Queue
                else if (consultation.state != null && consultation.state.equals("in_queue"))
                {
                    //Prevent Duplicates
                    if(!page.equals("WaitingRoomFragment")) {
                        AppLog.logDebug("websocket", "===================================================");
                        AppLog.logDebug("websocket", "On Page: " + page);
                        AppLog.logDebug("websocket", "In Queue - Launching Waiting Room");
                        AppLog.logDebug("websocket", "===================================================");
                        // in_queue navigates only from pages other than WaitingRoomFragment.
                        fragment.openWaitingRoom();
                    }
                }
                //Consultation complete
                else if (consultation.state != null && consultation.state.equals("consultation_complete"))
                {
                    AppLog.logDebug("websocket", "===================================================");
                    AppLog.logDebug("websocket", "On Page: " + page);
                    AppLog.logDebug("websocket", "Consultation Complete - Launching Login");
                    AppLog.logDebug("websocket", "===================================================");
                    // A completed consultation returns to login regardless of page or unread
                    // messages.
                    fragment.openLogin();
                }
                else
                {
                    //Debugging
                    AppLog.logDebug("websocket", "===================================================");
                    // Reached for a null state or any value not matched above; nothing changes on
                    // screen.
                    AppLog.logDebug("websocket", "Consultation State is null or Unknown!");
                    AppLog.logDebug("websocket", "===================================================");
                }
            }
            else
            {
                //Debugging
                AppLog.logDebug("websocket", "===================================================");
                // The user sees nothing in this case; only the log records it.
                AppLog.logDebug("websocket", "Consultation or Consultation Patient is null!");
                AppLog.logDebug("websocket", "===================================================");
            }
        }
    }

    // Handle the query if it fails
    @Override
    public void onStringListError(ApiOperation op, RetrofitError error)
    {
        // Only HTTP 403 is handled. Any other status, an error with no response, or a null error
        // is ignored, and there is no token-expiry check like the one in QueueListHandler.
        if(error != null && error.getResponse() != null && error.getResponse().getStatus() == 403)
        {
            AppLog.logDebug("websocket", "===================================================");
            AppLog.logDebug("websocket", "Facilitator lost ownership");
            AppLog.logDebug("websocket", "===================================================");

            // The dialog is shown first, and then the screen changes by the unread-messages rule
            // below.
            fragment.showErrorDialog2("Consultation", "Consultation has been taken over by another facilitator");

            //In the event of an unread message must first go to the login screen
            if(VMApplication.hasUnreadMessages)
            {
                fragment.openLogin();
            }
            else
            {
                fragment.openFacilitatorDashboard();
            }
        }
    }

    public void handleConsultation(String consultationId) {

        // A null or empty id never reaches the API; the fallback below chooses a screen from
        // shared state instead.
        if(consultationId != null && !consultationId.isEmpty() )
        {
            // The outcome arrives through onRequestComplete or onStringListError on this object.
            consultationApi.pollConsultationStatus(consultationId, this);
        }
        else
        {
            // While a consultation is open, the dashboard opens from any page. Otherwise it opens
            // only from the waiting room, and other pages just log.
            if(VMApplication.isInConsultation)
            {
                AppLog.logDebug("websocket", "===================================================");
                AppLog.logDebug("websocket", "On Page: " + VMApplication.currentPage);
                AppLog.logDebug("websocket", "No Active Consultation - Launching Check In Page");
                AppLog.logDebug("websocket", "===================================================");
                fragment.openFacilitatorDashboard();
            }
            else if(VMApplication.currentPage.equals("WaitingRoomFragment"))
            {
                // Example: with an empty id, isInConsultation false and currentPage
                // "WaitingRoomFragment", the dashboard opens. The same inputs on any other page
                // only log.
                AppLog.logDebug("websocket", "===================================================");
                AppLog.logDebug("websocket", "On Page: " + VMApplication.currentPage);
                AppLog.logDebug("websocket", "No Active Consultation - Launching Check In Page");
                AppLog.logDebug("websocket", "===================================================");
                fragment.openFacilitatorDashboard();
            }
            else
            {
                AppLog.logDebug("websocket", "===================================================");
                AppLog.logDebug("websocket", "No Active Consultation");
                AppLog.logDebug("websocket", "===================================================");
            }
        }
    }
}
