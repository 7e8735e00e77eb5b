/*
 * Binds the start button, doctor name text and doctor image from the inflated layout into
 * StartConsultationFragment fields, and clears them on unbind. Each lookup uses findRequiredView,
 * so fragment_start_consultation must contain all three ids. unbind nulls the same three fields
 * that bind set.
 */
package com.dorrodor.virtumedix.fragments.consultation;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

public class StartConsultationFragment$$ViewBinder<T extends StartConsultationFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnStart, "field 'btnStart'");
    target.btnStart = (Button) finder.castView(view, R.id.btnStart, "field 'btnStart'");
    view = finder.findRequiredView(source, R.id.tvDoctorName, "field 'tvDoctorName'");
    target.tvDoctorName = (TextView) finder.castView(view, R.id.tvDoctorName, "field 'tvDoctorName'");
    view = finder.findRequiredView(source, R.id.ivDoctorImage, "field 'ivDoctorImage'");
    target.ivDoctorImage = (ImageView) finder.castView(view, R.id.ivDoctorImage, "field 'ivDoctorImage'");
  }

  @Override public void unbind(T target) {
    target.btnStart = null;
    target.tvDoctorName = null;
    target.ivDoctorImage = null;
  }
}
