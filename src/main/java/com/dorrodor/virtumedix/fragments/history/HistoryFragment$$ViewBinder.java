/*
 * Binds HistoryFragment's three view fields and releases them: bind finds each required view in
 * the source by resource id and casts it into the matching field, and unbind sets those same
 * fields back to null. The fields hold views only between the two calls.
 */
package com.dorrodor.virtumedix.fragments.history;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

public class HistoryFragment$$ViewBinder<T extends HistoryFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes a field label, which appears in the error if that view is missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lvHealthRecords, "field 'lvHealthRecords'");
    target.lvHealthRecords = finder.castView(view, R.id.lvHealthRecords, "field 'lvHealthRecords'");
    view = finder.findRequiredView(source, R.id.tvNoReports, "field 'tvNoReports'");
    target.tvNoReports = finder.castView(view, R.id.tvNoReports, "field 'tvNoReports'");
    view = finder.findRequiredView(source, R.id.btnMore, "field 'btnMore'");
    target.btnMore = finder.castView(view, R.id.btnMore, "field 'btnMore'");
  }

  @Override public void unbind(T target) {
    target.lvHealthRecords = null;
    target.tvNoReports = null;
    target.btnMore = null;
  }
}
