/*
 * Copies four buttons from an inflated view into the fields of a TwoSVOptionsFragment and clears
 * them again. ButterKnife.bind and ButterKnife.unbind on that fragment run bind and unbind here.
 * findRequiredView throws if an ID is missing from the layout, and castView converts each found
 * view to the field's Button type.
 */
package com.dorrodor.virtumedix.fragments.login;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

public class TwoSVOptionsFragment$$ViewBinder<T extends TwoSVOptionsFragment> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        view = (View) finder.findRequiredView(source, R.id.btn_tsv_off, "field 'btn2SVOff'");
        target.btn2SVOff = finder.castView(view, R.id.btn_tsv_off, "field 'btn2SVOff'");
        view = (View) finder.findRequiredView(source, R.id.btn_tsv_on, "field 'btn2SVOn'");
        target.btn2SVOn = finder.castView(view, R.id.btn_tsv_on, "field 'btn2SVOn'");
        view = (View) finder.findRequiredView(source, R.id.btn_tsv_req, "field 'btn2SVReq'");
        target.btn2SVReq = finder.castView(view, R.id.btn_tsv_req, "field 'btn2SVReq'");
        view = (View) finder.findRequiredView(source, R.id.btn_tsv_opt, "field 'btn2SVOpt'");
        target.btn2SVOpt = finder.castView(view, R.id.btn_tsv_opt, "field 'btn2SVOpt'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields lets the fragment drop its references to the destroyed view
        // hierarchy.
        target.btn2SVOff = null;
        target.btn2SVOn = null;
        target.btn2SVReq = null;
        target.btn2SVOpt = null;
    }
}
