/*
 * Butter Knife binder for the agreement screen. bind looks up the title text view and the WebView
 * by id and assigns them to the fragment, and unbind sets both to null.
 */
package com.dorrodor.virtumedix.fragments.payment;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

// Generated code from Butter Knife. Do not modify!
public class EulaFragment$$ViewBinder<T extends EulaFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails, quoting the field description, if an id is missing or a view has the wrong type.
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.wvEulaText, "field 'wvEulaText'");
    target.wvEulaText = finder.castView(view, R.id.wvEulaText, "field 'wvEulaText'");
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.wvEulaText = null;
  }
}
