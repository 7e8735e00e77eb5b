/*
 * Copies view references from an inflated profile layout into the fields of a ProfileFragment, and
 * clears them again. bind looks up each of 49 resource ids in the given source through the Finder,
 * casts the found view to the field's declared type and assigns it. unbind sets the same 49 fields
 * back to null. ProfileFragment.onViewCreated passes its freshly inflated root as the source, so
 * every id must exist in whichever layout was inflated there.
 */
package com.dorrodor.virtumedix.fragments.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

/**
 * T is bounded by ProfileFragment so the binder can assign its fields directly; those fields carry
 * no access modifier, which is why this class has to stay in the same package.
 */
public class ProfileFragment$$ViewBinder<T extends ProfileFragment> implements ButterKnife.ViewBinder<T> {

  /**
   * Runs the lookups in a fixed order, one find and one cast per field. The quoted description in
   * each call only feeds the exception message. The first missing or mistyped view throws, which
   * stops binding and leaves every later field untouched.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused as scratch for each lookup; only the cast result is kept on the target.
    View view;
    // findRequiredView throws when the id is absent. Both fragment_patient_info and
    // fragment_patient_info_tablet, the two layouts ProfileFragment can inflate, must therefore
    // contain every id bound below.
    view = finder.findRequiredView(source, R.id.tvPatientCountry, "field 'tvPatientCountry'");
    // castView infers its return type from the assigned field, here TextView, so a view of another
    // class in the layout fails at this call rather than later in the fragment.
    target.tvPatientCountry = finder.castView(view, R.id.tvPatientCountry, "field 'tvPatientCountry'");
    view = finder.findRequiredView(source, R.id.tvPrimaryCountry, "field 'tvPrimaryCountry'");
    target.tvPrimaryCountry = finder.castView(view, R.id.tvPrimaryCountry, "field 'tvPrimaryCountry'");
    view = finder.findRequiredView(source, R.id.tvPharmacyCountry, "field 'tvPharmacyCountry'");
    target.tvPharmacyCountry = finder.castView(view, R.id.tvPharmacyCountry, "field 'tvPharmacyCountry'");
    // Must be an ImageView, since the fragment sets its background drawable and passes it to
    // ImageLoader.
    view = finder.findRequiredView(source, R.id.ivProfileImage, "field 'ivProfileImage'");
    target.ivProfileImage = finder.castView(view, R.id.ivProfileImage, "field 'ivProfileImage'");
    // Each medical-history section binds a label view and a value view. The fragment registers
    // both as click targets, so both must be present even when the value is empty.
    view = finder.findRequiredView(source, R.id.tvAllergiesLabel, "field 'tvAllergiesLabel'");
    target.tvAllergiesLabel = finder.castView(view, R.id.tvAllergiesLabel, "field 'tvAllergiesLabel'");
    view = finder.findRequiredView(source, R.id.tvAllergies, "field 'tvAllergies'");
    target.tvAllergies = finder.castView(view, R.id.tvAllergies, "field 'tvAllergies'");
    view = finder.findRequiredView(source, R.id.tvCurrentMedicationsLabel, "field 'tvCurrentMedicationsLabel'");
    target.tvCurrentMedicationsLabel = finder.castView(view, R.id.tvCurrentMedicationsLabel, "field 'tvCurrentMedicationsLabel'");
    view = finder.findRequiredView(source, R.id.tvCurrentMedications, "field 'tvCurrentMedications'");
    target.tvCurrentMedications = finder.castView(view, R.id.tvCurrentMedications, "field 'tvCurrentMedications'");
    view = finder.findRequiredView(source, R.id.tvMedicalConditionsLabel, "field 'tvMedicalConditionsLabel'");
    target.tvMedicalConditionsLabel = finder.castView(view, R.id.tvMedicalConditionsLabel, "field 'tvMedicalConditionsLabel'");
    view = finder.findRequiredView(source, R.id.tvMedicalConditions, "field 'tvMedicalConditions'");
    target.tvMedicalConditions = finder.castView(view, R.id.tvMedicalConditions, "field 'tvMedicalConditions'");
    view = finder.findRequiredView(source, R.id.tvPastSurgeriesLabel, "field 'tvPastSurgeriesLabel'");
    target.tvPastSurgeriesLabel = finder.castView(view, R.id.tvPastSurgeriesLabel, "field 'tvPastSurgeriesLabel'");
    view = finder.findRequiredView(source, R.id.tvPastSurgeries, "field 'tvPastSurgeries'");
    target.tvPastSurgeries = finder.castView(view, R.id.tvPastSurgeries, "field 'tvPastSurgeries'");
    view = finder.findRequiredView(source, R.id.tvFamilyHistoryLabel, "field 'tvFamilyHistoryLabel'");
    target.tvFamilyHistoryLabel = finder.castView(view, R.id.tvFamilyHistoryLabel, "field 'tvFamilyHistoryLabel'");
    view = finder.findRequiredView(source, R.id.tvFamilyHistory, "field 'tvFamilyHistory'");
    target.tvFamilyHistory = finder.castView(view, R.id.tvFamilyHistory, "field 'tvFamilyHistory'");
    // The identity and contact fields below are filled by handleNetworkReconnect. A view hidden
    // later with View.GONE is still in the hierarchy and is found here.
    view = finder.findRequiredView(source, R.id.tvFirstName, "field 'tvFirstName'");
    target.tvFirstName = finder.castView(view, R.id.tvFirstName, "field 'tvFirstName'");
    view = finder.findRequiredView(source, R.id.tvLastName, "field 'tvLastName'");
    target.tvLastName = finder.castView(view, R.id.tvLastName, "field 'tvLastName'");
    view = finder.findRequiredView(source, R.id.tvAddress1, "field 'tvAddress1'");
    target.tvAddress1 = finder.castView(view, R.id.tvAddress1, "field 'tvAddress1'");
    view = finder.findRequiredView(source, R.id.tvAddress2, "field 'tvAddress2'");
    target.tvAddress2 = finder.castView(view, R.id.tvAddress2, "field 'tvAddress2'");
    view = finder.findRequiredView(source, R.id.tvPhoneNumber, "field 'tvPhoneNumber'");
    target.tvPhoneNumber = finder.castView(view, R.id.tvPhoneNumber, "field 'tvPhoneNumber'");
    view = finder.findRequiredView(source, R.id.tvSecondaryNumber, "field 'tvSecondaryNumber'");
    target.tvSecondaryNumber = finder.castView(view, R.id.tvSecondaryNumber, "field 'tvSecondaryNumber'");
    view = finder.findRequiredView(source, R.id.tvHeight, "field 'tvHeight'");
    target.tvHeight = finder.castView(view, R.id.tvHeight, "field 'tvHeight'");
    view = finder.findRequiredView(source, R.id.tvWeight, "field 'tvWeight'");
    target.tvWeight = finder.castView(view, R.id.tvWeight, "field 'tvWeight'");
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
    // The pharmacy views mirror the primary care views above field for field, and the fragment
    // fills both groups with the same address, phone and fax rules.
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
    view = finder.findRequiredView(source, R.id.tvDateOfBirth, "field 'tvDateOfBirth'");
    target.tvDateOfBirth = finder.castView(view, R.id.tvDateOfBirth, "field 'tvDateOfBirth'");
    view = finder.findRequiredView(source, R.id.tvAge, "field 'tvAge'");
    target.tvAge = finder.castView(view, R.id.tvAge, "field 'tvAge'");
    view = finder.findRequiredView(source, R.id.tvGender, "field 'tvGender'");
    target.tvGender = finder.castView(view, R.id.tvGender, "field 'tvGender'");
    // llEdit is declared as a LinearLayout, so the view with this id must be a LinearLayout or a
    // subclass. It is the only view the fragment's onClick acts on.
    view = finder.findRequiredView(source, R.id.llEdit, "field 'llEdit'");
    target.llEdit = finder.castView(view, R.id.llEdit, "field 'llEdit'");
    // The three city/state/zip views each take one string from NameFormatter.formatCityStateZip,
    // one per address block: patient, primary care and pharmacy.
    view = finder.findRequiredView(source, R.id.tvCityStateZip, "field 'tvCityStateZip'");
    target.tvCityStateZip = finder.castView(view, R.id.tvCityStateZip, "field 'tvCityStateZip'");
    view = finder.findRequiredView(source, R.id.tvPrimaryCityStateZip, "field 'tvPrimaryCityStateZip'");
    target.tvPrimaryCityStateZip = finder.castView(view, R.id.tvPrimaryCityStateZip, "field 'tvPrimaryCityStateZip'");
    view = finder.findRequiredView(source, R.id.tvPharmacyCityStateZip, "field 'tvPharmacyCityStateZip'");
    target.tvPharmacyCityStateZip = finder.castView(view, R.id.tvPharmacyCityStateZip, "field 'tvPharmacyCityStateZip'");
    // The group id value and its label are bound unconditionally, because any hiding done in
    // onViewCreated happens after this method returns.
    view = finder.findRequiredView(source, R.id.tvGroupId, "field 'tvGroupId'");
    target.tvGroupId = finder.castView(view, R.id.tvGroupId, "field 'tvGroupId'");
    view = finder.findRequiredView(source, R.id.tvMemberId, "field 'tvMemberId'");
    target.tvMemberId = finder.castView(view, R.id.tvMemberId, "field 'tvMemberId'");
    view = finder.findRequiredView(source, R.id.tvGroupIdLabel, "field 'tvGroupIdLabel'");
    target.tvGroupIdLabel = finder.castView(view, R.id.tvGroupIdLabel, "field 'tvGroupIdLabel'");
    view = finder.findRequiredView(source, R.id.tvBmi, "field 'tvBmi'");
    target.tvBmi = finder.castView(view, R.id.tvBmi, "field 'tvBmi'");
    // llHealthInfo is hidden for facilitator accounts after binding, yet it is still required
    // here. Removing it from a layout would break binding for every account type.
    view = finder.findRequiredView(source, R.id.llHealthInfo, "field 'llHealthInfo'");
    target.llHealthInfo = finder.castView(view, R.id.llHealthInfo, "field 'llHealthInfo'");
  }

  /**
   * Releases all 49 references set by bind so the fragment no longer holds the view hierarchy.
   * Afterwards, any fragment code that touches these fields meets null. In handleNetworkReconnect
   * and populateMedicalHistory the resulting exception is caught and logged.
   */
  @Override public void unbind(T target) {
    target.tvPatientCountry = null;
    target.tvPrimaryCountry = null;
    target.tvPharmacyCountry = null;
    target.ivProfileImage = null;
    target.tvAllergiesLabel = null;
    target.tvAllergies = null;
    target.tvCurrentMedicationsLabel = null;
    target.tvCurrentMedications = null;
    target.tvMedicalConditionsLabel = null;
    target.tvMedicalConditions = null;
    target.tvPastSurgeriesLabel = null;
    target.tvPastSurgeries = null;
    target.tvFamilyHistoryLabel = null;
    target.tvFamilyHistory = null;
    target.tvFirstName = null;
    target.tvLastName = null;
    target.tvAddress1 = null;
    target.tvAddress2 = null;
    target.tvPhoneNumber = null;
    target.tvSecondaryNumber = null;
    target.tvHeight = null;
    target.tvWeight = null;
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
    target.tvDateOfBirth = null;
    target.tvAge = null;
    target.tvGender = null;
    // llEdit keeps the fragment as its click listener; clearing this field drops the fragment's
    // reference to the view, not the listener the view holds.
    target.llEdit = null;
    target.tvCityStateZip = null;
    target.tvPrimaryCityStateZip = null;
    target.tvPharmacyCityStateZip = null;
    target.tvGroupId = null;
    target.tvMemberId = null;
    target.tvGroupIdLabel = null;
    target.tvBmi = null;
    // Must list the same fields as bind, because a field bound but not cleared here would keep its
    // view reachable from the fragment.
    target.llHealthInfo = null;
  }
}
