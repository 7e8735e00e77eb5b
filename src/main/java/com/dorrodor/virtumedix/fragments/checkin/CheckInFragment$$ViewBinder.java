/*
 * Connects each view field of CheckInFragment to the view with the matching id and later clears
 * those fields again. bind looks up every id from the source through the Finder, casts the view to
 * the field's type and assigns it. unbind sets the same nineteen fields to null. The fragment
 * calls ButterKnife.bind in onViewCreated and ButterKnife.unbind in onDestroyView.
 */
package com.dorrodor.virtumedix.fragments.checkin;

import android.view.View;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

public class CheckInFragment$$ViewBinder<T extends com.dorrodor.virtumedix.fragments.checkin.CheckInFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The lookups run one after another, each reusing the local view variable. findRequiredView
    // fails with an error that quotes the field text when the id is absent from the source, so
    // every id below must exist in the inflated check-in layout. castView fails when the found
    // view does not fit the field's type.
    View view;
    view = finder.findRequiredView(source, R.id.btnNext, "field 'btnNext'");
    target.btnNext = finder.castView(view, R.id.btnNext, "field 'btnNext'");
    // Field names and ids do not always match. rlNext takes rlNextBar, llBusinessHours takes
    // ll_business_hour and llWorkingHours takes ll_workingdays.
    view = finder.findRequiredView(source, R.id.rlNextBar, "field 'rlNext'");
    target.rlNext = finder.castView(view, R.id.rlNextBar, "field 'rlNext'");
    view = finder.findRequiredView(source, R.id.spState, "field 'spState'");
    target.spState = finder.castView(view, R.id.spState, "field 'spState'");
    view = finder.findRequiredView(source, R.id.actvSymptom, "field 'actvSymptom'");
    target.actvSymptom = finder.castView(view, R.id.actvSymptom, "field 'actvSymptom'");
    view = finder.findRequiredView(source, R.id.tcvMedications, "field 'tcvMedications'");
    target.tcvMedications = finder.castView(view, R.id.tcvMedications, "field 'tcvMedications'");
    view = finder.findRequiredView(source, R.id.tcvAllergies, "field 'tcvAllergies'");
    target.tcvAllergies = finder.castView(view, R.id.tcvAllergies, "field 'tcvAllergies'");
    view = finder.findRequiredView(source, R.id.tilMedications, "field 'tilMedications'");
    target.tilMedications = finder.castView(view, R.id.tilMedications, "field 'tilMedications'");
    view = finder.findRequiredView(source, R.id.tilAllergies, "field 'tilAllergies'");
    target.tilAllergies = finder.castView(view, R.id.tilAllergies, "field 'tilAllergies'");
    view = finder.findRequiredView(source, R.id.tilactvSymptom, "field 'tilactvSymptom'");
    target.tilactvSymptom = finder.castView(view, R.id.tilactvSymptom, "field 'tilactvSymptom'");
    view = finder.findRequiredView(source, R.id.ll_business_hour, "field 'llBusinessHours'");
    target.llBusinessHours = finder.castView(view, R.id.ll_business_hour, "field 'llBusinessHours'");
    view = finder.findRequiredView(source, R.id.ll_checkin, "field 'llCheckin'");
    target.llCheckin = finder.castView(view, R.id.ll_checkin, "field 'llCheckin'");
    view = finder.findRequiredView(source, R.id.ll_holidays, "field 'llHolidays'");
    target.llHolidays = finder.castView(view, R.id.ll_holidays, "field 'llHolidays'");
    view = finder.findRequiredView(source, R.id.ll_workingdays, "field 'llWorkingHours'");
    target.llWorkingHours = finder.castView(view, R.id.ll_workingdays, "field 'llWorkingHours'");
    view = finder.findRequiredView(source, R.id.tv_message, "field 'tvMessage'");
    target.tvMessage = finder.castView(view, R.id.tv_message, "field 'tvMessage'");
    view = finder.findRequiredView(source, R.id.tv_timestamp, "field 'tvTimestamp'");
    target.tvTimestamp = finder.castView(view, R.id.tv_timestamp, "field 'tvTimestamp'");
    view = finder.findRequiredView(source, R.id.tv_state, "field 'tv_state'");
    target.tv_state = finder.castView(view, R.id.tv_state, "field 'tv_state'");
    view = finder.findRequiredView(source, R.id.ll_spstate, "field 'll_spstate'");
    target.ll_spstate = finder.castView(view, R.id.ll_spstate, "field 'll_spstate'");
    view = finder.findRequiredView(source, R.id.ll_spstate_appt, "field 'll_spstate_appt'");
    target.ll_spstate_appt = finder.castView(view, R.id.ll_spstate_appt, "field 'll_spstate_appt'");
    view = finder.findRequiredView(source, R.id.statelbl, "field 'statelbl'");
    target.statelbl = finder.castView(view, R.id.statelbl, "field 'statelbl'");
  }

  /**
   * Nulls exactly the fields that bind set, so the fragment holds no views after onDestroyView.
   * Any code that reaches these fields afterwards has to check them for null first.
   */
  @Override
  public void unbind(T target) {
    target.btnNext = null;
    target.rlNext = null;
    target.spState = null;
    target.actvSymptom = null;
    target.tcvMedications = null;
    target.tcvAllergies = null;
    target.tilMedications = null;
    target.tilAllergies = null;
    target.tilactvSymptom = null;
    target.llBusinessHours = null;
    target.llCheckin = null;
    target.llHolidays = null;
    target.llWorkingHours = null;
    target.tvMessage = null;
    target.tvTimestamp = null;
    target.tv_state = null;
    target.ll_spstate = null;
    target.ll_spstate_appt = null;
    target.statelbl = null;
  }
}
