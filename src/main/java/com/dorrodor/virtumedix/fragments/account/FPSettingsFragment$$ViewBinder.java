/*
 * Connects FPSettingsFragment's five view fields to the layout. bind finds each required id in the
 * source, raising an error with the quoted field name when a view is missing, and castView casts
 * it to the TextView field. unbind sets all five back to null.
 */
package com.dorrodor.virtumedix.fragments.account;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

public class FPSettingsFragment$$ViewBinder<T extends FPSettingsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnEdit, "field 'btnEdit'");
    target.btnEdit = finder.castView(view, R.id.btnEdit, "field 'btnEdit'");
    view = finder.findRequiredView(source, R.id.btnNext, "field 'btnNext'");
    target.btnNext = finder.castView(view, R.id.btnNext, "field 'btnNext'");
    view = finder.findRequiredView(source, R.id.tv_fp_OnOff, "field 'tvFpOnOff'");
    target.tvFpOnOff = finder.castView(view, R.id.tv_fp_OnOff, "field 'tvFpOnOff'");
    view = finder.findRequiredView(source, R.id.tv_fP_btn, "field 'tvFpBtn'");
    target.tvFpBtn = finder.castView(view, R.id.tv_fP_btn, "field 'tvFpBtn'");
    view = finder.findRequiredView(source, R.id.tv_fP_text, "field 'tvFpText'");
    target.tvFpText = finder.castView(view, R.id.tv_fP_text, "field 'tvFpText'");
  }

  /**
   * Clears exactly the fields bind sets, so any new binding needs a matching null here.
   */
  @Override public void unbind(T target) {
    target.btnEdit = null;
    target.btnNext = null;
    target.tvFpOnOff = null;
    target.tvFpBtn = null;
    target.tvFpText = null;
  }
}
