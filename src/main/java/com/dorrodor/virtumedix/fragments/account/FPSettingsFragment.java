/*
 * Shows whether fingerprint login is on for the current account and lets the user turn it off.
 * onViewCreated opens the shared preferences, binds the views and compares the stored touchid with
 * loginUsername to choose On (off button shown) or Off (tvFpText shown). Tapping the off button
 * opens a TFADialogFragment with this fragment as its target. disableFingerprint, when called,
 * switches the views to Off and clears the stored username, password and touchid. The preferences
 * field is shared by these methods and stays null until onViewCreated runs.
 */
package com.dorrodor.virtumedix.fragments.account;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.CredentialCipher;
import com.virtumedix.videodoc.gbr.R;

public class FPSettingsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Null until onViewCreated, and each method that reads or writes it checks for null first.
     */
    private SharedPreferences preferences;

    private void setClickListeners() {
        tvFpBtn.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
    }

    /**
     * Returns "" when preferences is not yet open. If decryption throws it returns null, since
     * decryptedUsername keeps its initial value, and the exception is only printed.
     */
    private String getDecryptedUsername() {
        String decryptedUsername = null;
        if (preferences != null) {
            String encryptedUsername = preferences.getString("com.dorrodor.virtumedix.username", "");
            try {
                decryptedUsername = new CredentialCipher(getActivity()).decrypt(encryptedUsername);
            } catch (CredentialCipher.CipherException e) {
                e.printStackTrace();
            }
        } else {
            decryptedUsername = "";
        }
        return decryptedUsername;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Change header
        getActivity().findViewById(R.id.tab_fragment_container).setVisibility(View.VISIBLE);
        return inflater.inflate(R.layout.fragment_fp_settings, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        ButterKnife.bind(this, rootView);
        // Opened before the touchid check below, which depends on it.
        preferences = this.getActivity().getSharedPreferences("com.dorrodor.virtumedix.preferences", getActivity().MODE_PRIVATE);
        setClickListeners();
        getActivity().findViewById(R.id.tab_fragment_container).setVisibility(View.GONE);
        btnEdit.setVisibility(View.VISIBLE);
        btnNext.setVisibility(View.GONE);
        btnEdit.setText("   Back");
        // On when the stored touchid equals VMApplication.loginUsername, ignoring case. Only
        // in that state is the off button shown.
        if (preferences != null && preferences.getString("com.dorrodor.virtumedix.fragments.touchid", "").equalsIgnoreCase(VMApplication.loginUsername)) {
            //If the user credentials have been saved default it to On
            tvFpOnOff.setText("On");
            tvFpBtn.setVisibility(View.VISIBLE);
            tvFpText.setVisibility(View.GONE);
        }else{
            tvFpBtn.setVisibility(View.GONE);
            tvFpText.setVisibility(View.VISIBLE);
            tvFpOnOff.setText("Off");
        }

    }

    /**
     * The key is the decrypted username itself rather than a fixed name, so each stored username
     * gets its own flag; nothing happens while preferences is null.
     */
    public void saveFingerprintPreference(boolean enabled) {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(getDecryptedUsername(), enabled);
            editor.apply();
        }
    }

    public void showDisableFingerprintDialog() {
        // loginUsername must contain "@", or emailParts[1] throws. The part before "@" keeps at
        // most 3 characters: "abcdef" becomes "abc******" and "ab" becomes "ab******".
        String[] emailParts = VMApplication.loginUsername.split("@");
        String localPart = emailParts[0];
        String visiblePrefix = localPart.substring(0, Math.min(localPart.length(), 3));
        String maskedEmail = visiblePrefix + "******" + "@" + emailParts[1];
        String extraStr = "Turn off Fingerprint Authentication for " + maskedEmail + "?";
        // Title, description and caller name reach the dialog as its arguments.
        Bundle bundle = new Bundle();
        bundle.putString("bundle_title","Turn off Fingerprint Authentication");
        bundle.putString("bundle_description",extraStr);
        bundle.putString("is_from","FPSettingsFragment");
        TFADialogFragment confirmDialog = new TFADialogFragment();
        confirmDialog.setArguments(bundle);
        // Setting this fragment as target, with request code 0, lets the dialog refer back to it.
        confirmDialog.setTargetFragment(FPSettingsFragment.this,0);
        confirmDialog.show(getFragmentManager(), "VerificationCodeDialogFragment");
        // Applied after show, so the dialog cannot be dismissed by the back button or by an
        // outside touch.
        confirmDialog.setCancelable(false);
    }

    /**
     * The views switch to Off every time. Stored credentials are cleared only while touchid still
     * matches loginUsername.
     */
    public void disableFingerprint(){
        tvFpBtn.setVisibility(View.GONE);
        tvFpText.setVisibility(View.VISIBLE);
        tvFpOnOff.setText("Off");
        // Clearing writes empty strings rather than removing keys, and sets offon to true in the
        // same apply.
        if (preferences != null && preferences.getString("com.dorrodor.virtumedix.fragments.touchid", "").equalsIgnoreCase(VMApplication.loginUsername)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("com.dorrodor.virtumedix.username", "");
            editor.putString("com.dorrodor.virtumedix.password", "");
            editor.putString("com.dorrodor.virtumedix.fragments.touchid", "");
            editor.putBoolean("com.dorrodor.virtumedix.fragments.offon", true);
            editor.apply();
        }
    }

    @Override
    public void onClick(View v) {
        // Only tvFpBtn and btnEdit have listeners, so only these two views can reach this method.
        if (v.equals(tvFpBtn)) {
            showDisableFingerprintDialog();
        } else if (v.equals(btnEdit)) {
            // getActivity is null when the fragment is detached, and the back press is skipped
            // then.
            if(getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    }

    /**
     * Bound and released by FPSettingsFragment$$ViewBinder.
     */
    @Bind(R.id.tv_fp_OnOff)
    TextView tvFpOnOff;

    @Bind(R.id.tv_fP_btn)
    TextView tvFpBtn;

    @Bind(R.id.tv_fP_text)
    TextView tvFpText;

    @Bind(R.id.btnEdit)
    TextView btnEdit;

    @Bind(R.id.btnNext)
    TextView btnNext;
}
