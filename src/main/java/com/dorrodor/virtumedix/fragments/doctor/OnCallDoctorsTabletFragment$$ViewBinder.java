/*
 * Looks up each view that OnCallDoctorsTabletFragment binds by annotation and stores it in the
 * matching package-private field, then clears those ten fields on unbind. The three lists,
 * progress bar, tab labels and underline views all come from one source through the ButterKnife
 * finder. bind must run before the fragment reads any of these fields. After unbind, the fragment
 * keeps no references to the views.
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
public class OnCallDoctorsTabletFragment$$ViewBinder<T extends OnCallDoctorsTabletFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Each required lookup fails with an error naming the quoted field if the id is missing
        // from the layout. castView then checks the widget type.
        target.lvDoctors = (ListView)finder.castView((View)finder.findRequiredView(source, R.id.lvDoctors, "field \'lvDoctors\'"), R.id.lvDoctors, "field \'lvDoctors\'");
        // The layout id is lvSecondary while the field is lvSecondaryDoctors, and the error text
        // uses the field name, so renaming either side means updating this line.
        target.lvSecondaryDoctors = (ListView)finder.castView((View)finder.findRequiredView(source, R.id.lvSecondary, "field \'lvSecondaryDoctors\'"), R.id.lvSecondary, "field \'lvSecondaryDoctors\'");
        target.lvTertiary = (ListView)finder.castView((View)finder.findRequiredView(source, R.id.lvTertiary, "field \'lvTertiary\'"), R.id.lvTertiary, "field \'lvTertiary\'");
        target.pbPickAPatientLoading = (ProgressBar)finder.castView((View)finder.findRequiredView(source, R.id.pbPickAPatientLoading, "field \'pbPickAPatientLoading\'"), R.id.pbPickAPatientLoading, "field \'pbPickAPatientLoading\'");
        target.tvPrimary = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tvPrimary, "field \'tvPrimary\'"), R.id.tvPrimary, "field \'tvPrimary\'");
        target.tvSecondary = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tvSecondary, "field \'tvSecondary\'"), R.id.tvSecondary, "field \'tvSecondary\'");
        // Underline views are only shown or hidden, so they are stored uncast as View.
        target.vPrimary = (View)finder.findRequiredView(source, R.id.vPrimary, "field \'vPrimary\'");
        target.vSecondary = (View)finder.findRequiredView(source, R.id.vSecondary, "field \'vSecondary\'");
        target.tvTertiary = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tvTertiary, "field \'tvTertiary\'"), R.id.tvTertiary, "field \'tvTertiary\'");
        target.vTertiary = (View)finder.findRequiredView(source, R.id.vTertiary, "field \'vTertiary\'");
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the fields set in bind, so the two lists must stay in step when fields
        // are added or removed.
        target.lvDoctors = null;
        target.lvSecondaryDoctors = null;
        target.lvTertiary = null;
        target.pbPickAPatientLoading = null;
        target.tvPrimary = null;
        target.tvSecondary = null;
        target.vPrimary = null;
        target.vSecondary = null;
        target.tvTertiary = null;
        target.vTertiary = null;
    }
}
