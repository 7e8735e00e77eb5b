/*
 * Shows a confirmation dialog whose button labels, optional reason field and OK action depend on
 * the screen that opened it. onCreateDialog fills in the title and description from arguments. It
 * then uses "is_from" to relabel the buttons, show the reason field or hide cancel, and for the
 * DoctorAppointmentsFragment source it also keeps "method_id". onClick routes OK by the runtime
 * type of the fragment passed to setTargetFragment, handing over the typed reason or methodId.
 * Cancel has its own routing for one target type, and both buttons end in dismiss.
 */
package com.dorrodor.virtumedix.fragments.appointments;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.fragments.doctor.DoctorAppointmentsFragment;
import com.dorrodor.virtumedix.fragments.doctor.DoctorApptCaseDetailsFragment;
import com.dorrodor.virtumedix.fragments.login.PickAPatientFragment;
import com.dorrodor.virtumedix.fragments.payment.PaymentFragment;
import com.dorrodor.virtumedix.fragments.profile.HealthRecordReviewFragment;
import com.dorrodor.virtumedix.formatters.TextLengthColorWatcher;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.virtumedix.videodoc.gbr.R;

public class ApptMessageDialogFragment extends DialogFragment implements View.OnClickListener {
    @Bind(R.id.tv_ok)
    TextView tvOk;
    @Bind(R.id.tv_cancel)
    TextView tvCancel;
    /**
     * A plain reference set through this class's one-argument setTargetFragment, which is separate
     * from the framework's two-argument version; nothing here saves it in instance state.
     */
    private Fragment targetFragment;
    @Bind(com.stripe.android.R.id.title)
    TextView title;
    /**
     * The "is_from" argument. It sets up the buttons here, and onClick reads it for the
     * MissedAppointmentsFragment and AppointmentsFragment targets.
     */
    private String source;
    @Bind(R.id.etReason)
    EditText etReason;
    @Bind(R.id.description)
    TextView description;

    /**
     * Read from arguments only when the source is DoctorAppointmentsFragment; for any other source
     * it stays null when a DoctorAppointmentsFragment target receives it.
     */
    private String methodId;

    private void setupListeners() {
        tvOk.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        try {
            View calendarView = getActivity().getLayoutInflater().inflate(R.layout.appt_dialog_fragment, null);
            builder.setView(calendarView);
            ButterKnife.bind(this, calendarView);
            // Listeners are wired before the arguments are processed, so both buttons respond even
            // if a later step throws.
            setupListeners();
            // Bold title on these device models
            if (Build.MODEL.equalsIgnoreCase("SM-T337V") || Build.MODEL.equalsIgnoreCase("SM-T537V")) {
                title.setTypeface(null, Typeface.BOLD);
            }

            Bundle args = getArguments();
            if (args != null) {
                String titleStr = args.getString("bundle_title");
                if (titleStr != null) {
                    title.setText(titleStr);
                }
                String descriptionStr = args.getString("bundle_description");
                if (descriptionStr != null) {
                    description.setText(descriptionStr);
                }
                source = args.getString("is_from");
                // Buttons and reason field depend on the calling screen
                if (source != null && (source.equalsIgnoreCase("AppointmentsFragment"))) {
                    tvOk.setText("Ok");
                    tvCancel.setText("Cancel");
                } else if (source != null && (source.equalsIgnoreCase("PaymentFragment"))) {
                    // OK keeps the layout's own text, and hiding cancel leaves a single-button
                    // dialog.
                    tvCancel.setVisibility(View.GONE);
                } else if (source != null && (source.equalsIgnoreCase("MissedAppointmentsFragment"))) {
                    // The reason field keeps the layout's visibility unless one of the sources
                    // that takes a reason sets it VISIBLE.
                    etReason.setVisibility(View.VISIBLE);
                    tvOk.setText("Submit");
                    tvCancel.setText("Cancel");
                } else if (source != null && (source.equalsIgnoreCase("WaitingRoomFragment"))) {
                    etReason.setVisibility(View.VISIBLE);
                    tvOk.setText("Submit");
                    tvCancel.setText("Cancel");
                } else if (source != null && (source.equalsIgnoreCase("MissedAppointmentsFragmentrefundSuccess"))) {
                    tvOk.setText("Ok");
                    tvCancel.setVisibility(View.GONE);
                } else if (source != null && (source.equalsIgnoreCase("CancelAppointmentsFragment"))) {
                    etReason.setVisibility(View.VISIBLE);
                    tvOk.setText("Ok");
                    tvCancel.setText("Do not cancel");
                } else if (source != null && (source.equalsIgnoreCase("DoctorApptCaseDetailsFragment"))) {
                    etReason.setVisibility(View.VISIBLE);
                    tvOk.setText("Cancel appointment");
                    tvCancel.setText("Do Not Cancel");
                    // Attached only for the doctor case-details source; the watcher gets both the
                    // reason field and the OK label.
                    TextLengthColorWatcher textWatcher = new TextLengthColorWatcher(etReason);
                    textWatcher.setLabel(tvOk);
                    etReason.addTextChangedListener(textWatcher);
                } else if (source != null && (source.equalsIgnoreCase("ScheduleAppointmentFragment"))) {
                    tvOk.setText("Yes");
                    tvCancel.setText("No");
                } else if (source != null && (source.equalsIgnoreCase("DoctorAppointmentsFragment"))) {
                    tvOk.setText("Ok");
                    tvCancel.setText("Cancel");
                    methodId = args.getString("method_id");
                } else if (source != null && (source.equalsIgnoreCase("PickAPatientFragment"))) {
                    tvOk.setText("Lets go");
                    tvCancel.setText("Not now");
                } else if (source != null && (source.equalsIgnoreCase("TCSMainActivity"))) {
                    tvOk.setText("OK");
                    tvCancel.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            // The dialog is still created after a failure, with whatever text and visibility had
            // been set before the exception.
            AppLog.logError("api", "Error notification type dialog: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
        return builder.create();
    }

    public void setTargetFragment(Fragment fragment) {
        this.targetFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(tvOk)) {
            // The first match wins. A MissedAppointmentsFragment target with the refundSuccess
            // source reaches openAppointments before the cancelWithReason branch. That check reads
            // source without a null test, so such a target needs an "is_from" argument. Reasons
            // are passed as typed, empty included. BaseFragment is checked last and catches any
            // subclass not named before it.
            if (targetFragment != null && targetFragment instanceof ScheduleAppointmentFragment) {
                ((ScheduleAppointmentFragment) targetFragment).bookAppointment();
            } else if (targetFragment != null && targetFragment instanceof PaymentFragment) {
                ((PaymentFragment) targetFragment).openAppointments();
            } else if (targetFragment != null && targetFragment instanceof MissedAppointmentsFragment && (source.equalsIgnoreCase("MissedAppointmentsFragmentrefundSuccess"))) {
                ((MissedAppointmentsFragment) targetFragment).openAppointments();
            } else if (targetFragment != null && targetFragment instanceof MissedAppointmentsFragment) {
                ((MissedAppointmentsFragment) targetFragment).cancelWithReason(etReason.getText().toString());
            } else if (targetFragment != null && targetFragment instanceof AppointmentsFragment) {
                // From TCSMainActivity OK opens appointments; from any other source it calls
                // loadForCurrentAccount, which uses VMApplication.currentConsultationId.
                if (source != null && (source.equalsIgnoreCase("TCSMainActivity"))) {
                    ((AppointmentsFragment) targetFragment).openAppointments();
                } else {
                    ((AppointmentsFragment) targetFragment).loadForCurrentAccount();
                }
            } else if (targetFragment != null && targetFragment instanceof CancelAppointmentsFragment) {
                ((CancelAppointmentsFragment) targetFragment).cancelWithReason(etReason.getText().toString());
            } else if (targetFragment != null && targetFragment instanceof DoctorApptCaseDetailsFragment) {
                ((DoctorApptCaseDetailsFragment) targetFragment).cancelConsultation(etReason.getText().toString());
            } else if (targetFragment != null && targetFragment instanceof DoctorAppointmentsFragment) {
                ((DoctorAppointmentsFragment) targetFragment).onCallStatus(methodId);
            } else if (targetFragment != null && targetFragment instanceof PickAPatientFragment) {
                ((PickAPatientFragment) targetFragment).openAppointments();
            } else if (targetFragment != null && targetFragment instanceof HealthRecordReviewFragment) {
                ((HealthRecordReviewFragment) targetFragment).openAppointments();
            } else if (targetFragment != null && targetFragment instanceof BaseFragment) {
                ((BaseFragment) targetFragment).openAppointments();
            }
            // dismiss() runs after every OK tap, whichever branch matched, even with no target.
            dismiss();
        } else if (v.equals(tvCancel)) {
            // Cancel has a side effect only for this target; otherwise it just calls dismiss().
            if (targetFragment != null && targetFragment instanceof DoctorApptCaseDetailsFragment) {
                ((DoctorApptCaseDetailsFragment) targetFragment).openDoctorAppointments();
            }
            // Runs for cancel whatever the target is, after the one callback above where it
            // applies.
            dismiss();
        }
    }
}
