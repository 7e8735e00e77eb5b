/*
 * Shows a two-button confirmation dialog and sends the answer to a fragment given through
 * setTargetFragment. onCreateDialog inflates the layout, binds the views, and takes the title,
 * description and button labels from the arguments. It then registers this object as the click
 * listener for both buttons. onClick acts according to the concrete type of the stored target. If
 * no target has been set, or the target is of another type, a click only dismisses the dialog.
 */
package com.dorrodor.virtumedix.fragments.account;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.fragments.checkin.WaitingRoomFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.virtumedix.videodoc.gbr.R;

public class TFADialogFragment extends DialogFragment implements View.OnClickListener {

    @Bind(R.id.tv_ok)TextView tvOk;
    @Bind(R.id.tv_cancel)TextView tvCancel;
    @Bind(com.stripe.android.R.id.title)TextView title;
    @Bind(R.id.description)TextView description;

    private Fragment targetFragment;
    private int requestCode;

    private void setUpListeners() {
        tvOk.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        try {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // The view is inflated with a null parent because the AlertDialog hosts it, and
            // binding must come after the inflate so the bound fields point into this view.
            View view = inflater.inflate(R.layout.tfa_dialog_fragment, null);
            builder.setView(view);

            ButterKnife.bind(this, view);

            Bundle b = getArguments();
            // Without arguments, the texts and labels from the layout stay as they are.
            if (b != null) {
                String titleStr = b.getString("bundle_title");
                if (titleStr != null)
                    title.setText(titleStr);

                String descriptionStr = b.getString("bundle_description");
                if (descriptionStr != null)
                    description.setText(descriptionStr);

                // Button labels depend on the calling screen
                String isFrom = b.getString("is_from");
                // The comparison ignores case, so "waitingroomfragment" also gives Yes/No, while
                // any other value, or none, leaves the layout's labels.
                if(isFrom != null && isFrom.equalsIgnoreCase("WaitingRoomFragment")){
                    tvOk.setText("Yes");
                    tvCancel.setText("No");
                }else if(isFrom != null && isFrom.equalsIgnoreCase("FPSettingsFragment")){
                    tvOk.setText("OK");
                    tvCancel.setText("Cancel");
                }
            }

            setUpListeners();
        }catch (Exception e) {
            AppLog.logError("api", "Error notification type dialog: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
        return builder.create();
    }

    // Fragment notified when one of the dialog buttons is clicked
    public void setTargetFragment(Fragment targetFragment, int requestCode){
        this.targetFragment = targetFragment;
        this.requestCode = requestCode;
    }

    @Override public void onClick(View view) {
        if(view.equals(tvOk)){
            // When the target is an FPSettingsFragment, the preference is saved as false before
            // disableFingerprint is called.
            if(targetFragment != null && targetFragment instanceof TSVSettingsFragment){
                ((TSVSettingsFragment) targetFragment).handleDialogResult(requestCode);
            }else if(targetFragment != null && targetFragment instanceof WaitingRoomFragment){
                ((WaitingRoomFragment) targetFragment).cancelConsultation();
            }else if(targetFragment != null && targetFragment instanceof FPSettingsFragment){
                ((FPSettingsFragment) targetFragment).saveFingerprintPreference(false);
                ((FPSettingsFragment) targetFragment).disableFingerprint();
            }
            dismiss();
        }else if(view.equals(tvCancel)){
            // A cancel is reported only to a TSVSettingsFragment, through restoreSwitchState with
            // the request code; any other target only sees the dialog close.
            if(targetFragment != null && targetFragment instanceof TSVSettingsFragment){
                ((TSVSettingsFragment) targetFragment).restoreSwitchState(requestCode);
            }
            dismiss();
        }
    }
}
