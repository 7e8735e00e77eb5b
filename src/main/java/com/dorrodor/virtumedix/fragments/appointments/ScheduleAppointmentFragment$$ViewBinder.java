/*
 * Copies nine views from an inflated layout into the matching package-visible fields of a
 * ScheduleAppointmentFragment, and clears them again. bind must run before the fragment touches
 * any of those fields, and unbind undoes exactly the same set. Each field is looked up by its
 * resource id, and the quoted field name is used only in the message of a lookup or cast failure.
 */
package com.dorrodor.virtumedix.fragments.appointments;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

public class ScheduleAppointmentFragment$$ViewBinder<T extends ScheduleAppointmentFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls is independent: findRequiredView throws if the id is absent from source,
   * and castView throws if the found view is not the declared widget type. Either failure stops
   * binding partway, so fields after it stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lvDoctors, "field 'lvDoctors'");
    target.lvDoctors = (ListView) finder.castView(view, R.id.lvDoctors, "field 'lvDoctors'");
    view = finder.findRequiredView(source, R.id.tv_no_results, "field 'tvNoResults'");
    target.tvNoResults = (TextView) finder.castView(view, R.id.tv_no_results, "field 'tvNoResults'");
    view = finder.findRequiredView(source, R.id.btnModifySearch, "field 'btnModifySearch'");
    target.btnModifySearch = (Button) finder.castView(view, R.id.btnModifySearch, "field 'btnModifySearch'");
    view = finder.findRequiredView(source, R.id.pbPickAPatientLoading, "field 'pbPickAPatientLoading'");
    target.pbPickAPatientLoading = (ProgressBar) finder.castView(view, R.id.pbPickAPatientLoading, "field 'pbPickAPatientLoading'");
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
    target.drawerLayout = (DrawerLayout) finder.castView(view, R.id.drawer_layout, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.lv_slots, "field 'lvSlots'");
    target.lvSlots = (ListView) finder.castView(view, R.id.lv_slots, "field 'lvSlots'");
    view = finder.findRequiredView(source, R.id.tv_doctor_name, "field 'tvDoctorName'");
    target.tvDoctorName = (TextView) finder.castView(view, R.id.tv_doctor_name, "field 'tvDoctorName'");
    view = finder.findRequiredView(source, R.id.tv_speciality, "field 'tvSpeciality'");
    target.tvSpeciality = (TextView) finder.castView(view, R.id.tv_speciality, "field 'tvSpeciality'");
    view = finder.findRequiredView(source, R.id.tv_state, "field 'tvState'");
    target.tvState = (TextView) finder.castView(view, R.id.tv_state, "field 'tvState'");
  }

  /**
   * Sets every bound field back to null so the fragment holds no views after its view is
   * destroyed; the fragment's other fields are left untouched.
   */
  @Override public void unbind(T target) {
    target.lvDoctors = null;
    target.tvNoResults = null;
    target.btnModifySearch = null;
    target.pbPickAPatientLoading = null;
    target.drawerLayout = null;
    target.lvSlots = null;
    target.tvDoctorName = null;
    target.tvSpeciality = null;
    target.tvState = null;
  }
}
