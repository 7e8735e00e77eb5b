/*
 * Copies views from an inflated layout into the view fields of a SurveyFragment, or a subclass of
 * it, and later clears them again. bind looks up each of the 22 ids in the given source, checks
 * that the view has the field's type and stores it on the target. unbind sets the same 22 fields
 * back to null. bind has to run before the fragment touches any of these fields, since they start
 * out null, and unbind drops the references once the views are no longer needed.
 */
package com.dorrodor.virtumedix.fragments.consultation;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

/**
 * Generic over T so one binder serves SurveyFragment and any subclass. It writes the fields
 * directly, which works because they are package-private and this class sits in the same package.
 */
public class SurveyFragment$$ViewBinder<T extends SurveyFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is whatever the Finder searches, here the root view passed to ButterKnife.bind. Every
   * lookup is required, so a layout lacking any one of these ids stops binding with an exception
   * whose text includes the quoted field name.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single local view is reused for each lookup. findRequiredView fails on a missing id, and
    // castView fails if the view found is not of the field's type, for example a layout where
    // tvSkip is not a TextView.
    view = finder.findRequiredView(source, R.id.tvSkip, "field 'tvSkip'");
    target.tvSkip = (TextView) finder.castView(view, R.id.tvSkip, "field 'tvSkip'");
    view = finder.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit'");
    target.btnSubmit = (Button) finder.castView(view, R.id.btnSubmit, "field 'btnSubmit'");
    // Each of the ten question groups and ten question labels is bound by its own id. The
    // individual answer buttons are not bound here, so SurveyFragment reaches them by id at run
    // time.
    view = finder.findRequiredView(source, R.id.rgQuestion1, "field 'rgQuestion1'");
    target.rgQuestion1 = (RadioGroup) finder.castView(view, R.id.rgQuestion1, "field 'rgQuestion1'");
    view = finder.findRequiredView(source, R.id.rgQuestion2, "field 'rgQuestion2'");
    target.rgQuestion2 = (RadioGroup) finder.castView(view, R.id.rgQuestion2, "field 'rgQuestion2'");
    view = finder.findRequiredView(source, R.id.rgQuestion3, "field 'rgQuestion3'");
    target.rgQuestion3 = (RadioGroup) finder.castView(view, R.id.rgQuestion3, "field 'rgQuestion3'");
    view = finder.findRequiredView(source, R.id.rgQuestion4, "field 'rgQuestion4'");
    target.rgQuestion4 = (RadioGroup) finder.castView(view, R.id.rgQuestion4, "field 'rgQuestion4'");
    view = finder.findRequiredView(source, R.id.rgQuestion5, "field 'rgQuestion5'");
    target.rgQuestion5 = (RadioGroup) finder.castView(view, R.id.rgQuestion5, "field 'rgQuestion5'");
    view = finder.findRequiredView(source, R.id.rgQuestion6, "field 'rgQuestion6'");
    target.rgQuestion6 = (RadioGroup) finder.castView(view, R.id.rgQuestion6, "field 'rgQuestion6'");
    view = finder.findRequiredView(source, R.id.rgQuestion7, "field 'rgQuestion7'");
    target.rgQuestion7 = (RadioGroup) finder.castView(view, R.id.rgQuestion7, "field 'rgQuestion7'");
    view = finder.findRequiredView(source, R.id.rgQuestion8, "field 'rgQuestion8'");
    target.rgQuestion8 = (RadioGroup) finder.castView(view, R.id.rgQuestion8, "field 'rgQuestion8'");
    view = finder.findRequiredView(source, R.id.rgQuestion9, "field 'rgQuestion9'");
    target.rgQuestion9 = (RadioGroup) finder.castView(view, R.id.rgQuestion9, "field 'rgQuestion9'");
    view = finder.findRequiredView(source, R.id.rgQuestion10, "field 'rgQuestion10'");
    target.rgQuestion10 = (RadioGroup) finder.castView(view, R.id.rgQuestion10, "field 'rgQuestion10'");
    view = finder.findRequiredView(source, R.id.tvQuestion1, "field 'tvQuestion1'");
    target.tvQuestion1 = (TextView) finder.castView(view, R.id.tvQuestion1, "field 'tvQuestion1'");
    view = finder.findRequiredView(source, R.id.tvQuestion2, "field 'tvQuestion2'");
    target.tvQuestion2 = (TextView) finder.castView(view, R.id.tvQuestion2, "field 'tvQuestion2'");
    view = finder.findRequiredView(source, R.id.tvQuestion3, "field 'tvQuestion3'");
    target.tvQuestion3 = (TextView) finder.castView(view, R.id.tvQuestion3, "field 'tvQuestion3'");
    view = finder.findRequiredView(source, R.id.tvQuestion4, "field 'tvQuestion4'");
    target.tvQuestion4 = (TextView) finder.castView(view, R.id.tvQuestion4, "field 'tvQuestion4'");
    view = finder.findRequiredView(source, R.id.tvQuestion5, "field 'tvQuestion5'");
    target.tvQuestion5 = (TextView) finder.castView(view, R.id.tvQuestion5, "field 'tvQuestion5'");
    view = finder.findRequiredView(source, R.id.tvQuestion6, "field 'tvQuestion6'");
    target.tvQuestion6 = (TextView) finder.castView(view, R.id.tvQuestion6, "field 'tvQuestion6'");
    view = finder.findRequiredView(source, R.id.tvQuestion7, "field 'tvQuestion7'");
    target.tvQuestion7 = (TextView) finder.castView(view, R.id.tvQuestion7, "field 'tvQuestion7'");
    view = finder.findRequiredView(source, R.id.tvQuestion8, "field 'tvQuestion8'");
    target.tvQuestion8 = (TextView) finder.castView(view, R.id.tvQuestion8, "field 'tvQuestion8'");
    view = finder.findRequiredView(source, R.id.tvQuestion9, "field 'tvQuestion9'");
    target.tvQuestion9 = (TextView) finder.castView(view, R.id.tvQuestion9, "field 'tvQuestion9'");
    view = finder.findRequiredView(source, R.id.tvQuestion10, "field 'tvQuestion10'");
    target.tvQuestion10 = (TextView) finder.castView(view, R.id.tvQuestion10, "field 'tvQuestion10'");
  }

  /**
   * Releases every reference that bind set, in the same order, so a target kept after its views
   * are torn down does not hold on to them. After this each bound field reads null again until the
   * next bind.
   */
  @Override public void unbind(T target) {
    target.tvSkip = null;
    target.btnSubmit = null;
    target.rgQuestion1 = null;
    target.rgQuestion2 = null;
    target.rgQuestion3 = null;
    target.rgQuestion4 = null;
    target.rgQuestion5 = null;
    target.rgQuestion6 = null;
    target.rgQuestion7 = null;
    target.rgQuestion8 = null;
    target.rgQuestion9 = null;
    target.rgQuestion10 = null;
    target.tvQuestion1 = null;
    target.tvQuestion2 = null;
    target.tvQuestion3 = null;
    target.tvQuestion4 = null;
    target.tvQuestion5 = null;
    target.tvQuestion6 = null;
    target.tvQuestion7 = null;
    target.tvQuestion8 = null;
    target.tvQuestion9 = null;
    target.tvQuestion10 = null;
  }
}
