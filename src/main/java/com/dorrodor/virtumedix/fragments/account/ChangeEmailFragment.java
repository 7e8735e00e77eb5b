/*
 * Collects a new email address and sends it to the presenter method for the current role. Once the
 * view is bound, the Done button is tinted and listeners are attached. On Done, the trimmed text
 * must be non-empty, not drawn in the error colour, and different from loginUsername before it is
 * passed on.
 */
package com.dorrodor.virtumedix.fragments.account;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.formatters.EmailTextWatcher;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.presenters.account.ChangeEmailPresenter;
import com.virtumedix.videodoc.gbr.R;

public class ChangeEmailFragment extends BaseFragment implements View.OnClickListener {
    private void setClickListeners() {
        btnDone.setOnClickListener(this);
        // onClick treats text drawn in error_color as invalid, so validity here depends on the
        // colour the field shows.
        etNewEmail.addTextChangedListener(new EmailTextWatcher(etNewEmail));
    }

    /**
     * Returns null while the fragment is not attached to an activity.
     */
    public Context getHostContext() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        return inflater.inflate(R.layout.fragment_change_email, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        ButterKnife.bind(this, rootView);
        // MULTIPLY blends interactiveColor into the existing background rather than replacing it.
        btnDone.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.MULTIPLY);
        setClickListeners();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnDone)) {
            //Validate the new email
            if (etNewEmail.getText().toString().trim().isEmpty()) {
                showErrorDialog2("Invalid Fields / Required", "New email address required");
            } else if (etNewEmail.getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
                showErrorDialog2("Invalid Fields / Required", "Invalid email address");
            } else if (etNewEmail.getText().toString().trim().equals(VMApplication.loginUsername)) {
                showErrorDialog2("Invalid Fields / Required", "Email entered is your current email");
            } else {
                //Check to see if the user is a patient, clinician or facilitator
                if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equalsIgnoreCase("patient")) {
                    presenter.updatePatientEmail(etNewEmail.getText().toString().trim());
                } else if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equalsIgnoreCase("clinician")) {
                    presenter.updateClinicianEmail(etNewEmail.getText().toString().trim());
                } else if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equalsIgnoreCase("facilitator")) {
                    presenter.updateFacilitatorEmail(etNewEmail.getText().toString().trim());
                }
            }
        }
    }

    @Bind(R.id.etNewEmail)
    EditText etNewEmail;

    @Bind(R.id.btnDone)
    Button btnDone;

    private ChangeEmailPresenter presenter = new ChangeEmailPresenter(this);
}
