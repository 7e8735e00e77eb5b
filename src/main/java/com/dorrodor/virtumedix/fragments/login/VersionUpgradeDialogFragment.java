/*
 * Shows an update prompt that takes its text from VMApplication.pendingUpgrade. Its is_required
 * and is_from arguments decide the title, which buttons show and what cancel does. OK finishes the
 * host activity and opens the pending download URL. Cancel hands control back to the parent
 * fragment set through setParentFragment, which is cast to LoginFragment.
 */
package com.dorrodor.virtumedix.fragments.login;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.virtumedix.videodoc.gbr.R;

/**
 * Fragment for creating a dialog for version upgrade option
 */
public class VersionUpgradeDialogFragment extends  DialogFragment implements View.OnClickListener {


    @Bind(R.id.description)
    TextView description;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.tv_ok)
    TextView tvOk;
    @Bind(R.id.tv_cancel)
    TextView tvCancel;

    /**
     * Taken from is_required. When it is true, the cancel button is hidden, so the user can only
     * take the update.
     */
    private boolean isRequired;
    private String isFrom;
    private Fragment parentFragment;

    private void setClickListeners() {
        tvOk.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        android.support.v7.app.AlertDialog.Builder dialogView = new android.support.v7.app.AlertDialog.Builder(getActivity());

        try {

            LayoutInflater inflater = getActivity().getLayoutInflater();

            View view = inflater.inflate(R.layout.vupg_dialog_fragment, null);

            dialogView.setView(view);

            ButterKnife.bind(this, view);

            Bundle bundle = getArguments();

            // VMApplication.pendingUpgrade must be non-null here. An exception in this block skips
            // setClickListeners, which leaves both buttons without listeners.
            if(bundle != null) {
                isRequired = bundle.getBoolean("is_required");
                isFrom = bundle.getString("is_from");
                String desc = VMApplication.pendingUpgrade.description;
                if(desc != null) {
                    description.setText(desc);
                }

                if(isRequired) {
                    title.setText("Required Update");
                    tvCancel.setVisibility(View.GONE);
                } else {
                    title.setText("Recommended Update");
                }

            }

            setClickListeners();

        } catch (Exception e) {
            AppLog.logError("api", "Error notification type dialog: " +
                    ((e.getMessage() != null) ? e.getMessage() : ""));
        }

        // The dialog is still created from dialogView after a caught failure.
        return dialogView.create();
    }

    public void openUpgradeUrl(String url) {
        if (getActivity() != null) {

            // The host activity is finished before the intent starts, so the app screen closes as
            // the download target opens.
            getActivity().finish();
        }

        String appPackageName = getActivity().getPackageName();

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }

    }


    public void setParentFragment(Fragment f) {
        parentFragment = f;
    }

    @Override
    public void onClick(View v) {

        if (v.equals(tvOk)) {
            openUpgradeUrl(VMApplication.pendingUpgrade.download_url);
            dismiss();
        } else if (v.equals(tvCancel)) {
            // isFrom must be set for cancel to work. It picks submitLogin or onCreateAccount on
            // the parent, so the interrupted login or account flow carries on without the update.
            if(isFrom.equalsIgnoreCase("LoginFragment")) {
                ((LoginFragment)parentFragment).submitLogin();
            } else if(isFrom.equalsIgnoreCase("CreatePatientFragment")) {
                ((LoginFragment)parentFragment).onCreateAccount();
            }
            dismiss();
        }

    }
}
