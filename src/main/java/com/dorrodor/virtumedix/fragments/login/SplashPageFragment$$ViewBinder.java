/*
 * Binds the continue button and the splash logo into the fields of SplashPageFragment; the logo
 * goes into the field spelled ivSpalashLogo. unbind clears both fields.
 */
package com.dorrodor.virtumedix.fragments.login;

import android.view.View;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

public class SplashPageFragment$$ViewBinder<T extends SplashPageFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Both views are required, so a layout missing either id fails the bind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnContinue, "field 'btnContinue'");
    target.btnContinue = finder.castView(view, R.id.btnContinue, "field 'btnContinue'");
    view = finder.findRequiredView(source, R.id.ivSplashLogo, "field 'ivSpalashLogo'");
    target.ivSpalashLogo = finder.castView(view, R.id.ivSplashLogo, "field 'ivSpalashLogo'");
  }

  @Override public void unbind(T target) {
    target.btnContinue = null;
    target.ivSpalashLogo = null;
  }
}
