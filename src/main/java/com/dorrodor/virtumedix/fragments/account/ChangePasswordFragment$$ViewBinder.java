/*
 * Connects ChangePasswordFragment's Done button, three password fields and policy text view to the
 * layout. bind finds each required id in the source and fails with the quoted field name when a
 * view is absent; castView casts the view to the field type. unbind nulls the same five fields.
 */
package com.dorrodor.virtumedix.fragments.account;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

public class ChangePasswordFragment$$ViewBinder<T extends ChangePasswordFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnDone, "field 'btnDone'");
    target.btnDone = finder.castView(view, R.id.btnDone, "field 'btnDone'");
    view = finder.findRequiredView(source, R.id.etCurrentPassword, "field 'etCurrentPassword'");
    target.etCurrentPassword = finder.castView(view, R.id.etCurrentPassword, "field 'etCurrentPassword'");
    view = finder.findRequiredView(source, R.id.etNewPassword, "field 'etNewPassword'");
    target.etNewPassword = finder.castView(view, R.id.etNewPassword, "field 'etNewPassword'");
    view = finder.findRequiredView(source, R.id.tvPasswordPolicy, "field 'tvPasswordPolicy'");
    target.tvPasswordPolicy = finder.castView(view, R.id.tvPasswordPolicy, "field 'tvPasswordPolicy'");
    view = finder.findRequiredView(source, R.id.etConfirmPassword, "field 'etConfirmPassword'");
    target.etConfirmPassword = finder.castView(view, R.id.etConfirmPassword, "field 'etConfirmPassword'");
  }

  /**
   * Keep in step with bind: each field assigned there is released here, so the fragment keeps no
   * views after they are destroyed.
   */
  @Override public void unbind(T target) {
    target.btnDone = null;
    target.etCurrentPassword = null;
    target.etNewPassword = null;
    target.tvPasswordPolicy = null;
    target.etConfirmPassword = null;
  }
}
