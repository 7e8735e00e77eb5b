/*
 * Looks up seven views of the verification code dialog by ID, stores them in a
 * VerificationCodeDialogFragment and clears them in unbind. The fragment triggers this with
 * ButterKnife.bind on the root it inflates in onCreateDialog. Every lookup is required, so a
 * layout missing one of these IDs makes bind throw. castView checks that each view fits its
 * field's type, such as TextInputLayout for codeWrapper or ProgressBar for pbLoading.
 */
package com.dorrodor.virtumedix.fragments.login;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

public class VerificationCodeDialogFragment$$ViewBinder<T extends VerificationCodeDialogFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, and each view is held there only until it is cast
        // and stored.
        View view;
        view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel'");
        target.btnCancel = finder.castView(view, R.id.btn_cancel, "field 'btnCancel'");
        view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit'");
        target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
        view = finder.findRequiredView(source, R.id.tv_requestNewCode, "field 'tvRequestNewCode'");
        target.tvRequestNewCode = finder.castView(view, R.id.tv_requestNewCode, "field 'tvRequestNewCode'");
        view = finder.findRequiredView(source, R.id.code_sent_text, "field 'codeSentText'");
        target.codeSentText = finder.castView(view, R.id.code_sent_text, "field 'codeSentText'");
        view = finder.findRequiredView(source, R.id.etVerificationCode, "field 'etVerificationCode'");
        target.etVerificationCode = finder.castView(view, R.id.etVerificationCode, "field 'etVerificationCode'");
        view = finder.findRequiredView(source, R.id.pbLoading, "field 'pbLoading'");
        target.pbLoading = finder.castView(view, R.id.pbLoading, "field 'pbLoading'");
        view = finder.findRequiredView(source, R.id.codeWrapper, "field 'codeWrapper'");
        target.codeWrapper = finder.castView(view, R.id.codeWrapper, "field 'codeWrapper'");
    }

    /**
     * After this the dialog's view fields are null, and any later use of them throws
     * NullPointerException.
     */
    @Override public void unbind(T target) {
        target.btnCancel = null;
        target.btnSubmit = null;
        target.tvRequestNewCode = null;
        target.codeSentText = null;
        target.etVerificationCode = null;
        target.pbLoading = null;
        target.codeWrapper = null;
    }
}
