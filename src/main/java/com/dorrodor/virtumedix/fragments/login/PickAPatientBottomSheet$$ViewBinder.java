/*
 * Copies four views from the patient-picker layout into the package-private fields of
 * PickAPatientBottomSheet, and clears them again in unbind.
 */
package com.dorrodor.virtumedix.fragments.login;

import android.view.View;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

public class PickAPatientBottomSheet$$ViewBinder<T extends PickAPatientBottomSheet> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required. If an id is missing from source, the bind fails with an error that
   * names the field, instead of leaving the field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lvPatients, "field 'lvPatients'");
    target.lvPatients = finder.castView(view, R.id.lvPatients, "field 'lvPatients'");
    view = finder.findRequiredView(source, R.id.tvWho, "field 'tvWho'");
    target.tvWho = finder.castView(view, R.id.tvWho, "field 'tvWho'");
    view = finder.findRequiredView(source, R.id.pbPickAPatientLoading, "field 'pbPickAPatientLoading'");
    target.pbPickAPatientLoading = finder.castView(view, R.id.pbPickAPatientLoading, "field 'pbPickAPatientLoading'");
    view = finder.findRequiredView(source, R.id.llSlider, "field 'llSlider'");
    target.llSlider = finder.castView(view, R.id.llSlider, "field 'llSlider'");
  }

  /**
   * Once these references are dropped, the sheet holds no views from the old layout.
   */
  @Override public void unbind(T target) {
    target.lvPatients = null;
    target.tvWho = null;
    target.pbPickAPatientLoading = null;
    target.llSlider = null;
  }
}
