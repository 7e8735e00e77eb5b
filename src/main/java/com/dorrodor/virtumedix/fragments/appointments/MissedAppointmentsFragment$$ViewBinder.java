/*
 * Wires the missed-appointment layout's six views into a MissedAppointmentsFragment and releases
 * them again. bind looks up each required view by id in source, casts it and assigns the matching
 * field, and unbind nulls the same fields. The fragment calls bind in onViewCreated before reading
 * the fields, and unbind in onDestroyView.
 */
package com.dorrodor.virtumedix.fragments.appointments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

public class MissedAppointmentsFragment$$ViewBinder<T extends MissedAppointmentsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tvDate, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.tv_reason, "field 'tvReason'");
    target.tvReason = finder.castView(view, R.id.tv_reason, "field 'tvReason'");
    view = finder.findRequiredView(source, R.id.tvDoctorName, "field 'tvDoctorName'");
    target.tvDoctorName = finder.castView(view, R.id.tvDoctorName, "field 'tvDoctorName'");
    view = finder.findRequiredView(source, R.id.tv_refund, "field 'tvRefund'");
    target.tvRefund = finder.castView(view, R.id.tv_refund, "field 'tvRefund'");
    view = finder.findRequiredView(source, R.id.tv_missed, "field 'tvMissed'");
    target.tvMissed = finder.castView(view, R.id.tv_missed, "field 'tvMissed'");
    // tv_reason_label goes into the field spelled tvReasonlabel, with a lowercase l, so the
    // fragment must declare a field with that exact name.
    view = finder.findRequiredView(source, R.id.tv_reason_label, "field 'tvReasonlabel'");
    target.tvReasonlabel = finder.castView(view, R.id.tv_reason_label, "field 'tvReasonlabel'");
  }

  @Override public void unbind(T target) {
    target.tvDate = null;
    target.tvReason = null;
    target.tvDoctorName = null;
    target.tvRefund = null;
    target.tvMissed = null;
    target.tvReasonlabel = null;
  }
}
