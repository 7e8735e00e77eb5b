/*
 * Butter Knife binder for the coupon screen. bind looks up the Done button and the coupon field by
 * id in the inflated view and assigns them to the fragment's fields, and unbind sets both back to
 * null.
 */
package com.dorrodor.virtumedix.fragments.payment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

// Generated code from Butter Knife. Do not modify!
public class AddCouponFragment$$ViewBinder<T extends AddCouponFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, quoting the field description, when the id is absent, and castView
    // fails on a type mismatch.
    view = finder.findRequiredView(source, R.id.btnDone, "field 'btnDone'");
    target.btnDone = finder.castView(view, R.id.btnDone, "field 'btnDone'");
    view = finder.findRequiredView(source, R.id.etCoupon, "field 'etCoupon'");
    target.etCoupon = finder.castView(view, R.id.etCoupon, "field 'etCoupon'");
  }

  @Override public void unbind(T target) {
    target.btnDone = null;
    target.etCoupon = null;
  }
}
