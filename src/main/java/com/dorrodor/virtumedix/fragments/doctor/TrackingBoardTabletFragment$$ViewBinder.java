/*
 * Binds the thirteen view fields of the tablet tracking board fragment to views in its inflated
 * layout, and clears them again. The fragment's ButterKnife.bind(this, view) call runs bind, which
 * looks up each view by resource id and casts it to the field's declared type. unbind sets the
 * same fields back to null, so the fragment may only touch those views between the two calls.
 */
package com.dorrodor.virtumedix.fragments.doctor;

import android.view.View;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

public class TrackingBoardTabletFragment$$ViewBinder<T extends TrackingBoardTabletFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * source is the root view handed to ButterKnife.bind. findRequiredView throws if an id is
     * absent from the layout instead of leaving the field null, and the quoted text names the
     * field in that error.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.llOptions, "field 'llOptions'");
        // castView converts the found View to the field's type, and reports the same field name if
        // the layout holds a different widget type under this id.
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
        view = finder.findRequiredView(source, R.id.ivWaitTime, "field 'ivWaitTime'");
        target.ivWaitTime = finder.castView(view, R.id.ivWaitTime, "field 'ivWaitTime'");
        view = finder.findRequiredView(source, R.id.ivDoctors, "field 'ivDoctors'");
        target.ivDoctors = finder.castView(view, R.id.ivDoctors, "field 'ivDoctors'");
        view = finder.findRequiredView(source, R.id.lvInSessionConsultations, "field 'lvInSessionConsultations'");
        target.lvInSessionConsultations = finder.castView(view, R.id.lvInSessionConsultations, "field 'lvInSessionConsultations'");
        view = finder.findRequiredView(source, R.id.lvInQueueConsultations, "field 'lvInQueueConsultations'");
        target.lvInQueueConsultations = finder.castView(view, R.id.lvInQueueConsultations, "field 'lvInQueueConsultations'");
        view = finder.findRequiredView(source, R.id.spCallStatus, "field 'spCallStatus'");
        target.spCallStatus = finder.castView(view, R.id.spCallStatus, "field 'spCallStatus'");
        view = finder.findRequiredView(source, R.id.tvInQueueLabel, "field 'tvInQueueLabel'");
        target.tvInQueueLabel = finder.castView(view, R.id.tvInQueueLabel, "field 'tvInQueueLabel'");
        view = finder.findRequiredView(source, R.id.tvCurrentlyBeingSeenLabel, "field 'tvCurrentlyBeingSeenLabel'");
        target.tvCurrentlyBeingSeenLabel = finder.castView(view, R.id.tvCurrentlyBeingSeenLabel, "field 'tvCurrentlyBeingSeenLabel'");
    }

    /**
     * Nulls exactly the fields that bind sets, so a field added to bind needs a matching line
     * here.
     */
    @Override public void unbind(T target) {
        target.llOptions = null;
        target.tvPrimaryDoctors = null;
        target.tvSecondaryDoctors = null;
        target.tvTertiaryDoctors = null;
        target.tvWait = null;
        target.tvWelcome = null;
        target.ivWaitTime = null;
        target.ivDoctors = null;
        target.lvInSessionConsultations = null;
        target.lvInQueueConsultations = null;
        target.spCallStatus = null;
        target.tvInQueueLabel = null;
        target.tvCurrentlyBeingSeenLabel = null;
    }
}
