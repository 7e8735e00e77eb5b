/*
 * Runs the appointment-scheduling screen's server calls. Each public method shows progress on the
 * fragment for one ApiOperation, then starts a request with this presenter as the callback.
 * onRequestComplete and onStringListError branch on that same operation to hide its progress, then
 * either move the screen on (reconnect handling, page loaded, check-in) or show an error dialog. A
 * failed appointment post is sorted by substrings of its error body, with a last fallback that
 * reads a "description" field from a JSON body.
 */
package com.dorrodor.virtumedix.presenters.appointment;

import android.os.Bundle;

import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.history.AppointmentPoster;
import com.dorrodor.virtumedix.api.requests.AvailabilityFetcher;
import com.dorrodor.virtumedix.api.requests.ClinicianApi;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.account.TFAErrorDialogFragment;
import com.dorrodor.virtumedix.fragments.appointments.ApptErrorDialogFragment;
import com.dorrodor.virtumedix.fragments.appointments.ScheduleAppointmentFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;
import com.dorrodor.virtumedix.models.api.Appointment;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

public class ScheduleAppointmentPresenter implements RequestCallback {
    private ScheduleAppointmentFragment fragment;
    private ClinicianApi cliniciansService = new ClinicianApi();
    private AppointmentPoster appointmentService = new AppointmentPoster();
    /**
     * Stays null until loadClinicianAvailability runs. Each call of that method replaces it with a
     * new fetcher, so only the latest request's fetcher is held.
     */
    private AvailabilityFetcher availabilityService;

    /**
     * The fragment must be non-null, since every request method and callback calls into it. The
     * two other services are created together with the presenter.
     */
    public ScheduleAppointmentPresenter(ScheduleAppointmentFragment scheduleFragment) {
        this.fragment = scheduleFragment;

    }

    /**
     * Progress is shown before the request starts, so the GET_CLINICIAN_AVAILABILITY hide in
     * either callback has a matching show.
     */
    public void loadClinicianAvailability(String clinicianId, String start, String end) {
        // Display progress dialog
        fragment.showProgress(ApiOperation.GET_CLINICIAN_AVAILABILITY);

        // Make clinician availability request
        availabilityService = new AvailabilityFetcher();
        availabilityService.fetchAvailability(clinicianId, start, end, this);
    }

    public void loadClinicians(String searchText, String state, String speciality, int page) {
        // Display progress dialog
        fragment.showProgress(ApiOperation.GET_CLINICIANS);

        // Make get clinicians request
        cliniciansService.fetchClinicians(this, searchText, state, speciality, this, page);
    }

    public void bookAppointment(Appointment appt) {
        // Display progress dialog
        fragment.showProgress(ApiOperation.POST_APPOINTMENT);

        // Make post appointment request
        appointmentService.postAppointment(appt, this);
    }

    /**
     * Each branch hides the progress for its own operation before the follow-up call. Operations
     * other than these three are ignored.
     */
    @Override
    public void onRequestComplete(ApiOperation operation) {

        if (operation == ApiOperation.GET_CLINICIANS) {
            fragment.hideProgress(ApiOperation.GET_CLINICIANS);

            fragment.handleNetworkReconnect();
        } else if (operation == ApiOperation.GET_CLINICIAN_AVAILABILITY) {
            fragment.hideProgress(ApiOperation.GET_CLINICIAN_AVAILABILITY);

            fragment.onPageLoaded();
        } else if (operation == ApiOperation.POST_APPOINTMENT) {
            fragment.hideProgress(ApiOperation.POST_APPOINTMENT);

            fragment.openCheckIn();
        }
    }

    @Override
    public void onStringListError(ApiOperation operation, RetrofitError error) {

        // Each failure branch shows a dialog and hides that operation's progress. For
        // GET_CLINICIANS the dialog comes before the hide; for the others it comes after.
        if (operation == ApiOperation.GET_CLINICIANS) {
            fragment.showErrorDialog2("Availability", "Insufficient permissions for access");
            fragment.hideProgress(ApiOperation.GET_CLINICIANS);
        } else if (operation == ApiOperation.GET_CLINICIAN_AVAILABILITY) {
            fragment.hideProgress(ApiOperation.GET_CLINICIAN_AVAILABILITY);

            fragment.showErrorDialog2("Availability", "Could not load clinician slots");
        } else if (operation == ApiOperation.POST_APPOINTMENT) {
            fragment.hideProgress(ApiOperation.POST_APPOINTMENT);

            // The body is tested for "conflict for patient", then "conflict for clinician", then
            // "too close", and the first match wins. For example, a body holding both "conflict
            // for patient" and "too close" gets the patient-conflict dialog. The body is extracted
            // again for each test.
            if(ErrorBodyReader.extractErrorBody(error).contains("conflict for patient")){
                Bundle bundle1 = new Bundle();
                // ApptErrorDialogFragment gets its title, the caller's simple class name under
                // "is_from", and its text from these Bundle keys. The dialog is made
                // non-cancelable after it is shown.
                bundle1.putString("bundle_title","Upcoming appointment conflict");
                bundle1.putString("is_from",fragment.getClass().getSimpleName());
                bundle1.putString("bundle_description","The consultation time you choose conflicts with another appointment in your account. check yours and your dependents appointments");
                ApptErrorDialogFragment dialogFrag = new ApptErrorDialogFragment();
                dialogFrag.setArguments(bundle1);
                dialogFrag.show(fragment.getFragmentManager(), "ApptMessageDialogFragment");
                dialogFrag.setCancelable(false);
            }
            else if (ErrorBodyReader.extractErrorBody(error).contains("conflict for clinician")){
                Bundle bundle1 = new Bundle();
                bundle1.putString("bundle_title","Time no longer available");
                bundle1.putString("is_from",fragment.getClass().getSimpleName());
                bundle1.putString("bundle_description","This time has just been taken by another patient. Please select another time.");
                ApptErrorDialogFragment dialogFrag = new ApptErrorDialogFragment();
                dialogFrag.setArguments(bundle1);
                dialogFrag.show(fragment.getFragmentManager(), "ApptMessageDialogFragment");
                dialogFrag.setCancelable(false);
            }
            else if(ErrorBodyReader.extractErrorBody(error).contains("too close")){
                Bundle bundle1 = new Bundle();
                bundle1.putString("bundle_title","Time no longer available");
                bundle1.putString("is_from",fragment.getClass().getSimpleName());
                bundle1.putString("bundle_description","This time has just been taken by another patient. Please select another time.");
                ApptErrorDialogFragment dialogFrag = new ApptErrorDialogFragment();
                dialogFrag.setArguments(bundle1);
                dialogFrag.show(fragment.getFragmentManager(), "ApptMessageDialogFragment");
                dialogFrag.setCancelable(false);
            }
            else {


                // Fallback: the body must be a JSON object with a "description" string. If it is
                // not JSON or has no such key, a JSONException is thrown and a generic error
                // dialog is shown instead. Progress was already hidden above.
                String details = ErrorBodyReader.extractErrorBody(error);
                JSONObject obj = null;
                try {
                    obj = new JSONObject(details);
                    String desc = obj.getString("description");

                    Bundle bundle1 = new Bundle();
                    bundle1.putString("bundle_description", desc);

                    // Unlike the conflict dialogs, this one receives only the server's description
                    // text. It is tagged with its own class's simple name.
                    TFAErrorDialogFragment dialogFrag = new TFAErrorDialogFragment();
                    dialogFrag.setArguments(bundle1);
                    dialogFrag.show(fragment.getFragmentManager(), TFAErrorDialogFragment.class.getSimpleName());
                    dialogFrag.setCancelable(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    fragment.showErrorDialog2("Appointment", "Could not book the appointment");
                }
            }

        }
    }

}
