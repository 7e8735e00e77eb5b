/*
 * Shows a one-button message dialog. onCreateDialog inflates the layout, binds the OK, title and
 * description views, fills the title and description from the arguments, and makes OK dismiss the
 * dialog. Unlike TFADialogFragment, it has no target fragment, so closing it reports nothing to
 * any other screen.
 */
package com.dorrodor.virtumedix.fragments.account;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.helpers.AppLog;
import com.virtumedix.videodoc.gbr.R;

public class TFAErrorDialogFragment extends DialogFragment implements View.OnClickListener {

    @Bind(R.id.tv_ok)TextView tvOk;
    @Bind(com.stripe.android.R.id.title)TextView title;
    @Bind(R.id.description)TextView description;

    private void setUpListeners() {
        tvOk.setOnClickListener(this);
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        try {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.tfa_error_dialog_fragment, null);
            builder.setView(view);

            ButterKnife.bind(this, view);
            Bundle b = getArguments();
            if (b != null) {
                String titleStr = b.getString("bundle_title");
                // The title is made visible only when a title argument is present; otherwise it
                // keeps the visibility set in the layout.
                if (titleStr != null){
                    title.setText(titleStr);
                    title.setVisibility(View.VISIBLE);
                }

                String descriptionStr = b.getString("bundle_description");
                if (descriptionStr != null)
                    description.setText(descriptionStr);
            }

            setUpListeners();
        }catch (Exception e) {
            AppLog.logError("api", "Error notification type dialog: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
        return builder.create();
    }

    @Override public void onClick(View view) {
        if(view.equals(tvOk)){
            dismiss();
        }
    }
}
