/*
 * Connects each widget field of TSVSetupFragment to its view in the inflated layout, and later
 * releases those fields. bind looks up every view by its resource id through the ButterKnife
 * finder, casts it to the field's declared type and assigns it to the target. unbind sets the same
 * fields back to null. The fragment calls ButterKnife.bind in onViewCreated and ButterKnife.unbind
 * in onDestroyView, so the fields hold views only between those two calls.
 */
package com.dorrodor.virtumedix.fragments.login;

import android.view.View;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

public class TSVSetupFragment$$ViewBinder<T extends com.dorrodor.virtumedix.fragments.login.TSVSetupFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required. If the layout lacks one of these ids, findRequiredView fails with a
   * message built from the quoted field description, so a layout edit that drops or renames an id
   * stops binding here instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same id and description are passed again to castView, so a mismatch between the widget
    // type in the layout and the field type is reported against the same field.
    view = finder.findRequiredView(source, R.id.btn_request, "field 'btnRequest'");
    target.btnRequest = finder.castView(view, R.id.btn_request, "field 'btnRequest'");
    view = finder.findRequiredView(source, R.id.iv_sms, "field 'ivSMS'");
    target.ivSMS = finder.castView(view, R.id.iv_sms, "field 'ivSMS'");
    view = finder.findRequiredView(source, R.id.iv_email, "field 'ivEmail'");
    target.ivEmail = finder.castView(view, R.id.iv_email, "field 'ivEmail'");
    view = finder.findRequiredView(source, R.id.tv_sms, "field 'tvSMS'");
    target.tvSMS = finder.castView(view, R.id.tv_sms, "field 'tvSMS'");
    view = finder.findRequiredView(source, R.id.tv_email, "field 'tvEmail'");
    target.tvEmail = finder.castView(view, R.id.tv_email, "field 'tvEmail'");
    view = finder.findRequiredView(source, R.id.ll_sms, "field 'llSMS'");
    target.llSMS = finder.castView(view, R.id.ll_sms, "field 'llSMS'");
    view = finder.findRequiredView(source, R.id.ll_email, "field 'llEmail'");
    target.llEmail = finder.castView(view, R.id.ll_email, "field 'llEmail'");
    view = finder.findRequiredView(source, R.id.et_email, "field 'etEmail'");
    target.etEmail = finder.castView(view, R.id.et_email, "field 'etEmail'");
    view = finder.findRequiredView(source, R.id.etPhoneNumber, "field 'etPhoneNumber'");
    target.etPhoneNumber = finder.castView(view, R.id.etPhoneNumber, "field 'etPhoneNumber'");
    view = finder.findRequiredView(source, R.id.tvSelection, "field 'tvSelection'");
    target.tvSelection = finder.castView(view, R.id.tvSelection, "field 'tvSelection'");
    view = finder.findRequiredView(source, R.id.spCountryCode, "field 'spCountryCode'");
    target.spCountryCode = finder.castView(view, R.id.spCountryCode, "field 'spCountryCode'");
    // vCountryCode is declared as a plain View, so the found view is stored as it is, without a
    // cast step.
    view = finder.findRequiredView(source, R.id.vCountryCode, "field 'vCountryCode'");
    target.vCountryCode = view;
    view = finder.findRequiredView(source, R.id.ll_country_code, "field 'llCountryCode'");
    target.llCountryCode = finder.castView(view, R.id.ll_country_code, "field 'llCountryCode'");
    view = finder.findRequiredView(source, R.id.ll_add_method, "field 'llAddMethods'");
    target.llAddMethods = finder.castView(view, R.id.ll_add_method, "field 'llAddMethods'");
    view = finder.findRequiredView(source, R.id.add_method, "field 'tvAddMethod'");
    target.tvAddMethod = finder.castView(view, R.id.add_method, "field 'tvAddMethod'");
    view = finder.findRequiredView(source, R.id.btnNext, "field 'btnNext'");
    target.btnNext = finder.castView(view, R.id.btnNext, "field 'btnNext'");
    view = finder.findRequiredView(source, R.id.btnEdit, "field 'btnEdit'");
    target.btnEdit = finder.castView(view, R.id.btnEdit, "field 'btnEdit'");
    view = finder.findRequiredView(source, R.id.verified_methods, "field 'verified_methods'");
    target.verified_methods = finder.castView(view, R.id.verified_methods, "field 'verified_methods'");
    view = finder.findRequiredView(source, R.id.tv_vtitle, "field 'tv_vtitle'");
    target.tv_vtitle = finder.castView(view, R.id.tv_vtitle, "field 'tv_vtitle'");
    view = finder.findRequiredView(source, R.id.security_text, "field 'security_text'");
    target.security_text = finder.castView(view, R.id.security_text, "field 'security_text'");
  }

  /**
   * Clears all twenty bound fields so the widgets of a destroyed layout are no longer referenced
   * while the fragment object lives on. Each field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.btnRequest = null;
    target.ivSMS = null;
    target.ivEmail = null;
    target.tvSMS = null;
    target.tvEmail = null;
    target.llSMS = null;
    target.llEmail = null;
    target.etEmail = null;
    target.etPhoneNumber = null;
    target.tvSelection = null;
    target.spCountryCode = null;
    target.vCountryCode = null;
    target.llCountryCode = null;
    target.llAddMethods = null;
    target.tvAddMethod = null;
    target.btnNext = null;
    target.btnEdit = null;
    target.verified_methods = null;
    target.tv_vtitle = null;
    target.security_text = null;
  }
}
