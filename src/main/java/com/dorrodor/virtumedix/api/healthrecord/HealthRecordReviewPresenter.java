/*
 * Drives the health-record review screen through two requests: one loads the current patient and
 * one loads a consultation by id. Each load method first shows the fragment's progress for its
 * ApiOperation, and the matching callback hides it, so the two must stay paired. When the
 * consultation request completes, the shared VMApplication.selectedConsultation is checked. A
 * canceled appointment clears selectedSpeciality and shows a blocking dialog; otherwise the
 * waiting room opens. A failure either redirects to login on an expired session or shows an error
 * dialog for that operation.
 */
package com.dorrodor.virtumedix.api.healthrecord;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.requests.ConsultationFetcher;
import com.dorrodor.virtumedix.api.requests.PatientService;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.appointments.ApptErrorDialogFragment;
import com.dorrodor.virtumedix.fragments.profile.HealthRecordReviewFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;
import com.virtumedix.videodoc.gbr.R;

import retrofit.RetrofitError;

public class HealthRecordReviewPresenter implements RequestCallback
{
    private HealthRecordReviewFragment fragment;
    private PatientService patientService = new PatientService();
    private ConsultationFetcher consultationService = new ConsultationFetcher();

    public HealthRecordReviewPresenter(HealthRecordReviewFragment fragment)
    {
        this.fragment = fragment;
    }

    public void loadPatient()
    {
        fragment.showProgress(ApiOperation.GET_PATIENT);
        patientService.fetchCurrentPatient(this);
    }

    /**
     * Displays the appointment canceled dialog over the given fragment.
     */
    public void showCancelDialog(Fragment fragment) {
        // Create the non-cancelable dialog
        Bundle b = new Bundle();
        b.putString("bundle_title", "Appointment canceled.");
        b.putString("is_from", "TCSMainActivity");
        // The text comes from the given fragment's resources, so that fragment must be attached to
        // an activity when this runs.
        b.putString("bundle_description", fragment.getResources().getString(R.string.appt_canceled_text));
        ApptErrorDialogFragment appDialog = new ApptErrorDialogFragment();
        appDialog.setArguments(b);
        appDialog.setTargetFragment(fragment);
        appDialog.show(fragment.getFragmentManager(), "ApptErrorDialogFragment");
        // Because the dialog is non-cancelable, the back button and taps outside it do not dismiss
        // it.
        appDialog.setCancelable(false);

    }

    @Override
    public void onRequestComplete(ApiOperation operation)
    {
        if (operation == ApiOperation.GET_PATIENT)
        {
            fragment.handleNetworkReconnect();
            fragment.hideProgress(ApiOperation.GET_PATIENT);
        }
        // If a consultation exists check the status before showing the waiting room.
        else if (operation == ApiOperation.GET_CONSULTATION && fragment != null) {

            // If the appointment was canceled, reset selectedSpeciality and show the cancel dialog.
            if(VMApplication.selectedConsultation != null && VMApplication.selectedConsultation.state.equalsIgnoreCase("cancel_complete")) {
                // Cleared so the shared selection no longer holds the speciality of the canceled
                // appointment. The state test ignores case, so "CANCEL_COMPLETE" also matches.
                VMApplication.selectedSpeciality = null;
                showCancelDialog(fragment);
            }
            // Otherwise open the waiting room
            else {
                // Also reached when selectedConsultation is null, not only for states other than
                // cancel_complete.
                fragment.openWaitingRoom();

            }
            // Progress is hidden in both branches, after the dialog or the waiting room has been
            // opened.
            fragment.hideProgress(ApiOperation.GET_CONSULTATION);
        }
    }

    /**
     * The expired-session check runs first and applies to every operation. Other failures are
     * handled for GET_PATIENT and GET_CONSULTATION.
     */
    @Override
    public void onStringListError(ApiOperation operation, RetrofitError error) {

        // For example, a 400 whose body contains "Token is expired" opens login and skips the
        // branches below, so that operation's progress is not hidden here.
        if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 400
                && (ErrorBodyReader.extractErrorBody(error).contains("Token is expired") || ErrorBodyReader.extractErrorBody(error).contains("Invalid user session"))) {
            fragment.openLogin();

        } else if (operation == ApiOperation.GET_PATIENT)
        {
            fragment.showErrorDialog2("Health Record Review", "Could not get patient profile");
            fragment.hideProgress(ApiOperation.GET_PATIENT);
        }
        else if (operation == ApiOperation.GET_CONSULTATION)
        {
            fragment.showErrorDialog2("Health Record Review", "Could not get consultation");
            fragment.hideProgress(ApiOperation.GET_CONSULTATION);
        }
    }

    public void loadConsultation(String forConsultationId) {
        fragment.showProgress(ApiOperation.GET_CONSULTATION);
        consultationService.fetchConsultation(forConsultationId, this);
    }
}
