/*
 * Connects each view field of FacilitatorDashboardFragment to its layout view by resource id
 * through ButterKnife's Finder, and clears those fields again. bind looks each id up in the source
 * with findRequiredView, which fails with the given field description if the view is missing.
 * castView then converts the view to the field's declared type. unbind sets the same fields to
 * null so the fragment keeps no view references once its views are gone. bind must run before any
 * of these fields is read, and the fields listed here must match the @Bind fields in the fragment
 * one for one.
 */
package com.dorrodor.virtumedix.fragments.facilitator;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

public class FacilitatorDashboardFragment$$ViewBinder<T extends FacilitatorDashboardFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The description strings such as "field 'lvConsultations'" name the field in the error raised
   * when an id is absent from the inflated layout, so a layout that drops one of these ids makes
   * binding fail here rather than later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One local variable is reused for every lookup; each field takes a lookup followed by an
    // assignment, in the same order as the fields are declared in the fragment.
    view = finder.findRequiredView(source, R.id.lvConsultations, "field 'lvConsultations'");
    target.lvConsultations = finder.castView(view, R.id.lvConsultations, "field 'lvConsultations'");
    view = finder.findRequiredView(source, R.id.lvFacpatsFound, "field 'lvFacpatsFound'");
    target.lvFacpatsFound = finder.castView(view, R.id.lvFacpatsFound, "field 'lvFacpatsFound'");
    // vFacpatPlaceholder is declared as a plain View, so the found view is assigned directly
    // without castView.
    view = finder.findRequiredView(source, R.id.vFacpatPlaceholder, "field 'vFacpatPlaceholder'");
    target.vFacpatPlaceholder = view;
    view = finder.findRequiredView(source, R.id.rlDashboardBanner, "field 'rlDashboardBanner'");
    target.rlDashboardBanner = finder.castView(view, R.id.rlDashboardBanner, "field 'rlDashboardBanner'");
    view = finder.findRequiredView(source, R.id.spFacilityName, "field 'spFacilityName'");
    target.spFacilityName = finder.castView(view, R.id.spFacilityName, "field 'spFacilityName'");
    view = finder.findRequiredView(source, R.id.tvFactorName, "field 'tvFactorName'");
    target.tvFactorName = finder.castView(view, R.id.tvFactorName, "field 'tvFactorName'");
    view = finder.findRequiredView(source, R.id.ivProfileImage, "field 'ivProfileImage'");
    target.ivProfileImage = finder.castView(view, R.id.ivProfileImage, "field 'ivProfileImage'");
    view = finder.findRequiredView(source, R.id.llOptions, "field 'llOptions'");
    target.llOptions = finder.castView(view, R.id.llOptions, "field 'llOptions'");
    view = finder.findRequiredView(source, R.id.llDashboardIconBar, "field 'llDashboardIconBar'");
    target.llDashboardIconBar = finder.castView(view, R.id.llDashboardIconBar, "field 'llDashboardIconBar'");
    view = finder.findRequiredView(source, R.id.llDashboardSubheader, "field 'llDashboardSubheader'");
    target.llDashboardSubheader = finder.castView(view, R.id.llDashboardSubheader, "field 'llDashboardSubheader'");
    view = finder.findRequiredView(source, R.id.rlDashboardPage, "field 'rlDashboardPage'");
    target.rlDashboardPage = finder.castView(view, R.id.rlDashboardPage, "field 'rlDashboardPage'");
    // tilFindPatient is cast to the design-support TextInputLayout, so the layout element with
    // this id must be of that type for the cast to succeed.
    view = finder.findRequiredView(source, R.id.tilFindPatient, "field 'tilFindPatient'");
    target.tilFindPatient = finder.castView(view, R.id.tilFindPatient, "field 'tilFindPatient'");
    view = finder.findRequiredView(source, R.id.etFindPatient, "field 'etFindPatient'");
    target.etFindPatient = finder.castView(view, R.id.etFindPatient, "field 'etFindPatient'");
    view = finder.findRequiredView(source, R.id.tvFindPatientPlaceholder, "field 'tvFindPatientPlaceholder'");
    target.tvFindPatientPlaceholder = finder.castView(view, R.id.tvFindPatientPlaceholder, "field 'tvFindPatientPlaceholder'");
    view = finder.findRequiredView(source, R.id.llFacpatSearchPlaceholder, "field 'llFacpatSearchPlaceholder'");
    target.llFacpatSearchPlaceholder = finder.castView(view, R.id.llFacpatSearchPlaceholder, "field 'llFacpatSearchPlaceholder'");
    view = finder.findRequiredView(source, R.id.llFacpatSearchOpen, "field 'llFacpatSearchOpen'");
    target.llFacpatSearchOpen = finder.castView(view, R.id.llFacpatSearchOpen, "field 'llFacpatSearchOpen'");
    view = finder.findRequiredView(source, R.id.llFacpatsFound, "field 'llFacpatsFound'");
    target.llFacpatsFound = finder.castView(view, R.id.llFacpatsFound, "field 'llFacpatsFound'");
    view = finder.findRequiredView(source, R.id.llTypeAName, "field 'llTypeAName'");
    target.llTypeAName = finder.castView(view, R.id.llTypeAName, "field 'llTypeAName'");
    view = finder.findRequiredView(source, R.id.llClearSearch, "field 'llClearSearch'");
    target.llClearSearch = finder.castView(view, R.id.llClearSearch, "field 'llClearSearch'");
    view = finder.findRequiredView(source, R.id.ivSearch, "field 'ivSearch'");
    target.ivSearch = finder.castView(view, R.id.ivSearch, "field 'ivSearch'");
    view = finder.findRequiredView(source, R.id.tvAddNewPatient, "field 'tvAddNewPatient'");
    target.tvAddNewPatient = finder.castView(view, R.id.tvAddNewPatient, "field 'tvAddNewPatient'");
    view = finder.findRequiredView(source, R.id.ivAddNewPatient, "field 'ivAddNewPatient'");
    target.ivAddNewPatient = finder.castView(view, R.id.ivAddNewPatient, "field 'ivAddNewPatient'");
  }

  /**
   * Nulls exactly the fields that bind fills. A field added to bind but not here would keep its
   * view alive after the fragment's view is destroyed.
   */
  @Override public void unbind(T target) {
    target.lvConsultations = null;
    target.lvFacpatsFound = null;
    target.vFacpatPlaceholder = null;
    target.rlDashboardBanner = null;
    target.spFacilityName = null;
    target.tvFactorName = null;
    target.ivProfileImage = null;
    target.llOptions = null;
    target.llDashboardIconBar = null;
    target.llDashboardSubheader = null;
    target.rlDashboardPage = null;
    target.tilFindPatient = null;
    target.etFindPatient = null;
    target.tvFindPatientPlaceholder = null;
    target.llFacpatSearchPlaceholder = null;
    target.llFacpatSearchOpen = null;
    target.llFacpatsFound = null;
    target.llTypeAName = null;
    target.llClearSearch = null;
    target.ivSearch = null;
    target.tvAddNewPatient = null;
    target.ivAddNewPatient = null;
  }
}
