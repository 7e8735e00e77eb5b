/*
 * Connects the notification dialog's layout views to the fields of
 * NotificationFacpatDialogFragment through ButterKnife: bind looks up each of the seven view ids
 * in the given source and stores it in the matching field, and unbind clears the same seven
 * fields.
 */
package com.dorrodor.virtumedix.fragments.facilitator;

import android.view.View;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

public class NotificationFacpatDialogFragment$$ViewBinder<T extends com.dorrodor.virtumedix.fragments.facilitator.NotificationFacpatDialogFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout without one of these ids fails while binding
   * instead of leaving a null field; the quoted field names appear in that failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rbTextMe, "field 'rbTextMe'");
    target.rbTextMe = finder.castView(view, R.id.rbTextMe, "field 'rbTextMe'");
    view = finder.findRequiredView(source, R.id.etTextMe, "field 'etTextMe'");
    target.etTextMe = finder.castView(view, R.id.etTextMe, "field 'etTextMe'");
    view = finder.findRequiredView(source, R.id.rgNotification, "field 'rgNotification'");
    target.rgNotification = finder.castView(view, R.id.rgNotification, "field 'rgNotification'");
    view = finder.findRequiredView(source, R.id.tvNotificationError, "field 'tvNotificationError'");
    target.tvNotificationError = finder.castView(view, R.id.tvNotificationError, "field 'tvNotificationError'");
    view = finder.findRequiredView(source, R.id.spTextMeCountryCode, "field 'spTextMeCountryCode'");
    target.spTextMeCountryCode = finder.castView(view, R.id.spTextMeCountryCode, "field 'spTextMeCountryCode'");
    view = finder.findRequiredView(source, R.id.tvTextMeCountryCode, "field 'tvTextMeCountryCode'");
    target.tvTextMeCountryCode = finder.castView(view, R.id.tvTextMeCountryCode, "field 'tvTextMeCountryCode'");
    view = finder.findRequiredView(source, R.id.vTextMeCountryCode, "field 'vTextMeCountryCode'");
    // Assigned as a plain View with no cast, because the field is declared as View.
    target.vTextMeCountryCode = view;
  }

  /**
   * Clears exactly the fields set in bind, so the target holds no views after its layout is gone.
   */
  @Override public void unbind(T target) {
    target.rbTextMe = null;
    target.etTextMe = null;
    target.rgNotification = null;
    target.tvNotificationError = null;
    target.spTextMeCountryCode = null;
    target.tvTextMeCountryCode = null;
    target.vTextMeCountryCode = null;
  }
}
