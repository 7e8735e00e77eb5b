/*
 * Wires the views of the past-consultation screen into the fragment's fields and clears them
 * again. bind looks up each required view by resource id in the given source, casts it to the
 * field's declared type and assigns it; unbind sets the same fields back to null. bind must run
 * before the fragment touches any of these fields. After unbind they stay null until bound again,
 * so any view access in between throws.
 */
package com.dorrodor.virtumedix.fragments.history;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

/**
 * The type parameter lets this binder fill a subclass of the fragment too, since it only writes
 * fields declared on PastConsultationFragment; those fields must stay non-private for these direct
 * assignments to compile.
 */
public class PastConsultationFragment$$ViewBinder<T extends PastConsultationFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls reuses the single view variable. findRequiredView fails with the quoted
   * field description when the id is absent from source, and castView fails with the same
   * description if the view found is not of the field's type, so a layout change shows up here as
   * an error naming the field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvViewConsultationReport, "field 'tvViewConsultationReport'");
    target.tvViewConsultationReport = finder.castView(view, R.id.tvViewConsultationReport, "field 'tvViewConsultationReport'");
    view = finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tvDate, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tvTime, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tvDiagnosis, "field 'tvDiagnosis'");
    target.tvDiagnosis = finder.castView(view, R.id.tvDiagnosis, "field 'tvDiagnosis'");
    // The resource id and the field name differ here (tvPrescriptionsLabel versus
    // tvPrescriptionsLbl); the message names the field, so an error mentions tvPrescriptionsLbl
    // even though it is the layout that lacks tvPrescriptionsLabel.
    view = finder.findRequiredView(source, R.id.tvPrescriptionsLabel, "field 'tvPrescriptionsLbl'");
    target.tvPrescriptionsLbl = finder.castView(view, R.id.tvPrescriptionsLabel, "field 'tvPrescriptionsLbl'");
    view = finder.findRequiredView(source, R.id.tvPrescriptions, "field 'tvPrescriptions'");
    target.tvPrescriptions = finder.castView(view, R.id.tvPrescriptions, "field 'tvPrescriptions'");
    view = finder.findRequiredView(source, R.id.tvMedications, "field 'tvMedications'");
    target.tvMedications = finder.castView(view, R.id.tvMedications, "field 'tvMedications'");
    view = finder.findRequiredView(source, R.id.tvAllergies, "field 'tvAllergies'");
    target.tvAllergies = finder.castView(view, R.id.tvAllergies, "field 'tvAllergies'");
    view = finder.findRequiredView(source, R.id.hsvConsultationPhotos, "field 'hsvConsultationPhotos'");
    target.hsvConsultationPhotos = finder.castView(view, R.id.hsvConsultationPhotos, "field 'hsvConsultationPhotos'");
    view = finder.findRequiredView(source, R.id.tvPhotosLabel, "field 'tvPhotosLabel'");
    target.tvPhotosLabel = finder.castView(view, R.id.tvPhotosLabel, "field 'tvPhotosLabel'");
    // The six photo slots bound here are also looked up again through the host activity by the
    // same ids, and clicks are matched against these fields, so both routes must resolve to the
    // same views.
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
    view = finder.findRequiredView(source, R.id.ivProfileImage, "field 'ivProfileImage'");
    target.ivProfileImage = finder.castView(view, R.id.ivProfileImage, "field 'ivProfileImage'");
    view = finder.findRequiredView(source, R.id.tvDoctorName, "field 'tvDoctorName'");
    target.tvDoctorName = finder.castView(view, R.id.tvDoctorName, "field 'tvDoctorName'");
    view = finder.findRequiredView(source, R.id.tvAddress1, "field 'tvAddress1'");
    target.tvAddress1 = finder.castView(view, R.id.tvAddress1, "field 'tvAddress1'");
    view = finder.findRequiredView(source, R.id.tvAddress2, "field 'tvAddress2'");
    target.tvAddress2 = finder.castView(view, R.id.tvAddress2, "field 'tvAddress2'");
    view = finder.findRequiredView(source, R.id.tvCityStateZip, "field 'tvCityStateZip'");
    target.tvCityStateZip = finder.castView(view, R.id.tvCityStateZip, "field 'tvCityStateZip'");
    view = finder.findRequiredView(source, R.id.tvDegrees, "field 'tvDegrees'");
    target.tvDegrees = finder.castView(view, R.id.tvDegrees, "field 'tvDegrees'");
    view = finder.findRequiredView(source, R.id.tvSpecialties, "field 'tvSpecialties'");
    target.tvSpecialties = finder.castView(view, R.id.tvSpecialties, "field 'tvSpecialties'");
    view = finder.findRequiredView(source, R.id.tvCertifications, "field 'tvCertifications'");
    target.tvCertifications = finder.castView(view, R.id.tvCertifications, "field 'tvCertifications'");
    view = finder.findRequiredView(source, R.id.tvHospitalAdmittingRights, "field 'tvHospitalAdmittingRights'");
    target.tvHospitalAdmittingRights = finder.castView(view, R.id.tvHospitalAdmittingRights, "field 'tvHospitalAdmittingRights'");
    view = finder.findRequiredView(source, R.id.tvReason, "field 'tvReason'");
    target.tvReason = finder.castView(view, R.id.tvReason, "field 'tvReason'");
    // As with the prescriptions label, the id ends in _label while the field ends in Label, and
    // the field name is what appears in the message.
    view = finder.findRequiredView(source, R.id.tvHospitalAdmittingRights_label, "field 'tvHospitalAdmittingRightsLabel'");
    target.tvHospitalAdmittingRightsLabel = finder.castView(view, R.id.tvHospitalAdmittingRights_label, "field 'tvHospitalAdmittingRightsLabel'");
  }

  /**
   * Clears every reference set in bind so the fragment holds no views after its layout is gone; a
   * field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.tvViewConsultationReport = null;
    target.tvDate = null;
    target.tvTime = null;
    target.tvDiagnosis = null;
    target.tvPrescriptionsLbl = null;
    target.tvPrescriptions = null;
    target.tvMedications = null;
    target.tvAllergies = null;
    target.hsvConsultationPhotos = null;
    target.tvPhotosLabel = null;
    target.ivPhoto1 = null;
    target.ivPhoto2 = null;
    target.ivPhoto3 = null;
    target.ivPhoto4 = null;
    target.ivPhoto5 = null;
    target.ivPhoto6 = null;
    target.ivProfileImage = null;
    target.tvDoctorName = null;
    target.tvAddress1 = null;
    target.tvAddress2 = null;
    target.tvCityStateZip = null;
    target.tvDegrees = null;
    target.tvSpecialties = null;
    target.tvCertifications = null;
    target.tvHospitalAdmittingRights = null;
    target.tvReason = null;
    target.tvHospitalAdmittingRightsLabel = null;
  }
}
