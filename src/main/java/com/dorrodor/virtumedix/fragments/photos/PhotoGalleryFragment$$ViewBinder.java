/*
 * Connects PhotoGalleryFragment's count label, done label, image pager and delete button to the
 * views with matching ids under the given source. bind finds each required view and casts it to
 * the field's type, and unbind nulls all four fields again so the fragment no longer holds them.
 */
package com.dorrodor.virtumedix.fragments.photos;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

public class PhotoGalleryFragment$$ViewBinder<T extends com.dorrodor.virtumedix.fragments.photos.PhotoGalleryFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvPhotoCount, "field 'tvPhotoCount'");
    target.tvPhotoCount = finder.castView(view, R.id.tvPhotoCount, "field 'tvPhotoCount'");
    view = finder.findRequiredView(source, R.id.tvDoneButton, "field 'tvDoneButton'");
    target.tvDoneButton = finder.castView(view, R.id.tvDoneButton, "field 'tvDoneButton'");
    view = finder.findRequiredView(source, R.id.vpImages, "field 'vpImages'");
    target.vpImages = finder.castView(view, R.id.vpImages, "field 'vpImages'");
    // The delete button is cast to the FloatingActionButton type that the fragment field declares.
    view = finder.findRequiredView(source, R.id.btnDelete, "field 'btnDelete'");
    target.btnDelete = finder.castView(view, R.id.btnDelete, "field 'btnDelete'");
  }

  @Override
  public void unbind(T target) {
    target.tvPhotoCount = null;
    target.tvDoneButton = null;
    target.vpImages = null;
    target.btnDelete = null;
  }
}
