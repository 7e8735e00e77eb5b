/*
 * Fills the four text views of the version upgrade dialog from its inflated layout and clears them
 * again on unbind. VersionUpgradeDialogFragment calls ButterKnife.bind on the view it inflates in
 * onCreateDialog, which runs bind here. A missing ID makes findRequiredView throw, and castView
 * fits each view to its TextView field.
 */
package com.dorrodor.virtumedix.fragments.login;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

public class VersionUpgradeDialogFragment$$ViewBinder<T extends VersionUpgradeDialogFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_ok, "field 'tvOk'");
        target.tvOk = finder.castView(view, R.id.tv_ok, "field 'tvOk'");
        view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'");
        target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
        view = finder.findRequiredView(source, R.id.description, "field 'description'");
        target.description = finder.castView(view, R.id.description, "field 'description'");
    }

    @Override public void unbind(T target) {
        // After this the fields are null, so the fragment keeps no views of a closed dialog.
        target.tvOk = null;
        target.tvCancel = null;
        target.title = null;
        target.description = null;
    }
}
