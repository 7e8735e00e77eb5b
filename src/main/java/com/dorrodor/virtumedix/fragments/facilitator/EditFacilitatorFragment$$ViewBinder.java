/*
 * Copies each view the edit-facilitator layout needs into the matching field of an
 * EditFacilitatorFragment, and clears those same fields again. bind looks up every view by its
 * resource id in the given source and casts it to the field's declared type. unbind sets the same
 * fifteen fields back to null. bind must run after the view tree exists and before any field is
 * used. unbind should follow when that view tree is torn down.
 */
package com.dorrodor.virtumedix.fragments.facilitator;

import android.view.View;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

public class EditFacilitatorFragment$$ViewBinder<T extends EditFacilitatorFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each step pairs findRequiredView, which fails with an error naming the quoted field when the
   * id is absent from source, with castView, which converts the found view to the field's declared
   * type. A layout missing any of these ids therefore stops binding at that point.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnSave, "field 'btnSave'");
    target.btnSave = finder.castView(view, R.id.btnSave, "field 'btnSave'");
    view = finder.findRequiredView(source, R.id.ivTakePicture, "field 'ivTakePicture'");
    target.ivTakePicture = finder.castView(view, R.id.ivTakePicture, "field 'ivTakePicture'");
    view = finder.findRequiredView(source, R.id.etFirstName, "field 'etFirstName'");
    target.etFirstName = finder.castView(view, R.id.etFirstName, "field 'etFirstName'");
    view = finder.findRequiredView(source, R.id.etLastName, "field 'etLastName'");
    target.etLastName = finder.castView(view, R.id.etLastName, "field 'etLastName'");
    view = finder.findRequiredView(source, R.id.etPrimaryPhone, "field 'etPrimaryPhone'");
    target.etPrimaryPhone = finder.castView(view, R.id.etPrimaryPhone, "field 'etPrimaryPhone'");
    view = finder.findRequiredView(source, R.id.etEmailAddress, "field 'etEmailAddress'");
    target.etEmailAddress = finder.castView(view, R.id.etEmailAddress, "field 'etEmailAddress'");
    view = finder.findRequiredView(source, R.id.etPassword, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.etPassword, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.etNewPassword, "field 'etNewPassword'");
    target.etNewPassword = finder.castView(view, R.id.etNewPassword, "field 'etNewPassword'");
    view = finder.findRequiredView(source, R.id.etConfirmPassword, "field 'etConfirmPassword'");
    target.etConfirmPassword = finder.castView(view, R.id.etConfirmPassword, "field 'etConfirmPassword'");
    view = finder.findRequiredView(source, R.id.tvPasswordPolicy, "field 'tvPasswordPolicy'");
    target.tvPasswordPolicy = finder.castView(view, R.id.tvPasswordPolicy, "field 'tvPasswordPolicy'");
    view = finder.findRequiredView(source, R.id.ivProfileImage, "field 'ivProfileImage'");
    target.ivProfileImage = finder.castView(view, R.id.ivProfileImage, "field 'ivProfileImage'");
    view = finder.findRequiredView(source, R.id.spCountryCode, "field 'spCountryCode'");
    target.spCountryCode = finder.castView(view, R.id.spCountryCode, "field 'spCountryCode'");
    view = finder.findRequiredView(source, R.id.btnNext, "field 'btnNext'");
    target.btnNext = finder.castView(view, R.id.btnNext, "field 'btnNext'");
    view = finder.findRequiredView(source, R.id.btnEdit, "field 'btnEdit'");
    target.btnEdit = finder.castView(view, R.id.btnEdit, "field 'btnEdit'");
    // vCountryCode is declared as a plain View, so the found view is stored without a cast.
    view = finder.findRequiredView(source, R.id.vCountryCode, "field 'vCountryCode'");
    target.vCountryCode = view;
  }

  /**
   * Nulls exactly the fields bind filled, so the fragment holds no view references afterwards. Any
   * later access to these fields sees null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.btnSave = null;
    target.ivTakePicture = null;
    target.etFirstName = null;
    target.etLastName = null;
    target.etPrimaryPhone = null;
    target.etEmailAddress = null;
    target.etPassword = null;
    target.etNewPassword = null;
    target.etConfirmPassword = null;
    target.tvPasswordPolicy = null;
    target.ivProfileImage = null;
    target.spCountryCode = null;
    target.btnNext = null;
    target.btnEdit = null;
    target.vCountryCode = null;
  }
}
