package com.dorrodor.virtumedix.fragments.login;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.virtumedix.videodoc.gbr.R;

/**
 * Entry screen. Each time its view is created it clears the clinician, selected account id, consultation
 * and patient state, then waits for Continue to open login.
 */
public class SplashPageFragment extends BaseFragment implements View.OnClickListener {


    @Bind(R.id.ivSplashLogo)
    ImageView ivSpalashLogo;

    @Bind(R.id.btnContinue)
    Button btnContinue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        return inflater.inflate(R.layout.fragment_splash_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        btnContinue.setOnClickListener(this);
        // MULTIPLY tints the existing button background with the interactive color rather than
        // replacing it.
        btnContinue.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.MULTIPLY);
        VMApplication.currentConsultationId = "";
        VMApplication.selectedAccountId = "";
        VMApplication.selectedConsultation = null;
        // This must be cleared here because PickAPatientBottomSheet builds its list only when
        // signedInPatient is non-null.
        VMApplication.signedInPatient = null;
        VMApplication.selectedPatient = null;
        Glide.with(this)
                .load(Integer.valueOf(R.drawable.logo))
                .signature(new com.bumptech.glide.signature.StringSignature(String.valueOf("APP_KEY_PLACEHOLDER")))
                .into(ivSpalashLogo);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnContinue)) {
            openLogin();
        }
    }
}
