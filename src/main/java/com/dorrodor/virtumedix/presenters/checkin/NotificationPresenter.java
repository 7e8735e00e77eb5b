/*
 * Puts the current consultation into the queue from one of two notification dialogs. The
 * constructor used decides which dialog field is set; the other stays null, and every handler
 * tries the facilitator dialog first. enterConsultationQueue builds a Consultation from
 * VMApplication's notification settings, shows progress and sends an update. The callbacks dismiss
 * the dialog on success or map a failure to a message, with extra handling of 400 and 403 replies
 * for the facilitator dialog.
 */
package com.dorrodor.virtumedix.presenters.checkin;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.update.ConsultationApi;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.checkin.NotificationTypeDialogFragment;
import com.dorrodor.virtumedix.fragments.facilitator.NotificationFacpatDialogFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;
import com.dorrodor.virtumedix.models.api.Consultation;
import com.dorrodor.virtumedix.models.api.Phone;

import retrofit.RetrofitError;

public class NotificationPresenter implements RequestCallback {
    private NotificationTypeDialogFragment typeFragment;
    private NotificationFacpatDialogFragment facilitatorFragment;
    private ConsultationApi consultationUpdateService = new ConsultationApi();

    /**
     * Used with the patient notification dialog; facilitatorFragment stays null.
     */
    public NotificationPresenter(NotificationTypeDialogFragment notificationFragment) {
        typeFragment = notificationFragment;
    }

    /**
     * Used with the facilitator dialog; typeFragment stays null.
     */
    public NotificationPresenter(NotificationFacpatDialogFragment notificationFragment) {
        facilitatorFragment = notificationFragment;
    }

    /**
     * The Consultation holds only the state, the notification type and, when a number is set, the
     * phone. Nothing identifying the consultation is set here.
     */
    public void enterConsultationQueue() {
        Consultation consultation = new Consultation();

        // A phone notification is added only for a non-empty notificationPhoneNumber. Parentheses, spaces and
        // hyphens are stripped, so "(555) 123-4567" becomes "5551234567".
        if (VMApplication.notificationPhoneNumber != null && !VMApplication.notificationPhoneNumber.isEmpty()) {
            Phone phone = new Phone();
            phone.number = VMApplication.notificationPhoneNumber.replace("(", "").replace(")", "").replace(" ", "").replace("-", "");
            // notificationCountryCode must be non-null, because isEmpty is called on it. When it is
            // empty, the country code falls back to "1".
            phone.country_code = VMApplication.notificationCountryCode;
            if (VMApplication.notificationCountryCode.isEmpty()) {
                phone.country_code = "1";
            }
            consultation.phone_notification = phone;
        }

        consultation.state = "in_queue";
        // The channel id is copied as is.
        consultation.notification_type = VMApplication.notificationChannelId;

        // Display progress dialog
        if (facilitatorFragment != null) {
            facilitatorFragment.showProgress();
        } else if (typeFragment != null) {
            typeFragment.showProgress();
        }

        // Make update consultation request
        consultationUpdateService.updateConsultation(consultation, this);
    }

    @Override
    public void onRequestComplete(ApiOperation operation) {
        // The dialog is dismissed before its progress is hidden.
        if (operation == ApiOperation.UPDATE_CONSULTATION) {
            if (facilitatorFragment != null) {
                facilitatorFragment.dismiss();
                facilitatorFragment.hideProgress();
            } else if (typeFragment != null) {
                typeFragment.dismiss();
                typeFragment.hideProgress();
            }
        }
    }

    @Override
    public void onStringListError(ApiOperation operation, RetrofitError error) {
        if (operation == ApiOperation.UPDATE_PATIENT) {
            // Display error message
            if (facilitatorFragment != null) {
                facilitatorFragment.showError("Notification", "Could not update notification type");
                facilitatorFragment.hideProgress();
            } else if (typeFragment != null) {
                typeFragment.showError("Notification", "Could not update notification type");
                typeFragment.hideProgress();
            }
        } else if (operation == ApiOperation.UPDATE_CONSULTATION) {
            if (facilitatorFragment != null) {
                // Substring order matters. A 400 body such as "cannot change from in_queue to
                // in_queue" matches both tests, and the first one wins with the "already in queue"
                // message. These three cases open the dashboard and close the dialog; any other
                // failure shows a generic message and leaves the dialog open.
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 400 && ErrorBodyReader.extractErrorBody(error).contains("from in_queue to in_queue")) {
                    // Display error message
                    facilitatorFragment.showError("Notification", "Consultation already in queue on another device");

                    facilitatorFragment.openDashboard();

                    // Closes fragment
                    facilitatorFragment.dismiss();
                } else if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 400 && ErrorBodyReader.extractErrorBody(error).contains("cannot change from")) {
                    // Display error message
                    facilitatorFragment.showError("Notification", "Consultation state already updated on another device");

                    facilitatorFragment.openDashboard();

                    // Closes fragment
                    facilitatorFragment.dismiss();
                } else if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 403) {
                    // Display error message
                    facilitatorFragment.showError("Notification", "Consultation has been taken over by another facilitator");

                    // For a 403 the body is not read; the status alone picks this message.
                    facilitatorFragment.openDashboard();

                    // Closes fragment
                    facilitatorFragment.dismiss();
                } else {
                    // Display error message
                    facilitatorFragment.showError("Notification", "Could not go into consultation queue");
                }

                // Progress is hidden after every facilitator case, including those that already
                // dismissed the dialog.
                facilitatorFragment.hideProgress();
            } else if (typeFragment != null) {
                // Display error message
                typeFragment.showError("Notification", "Could not go into consultation queue");

                // The patient dialog gets one generic message whatever the status or body, then
                // its progress is hidden.
                typeFragment.hideProgress();
            }

        }
    }
}
