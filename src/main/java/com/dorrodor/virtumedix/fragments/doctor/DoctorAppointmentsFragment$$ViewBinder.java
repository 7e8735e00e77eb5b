/*
 * Connects the ten @Bind fields of DoctorAppointmentsFragment to views in its inflated layout and
 * releases them again. ButterKnife.bind(this, view) in the fragment reaches bind, which looks each
 * id up under source and stores the cast view in the matching package-private field. unbind sets
 * those same fields back to null, so the two methods must list the same fields.
 */
package com.dorrodor.virtumedix.fragments.doctor;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

public class DoctorAppointmentsFragment$$ViewBinder<T extends com.dorrodor.virtumedix.fragments.doctor.DoctorAppointmentsFragment> implements ButterKnife.ViewBinder<T> {

  /**
   * Each id goes through findRequiredView and then castView: the first throws if the layout has no
   * view with that id, and the second throws if the view is not of the field's declared type. The
   * quoted "field '...'" text names the field in either error message. An assignment made before a
   * failing lookup stays set, because bind stops at the first throw.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
    target.llOptions = finder.castView((View) finder.findRequiredView(source, R.id.llOptions, "field 'llOptions'"), R.id.llOptions, "field 'llOptions'");
    target.tvPrimaryDoctors = finder.castView((View) finder.findRequiredView(source, R.id.tvPrimaryDoctors, "field 'tvPrimaryDoctors'"), R.id.tvPrimaryDoctors, "field 'tvPrimaryDoctors'");
    target.tvSecondaryDoctors = finder.castView((View) finder.findRequiredView(source, R.id.tvSecondaryDoctors, "field 'tvSecondaryDoctors'"), R.id.tvSecondaryDoctors, "field 'tvSecondaryDoctors'");
    target.tvTertiaryDoctors = finder.castView((View) finder.findRequiredView(source, R.id.tvTertiaryDoctors, "field 'tvTertiaryDoctors'"), R.id.tvTertiaryDoctors, "field 'tvTertiaryDoctors'");
    target.tvWait = finder.castView((View) finder.findRequiredView(source, R.id.tvWait, "field 'tvWait'"), R.id.tvWait, "field 'tvWait'");
    target.tvWelcome = finder.castView((View) finder.findRequiredView(source, R.id.tvWelcome, "field 'tvWelcome'"), R.id.tvWelcome, "field 'tvWelcome'");
    target.ivWaitTime = finder.castView((View) finder.findRequiredView(source, R.id.ivWaitTime, "field 'ivWaitTime'"), R.id.ivWaitTime, "field 'ivWaitTime'");
    target.lvInqueueConsultations = finder.castView((View) finder.findRequiredView(source, R.id.lvInqueueConsultations, "field 'lvInqueueConsultations'"), R.id.lvInqueueConsultations, "field 'lvInqueueConsultations'");
    target.spCallStatus = finder.castView((View) finder.findRequiredView(source, R.id.spCallStatus, "field 'spCallStatus'"), R.id.spCallStatus, "field 'spCallStatus'");
    target.tvInQueueLabel = finder.castView((View) finder.findRequiredView(source, R.id.tvInQueueLabel, "field 'tvInQueueLabel'"), R.id.tvInQueueLabel, "field 'tvInQueueLabel'");
  }

  /**
   * Clears every field bind assigned, so the fragment no longer refers to the old view hierarchy
   * after unbinding. A field that is bound but not cleared here would keep its view alive.
   */
  @Override
  public void unbind(final T target) {
    target.llOptions = null;
    target.tvPrimaryDoctors = null;
    target.tvSecondaryDoctors = null;
    target.tvTertiaryDoctors = null;
    target.tvWait = null;
    target.tvWelcome = null;
    target.ivWaitTime = null;
    target.lvInqueueConsultations = null;
    target.spCallStatus = null;
    target.tvInQueueLabel = null;
  }
}
