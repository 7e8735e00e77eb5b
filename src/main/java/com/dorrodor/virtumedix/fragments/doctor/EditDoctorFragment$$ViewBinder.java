/*
 * Binds an EditDoctorFragment's form views to its fields for Butter Knife, looking each one up in
 * the inflated layout by resource id. bind runs when the fragment calls ButterKnife.bind(this,
 * view). It finds the save button, photo views, text fields, spinners, token fields and the
 * country and county containers, and writes each view straight into the fragment's package-visible
 * field. unbind sets those same fields back to null, so the two methods must name the same
 * members.
 */
package com.dorrodor.virtumedix.fragments.doctor;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorrodor.virtumedix.ui.TokensCompletionView;
import com.virtumedix.videodoc.gbr.R;

// Generated code from Butter Knife. Do not modify!
public class EditDoctorFragment$$ViewBinder<T extends com.dorrodor.virtumedix.fragments.doctor.EditDoctorFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines looks a view up in source by id and stores it in the matching field of
   * target. findRequiredView throws when the id is absent and puts the quoted description in its
   * message, so every layout the fragment may inflate must contain all of these ids. castView
   * converts the view to the field's declared type and likewise fails on a mismatch.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. It holds the latest view only until the cast result is
    // stored in target.
    View view;
    view = finder.findRequiredView(source, R.id.tvSave, "field 'tvSave'");
    target.tvSave = finder.castView(view, R.id.tvSave, "field 'tvSave'");
    view = finder.findRequiredView(source, R.id.ivProfileImage, "field 'ivProfileImage'");
    target.ivProfileImage = finder.castView(view, R.id.ivProfileImage, "field 'ivProfileImage'");
    view = finder.findRequiredView(source, R.id.ivTakePicture, "field 'ivTakePicture'");
    target.ivTakePicture = finder.castView(view, R.id.ivTakePicture, "field 'ivTakePicture'");
    view = finder.findRequiredView(source, R.id.etFirstName, "field 'etFirstName'");
    target.etFirstName = finder.castView(view, R.id.etFirstName, "field 'etFirstName'");
    view = finder.findRequiredView(source, R.id.etLastName, "field 'etLastName'");
    target.etLastName = finder.castView(view, R.id.etLastName, "field 'etLastName'");
    view = finder.findRequiredView(source, R.id.spGender, "field 'spGender'");
    target.spGender = finder.castView(view, R.id.spGender, "field 'spGender'");
    view = finder.findRequiredView(source, R.id.etAddress1, "field 'etAddress1'");
    target.etAddress1 = finder.castView(view, R.id.etAddress1, "field 'etAddress1'");
    view = finder.findRequiredView(source, R.id.etAddress2, "field 'etAddress2'");
    target.etAddress2 = finder.castView(view, R.id.etAddress2, "field 'etAddress2'");
    view = finder.findRequiredView(source, R.id.etPrimaryPhone, "field 'etPrimaryPhone'");
    target.etPrimaryPhone = finder.castView(view, R.id.etPrimaryPhone, "field 'etPrimaryPhone'");
    view = finder.findRequiredView(source, R.id.spNotificationPreference, "field 'spNotificationPreference'");
    target.spNotificationPreference = finder.castView(view, R.id.spNotificationPreference, "field 'spNotificationPreference'");
    view = finder.findRequiredView(source, R.id.etCity, "field 'etCity'");
    target.etCity = finder.castView(view, R.id.etCity, "field 'etCity'");
    view = finder.findRequiredView(source, R.id.spState, "field 'spState'");
    target.spState = finder.castView(view, R.id.spState, "field 'spState'");
    view = finder.findRequiredView(source, R.id.etZipCode, "field 'etZipCode'");
    target.etZipCode = finder.castView(view, R.id.etZipCode, "field 'etZipCode'");
    view = finder.findRequiredView(source, R.id.etNPI, "field 'etNPI'");
    target.etNPI = finder.castView(view, R.id.etNPI, "field 'etNPI'");
    view = finder.findRequiredView(source, R.id.etDEA, "field 'etDEA'");
    target.etDEA = finder.castView(view, R.id.etDEA, "field 'etDEA'");
    // The five tcv fields are typed as the app's TokensCompletionView, so these ids must name that
    // widget in the layout and not a plain text field.
    view = finder.findRequiredView(source, R.id.tcvStateLicense, "field 'tcvStateLicense'");
    target.tcvStateLicense = finder.castView(view, R.id.tcvStateLicense, "field 'tcvStateLicense'");
    view = finder.findRequiredView(source, R.id.tcvDegrees, "field 'tcvDegrees'");
    target.tcvDegrees = finder.castView(view, R.id.tcvDegrees, "field 'tcvDegrees'");
    view = finder.findRequiredView(source, R.id.tcvSpecialties, "field 'tcvSpecialties'");
    target.tcvSpecialties = finder.castView(view, R.id.tcvSpecialties, "field 'tcvSpecialties'");
    view = finder.findRequiredView(source, R.id.tcvCertifications, "field 'tcvCertifications'");
    target.tcvCertifications = finder.castView(view, R.id.tcvCertifications, "field 'tcvCertifications'");
    view = finder.findRequiredView(source, R.id.tcvHospitalAdmittingRights, "field 'tcvHospitalAdmittingRights'");
    target.tcvHospitalAdmittingRights = finder.castView(view, R.id.tcvHospitalAdmittingRights, "field 'tcvHospitalAdmittingRights'");
    view = finder.findRequiredView(source, R.id.tvCountry, "field 'tvCountry'");
    target.tvCountry = finder.castView(view, R.id.tvCountry, "field 'tvCountry'");
    view = finder.findRequiredView(source, R.id.spCountry, "field 'spCountry'");
    target.spCountry = finder.castView(view, R.id.spCountry, "field 'spCountry'");
    view = finder.findRequiredView(source, R.id.spCountryCode, "field 'spCountryCode'");
    target.spCountryCode = finder.castView(view, R.id.spCountryCode, "field 'spCountryCode'");
    // vCountryCode and vCountry are declared as plain View, so the found view is stored without a
    // castView call.
    view = finder.findRequiredView(source, R.id.vCountryCode, "field 'vCountryCode'");
    target.vCountryCode = view;
    view = finder.findRequiredView(source, R.id.vCountry, "field 'vCountry'");
    target.vCountry = view;
    view = finder.findRequiredView(source, R.id.tvState, "field 'tvState'");
    target.tvState = finder.castView(view, R.id.tvState, "field 'tvState'");
    view = finder.findRequiredView(source, R.id.llCounty, "field 'llCounty'");
    target.llCounty = finder.castView(view, R.id.llCounty, "field 'llCounty'");
    view = finder.findRequiredView(source, R.id.lletCounty, "field 'lletCounty'");
    target.lletCounty = finder.castView(view, R.id.lletCounty, "field 'lletCounty'");
    view = finder.findRequiredView(source, R.id.etCounty, "field 'etCounty'");
    target.etCounty = finder.castView(view, R.id.etCounty, "field 'etCounty'");
  }

  /**
   * Clears every field that bind assigns, in the same order, so the fragment holds no views once
   * its view is torn down. It is reached through ButterKnife.unbind in the fragment's
   * onDestroyView. A field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.tvSave = null;
    target.ivProfileImage = null;
    target.ivTakePicture = null;
    target.etFirstName = null;
    target.etLastName = null;
    target.spGender = null;
    target.etAddress1 = null;
    target.etAddress2 = null;
    target.etPrimaryPhone = null;
    target.spNotificationPreference = null;
    target.etCity = null;
    target.spState = null;
    target.etZipCode = null;
    target.etNPI = null;
    target.etDEA = null;
    target.tcvStateLicense = null;
    target.tcvDegrees = null;
    target.tcvSpecialties = null;
    target.tcvCertifications = null;
    target.tcvHospitalAdmittingRights = null;
    target.tvCountry = null;
    target.spCountry = null;
    target.spCountryCode = null;
    target.vCountryCode = null;
    target.vCountry = null;
    target.tvState = null;
    target.llCounty = null;
    target.lletCounty = null;
    target.etCounty = null;
  }
}
