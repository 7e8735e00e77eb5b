/*
 * Connects the notification dialog's layout views to the fragment's fields, and later clears them.
 * bind looks up each view id in the given source, casts the view to the field's declared type and
 * stores it on the target. unbind sets the same thirteen fields back to null. The fragment calls
 * ButterKnife.bind with the inflated dialog view, which reaches this binder, so the fields can be
 * used only after that call and before unbind.
 */
package com.dorrodor.virtumedix.fragments.checkin;

import android.view.View;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

public class NotificationTypeDialogFragment$$ViewBinder<T extends NotificationTypeDialogFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the inflated view that is searched. The string passed with each id only labels the
   * field in the exception that findRequiredView raises when the id is absent, so a layout missing
   * any one of these views makes the whole bind fail.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rbTextMe, "field 'rbTextMe'");
    target.rbTextMe = finder.castView(view, R.id.rbTextMe, "field 'rbTextMe'");
    view = finder.findRequiredView(source, R.id.rbCallMe, "field 'rbCallMe'");
    target.rbCallMe = finder.castView(view, R.id.rbCallMe, "field 'rbCallMe'");
    view = finder.findRequiredView(source, R.id.etTextMe, "field 'etTextMe'");
    target.etTextMe = finder.castView(view, R.id.etTextMe, "field 'etTextMe'");
    view = finder.findRequiredView(source, R.id.etCallMe, "field 'etCallMe'");
    target.etCallMe = finder.castView(view, R.id.etCallMe, "field 'etCallMe'");
    view = finder.findRequiredView(source, R.id.rbNothingElse, "field 'rbNothingElse'");
    target.rbNothingElse = finder.castView(view, R.id.rbNothingElse, "field 'rbNothingElse'");
    view = finder.findRequiredView(source, R.id.rgNotification, "field 'rgNotification'");
    target.rgNotification = finder.castView(view, R.id.rgNotification, "field 'rgNotification'");
    view = finder.findRequiredView(source, R.id.tvNotificationError, "field 'tvNotificationError'");
    target.tvNotificationError = finder.castView(view, R.id.tvNotificationError, "field 'tvNotificationError'");
    view = finder.findRequiredView(source, R.id.spTextMeCountryCode, "field 'spTextMeCountryCode'");
    target.spTextMeCountryCode = finder.castView(view, R.id.spTextMeCountryCode, "field 'spTextMeCountryCode'");
    view = finder.findRequiredView(source, R.id.tvTextMeCountryCode, "field 'tvTextMeCountryCode'");
    target.tvTextMeCountryCode = finder.castView(view, R.id.tvTextMeCountryCode, "field 'tvTextMeCountryCode'");
    // vTextMeCountryCode and vCallMeCountryCode are declared as plain View, so the found view is
    // stored directly without a cast.
    view = finder.findRequiredView(source, R.id.vTextMeCountryCode, "field 'vTextMeCountryCode'");
    target.vTextMeCountryCode = view;
    view = finder.findRequiredView(source, R.id.spCallMeCountryCode, "field 'spCallMeCountryCode'");
    target.spCallMeCountryCode = finder.castView(view, R.id.spCallMeCountryCode, "field 'spCallMeCountryCode'");
    view = finder.findRequiredView(source, R.id.tvCallMeCountryCode, "field 'tvCallMeCountryCode'");
    target.tvCallMeCountryCode = finder.castView(view, R.id.tvCallMeCountryCode, "field 'tvCallMeCountryCode'");
    view = finder.findRequiredView(source, R.id.vCallMeCountryCode, "field 'vCallMeCountryCode'");
    target.vCallMeCountryCode = view;
  }

  /**
   * Drops every bound reference so the fragment no longer holds views from that layout; using
   * these fields again needs a fresh bind.
   */
  @Override public void unbind(T target) {
    target.rbTextMe = null;
    target.rbCallMe = null;
    target.etTextMe = null;
    target.etCallMe = null;
    target.rbNothingElse = null;
    target.rgNotification = null;
    target.tvNotificationError = null;
    target.spTextMeCountryCode = null;
    target.tvTextMeCountryCode = null;
    target.vTextMeCountryCode = null;
    target.spCallMeCountryCode = null;
    target.tvCallMeCountryCode = null;
    target.vCallMeCountryCode = null;
  }
}
