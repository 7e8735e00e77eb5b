/*
 * Binds the profile fragment's display views to its fields and clears them again. bind looks up
 * each view by resource id in the source view, casts it to the type of the matching target field
 * and assigns it. unbind sets every one of those fields back to null. A call to unbind must follow
 * bind for the same target, and the fragment must not touch any of these fields after unbind.
 */
package com.dorrodor.virtumedix.fragments.facilitator;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

/**
 * T is bounded by FacpatProfileFragment so bind and unbind can write its fields directly. This
 * only compiles while those fields are not private and this class stays in the fragment's package.
 */
public class FacpatProfileFragment$$ViewBinder<T extends com.dorrodor.virtumedix.fragments.facilitator.FacpatProfileFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines does one lookup and one cast, in a fixed order. If a required id is missing
   * or a cast fails, an exception leaves this method at that pair. Fields earlier in the list are
   * then already assigned and later ones stay null. The quoted "field '...'" text names the field
   * in that failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // source is whatever view the fragment passed to ButterKnife.bind. It is the view inflated in
    // onCreateView, so every id below must exist somewhere inside that layout.
    view = finder.findRequiredView(source, R.id.tvPatientCountry, "field 'tvPatientCountry'");
    // castView's return type is inferred from the field it is assigned to. For this field it is
    // TextView, so the layout element with this id must be a TextView or a subclass of it.
    target.tvPatientCountry = finder.castView(view, R.id.tvPatientCountry, "field 'tvPatientCountry'");
    view = finder.findRequiredView(source, R.id.tvPrimaryCountry, "field 'tvPrimaryCountry'");
    target.tvPrimaryCountry = finder.castView(view, R.id.tvPrimaryCountry, "field 'tvPrimaryCountry'");
    view = finder.findRequiredView(source, R.id.tvPharmacyCountry, "field 'tvPharmacyCountry'");
    target.tvPharmacyCountry = finder.castView(view, R.id.tvPharmacyCountry, "field 'tvPharmacyCountry'");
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
    view = finder.findRequiredView(source, R.id.tvHeight, "field 'tvHeight'");
    target.tvHeight = finder.castView(view, R.id.tvHeight, "field 'tvHeight'");
    view = finder.findRequiredView(source, R.id.tvWeight, "field 'tvWeight'");
    target.tvWeight = finder.castView(view, R.id.tvWeight, "field 'tvWeight'");
    view = finder.findRequiredView(source, R.id.tvBmi, "field 'tvBmi'");
    target.tvBmi = finder.castView(view, R.id.tvBmi, "field 'tvBmi'");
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
    view = finder.findRequiredView(source, R.id.tvDateOfBirth, "field 'tvDateOfBirth'");
    target.tvDateOfBirth = finder.castView(view, R.id.tvDateOfBirth, "field 'tvDateOfBirth'");
    view = finder.findRequiredView(source, R.id.tvAge, "field 'tvAge'");
    target.tvAge = finder.castView(view, R.id.tvAge, "field 'tvAge'");
    view = finder.findRequiredView(source, R.id.tvGender, "field 'tvGender'");
    target.tvGender = finder.castView(view, R.id.tvGender, "field 'tvGender'");
    // llEdit is cast to LinearLayout rather than TextView. Changing the element with this id in
    // the layout to another container type would make binding fail here.
    view = finder.findRequiredView(source, R.id.llEdit, "field 'llEdit'");
    target.llEdit = finder.castView(view, R.id.llEdit, "field 'llEdit'");
    view = finder.findRequiredView(source, R.id.tvCityStateZip, "field 'tvCityStateZip'");
    target.tvCityStateZip = finder.castView(view, R.id.tvCityStateZip, "field 'tvCityStateZip'");
    view = finder.findRequiredView(source, R.id.tvPrimaryCityStateZip, "field 'tvPrimaryCityStateZip'");
    target.tvPrimaryCityStateZip = finder.castView(view, R.id.tvPrimaryCityStateZip, "field 'tvPrimaryCityStateZip'");
    view = finder.findRequiredView(source, R.id.tvPharmacyCityStateZip, "field 'tvPharmacyCityStateZip'");
    target.tvPharmacyCityStateZip = finder.castView(view, R.id.tvPharmacyCityStateZip, "field 'tvPharmacyCityStateZip'");
    // tvGroupId and its label at the end of this method must both be bound before the fragment can
    // change their visibility.
    view = finder.findRequiredView(source, R.id.tvGroupId, "field 'tvGroupId'");
    target.tvGroupId = finder.castView(view, R.id.tvGroupId, "field 'tvGroupId'");
    view = finder.findRequiredView(source, R.id.tvMemberId, "field 'tvMemberId'");
    target.tvMemberId = finder.castView(view, R.id.tvMemberId, "field 'tvMemberId'");
    view = finder.findRequiredView(source, R.id.tvFacility, "field 'tvFacility'");
    target.tvFacility = finder.castView(view, R.id.tvFacility, "field 'tvFacility'");
    // llSecondaryNumber is the second LinearLayout field. The fragment hides it for facilitator
    // accounts, so it must be bound before that check runs.
    view = finder.findRequiredView(source, R.id.llSecondaryNumber, "field 'llSecondaryNumber'");
    target.llSecondaryNumber = finder.castView(view, R.id.llSecondaryNumber, "field 'llSecondaryNumber'");
    view = finder.findRequiredView(source, R.id.tvGroupIdLabel, "field 'tvGroupIdLabel'");
    target.tvGroupIdLabel = finder.castView(view, R.id.tvGroupIdLabel, "field 'tvGroupIdLabel'");
  }

  /**
   * Clears all 35 fields that bind assigned, so the fragment no longer holds the views after its
   * view is gone. Any later code that reads one of these fields gets null. In
   * handleNetworkReconnect that surfaces as a caught NullPointerException that is logged.
   */
  @Override public void unbind(T target) {
    target.tvPatientCountry = null;
    target.tvPrimaryCountry = null;
    target.tvPharmacyCountry = null;
    target.tvFirstName = null;
    target.tvLastName = null;
    target.tvAddress1 = null;
    target.tvAddress2 = null;
    target.tvPhoneNumber = null;
    target.tvHeight = null;
    target.tvWeight = null;
    target.tvBmi = null;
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
    target.llEdit = null;
    target.tvCityStateZip = null;
    target.tvPrimaryCityStateZip = null;
    target.tvPharmacyCityStateZip = null;
    target.tvGroupId = null;
    target.tvMemberId = null;
    target.tvFacility = null;
    target.llSecondaryNumber = null;
    target.tvGroupIdLabel = null;
  }
}
