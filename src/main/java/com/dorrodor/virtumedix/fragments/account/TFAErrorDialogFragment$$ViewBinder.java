/*
 * Attaches the OK, title and description TextViews of a TFAErrorDialogFragment. Each one is a
 * required view found by id and cast into its field, and the title id comes from
 * com.stripe.android.R. unbind sets all three fields to null.
 */
package com.dorrodor.virtumedix.fragments.account;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

public class TFAErrorDialogFragment$$ViewBinder<T extends TFAErrorDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_ok, "field 'tvOk'");
    target.tvOk = finder.castView(view, R.id.tv_ok, "field 'tvOk'");
    view = finder.findRequiredView(source, com.stripe.android.R.id.title, "field 'title'");
    target.title = finder.castView(view, com.stripe.android.R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = finder.castView(view, R.id.description, "field 'description'");
  }

  /**
   * Clears each field assigned in bind, so the target holds no view references afterwards.
   */
  @Override public void unbind(T target) {
    target.tvOk = null;
    target.title = null;
    target.description = null;
  }
}
