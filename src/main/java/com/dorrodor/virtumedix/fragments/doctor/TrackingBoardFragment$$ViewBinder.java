/*
 * Connects the thirteen @Bind fields of TrackingBoardFragment to views found in a layout, and
 * clears them again. bind is reached through ButterKnife.bind(this, view) in the fragment's
 * onViewCreated, so these fields stay null until then, and every listener setup there depends on
 * it having run first. unbind sets each field back to null so the fragment stops holding the
 * views.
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

/**
 * The type parameter lets one binder fill the fields of TrackingBoardFragment or a subclass. The
 * fields it writes are package-private or public, so this class must live in the same package as
 * the fragment.
 */
public class TrackingBoardFragment$$ViewBinder<T extends com.dorrodor.virtumedix.fragments.doctor.TrackingBoardFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by id in source and then cast to the field's declared type.
   * findRequiredView and castView report failure with the field description given, so a missing id
   * or a different widget type stops binding at once instead of leaving a null field.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.llOptions, "field 'llOptions'");
    target.llOptions = finder.castView(view, R.id.llOptions, "field 'llOptions'");
    view = finder.findRequiredView(source, R.id.tvPrimaryDoctors, "field 'tvPrimaryDoctors'");
    target.tvPrimaryDoctors = finder.castView(view, R.id.tvPrimaryDoctors, "field 'tvPrimaryDoctors'");
    view = finder.findRequiredView(source, R.id.tvSecondaryDoctors, "field 'tvSecondaryDoctors'");
    target.tvSecondaryDoctors = finder.castView(view, R.id.tvSecondaryDoctors, "field 'tvSecondaryDoctors'");
    view = finder.findRequiredView(source, R.id.tvTertiaryDoctors, "field 'tvTertiaryDoctors'");
    target.tvTertiaryDoctors = finder.castView(view, R.id.tvTertiaryDoctors, "field 'tvTertiaryDoctors'");
    view = finder.findRequiredView(source, R.id.tvWait, "field 'tvWait'");
    target.tvWait = finder.castView(view, R.id.tvWait, "field 'tvWait'");
    view = finder.findRequiredView(source, R.id.tvWelcome, "field 'tvWelcome'");
    target.tvWelcome = finder.castView(view, R.id.tvWelcome, "field 'tvWelcome'");
    view = finder.findRequiredView(source, R.id.tvCurrentlyBeingSeenLabel, "field 'tvCurrentlyBeingSeenLabel'");
    target.tvCurrentlyBeingSeenLabel = finder.castView(view, R.id.tvCurrentlyBeingSeenLabel, "field 'tvCurrentlyBeingSeenLabel'");
    // The two underline views are declared as plain View in the fragment, so they are assigned
    // without a cast.
    view = finder.findRequiredView(source, R.id.vCurrentlyBeingSeenLabel, "field 'vCurrentlyBeingSeenLabel'");
    target.vCurrentlyBeingSeenLabel = view;
    view = finder.findRequiredView(source, R.id.ivWaitTime, "field 'ivWaitTime'");
    target.ivWaitTime = finder.castView(view, R.id.ivWaitTime, "field 'ivWaitTime'");
    view = finder.findRequiredView(source, R.id.lvInqueueConsultations, "field 'lvInqueueConsultations'");
    target.lvInqueueConsultations = finder.castView(view, R.id.lvInqueueConsultations, "field 'lvInqueueConsultations'");
    view = finder.findRequiredView(source, R.id.spCallStatus, "field 'spCallStatus'");
    target.spCallStatus = finder.castView(view, R.id.spCallStatus, "field 'spCallStatus'");
    view = finder.findRequiredView(source, R.id.tvInQueueLabel, "field 'tvInQueueLabel'");
    target.tvInQueueLabel = finder.castView(view, R.id.tvInQueueLabel, "field 'tvInQueueLabel'");
    view = finder.findRequiredView(source, R.id.vInQueueLabel, "field 'vInQueueLabel'");
    target.vInQueueLabel = view;
  }

  /**
   * Clears exactly the fields bind sets. Any use of these fields after this call sees null.
   */
  @Override public void unbind(T target) {
    target.llOptions = null;
    target.tvPrimaryDoctors = null;
    target.tvSecondaryDoctors = null;
    target.tvTertiaryDoctors = null;
    target.tvWait = null;
    target.tvWelcome = null;
    target.tvCurrentlyBeingSeenLabel = null;
    target.vCurrentlyBeingSeenLabel = null;
    target.ivWaitTime = null;
    target.lvInqueueConsultations = null;
    target.spCallStatus = null;
    target.tvInQueueLabel = null;
    target.vInQueueLabel = null;
  }
}
