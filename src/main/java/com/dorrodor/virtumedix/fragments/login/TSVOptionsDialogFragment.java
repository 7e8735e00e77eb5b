/*
 * Lets the user choose which two-step verification method receives an access code, then sends the
 * request. onCreateDialog inflates and binds the layout and calls setupView, which wires the OK
 * and cancel buttons and builds one row per entry in VMApplication.tfaMethodMap. The chosen id is
 * kept in selectedMethodId. Row taps and populateMethods set it, and updateSelection shows it
 * through the check marks held in methodViews. OK passes the id to TSVOptionsPresenter, and the
 * public methods let other code show progress and errors or open the next screen.
 */
package com.dorrodor.virtumedix.fragments.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.activity.TCSMainActivity;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.SendAccessCode;
import com.dorrodor.virtumedix.models.api.TfaMethod;
import com.dorrodor.virtumedix.presenters3.TSVOptionsPresenter;
import com.virtumedix.videodoc.gbr.R;

import java.util.HashMap;
import java.util.Map;

public class TSVOptionsDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Holds the most recent error dialog so that its OK button can dismiss it.
     */
    private Dialog errorDialog;
    /**
     * Maps each method id to the check mark in its row. populateMethods clears and refills it, and
     * updateSelection reads it.
     */
    public Map<String, ImageView> methodViews = new HashMap<String, ImageView>();

    /**
     * Null until populateMethods picks a default or a row is tapped. A value that is already set
     * survives when the rows are rebuilt.
     */
    public String selectedMethodId;
    @Bind(R.id.btn_ok)
    Button tv_ok;

    @Bind(R.id.tv_cancel)
    TextView tv_cancel;

    @Bind(R.id.ll_methods)
    LinearLayout llMethods;
    @Bind(R.id.pbLoading)
    ProgressBar pbLoading;

    /**
     * Set in onCreateDialog and reused by showErrorDialog. An error shown before that point fails
     * inside the catch block and is only logged.
     */
    private android.support.v7.app.AlertDialog.Builder alertBuilder;

    TSVOptionsPresenter accessCodeSender = new TSVOptionsPresenter(this);

    private void setClickListeners() {
        tv_ok.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    public void setupView() {
        setClickListeners();
        populateMethods(llMethods, VMApplication.tfaMethodMap);
    }

    public void showVerificationCodeDialog() {
        if (selectedMethodId != null) {
            if (VMApplication.tfaMethodMap != null && VMApplication.tfaMethodMap.size() > 0) {
                String msg = "A verification code was sent to " + VMApplication.tfaMethodMap.get(selectedMethodId).obfuscated + ". Enter the code and Submit to login";
                Bundle b = new Bundle();
                b.putString("code_sent_text", msg);
                b.putString("is_from", "TSVOptionsDialogFragment");
                b.putString("method_id", selectedMethodId);
                VerificationCodeDialogFragment verificationCodeDialogFragment = new VerificationCodeDialogFragment();
                verificationCodeDialogFragment.setArguments(b);
                verificationCodeDialogFragment.show(getFragmentManager(), "VerificationCodeDialogFragment");
                verificationCodeDialogFragment.setCancelable(false);
                // The code dialog is shown and made non-cancelable first, and only then does this
                // dialog dismiss itself, so the code dialog takes its place.
                dismiss();
            }
        }
    }

    public void resetSession() {
        TCSMainActivity.connectWebSocket();
    }

    public void showProgress() {
        // pbLoading is null before onCreateDialog binds it and after onDestroyView, so a call at
        // those times is logged instead of thrown.
        try {
            pbLoading.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            AppLog.logError("api", "Error showing progress bar: " + (ex.getMessage() != null ? ex.getMessage() : ""));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Two builders are created: builder makes this dialog, and alertBuilder is kept for later
        // error dialogs.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        try {
            alertBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity());
            // Get the layout inflater
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // Pass null as the parent view because its going in the dialog layout
            View view = inflater.inflate(R.layout.fragment_loginoptions, null);
            ButterKnife.bind(this, view);
            builder.setView(view);
            setupView();
        } catch (Exception ex) {
            AppLog.logError("api", "Error notification type dialog: " + (ex.getMessage() != null ? ex.getMessage() : ""));
        }
        // If inflation or binding fails, the exception is logged and a dialog is still returned,
        // just without the method rows.
        return builder.create();
    }

    public void populateMethods(LinearLayout llMethods, Map<String, TfaMethod> tfaMethodMap) {
        // Clearing the layout and methodViews first means a repeated call rebuilds the rows
        // instead of adding duplicates.
        llMethods.removeAllViews();
        methodViews.clear();
        LayoutInflater l = LayoutInflater.from(getContext());

        // A null map throws here, and onCreateDialog catches and logs it. For an sms method and an
        // email method, two rows are added, and if nothing was selected yet, the first key the key
        // set yields becomes the selection.
        for (String methodId : tfaMethodMap.keySet()) {
            View view = l.inflate(R.layout.item_tfa_method,null,false);
            ImageView ivCheck = (ImageView) view.findViewById(R.id.iv_check);
            TextView tvSMS = (TextView) view.findViewById(R.id.tv_sms);
            TextView tvEmail = (TextView) view.findViewById(R.id.tv_email);
            RelativeLayout rlMethod = (RelativeLayout) view.findViewById(R.id.rl_method);
            String method = tfaMethodMap.get(methodId).type;
            String obfuscated = tfaMethodMap.get(methodId).obfuscated;
            if(method.equalsIgnoreCase("sms")) {
                tvSMS.setVisibility(View.VISIBLE);
                tvEmail.setVisibility(View.GONE);
            } else {
                tvSMS.setVisibility(View.GONE);
                tvEmail.setVisibility(View.VISIBLE);
            }
            tvSMS.setText(obfuscated);
            tvEmail.setText(obfuscated);
            Drawable d = ivCheck.getBackground();
            if(d != null){
                d.setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.SRC_ATOP);
            }
            if(selectedMethodId == null) {
                selectedMethodId = methodId;
            }
            // The tag carries the method id, so the click listener can tell which row was tapped.
            rlMethod.setTag(methodId);
            methodViews.put(methodId, ivCheck);
            rlMethod.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    selectedMethodId = (String) v.getTag();
                    updateSelection();
                }
            });
            llMethods.addView(view);
        }
        if(selectedMethodId != null) {
            // This runs once after all rows exist, so the default selection's check mark shows and
            // the others are hidden.
            updateSelection();
        }
    }

    public void showError(String title, String message) {
        showErrorDialog(title, message);
    }

    public void hideProgress() {
        try {
            pbLoading.setVisibility(View.GONE);
        } catch (Exception ex) {
            AppLog.logError("api", "Error hiding progress bar: " + (ex.getMessage() != null ? ex.getMessage() : ""));
        }
    }


    /**
     * Puts a new PickAPatientFragment into fragment_container of VMApplication.mainActivity; this
     * dialog is not dismissed here.
     */
    public void launchPickAPatient() {
        AppLog.logDebug("api", "Launching fragment: " + TSVOptionsDialogFragment.class.getSimpleName());
        try {
            if (VMApplication.mainActivity != null) {
                PickAPatientFragment fragment = new PickAPatientFragment();
                FragmentManager fragmentManager = VMApplication.mainActivity.getSupportFragmentManager();
                if (fragmentManager != null && fragment != null && "PickAPatientFragment" != null && !"PickAPatientFragment".isEmpty()) {
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    if (fragmentTransaction != null) {
                        fragmentTransaction.replace(R.id.fragment_container, fragment, "PickAPatientFragment");
                        // commit can throw, for example after the activity's state has been saved.
                        // The exception lands in the catch below and is only logged.
                        fragmentTransaction.commit();
                    } else {
                        AppLog.logError("api", "Error switching fragment: Fragment Transaction is null");
                    }
                } else {
                    AppLog.logError("api", "Error switching fragment: Fragment Manager is null");
                }
            } else {
                AppLog.logError("api", "Error switching fragment: activity is null");
            }
        } catch (Exception ex) {
            AppLog.logError("api", "Error switching fragment: " + (ex.getMessage() != null ? ex.getMessage() : ""));
        }
    }

    /**
     * Shows the check mark whose key equals selectedMethodId and hides every other one. If no key
     * matches, all marks are hidden.
     */
    public void updateSelection() {
        for(String key : methodViews.keySet()) {
            if(key.equals(selectedMethodId)) {
                methodViews.get(key).setVisibility(View.VISIBLE);
            } else {
                methodViews.get(key).setVisibility(View.GONE);
            }
        }
    }

    protected void showErrorDialog(String header, String message) {
        try {
            alertBuilder
                    .setMessage(message)
                    .setTitle(header);
            // The listener dismisses errorDialog, which by the time the button is pressed refers
            // to the dialog created just below.
            alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    errorDialog.dismiss();
                }
            });
            if (alertBuilder != null) {
                errorDialog = alertBuilder.create();
                errorDialog.show();
            }
        } catch (Exception ex) {
            AppLog.logError("api", "Error creating client side error dialog: " + (ex.getMessage() != null ? ex.getMessage() : ""));
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding before super nulls the bound views, so later progress calls end up in their
        // catch blocks.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(tv_ok)) {
            SendAccessCode sendAccessCode = new SendAccessCode();
            // The request carries only the selected method id. It is sent only when an id is
            // selected; otherwise a validation error is shown.
            sendAccessCode.method_id = selectedMethodId;
            if(selectedMethodId != null) {
                accessCodeSender.sendAccessCode(sendAccessCode);
            } else {
                showError("Validation error","Please select at least one verification method");
            }
        } else if (v.equals(tv_cancel)) {
            dismiss();
        }
    }
}
