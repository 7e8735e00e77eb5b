/*
 * Sends a password-reset request for an email address and reports the result to its fragment.
 * requestPasswordReset keeps the email in a field, because the callback carries only the
 * operation. onRequestComplete then passes that email to onResetSent.
 */
package com.dorrodor.virtumedix.presenters.account;

import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.history.PasswordResetter;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.account.ForgotPasswordFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;

import retrofit.RetrofitError;

public class ForgotPasswordPresenter implements RequestCallback{
    private ForgotPasswordFragment view;
    private PasswordResetter resetService;

    private String email;

    public ForgotPasswordPresenter(ForgotPasswordFragment view) {
        this.view = view;
        this.resetService = new PasswordResetter();
    }

    @Override
    public void onRequestComplete(ApiOperation operation) {
        // Progress is hidden for any operation, but onResetSent fires only for RESET_PASSWORD.
        if (operation == ApiOperation.RESET_PASSWORD)
            view.onResetSent(email);
        view.hideProgress(ApiOperation.RESET_PASSWORD);

    }

    @Override
    public void onStringListError(ApiOperation operation, RetrofitError error) {
        if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 400 && (ErrorBodyReader.extractErrorBody(error).contains("Token is expired") || ErrorBodyReader.extractErrorBody(error).contains("Invalid user session"))) {
            view.openLogin();
        } else if (operation == ApiOperation.RESET_PASSWORD) {
            // Any other failure of the reset request is shown as an invalid email address.
            view.showErrorDialog2("Reset Password", "Invalid email address");
            view.hideProgress(ApiOperation.RESET_PASSWORD);

        }
    }

    public void requestPasswordReset(String email) {
        this.email = email;
        view.showProgress(ApiOperation.RESET_PASSWORD);
        resetService.resetPassword(email, this);
    }


}
