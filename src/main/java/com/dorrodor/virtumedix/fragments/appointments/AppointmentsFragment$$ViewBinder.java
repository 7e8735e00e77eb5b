/*
 * Connects AppointmentsFragment's schedule button, empty-list text and appointments list to views
 * of a given source through ButterKnife. bind looks up each id, casts the view to the field's type
 * and stores it. unbind sets the same three fields back to null. The fragment's ButterKnife.bind
 * and ButterKnife.unbind calls drive these two methods, so the fields are non-null only between
 * them.
 */
package com.dorrodor.virtumedix.fragments.appointments;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.virtumedix.videodoc.gbr.R;

public class AppointmentsFragment$$ViewBinder<T extends com.dorrodor.virtumedix.fragments.appointments.AppointmentsFragment> implements ViewBinder<T> {
    @Override
    public void bind(final Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the source, and the quoted field name
        // goes into that failure's message.
        view = finder.findRequiredView(source, R.id.schedule_appointment, "field 'scheduleAppointment'");
        target.scheduleAppointment = finder.castView(view, R.id.schedule_appointment, "field 'scheduleAppointment'");
        view = finder.findRequiredView(source, R.id.tvNoReports, "field 'tvNoReports'");
        target.tvNoReports = finder.castView(view, R.id.tvNoReports, "field 'tvNoReports'");
        view = finder.findRequiredView(source, R.id.lvAppointments, "field 'lvAppointments'");
        target.lvAppointments = finder.castView(view, R.id.lvAppointments, "field 'lvAppointments'");
    }

    @Override
    public void unbind(T target) {
        target.scheduleAppointment = null;
        target.tvNoReports = null;
        target.lvAppointments = null;
    }
}
