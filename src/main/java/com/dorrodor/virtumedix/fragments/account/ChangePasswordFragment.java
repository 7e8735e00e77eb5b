/*
 * Lets the user change their password: it shows the password policy, checks the three entered
 * fields, and on success passes the new and current passwords to the presenter. The policy text
 * comes from VMApplication.currentPolicy when that is set and non-empty; otherwise the presenter
 * is asked to fetch it. showPasswordPolicy puts the stored policy text on screen.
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
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.presenters.account.ChangePasswordPresenter;
import com.virtumedix.videodoc.gbr.R;

public class ChangePasswordFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Reads currentPolicy without a null check, so it can only be used once a policy has been
     * stored.
     */
    public void showPasswordPolicy() {
        tvPasswordPolicy.setText(VMApplication.currentPolicy.getPolicyText());
    }

    public Context getHostContext() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        return inflater.inflate(R.layout.fragment_change_password, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        ButterKnife.bind(this, rootView);
        btnDone.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.MULTIPLY);
        setClickListeners();
        // The null test comes first, so getPolicyText is only called on a set policy; an empty
        // text is treated like no policy and fetched.
        if(VMApplication.currentPolicy == null || VMApplication.currentPolicy.getPolicyText().isEmpty()){
            presenter.fetchPasswordPolicy();
        } else {
            tvPasswordPolicy.setText(VMApplication.currentPolicy.getPolicyText());
        }

    }

    private void setClickListeners() {
        btnDone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnDone)) {
            if (validateInputs()) {
                // Argument order is the new password first, then the current one.
                presenter.changePassword(etNewPassword.getText().toString().trim(), etCurrentPassword.getText().toString().trim());
            }
        }
    }

    /**
     * Returns true only when every check passes. All empty fields are listed together: a blank
     * current and confirm field give "Current Password\nConfirm Password\n". Each later check runs
     * only if the earlier ones passed, so one call shows at most one dialog.
     */
    private boolean validateInputs() {
        boolean valid = false;
        String missingFields = "";
        try {
            //Validate the mandatory fields
            if (etCurrentPassword.getText().toString().trim().isEmpty()) {
                missingFields += "Current Password\n";
            }
            if (etNewPassword.getText().toString().trim().isEmpty()) {
                missingFields += "New Password\n";
            }
            if (etConfirmPassword.getText().toString().trim().isEmpty()) {
                missingFields += "Confirm Password\n";
            }
            if (!missingFields.isEmpty()) {
                showErrorDialog2("Invalid Fields / Required", missingFields);
            } else if (!etCurrentPassword.getText().toString().trim().equals(VMApplication.currentPassword)) {
                AppLog.logDebug("api","Current password does not match");
                showErrorDialog2("Invalid Fields / Required", "Incorrect current password");
            } else if (etCurrentPassword.getText().toString().trim().equals(etNewPassword.getText().toString().trim())) {
                showErrorDialog2("Invalid Fields / Required", "Current and new passwords are the same");
            } else if (!etConfirmPassword.getText().toString().trim().equals(etNewPassword.getText().toString().trim())) {
                showErrorDialog2("Invalid Fields / Required", "New and confirm passwords are not the same");
            } else {
                valid = true;
            }

        } catch (Exception ex) {
            // Any exception during the checks ends here, so validation fails with a general
            // message instead of crashing.
            showErrorDialog2("Invalid Fields / Required", "Could not validate input fields");
        }
        return valid;
    }

    @Bind(R.id.etCurrentPassword)
    EditText etCurrentPassword;

    @Bind(R.id.etNewPassword)
    EditText etNewPassword;

    @Bind(R.id.btnDone)
    Button btnDone;

    @Bind(R.id.tvPasswordPolicy)
    TextView tvPasswordPolicy;

    @Bind(R.id.etConfirmPassword)
    EditText etConfirmPassword;

    private ChangePasswordPresenter presenter = new ChangePasswordPresenter(this);
}
