/*
 * Shows a dialog asking the user to accept or decline terms for fingerprint sign-in. After its
 * views are bound, a click on either button stores the choice in shared preferences under the
 * decrypted username. It then asks the login fragment to retry the fingerprint login and closes
 * the dialog. setLoginFragment must be called before any click, since both paths call into it.
 */
package com.dorrodor.virtumedix.fragments.touchid;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.fragments.login.LoginFragment;
import com.dorrodor.virtumedix.helpers.CredentialCipher;
import com.virtumedix.videodoc.gbr.R;

public class TermsnConditionsFingerPrint extends DialogFragment implements View.OnClickListener {


    public LoginFragment loginFragment;
    private SharedPreferences preferences;

    @Bind(R.id.btnAccept) Button btnAccept;
    @Bind(R.id.btnDecline) Button btnDecline;



    /**
     * Returns the username decrypted from the stored online ID, or null when decryption throws
     * CipherException.
     */
    private String getEncryptedUsername(){

        String onlineId =preferences.getString("com.dorrodor.virtumedix.username", "");
        String username=null;

        try {
            CredentialCipher credentialCipher = new CredentialCipher(getActivity());
            username=credentialCipher.decrypt(onlineId);

            return username;
        } catch (CredentialCipher.CipherException e) {
            e.printStackTrace();
        }

        return username;

    }
    /**
     * The choice is keyed by the decrypted username, so each user on the device has a separate
     * flag. apply updates the in-memory preferences at once and writes to disk in the background.
     */
    private void saveAcceptance(boolean val){

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(getEncryptedUsername(), val);
        editor.apply();

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R
                .layout.fragment_terms_fingerprint, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        // Mode 0 is MODE_PRIVATE; this is the same preference file the fingerprint helper reads
        // the online ID from.
        preferences = getActivity()
                .getSharedPreferences("com.dorrodor.virtumedix.preferences", 0);

        // MULTIPLY tints the accept button background with the app's interactive color.
        btnAccept.getBackground().setColorFilter(VMApplication.interactiveColor,
                PorterDuff.Mode.MULTIPLY);
        btnAccept.setOnClickListener(this);
        btnDecline.setOnClickListener(this);
    }

    public void setLoginFragment(Fragment fragment) {
        loginFragment = (LoginFragment) fragment;
    }

    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        if(view.equals(btnAccept)){
            saveAcceptance(true);
            loginFragment.retryTouchIdLogin();
            dismiss();

        }
        // On decline the retry runs before false is stored, whereas accept stores true first.
        if(view.equals(btnDecline)){
            loginFragment.retryTouchIdLogin();
            saveAcceptance(false);
            dismiss();
        }
    }
}
