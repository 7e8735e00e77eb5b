/*
 * Connects the case-details fragment's view fields to the views in its inflated layout through
 * ButterKnife's ViewBinder contract. bind looks up each id through the supplied Finder and stores
 * the cast view on the target, and unbind clears the same fields. Both lists must stay in step
 * with the @Bind fields declared on the fragment. bind must run after the layout is inflated and
 * before any field is read, and unbind drops the view references once they are no longer needed.
 */
package com.dorrodor.virtumedix.fragments.doctor;

import android.view.View;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

/**
 * The type parameter is bounded by the fragment class, so subclasses of it can reuse this binder,
 * because they inherit the same package-visible fields.
 */
public class DoctorApptCaseDetailsFragment$$ViewBinder<T extends com.dorrodor.virtumedix.fragments.doctor.DoctorApptCaseDetailsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view passed to ButterKnife.bind; the finder searches it for each id in
   * turn, so every id listed here must exist in whichever layout was inflated.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field if the id is absent, and castView
    // fails if the view is not of the field's type; the quoted description only feeds those error
    // messages.
    view = finder.findRequiredView(source, R.id.tvBack, "field 'tvBack'");
    target.tvBack = finder.castView(view, R.id.tvBack, "field 'tvBack'");
    view = finder.findRequiredView(source, R.id.ivPatientProfileImage, "field 'ivPatientProfileImage'");
    target.ivPatientProfileImage = finder.castView(view, R.id.ivPatientProfileImage, "field 'ivPatientProfileImage'");
    view = finder.findRequiredView(source, R.id.ivCaseDetailsAvatar, "field 'ivCaseDetailsAvatar'");
    target.ivCaseDetailsAvatar = finder.castView(view, R.id.ivCaseDetailsAvatar, "field 'ivCaseDetailsAvatar'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tvGender, "field 'tvGender'");
    target.tvGender = finder.castView(view, R.id.tvGender, "field 'tvGender'");
    view = finder.findRequiredView(source, R.id.tvAge, "field 'tvAge'");
    target.tvAge = finder.castView(view, R.id.tvAge, "field 'tvAge'");
    view = finder.findRequiredView(source, R.id.tvDob, "field 'tvDob'");
    target.tvDob = finder.castView(view, R.id.tvDob, "field 'tvDob'");
    view = finder.findRequiredView(source, R.id.tvHeight, "field 'tvHeight'");
    target.tvHeight = finder.castView(view, R.id.tvHeight, "field 'tvHeight'");
    view = finder.findRequiredView(source, R.id.tvWeight, "field 'tvWeight'");
    target.tvWeight = finder.castView(view, R.id.tvWeight, "field 'tvWeight'");
    view = finder.findRequiredView(source, R.id.ivWaitTime, "field 'ivWaitTime'");
    target.ivWaitTime = finder.castView(view, R.id.ivWaitTime, "field 'ivWaitTime'");
    view = finder.findRequiredView(source, R.id.tvWaitTime, "field 'tvWaitTime'");
    target.tvWaitTime = finder.castView(view, R.id.tvWaitTime, "field 'tvWaitTime'");
    view = finder.findRequiredView(source, R.id.tvWaitTimeLabel, "field 'tvWaitTimeLabel'");
    target.tvWaitTimeLabel = finder.castView(view, R.id.tvWaitTimeLabel, "field 'tvWaitTimeLabel'");
    view = finder.findRequiredView(source, R.id.ivComplaint, "field 'ivComplaint'");
    target.ivComplaint = finder.castView(view, R.id.ivComplaint, "field 'ivComplaint'");
    view = finder.findRequiredView(source, R.id.tvChiefComplaint, "field 'tvChiefComplaint'");
    target.tvChiefComplaint = finder.castView(view, R.id.tvChiefComplaint, "field 'tvChiefComplaint'");
    view = finder.findRequiredView(source, R.id.ivMedications, "field 'ivMedications'");
    target.ivMedications = finder.castView(view, R.id.ivMedications, "field 'ivMedications'");
    view = finder.findRequiredView(source, R.id.tvMedications, "field 'tvMedications'");
    target.tvMedications = finder.castView(view, R.id.tvMedications, "field 'tvMedications'");
    view = finder.findRequiredView(source, R.id.ivAllergies, "field 'ivAllergies'");
    target.ivAllergies = finder.castView(view, R.id.ivAllergies, "field 'ivAllergies'");
    view = finder.findRequiredView(source, R.id.tvAllergies, "field 'tvAllergies'");
    target.tvAllergies = finder.castView(view, R.id.tvAllergies, "field 'tvAllergies'");
    view = finder.findRequiredView(source, R.id.ivPriceGroup, "field 'ivPriceGroup'");
    target.ivPriceGroup = finder.castView(view, R.id.ivPriceGroup, "field 'ivPriceGroup'");
    view = finder.findRequiredView(source, R.id.tvPriceGroup, "field 'tvPriceGroup'");
    target.tvPriceGroup = finder.castView(view, R.id.tvPriceGroup, "field 'tvPriceGroup'");
    view = finder.findRequiredView(source, R.id.tvPriceGroupLbl, "field 'tvPriceGroupLbl'");
    target.tvPriceGroupLbl = finder.castView(view, R.id.tvPriceGroupLbl, "field 'tvPriceGroupLbl'");
    view = finder.findRequiredView(source, R.id.tvPhoneNumber, "field 'tvPhoneNumber'");
    target.tvPhoneNumber = finder.castView(view, R.id.tvPhoneNumber, "field 'tvPhoneNumber'");
    view = finder.findRequiredView(source, R.id.tvFacility, "field 'tvFacility'");
    target.tvFacility = finder.castView(view, R.id.tvFacility, "field 'tvFacility'");
    view = finder.findRequiredView(source, R.id.tvCancelConsultation, "field 'tvCancelConsultation'");
    target.tvCancelConsultation = finder.castView(view, R.id.tvCancelConsultation, "field 'tvCancelConsultation'");
    // ivFacility is bound last, but order carries no meaning: each lookup is independent and any
    // single missing view aborts the whole bind.
    view = finder.findRequiredView(source, R.id.ivFacility, "field 'ivFacility'");
    target.ivFacility = finder.castView(view, R.id.ivFacility, "field 'ivFacility'");
  }

  /**
   * unbind only nulls references and does not touch the views, so any field read after this
   * returns null.
   */
  @Override public void unbind(T target) {
    // Each of the 25 fields set in bind is cleared here; a field added to bind but not here would
    // keep its view alive after unbind.
    target.tvBack = null;
    target.ivPatientProfileImage = null;
    target.ivCaseDetailsAvatar = null;
    target.tvName = null;
    target.tvGender = null;
    target.tvAge = null;
    target.tvDob = null;
    target.tvHeight = null;
    target.tvWeight = null;
    target.ivWaitTime = null;
    target.tvWaitTime = null;
    target.tvWaitTimeLabel = null;
    target.ivComplaint = null;
    target.tvChiefComplaint = null;
    target.ivMedications = null;
    target.tvMedications = null;
    target.ivAllergies = null;
    target.tvAllergies = null;
    target.ivPriceGroup = null;
    target.tvPriceGroup = null;
    target.tvPriceGroupLbl = null;
    target.tvPhoneNumber = null;
    target.tvFacility = null;
    target.tvCancelConsultation = null;
    target.ivFacility = null;
  }
}
