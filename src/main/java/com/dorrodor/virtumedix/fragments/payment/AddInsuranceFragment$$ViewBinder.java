/*
 * Butter Knife binder for the insurance form. bind resolves the Done button, the insurer
 * autocomplete field and the four text fields by id from the inflated view and assigns them to the
 * fragment's package-visible fields. unbind sets all six back to null, so the fragment holds no
 * view references once its view is gone.
 */
package com.dorrodor.virtumedix.fragments.payment;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

// Generated code from Butter Knife. Do not modify!
public class AddInsuranceFragment$$ViewBinder<T extends AddInsuranceFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails, with the quoted field description in its message, if the id is missing
    // from the layout. castView fails if the view is not of the field's declared type.
    view = finder.findRequiredView(source, R.id.btnDone, "field 'btnDone'");
    target.btnDone = finder.castView(view, R.id.btnDone, "field 'btnDone'");
    view = finder.findRequiredView(source, R.id.actvInsuranceCompany, "field 'actvInsuranceCompany'");
    target.actvInsuranceCompany = finder.castView(view, R.id.actvInsuranceCompany, "field 'actvInsuranceCompany'");
    view = finder.findRequiredView(source, R.id.etInsuranceId, "field 'etInsuranceId'");
    target.etInsuranceId = finder.castView(view, R.id.etInsuranceId, "field 'etInsuranceId'");
    view = finder.findRequiredView(source, R.id.etGroupNumber, "field 'etGroupNumber'");
    target.etGroupNumber = finder.castView(view, R.id.etGroupNumber, "field 'etGroupNumber'");
    view = finder.findRequiredView(source, R.id.etPolicyHolderFirstName, "field 'etPolicyHolderFirstName'");
    target.etPolicyHolderFirstName = finder.castView(view, R.id.etPolicyHolderFirstName, "field 'etPolicyHolderFirstName'");
    view = finder.findRequiredView(source, R.id.etPolicyHolderLastName, "field 'etPolicyHolderLastName'");
    target.etPolicyHolderLastName = finder.castView(view, R.id.etPolicyHolderLastName, "field 'etPolicyHolderLastName'");
  }

  /**
   * Nulls exactly the six fields that bind assigned.
   */
  @Override public void unbind(T target) {
    target.btnDone = null;
    target.actvInsuranceCompany = null;
    target.etInsuranceId = null;
    target.etGroupNumber = null;
    target.etPolicyHolderFirstName = null;
    target.etPolicyHolderLastName = null;
  }
}
