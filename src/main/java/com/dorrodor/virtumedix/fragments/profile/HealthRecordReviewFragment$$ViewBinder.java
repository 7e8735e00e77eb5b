/*
 * Copies view references from an inflated health record review layout into the fragment's fields,
 * and clears them again. bind runs once for each inflated view tree. For each of the 31 ids it
 * asks the finder for a required view under source, casts that view to the field's declared type
 * and assigns it to the target. unbind sets the same 31 fields back to null. The binder can assign
 * the fields directly because the fragment declares them with no access modifier and both classes
 * are in the same package.
 */
package com.dorrodor.virtumedix.fragments.profile;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

/**
 * T is bounded by the fragment type so each assignment below can name the fragment's fields, and
 * any subclass of the fragment is bound the same way.
 */
public class HealthRecordReviewFragment$$ViewBinder<T extends com.dorrodor.virtumedix.fragments.profile.HealthRecordReviewFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view handed to ButterKnife.bind by the fragment. The quoted string in each
   * call only describes the field in the error raised when a lookup or cast fails, and it has no
   * effect on which view is found.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused as a scratch holder for each lookup before the view is cast and stored.
    View view;
    // findRequiredView throws when source has no view with the id, so binding stops at the first
    // missing id. Fields assigned on earlier lines stay set and later ones stay null. Both the
    // phone and the tablet layout that the fragment may inflate therefore need every id listed
    // here.
    view = finder.findRequiredView(source, R.id.btnNext, "field 'btnNext'");
    // castView converts the found view to the type of the receiving field, here TextView, and a
    // view of another type fails with an error naming the field.
    target.btnNext = finder.castView(view, R.id.btnNext, "field 'btnNext'");
    view = finder.findRequiredView(source, R.id.tvMedicalConditions, "field 'tvMedicalConditions'");
    target.tvMedicalConditions = finder.castView(view, R.id.tvMedicalConditions, "field 'tvMedicalConditions'");
    view = finder.findRequiredView(source, R.id.tvPastSurgeries, "field 'tvPastSurgeries'");
    target.tvPastSurgeries = finder.castView(view, R.id.tvPastSurgeries, "field 'tvPastSurgeries'");
    view = finder.findRequiredView(source, R.id.tvFamilyHistory, "field 'tvFamilyHistory'");
    target.tvFamilyHistory = finder.castView(view, R.id.tvFamilyHistory, "field 'tvFamilyHistory'");
    view = finder.findRequiredView(source, R.id.tvHeight, "field 'tvHeight'");
    target.tvHeight = finder.castView(view, R.id.tvHeight, "field 'tvHeight'");
    view = finder.findRequiredView(source, R.id.tvWeight, "field 'tvWeight'");
    target.tvWeight = finder.castView(view, R.id.tvWeight, "field 'tvWeight'");
    view = finder.findRequiredView(source, R.id.tvBmi, "field 'tvBmi'");
    target.tvBmi = finder.castView(view, R.id.tvBmi, "field 'tvBmi'");
    view = finder.findRequiredView(source, R.id.tvProfession, "field 'tvProfession'");
    target.tvProfession = finder.castView(view, R.id.tvProfession, "field 'tvProfession'");
    view = finder.findRequiredView(source, R.id.tvAlcohol, "field 'tvAlcohol'");
    target.tvAlcohol = finder.castView(view, R.id.tvAlcohol, "field 'tvAlcohol'");
    view = finder.findRequiredView(source, R.id.tvCigarettes, "field 'tvCigarettes'");
    target.tvCigarettes = finder.castView(view, R.id.tvCigarettes, "field 'tvCigarettes'");
    view = finder.findRequiredView(source, R.id.tvPrimaryName, "field 'tvPrimaryName'");
    target.tvPrimaryName = finder.castView(view, R.id.tvPrimaryName, "field 'tvPrimaryName'");
    view = finder.findRequiredView(source, R.id.tvPrimaryAddress1, "field 'tvPrimaryAddress1'");
    target.tvPrimaryAddress1 = finder.castView(view, R.id.tvPrimaryAddress1, "field 'tvPrimaryAddress1'");
    view = finder.findRequiredView(source, R.id.tvPrimaryAddress2, "field 'tvPrimaryAddress2'");
    target.tvPrimaryAddress2 = finder.castView(view, R.id.tvPrimaryAddress2, "field 'tvPrimaryAddress2'");
    view = finder.findRequiredView(source, R.id.tvPrimaryPhoneNumber, "field 'tvPrimaryPhoneNumber'");
    target.tvPrimaryPhoneNumber = finder.castView(view, R.id.tvPrimaryPhoneNumber, "field 'tvPrimaryPhoneNumber'");
    view = finder.findRequiredView(source, R.id.tvPrimaryFaxNumber, "field 'tvPrimaryFaxNumber'");
    target.tvPrimaryFaxNumber = finder.castView(view, R.id.tvPrimaryFaxNumber, "field 'tvPrimaryFaxNumber'");
    view = finder.findRequiredView(source, R.id.tvPrimaryEmail, "field 'tvPrimaryEmail'");
    target.tvPrimaryEmail = finder.castView(view, R.id.tvPrimaryEmail, "field 'tvPrimaryEmail'");
    view = finder.findRequiredView(source, R.id.tvPharmacyName, "field 'tvPharmacyName'");
    target.tvPharmacyName = finder.castView(view, R.id.tvPharmacyName, "field 'tvPharmacyName'");
    view = finder.findRequiredView(source, R.id.tvPharmacyAddress1, "field 'tvPharmacyAddress1'");
    target.tvPharmacyAddress1 = finder.castView(view, R.id.tvPharmacyAddress1, "field 'tvPharmacyAddress1'");
    view = finder.findRequiredView(source, R.id.tvPharmacyAddress2, "field 'tvPharmacyAddress2'");
    target.tvPharmacyAddress2 = finder.castView(view, R.id.tvPharmacyAddress2, "field 'tvPharmacyAddress2'");
    view = finder.findRequiredView(source, R.id.tvPharmacyPhoneNumber, "field 'tvPharmacyPhoneNumber'");
    target.tvPharmacyPhoneNumber = finder.castView(view, R.id.tvPharmacyPhoneNumber, "field 'tvPharmacyPhoneNumber'");
    view = finder.findRequiredView(source, R.id.tvPharmacyFaxNumber, "field 'tvPharmacyFaxNumber'");
    target.tvPharmacyFaxNumber = finder.castView(view, R.id.tvPharmacyFaxNumber, "field 'tvPharmacyFaxNumber'");
    view = finder.findRequiredView(source, R.id.tvPharmacyEmail, "field 'tvPharmacyEmail'");
    target.tvPharmacyEmail = finder.castView(view, R.id.tvPharmacyEmail, "field 'tvPharmacyEmail'");
    view = finder.findRequiredView(source, R.id.tvPharmacyCityStateZip, "field 'tvPharmacyCityStateZip'");
    target.tvPharmacyCityStateZip = finder.castView(view, R.id.tvPharmacyCityStateZip, "field 'tvPharmacyCityStateZip'");
    // The primary care city line and the two country views are bound after the pharmacy group,
    // although the fragment declares them inside the primary care group, so binding order follows
    // this list and not the field order.
    view = finder.findRequiredView(source, R.id.tvPrimaryCityStateZip, "field 'tvPrimaryCityStateZip'");
    target.tvPrimaryCityStateZip = finder.castView(view, R.id.tvPrimaryCityStateZip, "field 'tvPrimaryCityStateZip'");
    view = finder.findRequiredView(source, R.id.tvCurrentMedicationsLabel, "field 'tvCurrentMedicationsLabel'");
    target.tvCurrentMedicationsLabel = finder.castView(view, R.id.tvCurrentMedicationsLabel, "field 'tvCurrentMedicationsLabel'");
    view = finder.findRequiredView(source, R.id.tvCurrentMedications, "field 'tvCurrentMedications'");
    target.tvCurrentMedications = finder.castView(view, R.id.tvCurrentMedications, "field 'tvCurrentMedications'");
    view = finder.findRequiredView(source, R.id.tvAllergiesLabel, "field 'tvAllergiesLabel'");
    target.tvAllergiesLabel = finder.castView(view, R.id.tvAllergiesLabel, "field 'tvAllergiesLabel'");
    view = finder.findRequiredView(source, R.id.tvAllergies, "field 'tvAllergies'");
    target.tvAllergies = finder.castView(view, R.id.tvAllergies, "field 'tvAllergies'");
    view = finder.findRequiredView(source, R.id.tvPrimaryCountry, "field 'tvPrimaryCountry'");
    target.tvPrimaryCountry = finder.castView(view, R.id.tvPrimaryCountry, "field 'tvPrimaryCountry'");
    view = finder.findRequiredView(source, R.id.tvPharmacyCountry, "field 'tvPharmacyCountry'");
    target.tvPharmacyCountry = finder.castView(view, R.id.tvPharmacyCountry, "field 'tvPharmacyCountry'");
    // The layout id is btnEdit while the field is tvBtnEdit, and the description string uses the
    // field name, so an error on this line names tvBtnEdit.
    view = finder.findRequiredView(source, R.id.btnEdit, "field 'tvBtnEdit'");
    target.tvBtnEdit = finder.castView(view, R.id.btnEdit, "field 'tvBtnEdit'");
  }

  /**
   * Nulls every field that bind set, in the same order, so the fragment stops holding views from a
   * discarded layout. Code that touches these fields after this and before a new bind meets null.
   */
  @Override public void unbind(T target) {
    target.btnNext = null;
    target.tvMedicalConditions = null;
    target.tvPastSurgeries = null;
    target.tvFamilyHistory = null;
    target.tvHeight = null;
    target.tvWeight = null;
    target.tvBmi = null;
    target.tvProfession = null;
    target.tvAlcohol = null;
    target.tvCigarettes = null;
    target.tvPrimaryName = null;
    target.tvPrimaryAddress1 = null;
    target.tvPrimaryAddress2 = null;
    target.tvPrimaryPhoneNumber = null;
    target.tvPrimaryFaxNumber = null;
    target.tvPrimaryEmail = null;
    target.tvPharmacyName = null;
    target.tvPharmacyAddress1 = null;
    target.tvPharmacyAddress2 = null;
    target.tvPharmacyPhoneNumber = null;
    target.tvPharmacyFaxNumber = null;
    target.tvPharmacyEmail = null;
    target.tvPharmacyCityStateZip = null;
    target.tvPrimaryCityStateZip = null;
    target.tvCurrentMedicationsLabel = null;
    target.tvCurrentMedications = null;
    target.tvAllergiesLabel = null;
    target.tvAllergies = null;
    target.tvPrimaryCountry = null;
    target.tvPharmacyCountry = null;
    target.tvBtnEdit = null;
  }
}
