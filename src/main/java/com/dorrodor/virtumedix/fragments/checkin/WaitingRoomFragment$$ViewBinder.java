/*
 * Generated ButterKnife binder for WaitingRoomFragment. bind looks up each annotated view by id in
 * the source, casts it to the field's type and stores it on the fragment. unbind sets all eighteen
 * of those fields back to null, so the fragment keeps no reference to the views.
 */
package com.dorrodor.virtumedix.fragments.checkin;

import android.view.View;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

public class WaitingRoomFragment$$ViewBinder<T extends WaitingRoomFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: findRequiredView throws when the id is missing from the source, and
   * castView throws when the found view is not the field's type, with the quoted field description
   * in the message. Lookups run in declaration order, so a failure leaves the fields after it
   * unassigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup and only carries the found view to the cast that
    // follows.
    View view;
    view = finder.findRequiredView(source, R.id.tvCancelConsultation, "field 'tvCancelConsultation'");
    target.tvCancelConsultation = finder.castView(view, R.id.tvCancelConsultation, "field 'tvCancelConsultation'");
    view = finder.findRequiredView(source, R.id.tvLockScreen, "field 'tvLockScreen'");
    target.tvLockScreen = finder.castView(view, R.id.tvLockScreen, "field 'tvLockScreen'");
    view = finder.findRequiredView(source, R.id.ivLockScreen, "field 'ivLockScreen'");
    target.ivLockScreen = finder.castView(view, R.id.ivLockScreen, "field 'ivLockScreen'");
    view = finder.findRequiredView(source, R.id.tvPatientDashboard, "field 'tvPatientDashboard'");
    target.tvPatientDashboard = finder.castView(view, R.id.tvPatientDashboard, "field 'tvPatientDashboard'");
    view = finder.findRequiredView(source, R.id.tvAddPhoto, "field 'tvAddPhoto'");
    target.tvAddPhoto = finder.castView(view, R.id.tvAddPhoto, "field 'tvAddPhoto'");
    view = finder.findRequiredView(source, R.id.tvReason, "field 'tvReason'");
    target.tvReason = finder.castView(view, R.id.tvReason, "field 'tvReason'");
    view = finder.findRequiredView(source, R.id.tvMedications, "field 'tvMedications'");
    target.tvMedications = finder.castView(view, R.id.tvMedications, "field 'tvMedications'");
    view = finder.findRequiredView(source, R.id.tvMedicationsLabel, "field 'tvMedicationsLabel'");
    target.tvMedicationsLabel = finder.castView(view, R.id.tvMedicationsLabel, "field 'tvMedicationsLabel'");
    view = finder.findRequiredView(source, R.id.tvAllergies, "field 'tvAllergies'");
    target.tvAllergies = finder.castView(view, R.id.tvAllergies, "field 'tvAllergies'");
    view = finder.findRequiredView(source, R.id.tvAllergiesLabel, "field 'tvAllergiesLabel'");
    target.tvAllergiesLabel = finder.castView(view, R.id.tvAllergiesLabel, "field 'tvAllergiesLabel'");
    view = finder.findRequiredView(source, R.id.tvWaitTime, "field 'tvWaitTime'");
    target.tvWaitTime = finder.castView(view, R.id.tvWaitTime, "field 'tvWaitTime'");
    // The six photo slots are required here even though the fragment shows only as many of them as
    // there are usable photo URLs.
    view = finder.findRequiredView(source, R.id.ivPhoto1, "field 'ivPhoto1'");
    target.ivPhoto1 = finder.castView(view, R.id.ivPhoto1, "field 'ivPhoto1'");
    view = finder.findRequiredView(source, R.id.ivPhoto2, "field 'ivPhoto2'");
    target.ivPhoto2 = finder.castView(view, R.id.ivPhoto2, "field 'ivPhoto2'");
    view = finder.findRequiredView(source, R.id.ivPhoto3, "field 'ivPhoto3'");
    target.ivPhoto3 = finder.castView(view, R.id.ivPhoto3, "field 'ivPhoto3'");
    view = finder.findRequiredView(source, R.id.ivPhoto4, "field 'ivPhoto4'");
    target.ivPhoto4 = finder.castView(view, R.id.ivPhoto4, "field 'ivPhoto4'");
    view = finder.findRequiredView(source, R.id.ivPhoto5, "field 'ivPhoto5'");
    target.ivPhoto5 = finder.castView(view, R.id.ivPhoto5, "field 'ivPhoto5'");
    view = finder.findRequiredView(source, R.id.ivPhoto6, "field 'ivPhoto6'");
    target.ivPhoto6 = finder.castView(view, R.id.ivPhoto6, "field 'ivPhoto6'");
    // The horizontal scroller that holds the photo slots; the fragment shows or hides it depending
    // on whether any photo URL exists.
    view = finder.findRequiredView(source, R.id.hsvConsultationPhotos, "field 'hsvConsultationPhotos'");
    target.hsvConsultationPhotos = finder.castView(view, R.id.hsvConsultationPhotos, "field 'hsvConsultationPhotos'");
  }

  @Override public void unbind(T target) {
    // Must cover the same fields as bind; any field left out here would keep its view reachable
    // from the fragment.
    target.tvCancelConsultation = null;
    target.tvLockScreen = null;
    target.ivLockScreen = null;
    target.tvPatientDashboard = null;
    target.tvAddPhoto = null;
    target.tvReason = null;
    target.tvMedications = null;
    target.tvMedicationsLabel = null;
    target.tvAllergies = null;
    target.tvAllergiesLabel = null;
    target.tvWaitTime = null;
    target.ivPhoto1 = null;
    target.ivPhoto2 = null;
    target.ivPhoto3 = null;
    target.ivPhoto4 = null;
    target.ivPhoto5 = null;
    target.ivPhoto6 = null;
    target.hsvConsultationPhotos = null;
  }
}
