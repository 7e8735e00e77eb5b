/*
 * Connects the doctor-search layout's buttons, spinners, name field and labels to the matching
 * fields of a DoctorsSearchFragment. bind finds each of seven views by id in source, casts it to
 * the declared field type and assigns it, and unbind nulls the same seven fields. The fragment
 * binds in onViewCreated before it sets listeners and adapters, and unbinds in onDestroyView.
 */
package com.dorrodor.virtumedix.fragments.appointments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

public class DoctorsSearchFragment$$ViewBinder<T extends DoctorsSearchFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnSearch, "field 'btnSearch'");
    target.btnSearch = finder.castView(view, R.id.btnSearch, "field 'btnSearch'");
    view = finder.findRequiredView(source, R.id.btnCancel, "field 'btnCancel'");
    target.btnCancel = finder.castView(view, R.id.btnCancel, "field 'btnCancel'");
    view = finder.findRequiredView(source, R.id.spSpeciality, "field 'spSpeciality'");
    target.spSpeciality = finder.castView(view, R.id.spSpeciality, "field 'spSpeciality'");
    view = finder.findRequiredView(source, R.id.spState, "field 'spState'");
    target.spState = finder.castView(view, R.id.spState, "field 'spState'");
    view = finder.findRequiredView(source, R.id.etDoctorName, "field 'etDoctorName'");
    target.etDoctorName = finder.castView(view, R.id.etDoctorName, "field 'etDoctorName'");
    // The id tv_ptname is stored in tvPatientName. If any id here is absent from the inflated
    // layout, findRequiredView throws and binding stops at that field.
    view = finder.findRequiredView(source, R.id.tv_ptname, "field 'tvPatientName'");
    target.tvPatientName = finder.castView(view, R.id.tv_ptname, "field 'tvPatientName'");
    view = finder.findRequiredView(source, R.id.tvSpeciality, "field 'tvSpeciality'");
    target.tvSpeciality = finder.castView(view, R.id.tvSpeciality, "field 'tvSpeciality'");
  }

  @Override public void unbind(T target) {
    target.btnSearch = null;
    target.btnCancel = null;
    target.spSpeciality = null;
    target.spState = null;
    target.etDoctorName = null;
    target.tvPatientName = null;
    target.tvSpeciality = null;
  }
}
