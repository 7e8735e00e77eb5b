/*
 * Builds the dialog from an inflated layout, with text supplied through arguments: "bundle_title",
 * "bundle_description" and "is_from". onCreateDialog binds the views, fills in any text that is
 * present, stores the origin and wires OK. onClick then looks at the fragment handed to
 * setTargetFragment and, for AppointmentsFragment, also at the stored origin. Callers set the
 * arguments and the target before show, as AppointmentsFragment does.
 */
package com.dorrodor.virtumedix.fragments.appointments;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.fragments.login.PickAPatientFragment;
import com.dorrodor.virtumedix.fragments.payment.PaymentFragment;
import com.dorrodor.virtumedix.fragments.profile.HealthRecordReviewFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.virtumedix.videodoc.gbr.R;

/**
 * One-button dialog. OK runs a follow-up on the target fragment, chosen by the target's type, and
 * then calls dismiss().
 */
public class ApptErrorDialogFragment extends DialogFragment implements View.OnClickListener {
    @Bind(R.id.tv_ok)
    TextView tvOk;
    /**
     * A plain reference set through this class's one-argument setTargetFragment. That method is
     * separate from Fragment.setTargetFragment(Fragment, int), and nothing here saves the
     * reference in instance state.
     */
    private Fragment targetFragment;
    /**
     * The "is_from" argument. It stays null when no arguments are given, and it is read only by
     * the AppointmentsFragment branch of onClick.
     */
    private String source;
    @Bind(com.stripe.android.R.id.title)
    TextView title;
    @Bind(R.id.description)
    TextView description;

    private void setupListeners() {
        tvOk.setOnClickListener(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        try {
            // The parent is null because the AlertDialog supplies one when the view is passed to
            // setView.
            View calendarView = getActivity().getLayoutInflater().inflate(R.layout.appt_error_dialog_fragment, null);
            builder.setView(calendarView);
            // Must come after inflation and before any use of title, description or tvOk, which
            // are null until bound.
            ButterKnife.bind(this, calendarView);
            // Bold title on these device models
            if (Build.MODEL.equalsIgnoreCase("SM-T337V") || Build.MODEL.equalsIgnoreCase("SM-T537V")) {
                title.setTypeface(null, Typeface.BOLD);
            }

            // A missing key leaves the layout's own text in place, and missing arguments leave
            // source null.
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
            }
            setupListeners();

        } catch (Exception e) {
            // On any failure the dialog is still created, but text set later in the try, or the OK
            // listener, may be missing.
            AppLog.logError("api", "Error notification type dialog: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
        return builder.create();
    }

    /**
     * With no target set, OK only calls dismiss().
     */
    public void setTargetFragment(Fragment fragment) {
        this.targetFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(tvOk)) {
            // The first matching type wins, so the specific fragments are checked before the
            // BaseFragment fallback near the end.
            if (targetFragment instanceof AppointmentsFragment) {

                // Only "Missed_Appointment" reloads page 1. Any other value, null included, opens
                // the doctor search and then checks the signed-in patient's email when that account
                // id is non-empty.
                if (source != null && source.equalsIgnoreCase("Missed_Appointment")) {
                    if (targetFragment != null && targetFragment instanceof AppointmentsFragment) {
                        ((AppointmentsFragment) targetFragment).handleNetworkReconnect();
                    }
                } else {
                    ((AppointmentsFragment) targetFragment).openDoctorsSearch();
                    // openDoctorsSearch runs before the email check starts, and the check is
                    // skipped when there is no signed-in patient or the account id is null or
                    // empty.
                    if (VMApplication.signedInPatient != null && VMApplication.signedInPatient.account_id != null && (!VMApplication.signedInPatient.account_id.isEmpty())) {
                        ((AppointmentsFragment) targetFragment).loadForAccount(VMApplication.signedInPatient.account_id);
                    }
                }

                // Runs after both the reload and the search path.
                dismiss();

            } else if (targetFragment instanceof PaymentFragment) {

                ((PaymentFragment) targetFragment).openAppointments();
                dismiss();

            } else if (targetFragment instanceof CancelAppointmentsFragment) {

                ((CancelAppointmentsFragment) targetFragment).openAppointments();
                dismiss();

            } else if (targetFragment instanceof MissedAppointmentsFragment) {

                ((MissedAppointmentsFragment) targetFragment).openAppointments();
                dismiss();
            } else if (targetFragment instanceof HealthRecordReviewFragment) {

                ((HealthRecordReviewFragment) targetFragment).openAppointments();
                dismiss();

            } else if (targetFragment instanceof PickAPatientFragment) {
                // This target gets no callback; the dialog just calls dismiss().
                dismiss();
            } else if (targetFragment != null && targetFragment instanceof BaseFragment) {
                ((BaseFragment) targetFragment).openAppointments();
                // Reached by any BaseFragment target that none of the earlier types matched.
                dismiss();
            } else {
                // A null target, or one that is not a BaseFragment, gets no callback.
                dismiss();
            }

        }
    }
}
