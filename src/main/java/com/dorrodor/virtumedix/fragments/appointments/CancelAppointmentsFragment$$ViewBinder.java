/*
 * Wires the views of the cancel-appointment layout into a CancelAppointmentsFragment's annotated
 * fields and clears them again. bind looks up seven required views by id in source, casts each one
 * to its field's type and stores it. unbind sets the same seven fields to null. The fragment calls
 * ButterKnife.bind in onViewCreated and ButterKnife.unbind in onDestroyView, so the fields are
 * only usable between those two calls.
 */
package com.dorrodor.virtumedix.fragments.appointments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

public class CancelAppointmentsFragment$$ViewBinder<T extends CancelAppointmentsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If an id is absent, findRequiredView throws an exception that names the quoted field, so the
    // layout must contain every id used here. The id tv_reason feeds the field tvReason.
    view = finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tvDate, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.tv_reason, "field 'tvReason'");
    target.tvReason = finder.castView(view, R.id.tv_reason, "field 'tvReason'");
    view = finder.findRequiredView(source, R.id.tvDoctorName, "field 'tvDoctorName'");
    target.tvDoctorName = finder.castView(view, R.id.tvDoctorName, "field 'tvDoctorName'");
    view = finder.findRequiredView(source, R.id.tv_refund, "field 'tvRefund'");
    target.tvRefund = finder.castView(view, R.id.tv_refund, "field 'tvRefund'");
    view = finder.findRequiredView(source, R.id.tv_gonow, "field 'tvGonow'");
    target.tvGonow = finder.castView(view, R.id.tv_gonow, "field 'tvGonow'");
    view = finder.findRequiredView(source, R.id.tv_reason_label, "field 'tvReasonLabel'");
    target.tvReasonLabel = finder.castView(view, R.id.tv_reason_label, "field 'tvReasonLabel'");
    view = finder.findRequiredView(source, R.id.tvApptInstructions, "field 'tvApptInstructions'");
    target.tvApptInstructions = finder.castView(view, R.id.tvApptInstructions, "field 'tvApptInstructions'");
  }

  @Override public void unbind(T target) {
    target.tvDate = null;
    target.tvReason = null;
    target.tvDoctorName = null;
    target.tvRefund = null;
    target.tvGonow = null;
    target.tvReasonLabel = null;
    target.tvApptInstructions = null;
  }
}
