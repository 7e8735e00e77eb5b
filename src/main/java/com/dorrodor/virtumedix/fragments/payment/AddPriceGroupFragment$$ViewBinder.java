/*
 * Butter Knife binder for the price-group form. bind resolves the Done button and the group-id and
 * member-id fields from the inflated view into the fragment, and unbind nulls all three.
 */
package com.dorrodor.virtumedix.fragments.payment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

// Generated code from Butter Knife. Do not modify!
public class AddPriceGroupFragment$$ViewBinder<T extends AddPriceGroupFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Lookups fail, citing the quoted field description, if an id is missing or the view has the
    // wrong type.
    view = finder.findRequiredView(source, R.id.btnDone, "field 'btnDone'");
    target.btnDone = finder.castView(view, R.id.btnDone, "field 'btnDone'");
    view = finder.findRequiredView(source, R.id.etGroupId, "field 'etGroupId'");
    target.etGroupId = finder.castView(view, R.id.etGroupId, "field 'etGroupId'");
    view = finder.findRequiredView(source, R.id.etMemberId, "field 'etMemberId'");
    target.etMemberId = finder.castView(view, R.id.etMemberId, "field 'etMemberId'");
  }

  @Override public void unbind(T target) {
    target.btnDone = null;
    target.etGroupId = null;
    target.etMemberId = null;
  }
}
