/*
 * Connects AccountFragment's ten view fields to the views in an inflated layout, and clears them
 * again. bind looks up each id in the source with findRequiredView, which fails with the quoted
 * field description when the view is absent. castView then casts the view to the field's declared
 * type. unbind sets the same ten fields back to null, so the fragment holds no views after
 * teardown.
 */
package com.dorrodor.virtumedix.fragments.account;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

public class AccountFragment$$ViewBinder<T extends AccountFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls reuses the local view. The description string only labels the error raised
   * when an id is missing or a view has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvChangeEmail, "field 'tvChangeEmail'");
    target.tvChangeEmail = finder.castView(view, R.id.tvChangeEmail, "field 'tvChangeEmail'");
    view = finder.findRequiredView(source, R.id.tvCurrentEmail, "field 'tvCurrentEmail'");
    target.tvCurrentEmail = finder.castView(view, R.id.tvCurrentEmail, "field 'tvCurrentEmail'");
    view = finder.findRequiredView(source, R.id.tvChangePassword, "field 'tvChangePassword'");
    target.tvChangePassword = finder.castView(view, R.id.tvChangePassword, "field 'tvChangePassword'");
    view = finder.findRequiredView(source, R.id.tv2SVVerification, "field 'tv2SVVerification'");
    target.tv2SVVerification = finder.castView(view, R.id.tv2SVVerification, "field 'tv2SVVerification'");
    view = finder.findRequiredView(source, R.id.tv_fp, "field 'tvFp'");
    target.tvFp = finder.castView(view, R.id.tv_fp, "field 'tvFp'");
    view = finder.findRequiredView(source, R.id.tvOnOff, "field 'tvOnOff'");
    target.tvOnOff = finder.castView(view, R.id.tvOnOff, "field 'tvOnOff'");
    view = finder.findRequiredView(source, R.id.btnEdit, "field 'btnEdit'");
    target.btnEdit = finder.castView(view, R.id.btnEdit, "field 'btnEdit'");
    view = finder.findRequiredView(source, R.id.btnNext, "field 'btnNext'");
    target.btnNext = finder.castView(view, R.id.btnNext, "field 'btnNext'");
    view = finder.findRequiredView(source, R.id.tv_fp_OnOff, "field 'tvFpOnOff'");
    target.tvFpOnOff = finder.castView(view, R.id.tv_fp_OnOff, "field 'tvFpOnOff'");
    view = finder.findRequiredView(source, R.id.ll_tsv, "field 'llTsv'");
    target.llTsv = finder.castView(view, R.id.ll_tsv, "field 'llTsv'");
  }

  /**
   * Must null exactly the fields bind assigns; a field added to bind but not here keeps its view
   * reference.
   */
  @Override public void unbind(T target) {
    target.tvChangeEmail = null;
    target.tvCurrentEmail = null;
    target.tvChangePassword = null;
    target.tv2SVVerification = null;
    target.tvFp = null;
    target.tvOnOff = null;
    target.btnEdit = null;
    target.btnNext = null;
    target.tvFpOnOff = null;
    target.llTsv = null;
  }
}
