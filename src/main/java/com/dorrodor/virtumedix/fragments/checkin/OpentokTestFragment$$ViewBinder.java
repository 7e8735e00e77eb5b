/*
 * Generated ButterKnife binder that finds the wvOpentokTest WebView in the source view, casts it
 * into the fragment's field on bind, and sets that field back to null on unbind.
 */
package com.dorrodor.virtumedix.fragments.checkin;

import android.view.View;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

public class OpentokTestFragment$$ViewBinder<T extends OpentokTestFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wvOpentokTest, "field 'wvOpentokTest'");
    target.wvOpentokTest = finder.castView(view, R.id.wvOpentokTest, "field 'wvOpentokTest'");
  }

  @Override public void unbind(T target) {
    target.wvOpentokTest = null;
  }
}
