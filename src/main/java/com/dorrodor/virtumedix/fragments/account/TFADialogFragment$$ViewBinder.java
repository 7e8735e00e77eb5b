/*
 * Attaches four TextViews of a TFADialogFragment from the inflated dialog layout. bind finds each
 * one by id as a required view and casts it into the matching field. The title id is taken from
 * com.stripe.android.R rather than the app's own R class. unbind sets all four fields to null.
 */
package com.dorrodor.virtumedix.fragments.account;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

public class TFADialogFragment$$ViewBinder<T extends TFADialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_ok, "field 'tvOk'");
    target.tvOk = finder.castView(view, R.id.tv_ok, "field 'tvOk'");
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'");
    target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
    view = finder.findRequiredView(source, com.stripe.android.R.id.title, "field 'title'");
    target.title = finder.castView(view, com.stripe.android.R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = finder.castView(view, R.id.description, "field 'description'");
  }

  /**
   * Sets to null every field that bind assigned.
   */
  @Override public void unbind(T target) {
    target.tvOk = null;
    target.tvCancel = null;
    target.title = null;
    target.description = null;
  }
}
