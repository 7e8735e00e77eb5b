/*
 * Binds the verification-method dialog's views into the fields of TSVOptionsDialogFragment, and
 * nulls them when onDestroyView calls unbind.
 */
package com.dorrodor.virtumedix.fragments.login;

import android.view.View;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

public class TSVOptionsDialogFragment$$ViewBinder<T extends TSVOptionsDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The button with id btn_ok is stored in the field named tv_ok, and the error text uses that
    // field name.
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'tv_ok'");
    target.tv_ok = finder.castView(view, R.id.btn_ok, "field 'tv_ok'");
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tv_cancel'");
    target.tv_cancel = finder.castView(view, R.id.tv_cancel, "field 'tv_cancel'");
    view = finder.findRequiredView(source, R.id.ll_methods, "field 'llMethods'");
    target.llMethods = finder.castView(view, R.id.ll_methods, "field 'llMethods'");
    view = finder.findRequiredView(source, R.id.pbLoading, "field 'pbLoading'");
    target.pbLoading = finder.castView(view, R.id.pbLoading, "field 'pbLoading'");
  }

  /**
   * Once this has run, calls that touch pbLoading throw inside their try blocks and are only
   * logged.
   */
  @Override public void unbind(T target) {
    target.tv_ok = null;
    target.tv_cancel = null;
    target.llMethods = null;
    target.pbLoading = null;
  }
}
