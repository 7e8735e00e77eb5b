/*
 * Connects every widget of a form layout (name, gender, birth date, phone, insurance ids,
 * primary-care and pharmacy contact blocks, country and county controls) to the matching field of
 * a CreateFacpatFragment, and later clears those fields. bind looks up each id in the given source
 * through the ButterKnife finder and casts the result to the field's widget type; the fields typed
 * as plain View are stored uncast. unbind nulls the same fields, so both methods must cover the
 * same set. The fragment calls ButterKnife.bind in onViewCreated and ButterKnife.unbind in
 * onDestroyView, and those calls reach this class.
 */
package com.dorrodor.virtumedix.fragments.facilitator;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

public class CreateFacpatFragment$$ViewBinder<T extends CreateFacpatFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the fragment's root view. findRequiredView throws, naming the quoted field, when an
   * id is missing from it, and castView throws when the found view does not fit the field's type,
   * so every id below must exist in the inflated layout with a matching widget class. Because
   * these are plain sequential assignments, an exception stops binding and leaves every later
   * field unassigned.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.btnCreate = finder.castView(finder.findRequiredView(source, R.id.btnCreate, "field 'btnCreate'"), R.id.btnCreate, "field 'btnCreate'");
    target.btnCreateCheckIn = finder.castView(finder.findRequiredView(source, R.id.btnCreateCheckIn, "field 'btnCreateCheckIn'"), R.id.btnCreateCheckIn, "field 'btnCreateCheckIn'");
    target.etFirstName = finder.castView(finder.findRequiredView(source, R.id.etFirstName, "field 'etFirstName'"), R.id.etFirstName, "field 'etFirstName'");
    target.etLastName = finder.castView(finder.findRequiredView(source, R.id.etLastName, "field 'etLastName'"), R.id.etLastName, "field 'etLastName'");
    target.spGender = finder.castView(finder.findRequiredView(source, R.id.spGender, "field 'spGender'"), R.id.spGender, "field 'spGender'");
    // The birth date is shown in a TextView that the fragment fills from its date picker and uses
    // as a click target.
    target.tvDateOfBirth = finder.castView(finder.findRequiredView(source, R.id.tvDateOfBirth, "field 'tvDateOfBirth'"), R.id.tvDateOfBirth, "field 'tvDateOfBirth'");
    target.etPhoneNumber = finder.castView(finder.findRequiredView(source, R.id.etPhoneNumber, "field 'etPhoneNumber'"), R.id.etPhoneNumber, "field 'etPhoneNumber'");
    // Four icons drive the collapsible sections: the expand and collapse images for the
    // primary-care and pharmacy blocks toggle llPcp and llPharmacy, bound just below.
    target.ivExpandPcp = finder.castView(finder.findRequiredView(source, R.id.ivExpandPcp, "field 'ivExpandPcp'"), R.id.ivExpandPcp, "field 'ivExpandPcp'");
    target.ivExpandPharmacy = finder.castView(finder.findRequiredView(source, R.id.ivExpandPharmacy, "field 'ivExpandPharmacy'"), R.id.ivExpandPharmacy, "field 'ivExpandPharmacy'");
    target.ivCollapsePcp = finder.castView(finder.findRequiredView(source, R.id.ivCollapsePcp, "field 'ivCollapsePcp'"), R.id.ivCollapsePcp, "field 'ivCollapsePcp'");
    target.ivCollapsePharmacy = finder.castView(finder.findRequiredView(source, R.id.ivCollapsePharmacy, "field 'ivCollapsePharmacy'"), R.id.ivCollapsePharmacy, "field 'ivCollapsePharmacy'");
    target.llPcp = finder.castView(finder.findRequiredView(source, R.id.llPcp, "field 'llPcp'"), R.id.llPcp, "field 'llPcp'");
    target.llPharmacy = finder.castView(finder.findRequiredView(source, R.id.llPharmacy, "field 'llPharmacy'"), R.id.llPharmacy, "field 'llPharmacy'");
    // Insurance ids; the fragment requires a group id whenever a member id is given.
    target.etGroupId = finder.castView(finder.findRequiredView(source, R.id.etGroupId, "field 'etGroupId'"), R.id.etGroupId, "field 'etGroupId'");
    target.etMemberId = finder.castView(finder.findRequiredView(source, R.id.etMemberId, "field 'etMemberId'"), R.id.etMemberId, "field 'etMemberId'");
    // Primary-care contact block; each of these values is read and passed to the presenter on
    // submit.
    target.etPrimaryName = finder.castView(finder.findRequiredView(source, R.id.etPrimaryName, "field 'etPrimaryName'"), R.id.etPrimaryName, "field 'etPrimaryName'");
    target.etPrimaryAddress1 = finder.castView(finder.findRequiredView(source, R.id.etPrimaryAddress1, "field 'etPrimaryAddress1'"), R.id.etPrimaryAddress1, "field 'etPrimaryAddress1'");
    target.etPrimaryAddress2 = finder.castView(finder.findRequiredView(source, R.id.etPrimaryAddress2, "field 'etPrimaryAddress2'"), R.id.etPrimaryAddress2, "field 'etPrimaryAddress2'");
    target.etPrimaryCity = finder.castView(finder.findRequiredView(source, R.id.etPrimaryCity, "field 'etPrimaryCity'"), R.id.etPrimaryCity, "field 'etPrimaryCity'");
    // The state spinners are read only when the fragment takes states from spinners rather than
    // from the county text fields.
    target.spPrimaryState = finder.castView(finder.findRequiredView(source, R.id.spPrimaryState, "field 'spPrimaryState'"), R.id.spPrimaryState, "field 'spPrimaryState'");
    target.etPrimaryZipCode = finder.castView(finder.findRequiredView(source, R.id.etPrimaryZipCode, "field 'etPrimaryZipCode'"), R.id.etPrimaryZipCode, "field 'etPrimaryZipCode'");
    target.etPrimaryPhone = finder.castView(finder.findRequiredView(source, R.id.etPrimaryPhone, "field 'etPrimaryPhone'"), R.id.etPrimaryPhone, "field 'etPrimaryPhone'");
    target.etPrimaryFax = finder.castView(finder.findRequiredView(source, R.id.etPrimaryFax, "field 'etPrimaryFax'"), R.id.etPrimaryFax, "field 'etPrimaryFax'");
    target.etPrimaryEmail = finder.castView(finder.findRequiredView(source, R.id.etPrimaryEmail, "field 'etPrimaryEmail'"), R.id.etPrimaryEmail, "field 'etPrimaryEmail'");
    target.etPharmacyName = finder.castView(finder.findRequiredView(source, R.id.etPharmacyName, "field 'etPharmacyName'"), R.id.etPharmacyName, "field 'etPharmacyName'");
    target.etPharmacyAddress1 = finder.castView(finder.findRequiredView(source, R.id.etPharmacyAddress1, "field 'etPharmacyAddress1'"), R.id.etPharmacyAddress1, "field 'etPharmacyAddress1'");
    target.etPharmacyAddress2 = finder.castView(finder.findRequiredView(source, R.id.etPharmacyAddress2, "field 'etPharmacyAddress2'"), R.id.etPharmacyAddress2, "field 'etPharmacyAddress2'");
    target.etPharmacyCity = finder.castView(finder.findRequiredView(source, R.id.etPharmacyCity, "field 'etPharmacyCity'"), R.id.etPharmacyCity, "field 'etPharmacyCity'");
    target.spPharmacyState = finder.castView(finder.findRequiredView(source, R.id.spPharmacyState, "field 'spPharmacyState'"), R.id.spPharmacyState, "field 'spPharmacyState'");
    target.etPharmacyZipCode = finder.castView(finder.findRequiredView(source, R.id.etPharmacyZipCode, "field 'etPharmacyZipCode'"), R.id.etPharmacyZipCode, "field 'etPharmacyZipCode'");
    target.etPharmacyPhone = finder.castView(finder.findRequiredView(source, R.id.etPharmacyPhone, "field 'etPharmacyPhone'"), R.id.etPharmacyPhone, "field 'etPharmacyPhone'");
    target.etPharmacyFax = finder.castView(finder.findRequiredView(source, R.id.etPharmacyFax, "field 'etPharmacyFax'"), R.id.etPharmacyFax, "field 'etPharmacyFax'");
    target.etPharmacyEmail = finder.castView(finder.findRequiredView(source, R.id.etPharmacyEmail, "field 'etPharmacyEmail'"), R.id.etPharmacyEmail, "field 'etPharmacyEmail'");
    // Each calling-code spinner is followed by a plain View companion whose visibility the
    // fragment switches together with it.
    target.spCountryCode = finder.castView(finder.findRequiredView(source, R.id.spCountryCode, "field 'spCountryCode'"), R.id.spCountryCode, "field 'spCountryCode'");
    // The v-prefixed fields are declared as plain View, so findRequiredView's result is assigned
    // without castView and only the id's presence is checked.
    target.vCountryCode = finder.findRequiredView(source, R.id.vCountryCode, "field 'vCountryCode'");
    target.spPrimaryCountryCode = finder.castView(finder.findRequiredView(source, R.id.spPrimaryCountryCode, "field 'spPrimaryCountryCode'"), R.id.spPrimaryCountryCode, "field 'spPrimaryCountryCode'");
    target.vPrimaryCountryCode = finder.findRequiredView(source, R.id.vPrimaryCountryCode, "field 'vPrimaryCountryCode'");
    target.spPharmacyCountryCode = finder.castView(finder.findRequiredView(source, R.id.spPharmacyCountryCode, "field 'spPharmacyCountryCode'"), R.id.spPharmacyCountryCode, "field 'spPharmacyCountryCode'");
    target.vPharmacyCountryCode = finder.findRequiredView(source, R.id.vPharmacyCountryCode, "field 'vPharmacyCountryCode'");
    target.spPrimaryFaxCountryCode = finder.castView(finder.findRequiredView(source, R.id.spPrimaryFaxCountryCode, "field 'spPrimaryFaxCountryCode'"), R.id.spPrimaryFaxCountryCode, "field 'spPrimaryFaxCountryCode'");
    target.vPrimaryFaxCountryCode = finder.findRequiredView(source, R.id.vPrimaryFaxCountryCode, "field 'vPrimaryFaxCountryCode'");
    target.spPharmacyFaxCountryCode = finder.castView(finder.findRequiredView(source, R.id.spPharmacyFaxCountryCode, "field 'spPharmacyFaxCountryCode'"), R.id.spPharmacyFaxCountryCode, "field 'spPharmacyFaxCountryCode'");
    target.vPharmacyFaxCountryCode = finder.findRequiredView(source, R.id.vPharmacyFaxCountryCode, "field 'vPharmacyFaxCountryCode'");
    // Country pickers for primary care and pharmacy, each with a label and a plain View that the
    // fragment shows and hides as a group.
    target.spCountry = finder.castView(finder.findRequiredView(source, R.id.spCountry, "field 'spCountry'"), R.id.spCountry, "field 'spCountry'");
    target.tvCountry = finder.castView(finder.findRequiredView(source, R.id.tvCountry, "field 'tvCountry'"), R.id.tvCountry, "field 'tvCountry'");
    target.vCountry = finder.findRequiredView(source, R.id.vCountry, "field 'vCountry'");
    target.spPharmacyCountry = finder.castView(finder.findRequiredView(source, R.id.spPharmacyCountry, "field 'spPharmacyCountry'"), R.id.spPharmacyCountry, "field 'spPharmacyCountry'");
    target.tvPharmacyCountry = finder.castView(finder.findRequiredView(source, R.id.tvPharmacyCountry, "field 'tvPharmacyCountry'"), R.id.tvPharmacyCountry, "field 'tvPharmacyCountry'");
    target.vPharmacyCountry = finder.findRequiredView(source, R.id.vPharmacyCountry, "field 'vPharmacyCountry'");
    // Two pairs of county containers, the ll*County layouts and the llet*County layouts; the
    // fragment shows one pair and hides the other.
    target.llCounty = finder.castView(finder.findRequiredView(source, R.id.llCounty, "field 'llCounty'"), R.id.llCounty, "field 'llCounty'");
    target.llPharmacyCounty = finder.castView(finder.findRequiredView(source, R.id.llPharmacyCounty, "field 'llPharmacyCounty'"), R.id.llPharmacyCounty, "field 'llPharmacyCounty'");
    target.lletCounty = finder.castView(finder.findRequiredView(source, R.id.lletCounty, "field 'lletCounty'"), R.id.lletCounty, "field 'lletCounty'");
    target.lletPCounty = finder.castView(finder.findRequiredView(source, R.id.lletPCounty, "field 'lletPCounty'"), R.id.lletPCounty, "field 'lletPCounty'");
    target.etCounty = finder.castView(finder.findRequiredView(source, R.id.etCounty, "field 'etCounty'"), R.id.etCounty, "field 'etCounty'");
    // The field is named etPCounty but the id is etPharmacyCounty, matching the fragment's @Bind
    // annotation; the quoted text uses the field name, so a missing-view error would mention
    // etPCounty.
    target.etPCounty = finder.castView(finder.findRequiredView(source, R.id.etPharmacyCounty, "field 'etPCounty'"), R.id.etPharmacyCounty, "field 'etPCounty'");
  }

  /**
   * Releases the fragment's references to the destroyed view tree. After this every bound field is
   * null, so fragment code that runs later has to cope with that, as setSubmitEnabled does by
   * catching the resulting exception.
   */
  @Override public void unbind(T target) {
    target.btnCreate = null;
    target.btnCreateCheckIn = null;
    target.etFirstName = null;
    target.etLastName = null;
    target.spGender = null;
    target.tvDateOfBirth = null;
    target.etPhoneNumber = null;
    target.ivExpandPcp = null;
    target.ivExpandPharmacy = null;
    target.ivCollapsePcp = null;
    target.ivCollapsePharmacy = null;
    target.llPcp = null;
    target.llPharmacy = null;
    target.etGroupId = null;
    target.etMemberId = null;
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
    target.spCountryCode = null;
    target.vCountryCode = null;
    target.spPrimaryCountryCode = null;
    target.vPrimaryCountryCode = null;
    target.spPharmacyCountryCode = null;
    target.vPharmacyCountryCode = null;
    target.spPrimaryFaxCountryCode = null;
    target.vPrimaryFaxCountryCode = null;
    target.spPharmacyFaxCountryCode = null;
    target.vPharmacyFaxCountryCode = null;
    target.spCountry = null;
    target.tvCountry = null;
    target.vCountry = null;
    target.spPharmacyCountry = null;
    target.tvPharmacyCountry = null;
    target.vPharmacyCountry = null;
    target.llCounty = null;
    target.llPharmacyCounty = null;
    target.lletCounty = null;
    target.lletPCounty = null;
    target.etCounty = null;
    target.etPCounty = null;
  }
}
