/*
 * Wires the nine widget fields of TSVSettingsFragment to views found by id in the inflated layout,
 * and clears them again. bind looks up each id with findRequiredView, which uses the quoted field
 * description in its error if the view is absent, then casts the view to the field's declared type
 * with castView. unbind nulls the same nine fields, so the fragment holds no view references after
 * teardown.
 */
package com.dorrodor.virtumedix.fragments.account;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

public class TSVSettingsFragment$$ViewBinder<T extends com.dorrodor.virtumedix.fragments.account.TSVSettingsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The single local view is reused for every lookup. Every id must exist under source, and each
   * view must match its field type. For example, tsv_switch must be a Switch and btnEdit a
   * TextView, or the cast fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tsv_switch, "field 'twoSVswitch'");
    target.twoSVswitch = finder.castView(view, R.id.tsv_switch, "field 'twoSVswitch'");
    view = finder.findRequiredView(source, R.id.tsv_always_ask, "field 'twoSVAlwaysAsk'");
    target.twoSVAlwaysAsk = finder.castView(view, R.id.tsv_always_ask, "field 'twoSVAlwaysAsk'");
    view = finder.findRequiredView(source, R.id.ll_methods, "field 'llTfamethods'");
    target.llTfamethods = finder.castView(view, R.id.ll_methods, "field 'llTfamethods'");
    view = finder.findRequiredView(source, R.id.btnAddVerification, "field 'btnAddVerification'");
    target.btnAddVerification = finder.castView(view, R.id.btnAddVerification, "field 'btnAddVerification'");
    view = finder.findRequiredView(source, R.id.btnEdit, "field 'btnEdit'");
    target.btnEdit = finder.castView(view, R.id.btnEdit, "field 'btnEdit'");
    view = finder.findRequiredView(source, R.id.btnNext, "field 'btnNext'");
    target.btnNext = finder.castView(view, R.id.btnNext, "field 'btnNext'");
    view = finder.findRequiredView(source, R.id.tv_vtitle, "field 'tv_vtitle'");
    target.tv_vtitle = finder.castView(view, R.id.tv_vtitle, "field 'tv_vtitle'");
    view = finder.findRequiredView(source, R.id.tv_vtitle_description, "field 'tv_vtitle_description'");
    target.tv_vtitle_description = finder.castView(view, R.id.tv_vtitle_description, "field 'tv_vtitle_description'");
    view = finder.findRequiredView(source, R.id.security_text, "field 'security_text'");
    target.security_text = finder.castView(view, R.id.security_text, "field 'security_text'");
  }

  /**
   * Reached through ButterKnife.unbind in the fragment's onDestroyView. It clears exactly the
   * fields that bind assigns, so both lists must change together when a field is added or removed.
   */
  @Override public void unbind(T target) {
    target.twoSVswitch = null;
    target.twoSVAlwaysAsk = null;
    target.llTfamethods = null;
    target.btnAddVerification = null;
    target.btnEdit = null;
    target.btnNext = null;
    target.tv_vtitle = null;
    target.tv_vtitle_description = null;
    target.security_text = null;
  }
}
