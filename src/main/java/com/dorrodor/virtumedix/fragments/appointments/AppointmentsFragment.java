/*
 * Shows the patient's appointments in a list, with a button that starts booking a new one. The
 * constructor builds the presenter, the scroll listener and a list. onViewCreated binds the views,
 * tints the button, asks the presenter for page 1 and then attaches the click and scroll
 * listeners. The data lives in static VMApplication state shared with other code: appointmentList,
 * consultationCountText, currentConsultationId and the signed-in and selected patients.
 * showConsultations renders from appointmentList. loadMore decides whether paging goes on by
 * comparing that list's size with the reported count.
 */
package com.dorrodor.virtumedix.fragments.appointments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.adapters.AppointmentsAdapter;
import com.dorrodor.virtumedix.callbacks.OnCallDoctorsScrollListener;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.Consultation;
import com.dorrodor.virtumedix.presenters.appointment.AppointmentsPresenter;
import com.virtumedix.videodoc.gbr.R;

import java.util.ArrayList;

public class AppointmentsFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.schedule_appointment)
    Button scheduleAppointment;
    @Bind(R.id.tvNoReports)
    TextView tvNoReports;
    @Bind(R.id.lvAppointments)
    ListView lvAppointments;

    /**
     * Built once in the constructor with this fragment and kept across view recreation; the
     * dialogs in this package reach it only through the fragment's public methods.
     */
    public AppointmentsPresenter presenter;
    private AppointmentsAdapter appointmentsAdapter;
    private ArrayList<Consultation> consultations;
    /**
     * A single instance for the fragment's lifetime. loadMore switches its schedule loading on or
     * off, and bindListeners attaches it to each new ListView.
     */
    private OnCallDoctorsScrollListener scrollListener;

    /**
     * The collaborators are created before any view exists. The view fields stay null until
     * onViewCreated binds them.
     */
    public AppointmentsFragment() {
        super();
        presenter = new AppointmentsPresenter(this);
        consultations = new ArrayList<>();
        scrollListener = new OnCallDoctorsScrollListener(this);
    }


    /**
     * Must run after ButterKnife.bind, because both view fields are null before it; onViewCreated
     * calls it last for that reason.
     */
    private void bindListeners() {
        scheduleAppointment.setOnClickListener(this);
        lvAppointments.setOnScrollListener(scrollListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_appointments, container, false);
    }

    // Loads the next page only while fewer appointments are held than the reported total.
    public void loadMore(int page, int totalItemsCount, String sectionType) {
        // Example: with consultationCountText "12" and 10 items held, 12 > 10, so loading stays
        // enabled and the given page is requested; with 12 held, loading is switched off. Text
        // that is not a number makes parseInt throw NumberFormatException, which this method does
        // not catch.
        if (Integer.parseInt(VMApplication.consultationCountText) > VMApplication.appointmentList.size()) {
            scrollListener.setCanLoadSchedule(true);
            presenter.loadAppointments(page);
        } else {
            scrollListener.setCanLoadSchedule(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lookup goes through the activity, so tab_fragment_container must be in the
        // activity's layout; it is made visible each time this view is created.
        getActivity().findViewById(R.id.tab_fragment_container).setVisibility(View.VISIBLE);
        ButterKnife.bind(this, view);
        // MULTIPLY tints the button's existing background with interactiveColor rather than
        // replacing it.
        scheduleAppointment.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.MULTIPLY);
        // Requests page 1 on every view creation, before the listeners are attached.
        handleNetworkReconnect();
        bindListeners();
    }

    public void showConsultations(ArrayList<Consultation> consultations) {
        try {
            // The adapter is built over the shared VMApplication.appointmentList. Once it
            // exists it is only notified, so that list has to be changed in place before this
            // call. A null or empty list shows the empty text and leaves any existing adapter as
            // is.
            if (VMApplication.appointmentList != null && !VMApplication.appointmentList.isEmpty()) {
                if (appointmentsAdapter != null) {
                    appointmentsAdapter.notifyDataSetChanged();
                } else {
                    appointmentsAdapter = new AppointmentsAdapter(getActivity(), VMApplication.appointmentList, getActivity(), this);
                    lvAppointments.setAdapter(appointmentsAdapter);
                }
            } else {
                tvNoReports.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Exceptions are logged under the "api" tag and not rethrown, so the caller never sees
            // a failure.
            AppLog.logError("api", "Error updating health record list on Appointms page: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    /**
     * Always restarts from page 1; ApptErrorDialogFragment also calls this when its source is
     * "Missed_Appointment".
     */
    public void handleNetworkReconnect() {
        presenter.loadAppointments(1);
    }

    /**
     * Passes the shared currentConsultationId to the presenter. ApptMessageDialogFragment's OK
     * calls this for any source other than TCSMainActivity.
     */
    public void loadForCurrentAccount() {
        presenter.setPreQueue(VMApplication.currentConsultationId);
    }

    @Override
    public void onDestroyView() {
        // Clearing the adapter after unbinding means the next showConsultations after view
        // recreation builds a fresh adapter for the new ListView, instead of notifying one
        // attached to the old list.
        ButterKnife.unbind(this);
        appointmentsAdapter = null;
        super.onDestroyView();
    }

    /**
     * Called from ApptErrorDialogFragment's OK with the signed-in patient's non-empty account id.
     */
    public void loadForAccount(String account_id) {
        presenter.verifyEmail(account_id);
    }

    @Override
    public void onClick(View v) {
        // Acts only on the schedule button, and only when the signed-in patient, the selected
        // patient and both account ids are non-null; otherwise a click does nothing.
        if (v.equals(scheduleAppointment) && VMApplication.signedInPatient != null && VMApplication.selectedPatient != null
                && VMApplication.selectedPatient.account_id != null && VMApplication.signedInPatient.account_id != null) {
            // Only booking for oneself with an unverified email is blocked; booking for another
            // selected patient skips this check. The "AppointmentsFragment" is_from value sends
            // ApptErrorDialogFragment's OK down its non-"Missed_Appointment" path.
            if (VMApplication.selectedPatient.account_id.equals(VMApplication.signedInPatient.account_id)
                    && (!VMApplication.signedInPatient.email_verified)) {
                Bundle args = new Bundle();
                args.putString("bundle_title", "Verify your email address");
                args.putString("is_from", "AppointmentsFragment");
                args.putString("bundle_description", "We sent a verification email to your address, you must click  the \" Verify email \" link inside to receive updates and information related to your Appointments.");
                ApptErrorDialogFragment signupNotificationDialogFragment = new ApptErrorDialogFragment();
                signupNotificationDialogFragment.setArguments(args);
                signupNotificationDialogFragment.setTargetFragment(this);
                signupNotificationDialogFragment.show(getFragmentManager(), "ApptErrorDialogFragment");
                // With cancel disabled, back presses and outside taps do not close the dialog, so
                // its OK button is the way out.
                signupNotificationDialogFragment.setCancelable(false);
            } else {
                // These shared search fields are set to fixed values before openDoctorsSearch, so
                // each search started here begins from the same location, speciality and empty
                // name.
                VMApplication.doctorSearchLocation = "--";
                VMApplication.doctorSearchSpeciality = "bundle_speciality";
                VMApplication.doctorSearchName = "";
                openDoctorsSearch();
            }
        }
    }
}
