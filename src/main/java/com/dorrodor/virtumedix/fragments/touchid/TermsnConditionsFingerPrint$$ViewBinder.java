/*
 * Binds the accept and decline buttons of the terms dialog into its fields, failing through
 * findRequiredView if either is missing from the layout. On unbind it clears both fields so the
 * destroyed view is not held.
 */
package com.dorrodor.virtumedix.fragments.touchid;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

public class TermsnConditionsFingerPrint$$ViewBinder<T extends TermsnConditionsFingerPrint> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnAccept, "field 'btnAccept'");
    target.btnAccept = (Button) finder.castView(view, R.id.btnAccept, "field 'btnAccept'");
    view = finder.findRequiredView(source, R.id.btnDecline, "field 'btnDecline'");
    target.btnDecline = (Button) finder.castView(view, R.id.btnDecline, "field 'btnDecline'");
  }

  @Override public void unbind(T target) {
    target.btnAccept = null;
    target.btnDecline = null;
  }
}
