/*
 * Shows one booked appointment's date, reason and doctor, and offers two actions: cancelling with
 * a reason, and starting the consultation early within a time limit. onViewCreated hides the
 * host's tab container, binds views and copies the appointment from the fragment arguments into
 * private fields. A tap on the refund label opens a message dialog whose target is this fragment,
 * and cancelWithReason sends the stored consultation id plus a message to the presenter. A tap on
 * the go-now label parses the start time with parseIsoDate, then either asks the presenter to
 * pre-queue the consultation or shows an alert dialog.
 */
package com.dorrodor.virtumedix.fragments.appointments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.Consultation;
import com.dorrodor.virtumedix.presenters.appointment.CancelAppointmentPresenter;
import com.virtumedix.videodoc.gbr.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class CancelAppointmentsFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.tvDate)
    TextView tvDate;

    @Bind(R.id.tv_reason)
    TextView tvReason;

    @Bind(R.id.tvDoctorName)
    TextView tvDoctorName;

    @Bind(R.id.tv_refund)
    TextView tvRefund;

    @Bind(R.id.tv_gonow)
    TextView tvGonow;

    @Bind(R.id.tv_reason_label)
    TextView tvReasonLabel;

    @Bind(R.id.tvApptInstructions)
    TextView tvApptInstructions;

    /**
     * These are filled from the arguments in onViewCreated. created is only shown as text, while
     * createdConsultation is the ISO-style start time that onClick compares against the clock.
     */
    private String consultationId;
    private String created;
    private String createdConsultation;
    private String reason;
    private String doctorName;


    /**
     * The presenter is created together with the fragment, so it exists before any view does;
     * cancelWithReason and onClick only delegate to it.
     */
    public CancelAppointmentPresenter presenter = new CancelAppointmentPresenter(this);

    private ArrayList<Consultation> consultations = new ArrayList<>();


    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        return inflater.inflate(R.layout.fragment_cancel_appointments, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The id is looked up in the host activity, not in this fragment's view, so the activity
        // layout must contain tab_fragment_container or this call fails.
        getActivity().findViewById(R.id.tab_fragment_container).setVisibility(View.GONE);
        ButterKnife.bind(this, view);

        // getArguments must return a bundle. A missing key yields a null string, which the doctor
        // label shows as the text "Doctor: null".
        Bundle myBundle = this.getArguments();
        this.consultationId = myBundle.getString("consultationId");
        this.created = myBundle.getString("created");
        this.createdConsultation = myBundle.getString("created_consultation");
        this.reason = myBundle.getString("reason");
        this.doctorName = myBundle.getString("dname");

        this.tvDate.setText(created);
        this.tvReason.setText(reason);
        this.tvDoctorName.setText("Doctor: " + doctorName);
        this.tvRefund.setOnClickListener(this);
        this.tvGonow.setOnClickListener(this);

        // The three labels switch to bold only on these two exact device model strings, compared
        // without regard to case. Other devices keep the layout's typeface.
        if (android.os.Build.MODEL.equalsIgnoreCase("SM-T337V") ||
                android.os.Build.MODEL.equalsIgnoreCase("SM-T537V")) {
            this.tvReasonLabel.setTypeface(null, Typeface.BOLD);
            this.tvRefund.setTypeface(null, Typeface.BOLD);
            this.tvApptInstructions.setTypeface(null, Typeface.BOLD);
        }
    }


    /**
     * Builds and shows the cancel dialog. The title, the caller tag and the description go into
     * its arguments, and the dialog receives this fragment as its target.
     */
    public void handleNetworkReconnect() {

        Bundle bundle = new Bundle();

        bundle.putString("bundle_title", "Cancel appointment");
        bundle.putString("is_from", "CancelAppointmentsFragment");

        // The literal contains "clinicapp", so the first description, spelled "cancelling", is the
        // one used.
        if ("clinicappGBR".contains("clinicapp")) {
            bundle.putString("bundle_description",
                    "Cancel this appointment and request a refund. Reason for cancelling(up to 140 characters)");
        } else {
            bundle.putString("bundle_description",
                    "Cancel this appointment and request a refund. Reason for canceling(up to 140 characters)");
        }


        ApptMessageDialogFragment dialog = new ApptMessageDialogFragment();
        dialog.setArguments(bundle);
        dialog.setTargetFragment(this);

        dialog.show(getFragmentManager(), ApptMessageDialogFragment.class.getSimpleName());

        dialog.setCancelable(false);

    }


    /**
     * Parses the string as UTC to the second; for example, a time part of T10:00:00 means 10:00
     * UTC. The code then formats that instant in the device zone and parses it back in the same
     * zone, which yields the same instant. Any parse error is logged and null is returned.
     */
    @Override
    public java.util.Date parseIsoDate(String date) {
        java.util.Date parsedDate = null;
        try {
            final String ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
            SimpleDateFormat format = new SimpleDateFormat(ISO_FORMAT);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));

            java.util.Date newDateUtc = null;
            newDateUtc = format.parse(date);

            //now convert from UTC to default time zone
            format.setTimeZone(TimeZone.getDefault());
            parsedDate = format.parse(format.format(newDateUtc));
        } catch (Exception e) {
            AppLog.logError("dob", "Error converting date");
        }

        return parsedDate;
    }


    /**
     * Unbinding before super clears the view fields, so this fragment keeps no reference to the
     * destroyed view tree.
     */
    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    /**
     * Passes the consultation id read from the arguments together with the given reason. If the
     * arguments had no id, null is passed.
     */
    public void cancelWithReason(String message) {
        this.presenter.cancelAppointment(this.consultationId, message);
    }


    /**
     * Picks the action by comparing the tapped view with the two bound labels; any other view does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(this.tvRefund)) {
            this.handleNetworkReconnect();
        } else if (v.equals(this.tvGonow)) {

            //check consultation time to start
            java.util.Date dt1 = parseIsoDate(this.createdConsultation);
            // Starting is allowed once now plus VMApplication.scheduleLimitMinutes minutes reaches the
            // start time. With 15 minutes and a 10:00 start, it opens from 9:45 and stays open
            // after.
            Long milliseconds1 = dt1.getTime();
            // The comparison uses raw millisecond values, so the result does not depend on the
            // zone set here. Equal values count as allowed: the start opens exactly at start time
            // minus the limit.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getDefault());
            calendar.add(Calendar.MINUTE, VMApplication.scheduleLimitMinutes);//computed current date + defaultpagesize minutes
            java.util.Date onHoldDate = calendar.getTime();

            //check time in milliseconds
            Long onHoldMilliseconds = onHoldDate.getTime();
            if (onHoldMilliseconds >= milliseconds1) {
                //start doctor now
                this.presenter.setPreQueue(this.consultationId);
            } else {
                //Show error
                Bundle bundle = new Bundle();
                // The alert gets no target fragment and reuses the cancel dialog's caller tag. Its
                // text embeds the current limit; for example, 15 gives "more than 15 minutes
                // before."
                bundle.putString("bundle_title", "Alert!");
                bundle.putString("is_from", "CancelAppointmentsFragment");
                bundle.putString("bundle_description",
                        "Sorry, you can not go to appointment more than " + VMApplication.scheduleLimitMinutes + " minutes before.");
                ApptErrorDialogFragment dialog = new ApptErrorDialogFragment();
                dialog.setArguments(bundle);

                dialog.show(getFragmentManager(), ApptMessageDialogFragment.class.getSimpleName());

                dialog.setCancelable(false);

            }
        }
    }
}
