/*
 * Lets a user ask for a password reset by email. Once the view is inflated, the layout views are
 * bound to fields, and the done button and an email text watcher are connected. A click on done
 * validates the email field and passes the trimmed address to the presenter, which the constructor
 * creates with this fragment. onResetSent shows a confirmation and then calls openLogin. Views are
 * unbound in onDestroyView, so the bound fields can only be used between onViewCreated and
 * onDestroyView.
 */
package com.dorrodor.virtumedix.fragments.account;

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
import com.dorrodor.virtumedix.helpers.FieldValidator;
import com.dorrodor.virtumedix.presenters.account.ForgotPasswordPresenter;
import com.virtumedix.videodoc.gbr.R;

public class ForgotPasswordFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.etEmailAddress)   EditText etEmailAddress;
    @Bind(R.id.btnDone)         Button btnDone;

    private ForgotPasswordPresenter presenter;

    public ForgotPasswordFragment(){
        presenter  = new ForgotPasswordPresenter(this);
    }

    private void handleNetworkReconnect() {
        btnDone.setOnClickListener(this);
        etEmailAddress.addTextChangedListener(new EmailTextWatcher(etEmailAddress));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        return inflater.inflate(R.layout.fragment_forgot_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come first, because handleNetworkReconnect and the colour filter below
        // both use btnDone and etEmailAddress, which are null until bound.
        ButterKnife.bind(this, view);
        handleNetworkReconnect();
        // MULTIPLY tints the existing button background with the app's interactive colour instead
        // of replacing the drawable.
        btnDone.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    public void requestReset(String email){
        presenter.requestPasswordReset(email);
    }

    public void onResetSent(String email) {
        // The message repeats the address that requestReset was called with, which the presenter
        // passes back in.
        showErrorDialog3("Forgot Password", "An email with instructions to reset your password has been sent to "+ email);
        openLogin();
    }

    @Override
    public void onClick(View view) {
        if (view.equals(btnDone)) {
            String email = etEmailAddress.getText().toString().trim();
            if (FieldValidator.isValid(etEmailAddress))
                requestReset(email);
            else
                showErrorDialog2("Invalid Fields / Required", "Please enter a valid email address");
        }
    }
}
