/*
 * Drives the start-consultation screen: loadConsultation fetches the consultation through
 * ConsultationFetcher, and on success showClinicianInfo formats the clinician's name, degrees and
 * thumbnail from VMApplication.selectedConsultation into the fragment. updateState sends a state
 * change through ConsultationApi unless both the current and the requested state are in_session.
 * Both requests answer through the RequestCallback methods here, which clear progress and, on
 * failure, choose a dialog and a follow-up from the HTTP status, the error body text and whether
 * the account is a facilitator. A facilitator who loses the consultation to another device or
 * facilitator is moved to login when VMApplication.hasUnreadMessages is set and to the facilitator
 * dashboard otherwise.
 */
package com.dorrodor.virtumedix.presenters2;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.requests.ConsultationFetcher;
import com.dorrodor.virtumedix.api.update.ConsultationApi;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.consultation.StartConsultationFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;
import com.dorrodor.virtumedix.helpers.StringJoinUtils;
import com.dorrodor.virtumedix.models.api.Clinician;
import com.dorrodor.virtumedix.models.api.Consultation;
import com.virtumedix.videodoc.gbr.R;

import retrofit.RetrofitError;

public class StartConsultationPresenter implements RequestCallback {
    private ConsultationApi consultationUpdateApi = new ConsultationApi();
    private ConsultationFetcher consultationApi = new ConsultationFetcher();
    private StartConsultationFragment view;

    public StartConsultationPresenter(StartConsultationFragment view) {
        this.view = view;
    }

    /**
     * Does nothing when there is no selected consultation or it has no clinician. The display name
     * is first and last name joined by a space, followed by a comma and the joined degrees only
     * when that join is non-empty: first_name Ann, last_name Lee and a joined string of MD give
     * "Ann Lee, MD", while an empty join gives "Ann Lee".
     */
    public void showClinicianInfo() {
        if (VMApplication.selectedConsultation != null && VMApplication.selectedConsultation.clinician != null) {
            Clinician clinician = VMApplication.selectedConsultation.clinician;

            String doctor = "";
            String degrees = "";

            String name = clinician.first_name + " " + clinician.last_name;
            String joinedDegrees = StringJoinUtils.joinWithSeparator(clinician.degrees);
            if (!joinedDegrees.isEmpty()) {
                degrees = ", " + joinedDegrees;
            }
            doctor = name + degrees;

            // Starts empty and is replaced only by a non-null thumbnail URL, so setDoctorImage
            // always receives a non-null string.
            String path = "";

            if (clinician.profile_thumbnail_url != null) {
                path = clinician.profile_thumbnail_url;
            }

            view.setDoctorName(doctor);
            view.setDoctorImage(path);
        }
    }

    @Override
    public void onRequestComplete(ApiOperation operation) {
        if (operation == ApiOperation.UPDATE_CONSULTATION) {
            // A successful state change only reconnects and clears progress; no navigation happens
            // here.
            view.handleNetworkReconnect();
            view.hideProgress(ApiOperation.UPDATE_CONSULTATION);
        } else if (operation == ApiOperation.GET_CONSULTATION) {
            showClinicianInfo();
            view.hideProgress(ApiOperation.GET_CONSULTATION);
        }
    }

    @Override
    public void onStringListError(ApiOperation operation, RetrofitError error) {
        // Session errors are checked first and take precedence over every operation-specific
        // branch below; they open login without hiding progress.
        if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 400 && (ErrorBodyReader.extractErrorBody(error).contains("Token is expired") || ErrorBodyReader.extractErrorBody(error).contains("Invalid user session"))) {
            view.openLogin();
        } else {
            if (operation == ApiOperation.UPDATE_CONSULTATION) {
                // The body tests run in order, so a body containing both "from in_session to
                // in_session" and "cannot change from" takes this first branch. For a facilitator
                // the conflict means another device holds the consultation; other accounts get the
                // start button disabled and a generic dialog.
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 400 && ErrorBodyReader.extractErrorBody(error).contains("from in_session to in_session")) {
                    if (VMApplication.currentAccountType.equals("facilitator")) {
                        view.showErrorDialog2("Start Consultation", "Consultation already in session on another device");
                        if (VMApplication.hasUnreadMessages) {
                            view.openLogin();
                        } else {
                            view.openFacilitatorDashboard();
                        }
                    } else {
                        view.setButtonEnabled(false);
                        view.showErrorDialog2("Start Consultation", "Could not update consultation state");
                    }
                } else if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 400 && ErrorBodyReader.extractErrorBody(error).contains("cannot change from")) {
                    if (VMApplication.currentAccountType.equals("facilitator")) {
                        view.showErrorDialog2("Start Consultation", "Consultation state already updated on another device");
                        if (VMApplication.hasUnreadMessages) {
                            view.openLogin();
                        } else {
                            view.openFacilitatorDashboard();
                        }
                    } else {
                        view.setButtonEnabled(false);
                        view.showErrorDialog2("Start Consultation", "Could not update consultation state");
                    }
                } else if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 403) {
                    if (VMApplication.currentAccountType.equals("facilitator")) {
                        view.showErrorDialog2("Start Consultation", "Consultation has been taken over by another facilitator");
                        if (VMApplication.hasUnreadMessages) {
                            view.openLogin();
                        } else {
                            view.openFacilitatorDashboard();
                        }
                    } else {
                        view.showErrorDialog2("Start Consultation", "Could not start consultation");
                    }
                } else {
                    // Any other failure, including a null error or one without a response,
                    // disables the start button.
                    view.setButtonEnabled(false);
                    view.showErrorDialog2("Start Consultation", "Could not update consultation state");
                }
                // Progress is cleared after every update failure branch above.
                view.hideProgress(ApiOperation.UPDATE_CONSULTATION);
            } else if (operation == ApiOperation.GET_CONSULTATION) {
                // The dialog text includes the fragment's doctor string resource; only a 403 for a
                // facilitator leads away from this screen.
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 403) {
                    if (VMApplication.currentAccountType.equals("facilitator")) {
                        view.showErrorDialog2("Start Consultation", "Consultation has been taken over by another facilitator");
                        if (VMApplication.hasUnreadMessages) {
                            view.openLogin();
                        } else {
                            view.openFacilitatorDashboard();
                        }
                    } else {
                        view.showErrorDialog2("Start Consultation", "Could not get " + view.getResources().getString(R.string.doctor) + " profile information");
                    }
                    view.hideProgress(ApiOperation.GET_CONSULTATION);
                } else {
                    view.showErrorDialog2("Start Consultation", "Could not get " + view.getResources().getString(R.string.doctor) + " profile information");
                    // The error message is logged only in this non-403 branch and only when an
                    // error object was passed.
                    if (error != null) {
                        AppLog.logDebug("api", error.getMessage());
                    }
                    view.hideProgress(ApiOperation.GET_CONSULTATION);
                }
            }
        }
    }

    public void loadConsultation(String consultationId) {
        view.showProgress(ApiOperation.GET_CONSULTATION);
        consultationApi.fetchConsultation(consultationId, this);
    }

    /**
     * Requires VMApplication.selectedConsultation and its state to be non-null, since both are
     * dereferenced before any other check.
     */
    public void updateState(String state) {
        // Already in session: skip the request
        if (VMApplication.selectedConsultation.state.equals("in_session") && state.equals("in_session")) {
            // No progress indicator is shown on this path, because no request is made and no
            // callback would clear it.
            view.handleNetworkReconnect();
        } else {
            view.showProgress(ApiOperation.UPDATE_CONSULTATION);
            Consultation consultation = new Consultation();
            consultation.state = state;
            consultationUpdateApi.updateConsultation(consultation, this);
        }
    }
}
