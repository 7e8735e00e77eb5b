/*
 * Binds the btnDone view from the inflated layout into a ConsultationFinishedFragment field, and
 * clears it again on unbind.
 */
package com.dorrodor.virtumedix.fragments.consultation;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

public class ConsultationFinishedFragment$$ViewBinder<T extends ConsultationFinishedFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the layout has no btnDone view, so both consultation report
    // layouts need that id.
    view = finder.findRequiredView(source, R.id.btnDone, "field 'btnDone'");
    target.btnDone = (Button) finder.castView(view, R.id.btnDone, "field 'btnDone'");
  }

  @Override public void unbind(T target) {
    // Nulling the field drops the fragment's reference to the view.
    target.btnDone = null;
  }
}
