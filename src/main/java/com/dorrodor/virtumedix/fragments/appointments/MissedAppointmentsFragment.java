/*
 * Shows a missed appointment's date, reason and doctor, and lets the user ask for a refund.
 * onViewCreated hides the host's tab container, binds views and reads the appointment from the
 * arguments. A tap on the refund label opens a message dialog whose target is this fragment.
 * cancelWithReason passes the stored consultation id and a message to the presenter's
 * cancelMissedAppointment. handleNetworkReconnect shows a success dialog telling the user where
 * the request is listed.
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

import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.models.api.Consultation;
import com.dorrodor.virtumedix.presenters.appointment.MissedAppointmentsPresenter;
import com.virtumedix.videodoc.gbr.R;

import java.util.ArrayList;

public class MissedAppointmentsFragment extends BaseFragment {

    @Bind(R.id.tvDate)
    TextView tvDate;

    @Bind(R.id.tv_reason)
    TextView tvReason;

    @Bind(R.id.tvDoctorName)
    TextView tvDoctorName;

    @Bind(R.id.tv_refund)
    TextView tvRefund;

    @Bind(R.id.tv_missed)
    TextView tvMissed;

    @Bind(R.id.tv_reason_label)
    TextView tvReasonlabel;

    private String consultationId;
    private String created;
    private String reason;
    private String doctorName;


    public MissedAppointmentsPresenter presenter = new MissedAppointmentsPresenter(this);

    private ArrayList<Consultation> consultations = new ArrayList<>();


    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        return inflater.inflate(R.layout.fragment_missed_appointments, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().findViewById(R.id.tab_fragment_container).setVisibility(View.GONE);
        ButterKnife.bind(this, view);

        // The arguments must be set with these keys. A missing "dname" makes the label read
        // "Doctor: null", and a missing consultationId is later passed on as null.
        Bundle myBundle = this.getArguments();
        this.consultationId = myBundle.getString("consultationId");
        this.created = myBundle.getString("created");
        this.reason = myBundle.getString("reason");
        this.doctorName = myBundle.getString("dname");

        this.tvDate.setText(created);
        this.tvReason.setText(reason);
        this.tvDoctorName.setText("Doctor: " + doctorName);
        this.tvRefund.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MissedAppointmentsFragment.this.showRefundRequestDialog();
            }
        });


        // The missed, refund and reason labels become bold only on these two model strings,
        // compared without regard to case.
        if (android.os.Build.MODEL.equalsIgnoreCase("SM-T337V") ||
                android.os.Build.MODEL.equalsIgnoreCase("SM-T537V")) {
            this.tvMissed.setTypeface(null, Typeface.BOLD);
            this.tvRefund.setTypeface(null, Typeface.BOLD);
            this.tvReasonlabel.setTypeface(null, Typeface.BOLD);
        }

    }

    /**
     * Shows the refund success dialog. The caller tag, "MissedAppointmentsFragmentrefundSuccess",
     * keeps it apart from the tag used by showRefundRequestDialog.
     */
    public void handleNetworkReconnect() {
        Bundle bundle = new Bundle();

        bundle.putString("bundle_title", "Success");
        bundle.putString("is_from", "MissedAppointmentsFragment" + "refundSuccess");

        bundle.putString("bundle_description",
                "Your refund request was submitted. It can be found in your Consult History, listed as a \"Missed Appointment\" .");

        ApptErrorDialogFragment dialog = new ApptErrorDialogFragment();
        dialog.setArguments(bundle);
        dialog.setTargetFragment(this);

        dialog.show(getFragmentManager(), ApptErrorDialogFragment.class.getSimpleName());

        dialog.setCancelable(false);

    }


    /**
     * Both dialogs in this class take this fragment as their target and are marked not cancelable.
     * The prompt text asks for a reason of up to 140 characters.
     */
    public void showRefundRequestDialog() {
        Bundle bundle = new Bundle();

        bundle.putString("bundle_title", "Request refund");
        bundle.putString("is_from", "MissedAppointmentsFragment");
        bundle.putString("bundle_description", "Reason for requesting a refund(up to 140 characters):");


        ApptMessageDialogFragment dialog = new ApptMessageDialogFragment();
        dialog.setArguments(bundle);
        dialog.setTargetFragment(this);

        dialog.show(getFragmentManager(), ApptMessageDialogFragment.class.getSimpleName());

        dialog.setCancelable(false);

    }


    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    /**
     * The message is sent as given; this method does no length check against the 140 characters
     * mentioned in the prompt.
     */
    public void cancelWithReason(String message) {
        this.presenter.cancelMissedAppointment(
                this.consultationId, message);
    }

}
