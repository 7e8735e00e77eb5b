/*
 * Connects the three view fields of AddPhotoFragment to the views with matching ids under the
 * given source, and later releases them. bind looks up each required view and casts it to the
 * field's declared type; unbind nulls each of the same three fields.
 */
package com.dorrodor.virtumedix.fragments.photos;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

public class AddPhotoFragment$$ViewBinder<T extends com.dorrodor.virtumedix.fragments.photos.AddPhotoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnSave, "field 'btnSave'");
    target.btnSave = finder.castView(view, R.id.btnSave, "field 'btnSave'");
    view = finder.findRequiredView(source, R.id.ivCurrentPhoto, "field 'ivCurrentPhoto'");
    target.ivCurrentPhoto = finder.castView(view, R.id.ivCurrentPhoto, "field 'ivCurrentPhoto'");
    view = finder.findRequiredView(source, R.id.ivCurrentProfilePhoto, "field 'ivCurrentProfilePhoto'");
    target.ivCurrentProfilePhoto = finder.castView(view, R.id.ivCurrentProfilePhoto, "field 'ivCurrentProfilePhoto'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every field bound above means the fragment keeps no references to views after
    // unbinding.
    target.btnSave = null;
    target.ivCurrentPhoto = null;
    target.ivCurrentProfilePhoto = null;
  }
}
