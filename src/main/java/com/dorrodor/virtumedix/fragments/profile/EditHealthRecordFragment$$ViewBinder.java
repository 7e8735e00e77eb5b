/*
 * Connects each view field of the health-record editing fragment to the widget with the matching
 * resource ID in an inflated layout, and later clears those fields again. bind looks up every ID
 * through the ButterKnife Finder, casts the found view to the field's declared type and stores it
 * on the target. unbind sets the same fields back to null. bind must run before the fragment reads
 * any of these fields. After unbind, the fields hold null until bind runs again on a new layout.
 */
package com.dorrodor.virtumedix.fragments.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

/**
 * Generic over the fragment type, so it also accepts subclasses of the fragment. It assigns the
 * target's fields directly, which is why those fields must stay visible to this class in the same
 * package rather than private.
 */
public class EditHealthRecordFragment$$ViewBinder<T extends com.dorrodor.virtumedix.fragments.profile.EditHealthRecordFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup here is required: ButterKnife's findRequiredView throws when the source has no
   * view with that ID. Binding stops at the first missing view, so fields listed after it stay
   * unassigned. The source is the root view the fragment passes to ButterKnife.bind in
   * onViewCreated, and every ID must exist in whichever layout the fragment inflated.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field and is used only to describe a failure, either a missing
    // view or a view of the wrong class. Keep it in step with the field name when renaming, or
    // error messages will point at a field that no longer exists.
    view = finder.findRequiredView(source, R.id.btnNext, "field 'btnNext'");
    // castView converts the found view to the field's declared type. A view whose class does not
    // fit, such as a plain TextView where the field expects a Spinner, fails here with the
    // description above.
    target.btnNext = finder.castView(view, R.id.btnNext, "field 'btnNext'");
    view = finder.findRequiredView(source, R.id.spFeet, "field 'spFeet'");
    target.spFeet = finder.castView(view, R.id.spFeet, "field 'spFeet'");
    view = finder.findRequiredView(source, R.id.spInches, "field 'spInches'");
    target.spInches = finder.castView(view, R.id.spInches, "field 'spInches'");
    view = finder.findRequiredView(source, R.id.etWeight, "field 'etWeight'");
    target.etWeight = finder.castView(view, R.id.etWeight, "field 'etWeight'");
    view = finder.findRequiredView(source, R.id.etProfession, "field 'etProfession'");
    target.etProfession = finder.castView(view, R.id.etProfession, "field 'etProfession'");
    view = finder.findRequiredView(source, R.id.spAlcohol, "field 'spAlcohol'");
    target.spAlcohol = finder.castView(view, R.id.spAlcohol, "field 'spAlcohol'");
    view = finder.findRequiredView(source, R.id.spSmokeCigarettes, "field 'spSmokeCigarettes'");
    target.spSmokeCigarettes = finder.castView(view, R.id.spSmokeCigarettes, "field 'spSmokeCigarettes'");
    view = finder.findRequiredView(source, R.id.etPrimaryName, "field 'etPrimaryName'");
    target.etPrimaryName = finder.castView(view, R.id.etPrimaryName, "field 'etPrimaryName'");
    view = finder.findRequiredView(source, R.id.etPrimaryAddress1, "field 'etPrimaryAddress1'");
    target.etPrimaryAddress1 = finder.castView(view, R.id.etPrimaryAddress1, "field 'etPrimaryAddress1'");
    view = finder.findRequiredView(source, R.id.etPrimaryAddress2, "field 'etPrimaryAddress2'");
    target.etPrimaryAddress2 = finder.castView(view, R.id.etPrimaryAddress2, "field 'etPrimaryAddress2'");
    view = finder.findRequiredView(source, R.id.etPrimaryCity, "field 'etPrimaryCity'");
    target.etPrimaryCity = finder.castView(view, R.id.etPrimaryCity, "field 'etPrimaryCity'");
    view = finder.findRequiredView(source, R.id.spPrimaryState, "field 'spPrimaryState'");
    target.spPrimaryState = finder.castView(view, R.id.spPrimaryState, "field 'spPrimaryState'");
    view = finder.findRequiredView(source, R.id.etPrimaryZipCode, "field 'etPrimaryZipCode'");
    target.etPrimaryZipCode = finder.castView(view, R.id.etPrimaryZipCode, "field 'etPrimaryZipCode'");
    view = finder.findRequiredView(source, R.id.etPrimaryPhone, "field 'etPrimaryPhone'");
    target.etPrimaryPhone = finder.castView(view, R.id.etPrimaryPhone, "field 'etPrimaryPhone'");
    view = finder.findRequiredView(source, R.id.etPrimaryFax, "field 'etPrimaryFax'");
    target.etPrimaryFax = finder.castView(view, R.id.etPrimaryFax, "field 'etPrimaryFax'");
    view = finder.findRequiredView(source, R.id.etPrimaryEmail, "field 'etPrimaryEmail'");
    target.etPrimaryEmail = finder.castView(view, R.id.etPrimaryEmail, "field 'etPrimaryEmail'");
    view = finder.findRequiredView(source, R.id.etPharmacyName, "field 'etPharmacyName'");
    target.etPharmacyName = finder.castView(view, R.id.etPharmacyName, "field 'etPharmacyName'");
    view = finder.findRequiredView(source, R.id.etPharmacyAddress1, "field 'etPharmacyAddress1'");
    target.etPharmacyAddress1 = finder.castView(view, R.id.etPharmacyAddress1, "field 'etPharmacyAddress1'");
    view = finder.findRequiredView(source, R.id.etPharmacyAddress2, "field 'etPharmacyAddress2'");
    target.etPharmacyAddress2 = finder.castView(view, R.id.etPharmacyAddress2, "field 'etPharmacyAddress2'");
    view = finder.findRequiredView(source, R.id.etPharmacyCity, "field 'etPharmacyCity'");
    target.etPharmacyCity = finder.castView(view, R.id.etPharmacyCity, "field 'etPharmacyCity'");
    view = finder.findRequiredView(source, R.id.spPharmacyState, "field 'spPharmacyState'");
    target.spPharmacyState = finder.castView(view, R.id.spPharmacyState, "field 'spPharmacyState'");
    view = finder.findRequiredView(source, R.id.etPharmacyZipCode, "field 'etPharmacyZipCode'");
    target.etPharmacyZipCode = finder.castView(view, R.id.etPharmacyZipCode, "field 'etPharmacyZipCode'");
    view = finder.findRequiredView(source, R.id.etPharmacyPhone, "field 'etPharmacyPhone'");
    target.etPharmacyPhone = finder.castView(view, R.id.etPharmacyPhone, "field 'etPharmacyPhone'");
    view = finder.findRequiredView(source, R.id.etPharmacyFax, "field 'etPharmacyFax'");
    target.etPharmacyFax = finder.castView(view, R.id.etPharmacyFax, "field 'etPharmacyFax'");
    view = finder.findRequiredView(source, R.id.etPharmacyEmail, "field 'etPharmacyEmail'");
    target.etPharmacyEmail = finder.castView(view, R.id.etPharmacyEmail, "field 'etPharmacyEmail'");
    view = finder.findRequiredView(source, R.id.etCounty, "field 'etCounty'");
    target.etCounty = finder.castView(view, R.id.etCounty, "field 'etCounty'");
    view = finder.findRequiredView(source, R.id.etPharmacyCounty, "field 'etPharmacyCounty'");
    target.etPharmacyCounty = finder.castView(view, R.id.etPharmacyCounty, "field 'etPharmacyCounty'");
    view = finder.findRequiredView(source, R.id.llCounty, "field 'llCounty'");
    target.llCounty = finder.castView(view, R.id.llCounty, "field 'llCounty'");
    view = finder.findRequiredView(source, R.id.llPharmacyCounty, "field 'llPharmacyCounty'");
    target.llPharmacyCounty = finder.castView(view, R.id.llPharmacyCounty, "field 'llPharmacyCounty'");
    view = finder.findRequiredView(source, R.id.spPrimaryCountryCode, "field 'spPrimaryCountryCode'");
    target.spPrimaryCountryCode = finder.castView(view, R.id.spPrimaryCountryCode, "field 'spPrimaryCountryCode'");
    // Fields declared as a plain View take the found view as it is, without a cast, because any
    // widget fits that type. The same holds for the other v-prefixed fields below.
    view = finder.findRequiredView(source, R.id.vPrimaryCountryCode, "field 'vPrimaryCountryCode'");
    target.vPrimaryCountryCode = view;
    view = finder.findRequiredView(source, R.id.spPrimaryFaxCountryCode, "field 'spPrimaryFaxCountryCode'");
    target.spPrimaryFaxCountryCode = finder.castView(view, R.id.spPrimaryFaxCountryCode, "field 'spPrimaryFaxCountryCode'");
    view = finder.findRequiredView(source, R.id.vPrimaryFaxCountryCode, "field 'vPrimaryFaxCountryCode'");
    target.vPrimaryFaxCountryCode = view;
    view = finder.findRequiredView(source, R.id.spPharmacyCountryCode, "field 'spPharmacyCountryCode'");
    target.spPharmacyCountryCode = finder.castView(view, R.id.spPharmacyCountryCode, "field 'spPharmacyCountryCode'");
    view = finder.findRequiredView(source, R.id.vPharmacyCountryCode, "field 'vPharmacyCountryCode'");
    target.vPharmacyCountryCode = view;
    view = finder.findRequiredView(source, R.id.spPharmacyFaxCountryCode, "field 'spPharmacyFaxCountryCode'");
    target.spPharmacyFaxCountryCode = finder.castView(view, R.id.spPharmacyFaxCountryCode, "field 'spPharmacyFaxCountryCode'");
    view = finder.findRequiredView(source, R.id.vPharmacyFaxCountryCode, "field 'vPharmacyFaxCountryCode'");
    target.vPharmacyFaxCountryCode = view;
    // Here the layout ID and the field name differ: lletCounty feeds the llEtPrimaryCounty field.
    // The description follows the field, so an error message names the field, not the ID. Renaming
    // either one needs this line kept in step.
    view = finder.findRequiredView(source, R.id.lletCounty, "field 'llEtPrimaryCounty'");
    target.llEtPrimaryCounty = finder.castView(view, R.id.lletCounty, "field 'llEtPrimaryCounty'");
    // Same ID-versus-field mismatch as the line above: lletPCounty is stored in
    // llEtPharmacyCounty.
    view = finder.findRequiredView(source, R.id.lletPCounty, "field 'llEtPharmacyCounty'");
    target.llEtPharmacyCounty = finder.castView(view, R.id.lletPCounty, "field 'llEtPharmacyCounty'");
    view = finder.findRequiredView(source, R.id.tvCountry, "field 'tvCountry'");
    target.tvCountry = finder.castView(view, R.id.tvCountry, "field 'tvCountry'");
    view = finder.findRequiredView(source, R.id.spCountry, "field 'spCountry'");
    target.spCountry = finder.castView(view, R.id.spCountry, "field 'spCountry'");
    view = finder.findRequiredView(source, R.id.vCountry, "field 'vCountry'");
    target.vCountry = view;
    view = finder.findRequiredView(source, R.id.tvPharmacyCountry, "field 'tvPharmacyCountry'");
    target.tvPharmacyCountry = finder.castView(view, R.id.tvPharmacyCountry, "field 'tvPharmacyCountry'");
    view = finder.findRequiredView(source, R.id.spPharmacyCountry, "field 'spPharmacyCountry'");
    target.spPharmacyCountry = finder.castView(view, R.id.spPharmacyCountry, "field 'spPharmacyCountry'");
    view = finder.findRequiredView(source, R.id.vPharmacyCountry, "field 'vPharmacyCountry'");
    target.vPharmacyCountry = view;
    view = finder.findRequiredView(source, R.id.ivExpandPcp, "field 'ivExpandPcp'");
    target.ivExpandPcp = finder.castView(view, R.id.ivExpandPcp, "field 'ivExpandPcp'");
    view = finder.findRequiredView(source, R.id.ivExpandPharmacy, "field 'ivExpandPharmacy'");
    target.ivExpandPharmacy = finder.castView(view, R.id.ivExpandPharmacy, "field 'ivExpandPharmacy'");
    view = finder.findRequiredView(source, R.id.ivCollapsePcp, "field 'ivCollapsePcp'");
    target.ivCollapsePcp = finder.castView(view, R.id.ivCollapsePcp, "field 'ivCollapsePcp'");
    view = finder.findRequiredView(source, R.id.ivCollapsePharmacy, "field 'ivCollapsePharmacy'");
    target.ivCollapsePharmacy = finder.castView(view, R.id.ivCollapsePharmacy, "field 'ivCollapsePharmacy'");
    view = finder.findRequiredView(source, R.id.llPcp, "field 'llPcp'");
    target.llPcp = finder.castView(view, R.id.llPcp, "field 'llPcp'");
    view = finder.findRequiredView(source, R.id.llPharmacy, "field 'llPharmacy'");
    target.llPharmacy = finder.castView(view, R.id.llPharmacy, "field 'llPharmacy'");
    // Both of these must be TextInputLayout containers in the layout, or the cast fails. The
    // fragment hides them right after binding, but they still have to be present for binding to
    // succeed.
    view = finder.findRequiredView(source, R.id.tcvAllergiesLayout, "field 'tcvAllergiesLayout'");
    target.tcvAllergiesLayout = finder.castView(view, R.id.tcvAllergiesLayout, "field 'tcvAllergiesLayout'");
    view = finder.findRequiredView(source, R.id.tcvCurrentMedicationsLayout, "field 'tcvCurrentMedicationsLayout'");
    target.tcvCurrentMedicationsLayout = finder.castView(view, R.id.tcvCurrentMedicationsLayout, "field 'tcvCurrentMedicationsLayout'");
    view = finder.findRequiredView(source, R.id.tvHealthInfoLabel, "field 'tvHealthInfoLabel'");
    target.tvHealthInfoLabel = finder.castView(view, R.id.tvHealthInfoLabel, "field 'tvHealthInfoLabel'");
    // The three token fields must be the app's own TokensCompletionView in the layout. The
    // fragment calls methods of the token library on them, so a plain text field under these IDs
    // would fail the cast.
    view = finder.findRequiredView(source, R.id.tcvMedicalConditions, "field 'tcvMedicalConditions'");
    target.tcvMedicalConditions = finder.castView(view, R.id.tcvMedicalConditions, "field 'tcvMedicalConditions'");
    view = finder.findRequiredView(source, R.id.tcvPastSurgeries, "field 'tcvPastSurgeries'");
    target.tcvPastSurgeries = finder.castView(view, R.id.tcvPastSurgeries, "field 'tcvPastSurgeries'");
    view = finder.findRequiredView(source, R.id.tcvFamilyHistory, "field 'tcvFamilyHistory'");
    // This is the last required view. Only when binding reaches here without throwing are all of
    // the fragment's bound fields set.
    target.tcvFamilyHistory = finder.castView(view, R.id.tcvFamilyHistory, "field 'tcvFamilyHistory'");
  }

  /**
   * Drops the fragment's references to the views of a layout that is being destroyed. After this
   * call, any code in the fragment that touches one of these fields meets null. A field added to
   * bind needs a matching line here, or it keeps holding a view from the old layout.
   */
  @Override public void unbind(T target) {
    target.btnNext = null;
    target.spFeet = null;
    target.spInches = null;
    target.etWeight = null;
    target.etProfession = null;
    target.spAlcohol = null;
    target.spSmokeCigarettes = null;
    target.etPrimaryName = null;
    target.etPrimaryAddress1 = null;
    target.etPrimaryAddress2 = null;
    target.etPrimaryCity = null;
    target.spPrimaryState = null;
    target.etPrimaryZipCode = null;
    target.etPrimaryPhone = null;
    target.etPrimaryFax = null;
    target.etPrimaryEmail = null;
    target.etPharmacyName = null;
    target.etPharmacyAddress1 = null;
    target.etPharmacyAddress2 = null;
    target.etPharmacyCity = null;
    target.spPharmacyState = null;
    target.etPharmacyZipCode = null;
    target.etPharmacyPhone = null;
    target.etPharmacyFax = null;
    target.etPharmacyEmail = null;
    target.etCounty = null;
    target.etPharmacyCounty = null;
    target.llCounty = null;
    target.llPharmacyCounty = null;
    target.spPrimaryCountryCode = null;
    target.vPrimaryCountryCode = null;
    target.spPrimaryFaxCountryCode = null;
    target.vPrimaryFaxCountryCode = null;
    target.spPharmacyCountryCode = null;
    target.vPharmacyCountryCode = null;
    target.spPharmacyFaxCountryCode = null;
    target.vPharmacyFaxCountryCode = null;
    target.llEtPrimaryCounty = null;
    target.llEtPharmacyCounty = null;
    target.tvCountry = null;
    target.spCountry = null;
    target.vCountry = null;
    target.tvPharmacyCountry = null;
    target.spPharmacyCountry = null;
    target.vPharmacyCountry = null;
    target.ivExpandPcp = null;
    target.ivExpandPharmacy = null;
    target.ivCollapsePcp = null;
    target.ivCollapsePharmacy = null;
    target.llPcp = null;
    target.llPharmacy = null;
    target.tcvAllergiesLayout = null;
    target.tcvCurrentMedicationsLayout = null;
    target.tvHealthInfoLabel = null;
    target.tcvMedicalConditions = null;
    target.tcvPastSurgeries = null;
    target.tcvFamilyHistory = null;
  }
}
