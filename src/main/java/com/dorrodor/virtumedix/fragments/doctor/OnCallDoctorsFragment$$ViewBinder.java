/*
 * Looks up each view that OnCallDoctorsFragment binds by annotation and stores it in the matching
 * package-private field, then clears those same eight fields on unbind. Lookups go through the
 * ButterKnife finder, so the source may be any object the finder knows how to search. bind must
 * run before the fragment reads any of these fields. After unbind, the fragment holds no
 * references to the views.
 */
package com.dorrodor.virtumedix.fragments.doctor;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

/**
 * Class for programmatically looking up views laid out in XML files
 */
public class OnCallDoctorsFragment$$ViewBinder<T extends OnCallDoctorsFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Each required lookup fails with an error naming the quoted field if the layout has no
        // view with this id. castView then checks the type, so a layout that swaps in another
        // widget fails here and not later in the fragment.
        target.lvDoctors = (ListView)finder.castView((View)finder.findRequiredView(source, R.id.lvDoctors, "field \'lvDoctors\'"), R.id.lvDoctors, "field \'lvDoctors\'");
        target.pbPickAPatientLoading = (ProgressBar)finder.castView((View)finder.findRequiredView(source, R.id.pbPickAPatientLoading, "field \'pbPickAPatientLoading\'"), R.id.pbPickAPatientLoading, "field \'pbPickAPatientLoading\'");
        target.tvPrimary = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tvPrimary, "field \'tvPrimary\'"), R.id.tvPrimary, "field \'tvPrimary\'");
        target.tvSecondary = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tvSecondary, "field \'tvSecondary\'"), R.id.tvSecondary, "field \'tvSecondary\'");
        // The underline views are only shown or hidden, so they are kept as plain View with no
        // cast.
        target.vPrimary = (View)finder.findRequiredView(source, R.id.vPrimary, "field \'vPrimary\'");
        target.vSecondary = (View)finder.findRequiredView(source, R.id.vSecondary, "field \'vSecondary\'");
        target.tvTertiary = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tvTertiary, "field \'tvTertiary\'"), R.id.tvTertiary, "field \'tvTertiary\'");
        target.vTertiary = (View)finder.findRequiredView(source, R.id.vTertiary, "field \'vTertiary\'");
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the fields that bind sets, so any field added to bind must also be nulled
        // here.
        target.lvDoctors = null;
        target.pbPickAPatientLoading = null;
        target.tvPrimary = null;
        target.tvSecondary = null;
        target.vPrimary = null;
        target.vSecondary = null;
        target.tvTertiary = null;
        target.vTertiary = null;
    }
}
