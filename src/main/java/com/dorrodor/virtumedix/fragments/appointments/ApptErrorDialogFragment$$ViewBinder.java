/*
 * Connects ApptErrorDialogFragment's OK text, title and description to views of a given source
 * through ButterKnife: bind finds each required id, casts it and stores it, and unbind nulls the
 * same three fields. The title id is taken from com.stripe.android's R class, so the inflated
 * layout must carry a view with that resource id.
 */
package com.dorrodor.virtumedix.fragments.appointments;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.virtumedix.videodoc.gbr.R;

public class ApptErrorDialogFragment$$ViewBinder<T extends com.dorrodor.virtumedix.fragments.appointments.ApptErrorDialogFragment> implements ViewBinder<T> {
    @Override
    public void bind(final Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_ok, "field 'tvOk'");
        target.tvOk = finder.castView(view, R.id.tv_ok, "field 'tvOk'");
        view = finder.findRequiredView(source, com.stripe.android.R.id.title, "field 'title'");
        target.title = finder.castView(view, com.stripe.android.R.id.title, "field 'title'");
        view = finder.findRequiredView(source, R.id.description, "field 'description'");
        target.description = finder.castView(view, R.id.description, "field 'description'");
    }

    @Override
    public void unbind(T target) {
        target.tvOk = null;
        target.title = null;
        target.description = null;
    }
}
