/*
 * Binds the eleven view fields of CreateDependentFragment from the inflated layout and nulls them
 * again on unbind. bind looks up each required view by resource id and casts it into the field's
 * declared type; vCountryCode is kept as a plain View. Every id must exist in the layout, so a
 * missing one stops binding with an error that names the field.
 */
package com.dorrodor.virtumedix.fragments.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

public class CreateDependentFragment$$ViewBinder<T extends CreateDependentFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in field order. If one fails, the fields assigned before it keep their views and
   * the later ones stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnCreate, "field 'btnCreate'");
    // castView converts the found view to the field's declared type and fails with the field label
    // if the type does not match.
    target.btnCreate = finder.castView(view, R.id.btnCreate, "field 'btnCreate'");
    view = finder.findRequiredView(source, R.id.etFirstName, "field 'etFirstName'");
    target.etFirstName = finder.castView(view, R.id.etFirstName, "field 'etFirstName'");
    view = finder.findRequiredView(source, R.id.etLastName, "field 'etLastName'");
    target.etLastName = finder.castView(view, R.id.etLastName, "field 'etLastName'");
    view = finder.findRequiredView(source, R.id.spGender, "field 'spGender'");
    target.spGender = finder.castView(view, R.id.spGender, "field 'spGender'");
    view = finder.findRequiredView(source, R.id.tvDateOfBirth, "field 'tvDateOfBirth'");
    target.tvDateOfBirth = finder.castView(view, R.id.tvDateOfBirth, "field 'tvDateOfBirth'");
    view = finder.findRequiredView(source, R.id.spCountryCode, "field 'spCountryCode'");
    target.spCountryCode = finder.castView(view, R.id.spCountryCode, "field 'spCountryCode'");
    // No cast is needed here because the field is declared as View.
    view = finder.findRequiredView(source, R.id.vCountryCode, "field 'vCountryCode'");
    target.vCountryCode = view;
    view = finder.findRequiredView(source, R.id.etZipCode, "field 'etZipCode'");
    target.etZipCode = finder.castView(view, R.id.etZipCode, "field 'etZipCode'");
    view = finder.findRequiredView(source, R.id.etPrimaryPhone, "field 'etPrimaryPhone'");
    target.etPrimaryPhone = finder.castView(view, R.id.etPrimaryPhone, "field 'etPrimaryPhone'");
    view = finder.findRequiredView(source, R.id.etMemberId, "field 'etMemberId'");
    target.etMemberId = finder.castView(view, R.id.etMemberId, "field 'etMemberId'");
    view = finder.findRequiredView(source, R.id.etGroupId, "field 'etGroupId'");
    target.etGroupId = finder.castView(view, R.id.etGroupId, "field 'etGroupId'");
  }

  /**
   * Nulls every view reference; this runs through ButterKnife.unbind in onDestroyView(). Any field read
   * afterwards is null, which openBirthDatePicker checks for.
   */
  @Override public void unbind(T target) {
    target.btnCreate = null;
    target.etFirstName = null;
    target.etLastName = null;
    target.spGender = null;
    target.tvDateOfBirth = null;
    target.spCountryCode = null;
    target.vCountryCode = null;
    target.etZipCode = null;
    target.etPrimaryPhone = null;
    target.etMemberId = null;
    target.etGroupId = null;
  }
}
