/*
 * Copies the views of the payment layout into the matching fields of a PaymentFragment, and clears
 * those fields again. bind runs first: it looks up each view by resource id in the given source
 * and assigns it to the field of the same name. unbind later sets the same 33 fields to null. The
 * two methods cover the same fields, and each of those fields has a matching @Bind declaration in
 * PaymentFragment.
 */
package com.dorrodor.virtumedix.fragments.payment;

import android.view.View;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

/**
 * The binder is typed on T, so any PaymentFragment subclass can be bound. The fields are assigned
 * directly, which requires them to be non-private and in this binder's package.
 */
public class PaymentFragment$$ViewBinder<T extends PaymentFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is fetched with findRequiredView. In ButterKnife this throws an
   * IllegalStateException naming the field when the id is absent from source. castView then hands
   * the view back as the field's declared type. So a layout that lacks or mistypes any of these
   * ids fails inside this method, not later in the fragment. The quoted descriptions only feed
   * those error messages.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each value is assigned to its field right after
    // the cast.
    View view;
    // btnNext is declared as a TextView in the fragment, so the view with this id only needs to be
    // a TextView, and a Button qualifies.
    view = finder.findRequiredView(source, R.id.btnNext, "field 'btnNext'");
    target.btnNext = finder.castView(view, R.id.btnNext, "field 'btnNext'");
    view = finder.findRequiredView(source, R.id.rgPriceOption, "field 'rgPriceOption'");
    target.rgPriceOption = finder.castView(view, R.id.rgPriceOption, "field 'rgPriceOption'");
    view = finder.findRequiredView(source, R.id.rbSelfPay, "field 'rbSelfPay'");
    target.rbSelfPay = finder.castView(view, R.id.rbSelfPay, "field 'rbSelfPay'");
    view = finder.findRequiredView(source, R.id.rbFacilityFee, "field 'rbFacilityFee'");
    target.rbFacilityFee = finder.castView(view, R.id.rbFacilityFee, "field 'rbFacilityFee'");
    view = finder.findRequiredView(source, R.id.rbPriceGroup, "field 'rbPriceGroup'");
    target.rbPriceGroup = finder.castView(view, R.id.rbPriceGroup, "field 'rbPriceGroup'");
    view = finder.findRequiredView(source, R.id.rbCoupon, "field 'rbCoupon'");
    target.rbCoupon = finder.castView(view, R.id.rbCoupon, "field 'rbCoupon'");
    view = finder.findRequiredView(source, R.id.rbCoPay, "field 'rbCoPay'");
    target.rbCoPay = finder.castView(view, R.id.rbCoPay, "field 'rbCoPay'");
    view = finder.findRequiredView(source, R.id.tvPlaceHolderFacilityFee, "field 'tvPlaceHolderFacilityFee'");
    target.tvPlaceHolderFacilityFee = finder.castView(view, R.id.tvPlaceHolderFacilityFee, "field 'tvPlaceHolderFacilityFee'");
    view = finder.findRequiredView(source, R.id.tvPriceGroupEdit, "field 'tvPriceGroupEdit'");
    target.tvPriceGroupEdit = finder.castView(view, R.id.tvPriceGroupEdit, "field 'tvPriceGroupEdit'");
    view = finder.findRequiredView(source, R.id.tvCouponEdit, "field 'tvCouponEdit'");
    target.tvCouponEdit = finder.castView(view, R.id.tvCouponEdit, "field 'tvCouponEdit'");
    view = finder.findRequiredView(source, R.id.tvInsuranceEdit, "field 'tvInsuranceEdit'");
    target.tvInsuranceEdit = finder.castView(view, R.id.tvInsuranceEdit, "field 'tvInsuranceEdit'");
    view = finder.findRequiredView(source, R.id.etCreditCardNumber, "field 'etCreditCardNumber'");
    target.etCreditCardNumber = finder.castView(view, R.id.etCreditCardNumber, "field 'etCreditCardNumber'");
    view = finder.findRequiredView(source, R.id.etSecurityCode3, "field 'etSecurityCode3'");
    target.etSecurityCode3 = finder.castView(view, R.id.etSecurityCode3, "field 'etSecurityCode3'");
    view = finder.findRequiredView(source, R.id.etSecurityCode4, "field 'etSecurityCode4'");
    target.etSecurityCode4 = finder.castView(view, R.id.etSecurityCode4, "field 'etSecurityCode4'");
    // Both security-code layouts must be TextInputLayout views from the design support library to
    // match the fragment's field types. The cast fails here otherwise.
    view = finder.findRequiredView(source, R.id.tlSecurityCode3, "field 'tlSecurityCode3'");
    target.tlSecurityCode3 = finder.castView(view, R.id.tlSecurityCode3, "field 'tlSecurityCode3'");
    view = finder.findRequiredView(source, R.id.tlSecurityCode4, "field 'tlSecurityCode4'");
    target.tlSecurityCode4 = finder.castView(view, R.id.tlSecurityCode4, "field 'tlSecurityCode4'");
    view = finder.findRequiredView(source, R.id.etExpirationDate, "field 'etExpirationDate'");
    target.etExpirationDate = finder.castView(view, R.id.etExpirationDate, "field 'etExpirationDate'");
    view = finder.findRequiredView(source, R.id.tvSecurityCodeInstructions, "field 'tvSecurityCodeInstructions'");
    target.tvSecurityCodeInstructions = finder.castView(view, R.id.tvSecurityCodeInstructions, "field 'tvSecurityCodeInstructions'");
    // The credit-card container, the edit row and the expand row are all cast to LinearLayout, so
    // the layout must use that class or a subclass for these ids.
    view = finder.findRequiredView(source, R.id.llCreditCardControls, "field 'llCreditCardControls'");
    target.llCreditCardControls = finder.castView(view, R.id.llCreditCardControls, "field 'llCreditCardControls'");
    view = finder.findRequiredView(source, R.id.cbTermsOfService, "field 'cbTermsOfService'");
    target.cbTermsOfService = finder.castView(view, R.id.cbTermsOfService, "field 'cbTermsOfService'");
    view = finder.findRequiredView(source, R.id.cbPrivacyPolicy, "field 'cbPrivacyPolicy'");
    target.cbPrivacyPolicy = finder.castView(view, R.id.cbPrivacyPolicy, "field 'cbPrivacyPolicy'");
    view = finder.findRequiredView(source, R.id.cbAdvancedBeneficiaryNotice, "field 'cbAdvancedBeneficiaryNotice'");
    target.cbAdvancedBeneficiaryNotice = finder.castView(view, R.id.cbAdvancedBeneficiaryNotice, "field 'cbAdvancedBeneficiaryNotice'");
    view = finder.findRequiredView(source, R.id.cbMedicalConsent, "field 'cbMedicalConsent'");
    target.cbMedicalConsent = finder.castView(view, R.id.cbMedicalConsent, "field 'cbMedicalConsent'");
    view = finder.findRequiredView(source, R.id.tvTermsOfService, "field 'tvTermsOfService'");
    target.tvTermsOfService = finder.castView(view, R.id.tvTermsOfService, "field 'tvTermsOfService'");
    view = finder.findRequiredView(source, R.id.tvPrivacyPolicy, "field 'tvPrivacyPolicy'");
    target.tvPrivacyPolicy = finder.castView(view, R.id.tvPrivacyPolicy, "field 'tvPrivacyPolicy'");
    view = finder.findRequiredView(source, R.id.tvAdvancedBeneficiaryNotice, "field 'tvAdvancedBeneficiaryNotice'");
    target.tvAdvancedBeneficiaryNotice = finder.castView(view, R.id.tvAdvancedBeneficiaryNotice, "field 'tvAdvancedBeneficiaryNotice'");
    view = finder.findRequiredView(source, R.id.tvMedicalConsent, "field 'tvMedicalConsent'");
    target.tvMedicalConsent = finder.castView(view, R.id.tvMedicalConsent, "field 'tvMedicalConsent'");
    view = finder.findRequiredView(source, R.id.tvWaitTime, "field 'tvWaitTime'");
    target.tvWaitTime = finder.castView(view, R.id.tvWaitTime, "field 'tvWaitTime'");
    view = finder.findRequiredView(source, R.id.tvCost, "field 'tvCost'");
    target.tvCost = finder.castView(view, R.id.tvCost, "field 'tvCost'");
    view = finder.findRequiredView(source, R.id.tvOption, "field 'tvOption'");
    target.tvOption = finder.castView(view, R.id.tvOption, "field 'tvOption'");
    view = finder.findRequiredView(source, R.id.llEdits, "field 'llEdits'");
    target.llEdits = finder.castView(view, R.id.llEdits, "field 'llEdits'");
    view = finder.findRequiredView(source, R.id.ivExpand, "field 'ivExpand'");
    target.ivExpand = finder.castView(view, R.id.ivExpand, "field 'ivExpand'");
    view = finder.findRequiredView(source, R.id.llExpandButton, "field 'llExpandButton'");
    target.llExpandButton = finder.castView(view, R.id.llExpandButton, "field 'llExpandButton'");
  }

  /**
   * Sets each field that bind assigned back to null, in the same order. After this call the
   * fragment holds no references to the old view hierarchy, and dereferencing any of these fields
   * throws NullPointerException until bind runs again.
   */
  @Override public void unbind(T target) {
    target.btnNext = null;
    target.rgPriceOption = null;
    target.rbSelfPay = null;
    target.rbFacilityFee = null;
    target.rbPriceGroup = null;
    target.rbCoupon = null;
    target.rbCoPay = null;
    target.tvPlaceHolderFacilityFee = null;
    target.tvPriceGroupEdit = null;
    target.tvCouponEdit = null;
    target.tvInsuranceEdit = null;
    target.etCreditCardNumber = null;
    target.etSecurityCode3 = null;
    target.etSecurityCode4 = null;
    target.tlSecurityCode3 = null;
    target.tlSecurityCode4 = null;
    target.etExpirationDate = null;
    target.tvSecurityCodeInstructions = null;
    target.llCreditCardControls = null;
    target.cbTermsOfService = null;
    target.cbPrivacyPolicy = null;
    target.cbAdvancedBeneficiaryNotice = null;
    target.cbMedicalConsent = null;
    target.tvTermsOfService = null;
    target.tvPrivacyPolicy = null;
    target.tvAdvancedBeneficiaryNotice = null;
    target.tvMedicalConsent = null;
    target.tvWaitTime = null;
    target.tvCost = null;
    target.tvOption = null;
    target.llEdits = null;
    target.ivExpand = null;
    target.llExpandButton = null;
  }
}
