/*
 * Connects each annotated view field of the doctor tab-bar fragment to its view in an inflated
 * layout, and clears those fields again. bind looks up every id in source through the finder,
 * casts the view to the field's declared type where that type is narrower than View, and stores it
 * on the target. unbind sets the same eighteen fields back to null. bind must run once the layout
 * exists and before the fragment touches any of these fields; unbind is its counterpart once the
 * views are gone.
 */
package com.dorrodor.virtumedix.fragments.doctor;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorrodor.virtumedix.ui.RoundedImageView;
import com.virtumedix.videodoc.gbr.R;

/**
 * The class is generic over the fragment type, so subclasses of the fragment can use the same
 * binder. It writes the fields directly, which works because they are package-private and this
 * class sits in the same package.
 */
public class DoctorHomeTabBarFragment$$ViewBinder<T extends com.dorrodor.virtumedix.fragments.doctor.DoctorHomeTabBarFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws an exception that names the field when an id is absent from the
   * inflated layout, so every layout this fragment inflates must contain all eighteen ids.
   * castView checks the found view against the field's type and fails the same way on a mismatch.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTrackingBoard, "field 'tvTrackingBoard'");
    target.tvTrackingBoard = finder.castView(view, R.id.tvTrackingBoard, "field 'tvTrackingBoard'");
    view = finder.findRequiredView(source, R.id.tvOnCallDoctors, "field 'tvOnCallDoctors'");
    target.tvOnCallDoctors = finder.castView(view, R.id.tvOnCallDoctors, "field 'tvOnCallDoctors'");
    // The three underline views are stored without castView because their fields are plain View,
    // so any widget type is accepted for these ids.
    view = finder.findRequiredView(source, R.id.vTrackingBoard, "field 'vTrackingBoard'");
    target.vTrackingBoard = view;
    view = finder.findRequiredView(source, R.id.vOnCallDoctors, "field 'vOnCallDoctors'");
    target.vOnCallDoctors = view;
    view = finder.findRequiredView(source, R.id.tvAppointments, "field 'tvAppointments'");
    target.tvAppointments = finder.castView(view, R.id.tvAppointments, "field 'tvAppointments'");
    view = finder.findRequiredView(source, R.id.vAppointments, "field 'vAppointments'");
    target.vAppointments = view;
    view = finder.findRequiredView(source, R.id.llOptions, "field 'llOptions'");
    target.llOptions = finder.castView(view, R.id.llOptions, "field 'llOptions'");
    view = finder.findRequiredView(source, R.id.hsvTab, "field 'hsvTab'");
    target.hsvTab = finder.castView(view, R.id.hsvTab, "field 'hsvTab'");
    view = finder.findRequiredView(source, R.id.spCallStatus, "field 'spCallStatus'");
    target.spCallStatus = finder.castView(view, R.id.spCallStatus, "field 'spCallStatus'");
    view = finder.findRequiredView(source, R.id.tvWelcome, "field 'tvWelcome'");
    target.tvWelcome = finder.castView(view, R.id.tvWelcome, "field 'tvWelcome'");
    view = finder.findRequiredView(source, R.id.ivOnCallDoctors, "field 'ivOnCallDoctors'");
    target.ivOnCallDoctors = finder.castView(view, R.id.ivOnCallDoctors, "field 'ivOnCallDoctors'");
    view = finder.findRequiredView(source, R.id.ivFacOptions, "field 'ivFacOptions'");
    target.ivFacOptions = finder.castView(view, R.id.ivFacOptions, "field 'ivFacOptions'");
    view = finder.findRequiredView(source, R.id.tvPrimaryDoctors, "field 'tvPrimaryDoctors'");
    target.tvPrimaryDoctors = finder.castView(view, R.id.tvPrimaryDoctors, "field 'tvPrimaryDoctors'");
    view = finder.findRequiredView(source, R.id.tvSecondaryDoctors, "field 'tvSecondaryDoctors'");
    target.tvSecondaryDoctors = finder.castView(view, R.id.tvSecondaryDoctors, "field 'tvSecondaryDoctors'");
    view = finder.findRequiredView(source, R.id.tvTertiaryDoctors, "field 'tvTertiaryDoctors'");
    target.tvTertiaryDoctors = finder.castView(view, R.id.tvTertiaryDoctors, "field 'tvTertiaryDoctors'");
    view = finder.findRequiredView(source, R.id.tv_call_status, "field 'tv_call_status'");
    target.tv_call_status = finder.castView(view, R.id.tv_call_status, "field 'tv_call_status'");
    view = finder.findRequiredView(source, R.id.ivDoctors, "field 'ivDoctors'");
    target.ivDoctors = finder.castView(view, R.id.ivDoctors, "field 'ivDoctors'");
    // The layout id uses underscores while the field is camel case. The description string names
    // the field, so a failure message points at llAppointments.
    view = finder.findRequiredView(source, R.id.ll_appointments, "field 'llAppointments'");
    target.llAppointments = finder.castView(view, R.id.ll_appointments, "field 'llAppointments'");
  }

  /**
   * Nulls every field that bind set, one for one, so the fragment holds no views after teardown.
   * Any field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.tvTrackingBoard = null;
    target.tvOnCallDoctors = null;
    target.vTrackingBoard = null;
    target.vOnCallDoctors = null;
    target.tvAppointments = null;
    target.vAppointments = null;
    target.llOptions = null;
    target.hsvTab = null;
    target.spCallStatus = null;
    target.tvWelcome = null;
    target.ivOnCallDoctors = null;
    target.ivFacOptions = null;
    target.tvPrimaryDoctors = null;
    target.tvSecondaryDoctors = null;
    target.tvTertiaryDoctors = null;
    target.tv_call_status = null;
    target.ivDoctors = null;
    target.llAppointments = null;
  }
}
