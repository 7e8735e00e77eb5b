/*
 * Connects ApptMessageDialogFragment's OK and cancel texts, title, reason field and description to
 * views of a given source through ButterKnife. bind finds each required id, casts it and stores
 * it, and unbind nulls all five fields. As in the other dialog, the title id comes from
 * com.stripe.android's R class. A field is usable only between bind and unbind.
 */
package com.dorrodor.virtumedix.fragments.appointments;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.virtumedix.videodoc.gbr.R;

public class ApptMessageDialogFragment$$ViewBinder<T extends com.dorrodor.virtumedix.fragments.appointments.ApptMessageDialogFragment> implements ViewBinder<T> {
    @Override
    public void bind(final Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_ok, "field 'tvOk'");
        target.tvOk = finder.castView(view, R.id.tv_ok, "field 'tvOk'");
        view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'");
        target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
        view = finder.findRequiredView(source, com.stripe.android.R.id.title, "field 'title'");
        target.title = finder.castView(view, com.stripe.android.R.id.title, "field 'title'");
        // Every source needs etReason in its layout, since findRequiredView fails on an absent id;
        // the dialog only changes the field's visibility.
        view = finder.findRequiredView(source, R.id.etReason, "field 'etReason'");
        target.etReason = finder.castView(view, R.id.etReason, "field 'etReason'");
        view = finder.findRequiredView(source, R.id.description, "field 'description'");
        target.description = finder.castView(view, R.id.description, "field 'description'");
    }

    @Override
    public void unbind(T target) {
        target.tvOk = null;
        target.tvCancel = null;
        target.title = null;
        target.etReason = null;
        target.description = null;
    }
}
