/*
 * Shows a dialog that asks for a fingerprint and falls back to a password screen. The fragment
 * builds its views, then hands the sensor and status views to a FingerprintUiHelper, which reports
 * back through onAuthenticated or onUsePassword. The stage field picks which container is shown.
 * onResume starts listening only in the fingerprint stage, and onPause always stops it, so the
 * sensor is released whenever the dialog is hidden. The caller must set the crypto object and
 * login fragment before showing the dialog, since authentication and its result both use them.
 */
package com.dorrodor.virtumedix.fragments.touchid;

import android.app.DialogFragment;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrodor.virtumedix.fragments.login.LoginFragment;
import com.virtumedix.videodoc.gbr.R;

public class FingerprintDialogFragment extends DialogFragment
        implements FingerprintUiHelper.FingerprintCallback {

    private Button cancelButton;
    private Button backupButton;
    private View fingerprintContainer;
    private View backupContainer;
    private TextView passwordDescription;
    private TextView newFingerprintEnrolledDescription;

    private FingerprintManager.CryptoObject cryptoObject;
    private FingerprintUiHelper fingerprintUiHelper;
    private LoginFragment loginFragment;

    public enum DialogStage {
        FINGERPRINT,
        NEW_FINGERPRINT_ENROLLED,
        PASSWORD
    }

    /**
     * Starts at FINGERPRINT. setStage only changes what is shown if it is called before
     * onCreateView, because updateStageViews and onResume read this field there.
     */
    private DialogStage stage = DialogStage.FINGERPRINT;

    /**
     * Views are updated before the helper is stopped. stopListening marks the cancel as
     * self-caused, so the cancel error the sensor then reports is not shown as a failure.
     */
    private void switchToPassword() {
        stage = DialogStage.PASSWORD;
        updateStageViews();
        fingerprintUiHelper.stopListening();
    }

    /**
     * Both non-fingerprint stages share the backup layout and differ only in which description
     * text is visible.
     */
    private void updateStageViews() {

        switch (stage) {
            case FINGERPRINT:
                cancelButton.setText(R.string.cancel);
                backupButton.setText(R.string.password);
                fingerprintContainer.setVisibility(View.VISIBLE);
                backupContainer.setVisibility(View.GONE);
                break;

            case NEW_FINGERPRINT_ENROLLED:
                // Intentional fall through
            case PASSWORD:
                cancelButton.setText(R.string.cancel);
                backupButton.setVisibility(View.GONE);
                fingerprintContainer.setVisibility(View.GONE);
                backupContainer.setVisibility(View.VISIBLE);
                if (stage == DialogStage.NEW_FINGERPRINT_ENROLLED) {
                    passwordDescription.setVisibility(View.GONE);
                    newFingerprintEnrolledDescription.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onAuthenticated() {
        // Callback from FingerprintUiHelper. Hand the accepted fingerprint to the login
        // fragment and close the dialog.
        loginFragment.onFingerprintAuthenticated(true, cryptoObject);
        // Dismissal comes after the hand-off, so the login fragment receives the crypto object
        // before this dialog closes.
        dismiss();
    }

    @Override
    public void onUsePassword() {
        // Callback from FingerprintUIHelper. Switch to using password now.
        switchToPassword();
    }

    /**
     * Passed to authenticate on every resume in the fingerprint stage, and back to the login
     * fragment on success.
     */
    public void setCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
        this.cryptoObject = cryptoObject;
    }

    public void setLoginFragment(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }
    public void setStage(DialogStage stage) {
        this.stage = stage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Do not create a new Fragment when the Activity is re-created such as orientation changes.
        setRetainInstance(true);
        // Back presses and outside touches do not close the dialog; only the buttons or an
        // authentication result do.
        setCancelable(false);

        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar is removed here because a window feature can only be requested before the
        // dialog's content is set, and that happens after onCreateView returns.
        if(getDialog().getWindow() != null) getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.fingerprint_dialog_container,container, false);
        cancelButton = (Button) v.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        backupButton = (Button) v.findViewById(R.id.second_dialog_button);
        backupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        fingerprintContainer = v.findViewById(R.id.fingerprint_container);
        backupContainer = v.findViewById(R.id.backup_container);
        passwordDescription = (TextView) v.findViewById(R.id.password_description);
        newFingerprintEnrolledDescription = (TextView)
                v.findViewById(R.id.new_fingerprint_enrolled_description);

        fingerprintUiHelper = new FingerprintUiHelper(
                getActivity().getSystemService(FingerprintManager.class),
                (ImageView) v.findViewById(R.id.fingerprint_icon),
                (TextView) v.findViewById(R.id.fingerprint_status),
                (TextView) v.findViewById(R.id.fingerprint_description),
                (TextView)v.findViewById(R.id.cancel_button),
                (TextView)v.findViewById(R.id.second_dialog_button),
                this);
        // Applies the stage set before creation, then replaces it with PASSWORD when there is no
        // sensor or no enrolled fingerprint. In that case onResume never starts listening.
        updateStageViews();

        // If fingerprint authentication is not available, switch immediately to the backup
        // (password) screen.
        if (!fingerprintUiHelper.isFingerprintAvailable()) {
            switchToPassword();
        }
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling on pause frees the sensor while the dialog is not in front; onResume opens a
        // fresh session.
        fingerprintUiHelper.stopListening();
    }

    @Override
    public void onResume() {
        super.onResume();
        // In the password stages the sensor stays off, so returning to the dialog does not restart
        // it.
        if (stage == DialogStage.FINGERPRINT) {
            fingerprintUiHelper.startListening(cryptoObject);
        }
    }

}
