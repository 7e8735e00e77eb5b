/*
 * Attaches the two views a ForgotPasswordFragment uses to its fields. bind finds each view by id
 * in the source as a required view and casts it into the matching field. unbind sets both fields
 * back to null.
 */
package com.dorrodor.virtumedix.fragments.account;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

public class ForgotPasswordFragment$$ViewBinder<T extends ForgotPasswordFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnDone, "field 'btnDone'");
    target.btnDone = finder.castView(view, R.id.btnDone, "field 'btnDone'");
    view = finder.findRequiredView(source, R.id.etEmailAddress, "field 'etEmailAddress'");
    target.etEmailAddress = finder.castView(view, R.id.etEmailAddress, "field 'etEmailAddress'");
  }

  /**
   * Clears each field that bind set, so the target keeps no references to views afterwards.
   */
  @Override public void unbind(T target) {
    target.btnDone = null;
    target.etEmailAddress = null;
  }
}
