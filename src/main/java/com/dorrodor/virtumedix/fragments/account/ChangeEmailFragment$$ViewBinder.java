/*
 * Connects ChangeEmailFragment's btnDone and etNewEmail to their views. bind finds each required
 * id in the source and casts it to the field type, failing with the quoted field name when a view
 * is absent; unbind nulls both fields.
 */
package com.dorrodor.virtumedix.fragments.account;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

public class ChangeEmailFragment$$ViewBinder<T extends ChangeEmailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnDone, "field 'btnDone'");
    target.btnDone = finder.castView(view, R.id.btnDone, "field 'btnDone'");
    view = finder.findRequiredView(source, R.id.etNewEmail, "field 'etNewEmail'");
    target.etNewEmail = finder.castView(view, R.id.etNewEmail, "field 'etNewEmail'");
  }

  @Override public void unbind(T target) {
    target.btnDone = null;
    target.etNewEmail = null;
  }
}
