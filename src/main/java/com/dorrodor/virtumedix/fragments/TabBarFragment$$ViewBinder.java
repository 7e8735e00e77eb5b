/*
 * Looks up sixteen views in a TabBarFragment's layout by resource id and assigns them to the
 * fragment's fields, then clears the same sixteen fields on unbind. bind and unbind go through the
 * fields in the same order, so a view added to one belongs in the other too.
 */
package com.dorrodor.virtumedix.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

public class TabBarFragment$$ViewBinder<T extends com.dorrodor.virtumedix.fragments.TabBarFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a single id missing from the inflated layout makes the
   * whole bind throw, and the quoted field name is what that error reports. castView converts each
   * found view to the declared type of its field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleBar, "field 'rlTitleBar'");
    target.rlTitleBar = finder.castView(view, R.id.titleBar, "field 'rlTitleBar'");
    view = finder.findRequiredView(source, R.id.tvSeeADoctor, "field 'tvSeeADoctor'");
    target.tvSeeADoctor = finder.castView(view, R.id.tvSeeADoctor, "field 'tvSeeADoctor'");
    view = finder.findRequiredView(source, R.id.tvPatientInfo, "field 'tvPatientInfo'");
    target.tvPatientInfo = finder.castView(view, R.id.tvPatientInfo, "field 'tvPatientInfo'");
    view = finder.findRequiredView(source, R.id.tvConsultReport, "field 'tvConsultReport'");
    target.tvConsultReport = finder.castView(view, R.id.tvConsultReport, "field 'tvConsultReport'");
    view = finder.findRequiredView(source, R.id.hsvTab, "field 'hsvTab'");
    target.hsvTab = finder.castView(view, R.id.hsvTab, "field 'hsvTab'");
    view = finder.findRequiredView(source, R.id.vSeeADoctorBar, "field 'vSeeADoctorBar'");
    // The bar fields are declared as plain View, so the found view is stored without a cast.
    target.vSeeADoctorBar = view;
    view = finder.findRequiredView(source, R.id.vConsultReportBar, "field 'vConsultReportBar'");
    target.vConsultReportBar = view;
    view = finder.findRequiredView(source, R.id.vPatientInfoBar, "field 'vPatientInfoBar'");
    target.vPatientInfoBar = view;
    view = finder.findRequiredView(source, R.id.llOptions, "field 'llOptions'");
    target.llOptions = finder.castView(view, R.id.llOptions, "field 'llOptions'");
    view = finder.findRequiredView(source, R.id.tvWelcome, "field 'tvWelcome'");
    target.tvWelcome = finder.castView(view, R.id.tvWelcome, "field 'tvWelcome'");
    view = finder.findRequiredView(source, R.id.pbPhoto, "field 'pbPhoto'");
    target.pbPhoto = finder.castView(view, R.id.pbPhoto, "field 'pbPhoto'");
    view = finder.findRequiredView(source, R.id.ivProfileImage, "field 'ivProfileImage'");
    target.ivProfileImage = finder.castView(view, R.id.ivProfileImage, "field 'ivProfileImage'");
    view = finder.findRequiredView(source, R.id.ivUser, "field 'ivUser'");
    target.ivUser = finder.castView(view, R.id.ivUser, "field 'ivUser'");
    view = finder.findRequiredView(source, R.id.tvAppointments, "field 'tvAppointments'");
    target.tvAppointments = finder.castView(view, R.id.tvAppointments, "field 'tvAppointments'");
    // The layout id here is ll_appointments while the field is llAppointments; the message names
    // the field, not the id.
    view = finder.findRequiredView(source, R.id.ll_appointments, "field 'llAppointments'");
    target.llAppointments = finder.castView(view, R.id.ll_appointments, "field 'llAppointments'");
    view = finder.findRequiredView(source, R.id.vAppointmentsBar, "field 'vAppointmentsBar'");
    target.vAppointmentsBar = view;
  }

  /**
   * Setting every bound field to null drops the fragment's references to the old view hierarchy.
   * Bound views must not be used after this until bind runs again.
   */
  @Override public void unbind(T target) {
    target.rlTitleBar = null;
    target.tvSeeADoctor = null;
    target.tvPatientInfo = null;
    target.tvConsultReport = null;
    target.hsvTab = null;
    target.vSeeADoctorBar = null;
    target.vConsultReportBar = null;
    target.vPatientInfoBar = null;
    target.llOptions = null;
    target.tvWelcome = null;
    target.pbPhoto = null;
    target.ivProfileImage = null;
    target.ivUser = null;
    target.tvAppointments = null;
    target.llAppointments = null;
    target.vAppointmentsBar = null;
  }
}
