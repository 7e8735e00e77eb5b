/*
 * Binds the three views that CurrentlyBeingSeenFragment marks with @Bind (back label, title and
 * in-session list) by required id lookup plus cast, and nulls them again on unbind; a layout
 * missing any of these ids fails at bind time.
 */
package com.dorrodor.virtumedix.fragments.doctor;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

public class CurrentlyBeingSeenFragment$$ViewBinder<T extends com.dorrodor.virtumedix.fragments.doctor.CurrentlyBeingSeenFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvBack, "field 'tvBack'");
    target.tvBack = finder.castView(view, R.id.tvBack, "field 'tvBack'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.lvInSessionConsultations, "field 'lvInSessionConsultations'");
    target.lvInSessionConsultations = finder.castView(view, R.id.lvInSessionConsultations, "field 'lvInSessionConsultations'");
  }

  /**
   * Only the fragment's references are dropped; the list keeps its adapter and listeners.
   */
  @Override public void unbind(T target) {
    target.tvBack = null;
    target.tvTitle = null;
    target.lvInSessionConsultations = null;
  }
}
