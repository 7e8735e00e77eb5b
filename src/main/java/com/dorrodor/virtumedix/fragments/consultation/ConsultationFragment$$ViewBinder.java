/*
 * Connects the fields of a ConsultationFragment to the views of its inflated layout and later lets
 * go of them. bind looks up each layout id in the source through the ButterKnife finder, casts the
 * view it finds to the field's declared type and stores it directly in the target. Direct
 * assignment works because the target's fields are package-private and this class is in the same
 * package. unbind sets the same fields back to null. The fragment reaches bind through
 * ButterKnife.bind(this, view) in onViewCreated, so none of these fields can be used before that
 * call.
 */
package com.dorrodor.virtumedix.fragments.consultation;

import android.view.View;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

/**
 * The bound on T lets this binder serve the fragment and any subclass of it, because every field
 * is reached through the ConsultationFragment type.
 */
public class ConsultationFragment$$ViewBinder<T extends com.dorrodor.virtumedix.fragments.consultation.ConsultationFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of steps finds a view that must exist and then casts it. A missing id, or a view of
   * the wrong type, raises an IllegalStateException whose message includes the quoted field
   * description. Any fields assigned before that failure stay set. source is the root view given
   * to ButterKnife.bind, so every lookup searches only inside the fragment's inflated layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // view is reused for every lookup and only holds the view until it is cast; the cast result is
    // what the target keeps.
    view = finder.findRequiredView(source, R.id.rlPortraitVideoHolder, "field 'rlPortraitVideoHolder'");
    target.rlPortraitVideoHolder = finder.castView(view, R.id.rlPortraitVideoHolder, "field 'rlPortraitVideoHolder'");
    view = finder.findRequiredView(source, R.id.rlChatWindow, "field 'rlChatWindow'");
    target.rlChatWindow = finder.castView(view, R.id.rlChatWindow, "field 'rlChatWindow'");
    view = finder.findRequiredView(source, R.id.svConsultationContent, "field 'svConsultationContent'");
    target.svConsultationContent = finder.castView(view, R.id.svConsultationContent, "field 'svConsultationContent'");
    view = finder.findRequiredView(source, R.id.ivOpenInfo, "field 'ivOpenInfo'");
    target.ivOpenInfo = finder.castView(view, R.id.ivOpenInfo, "field 'ivOpenInfo'");
    view = finder.findRequiredView(source, R.id.ivInfoClose, "field 'ivInfoClose'");
    target.ivInfoClose = finder.castView(view, R.id.ivInfoClose, "field 'ivInfoClose'");
    view = finder.findRequiredView(source, R.id.etChatInput, "field 'etChatInput'");
    target.etChatInput = finder.castView(view, R.id.etChatInput, "field 'etChatInput'");
    view = finder.findRequiredView(source, R.id.tvChatPlaceHolder, "field 'tvChatPlaceHolder'");
    target.tvChatPlaceHolder = finder.castView(view, R.id.tvChatPlaceHolder, "field 'tvChatPlaceHolder'");
    view = finder.findRequiredView(source, R.id.ivChatAddPhotos, "field 'ivChatAddPhotos'");
    target.ivChatAddPhotos = finder.castView(view, R.id.ivChatAddPhotos, "field 'ivChatAddPhotos'");
    // Here the field name differs from the layout id, so the description names chatListView, and
    // that name is what a lookup failure reports.
    view = finder.findRequiredView(source, R.id.lvChatMessages, "field 'chatListView'");
    target.chatListView = finder.castView(view, R.id.lvChatMessages, "field 'chatListView'");
    view = finder.findRequiredView(source, R.id.ivPortraitEndCall, "field 'ivPortraitEndCall'");
    target.ivPortraitEndCall = finder.castView(view, R.id.ivPortraitEndCall, "field 'ivPortraitEndCall'");
    view = finder.findRequiredView(source, R.id.tvDoctorName, "field 'tvDoctorName'");
    target.tvDoctorName = finder.castView(view, R.id.tvDoctorName, "field 'tvDoctorName'");
    view = finder.findRequiredView(source, R.id.tvDegrees, "field 'tvDegrees'");
    target.tvDegrees = finder.castView(view, R.id.tvDegrees, "field 'tvDegrees'");
    view = finder.findRequiredView(source, R.id.tvAddress1, "field 'tvAddress1'");
    target.tvAddress1 = finder.castView(view, R.id.tvAddress1, "field 'tvAddress1'");
    view = finder.findRequiredView(source, R.id.tvAddress2, "field 'tvAddress2'");
    target.tvAddress2 = finder.castView(view, R.id.tvAddress2, "field 'tvAddress2'");
    view = finder.findRequiredView(source, R.id.tvCityStateZip, "field 'tvCityStateZip'");
    target.tvCityStateZip = finder.castView(view, R.id.tvCityStateZip, "field 'tvCityStateZip'");
    view = finder.findRequiredView(source, R.id.tvSpecialties, "field 'tvSpecialties'");
    target.tvSpecialties = finder.castView(view, R.id.tvSpecialties, "field 'tvSpecialties'");
    view = finder.findRequiredView(source, R.id.tvCertifications, "field 'tvCertifications'");
    target.tvCertifications = finder.castView(view, R.id.tvCertifications, "field 'tvCertifications'");
    view = finder.findRequiredView(source, R.id.tvHospitalAdmittingRights, "field 'tvHospitalAdmittingRights'");
    target.tvHospitalAdmittingRights = finder.castView(view, R.id.tvHospitalAdmittingRights, "field 'tvHospitalAdmittingRights'");
    // The layout id ends in an underscore form while the field uses camel case, so the id and the
    // description differ here as well.
    view = finder.findRequiredView(source, R.id.tvHospitalAdmittingRights_label, "field 'tvHospitalAdmittingRightsLabel'");
    target.tvHospitalAdmittingRightsLabel = finder.castView(view, R.id.tvHospitalAdmittingRights_label, "field 'tvHospitalAdmittingRightsLabel'");
    view = finder.findRequiredView(source, R.id.tvReasonForVisit, "field 'tvReasonForVisit'");
    target.tvReasonForVisit = finder.castView(view, R.id.tvReasonForVisit, "field 'tvReasonForVisit'");
    view = finder.findRequiredView(source, R.id.tvCurrentMedications, "field 'tvCurrentMedications'");
    target.tvCurrentMedications = finder.castView(view, R.id.tvCurrentMedications, "field 'tvCurrentMedications'");
    view = finder.findRequiredView(source, R.id.tvAllergies, "field 'tvAllergies'");
    target.tvAllergies = finder.castView(view, R.id.tvAllergies, "field 'tvAllergies'");
    // The scroller and the six photo views are bound here, yet loadConsultationImages and
    // hideConsultationPhotos in the fragment look the same ids up again through the activity
    // instead of using these fields.
    view = finder.findRequiredView(source, R.id.hsvConsultationPhotos, "field 'hsvConsultationPhotos'");
    target.hsvConsultationPhotos = finder.castView(view, R.id.hsvConsultationPhotos, "field 'hsvConsultationPhotos'");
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
    view = finder.findRequiredView(source, R.id.rlPatientConsultationVideo, "field 'rlPatientConsultationVideo'");
    target.rlPatientConsultationVideo = finder.castView(view, R.id.rlPatientConsultationVideo, "field 'rlPatientConsultationVideo'");
    view = finder.findRequiredView(source, R.id.llDoctorConsultationVideo, "field 'llDoctorConsultationVideo'");
    target.llDoctorConsultationVideo = finder.castView(view, R.id.llDoctorConsultationVideo, "field 'llDoctorConsultationVideo'");
    view = finder.findRequiredView(source, R.id.tvMedLabel, "field 'tvMedLabel'");
    target.tvMedLabel = finder.castView(view, R.id.tvMedLabel, "field 'tvMedLabel'");
    view = finder.findRequiredView(source, R.id.tvAllergyLabel, "field 'tvAllergyLabel'");
    target.tvAllergyLabel = finder.castView(view, R.id.tvAllergyLabel, "field 'tvAllergyLabel'");
    view = finder.findRequiredView(source, R.id.ivProfileImage, "field 'ivProfileImage'");
    target.ivProfileImage = finder.castView(view, R.id.ivProfileImage, "field 'ivProfileImage'");
  }

  @Override public void unbind(T target) {
    target.rlPortraitVideoHolder = null;
    target.rlChatWindow = null;
    target.svConsultationContent = null;
    target.ivOpenInfo = null;
    target.ivInfoClose = null;
    target.etChatInput = null;
    target.tvChatPlaceHolder = null;
    target.ivChatAddPhotos = null;
    target.chatListView = null;
    target.ivPortraitEndCall = null;
    target.tvDoctorName = null;
    target.tvDegrees = null;
    target.tvAddress1 = null;
    target.tvAddress2 = null;
    target.tvCityStateZip = null;
    target.tvSpecialties = null;
    target.tvCertifications = null;
    target.tvHospitalAdmittingRights = null;
    target.tvHospitalAdmittingRightsLabel = null;
    target.tvReasonForVisit = null;
    target.tvCurrentMedications = null;
    target.tvAllergies = null;
    target.hsvConsultationPhotos = null;
    target.ivPhoto1 = null;
    target.ivPhoto2 = null;
    target.ivPhoto3 = null;
    target.ivPhoto4 = null;
    target.ivPhoto5 = null;
    target.ivPhoto6 = null;
    target.rlPatientConsultationVideo = null;
    target.llDoctorConsultationVideo = null;
    target.tvMedLabel = null;
    target.tvAllergyLabel = null;
    target.ivProfileImage = null;
  }
}
