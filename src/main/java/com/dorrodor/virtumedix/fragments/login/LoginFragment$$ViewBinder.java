/*
 * Binds the login screen's views to LoginFragment fields and releases them again. bind looks up
 * each view by resource id inside source through the ButterKnife Finder, casts it to the field's
 * type and assigns it to target. unbind nulls the same eleven fields. bind must run after the
 * layout is inflated and before any field is read, and unbind must run once the fragment is done
 * with its views.
 */
package com.dorrodor.virtumedix.fragments.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

public class LoginFragment$$ViewBinder<T extends LoginFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when the id is absent from source, and the description string names
   * the field in that error. castView then checks the view against the field's type. Every id
   * below must therefore exist, with a matching widget type, in both layouts LoginFragment can
   * inflate.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.btnLogin = (Button) finder.castView((View) finder.findRequiredView(source, R.id.btnLogin, "field 'btnLogin'"), R.id.btnLogin, "field 'btnLogin'");
    target.btnCreateAccount = (Button) finder.castView((View) finder.findRequiredView(source, R.id.btnCreateAccount, "field 'btnCreateAccount'"), R.id.btnCreateAccount, "field 'btnCreateAccount'");
    target.etLoginEmail = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.etLoginEmail, "field 'etLoginEmail'"), R.id.etLoginEmail, "field 'etLoginEmail'");
    target.etPassword = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.etPassword, "field 'etPassword'"), R.id.etPassword, "field 'etPassword'");
    target.tvForgotPassword = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvForgotPassword, "field 'tvForgotPassword'"), R.id.tvForgotPassword, "field 'tvForgotPassword'");
    target.tvVersion = (Button) finder.castView((View) finder.findRequiredView(source, R.id.tvVersion, "field 'tvVersion'"), R.id.tvVersion, "field 'tvVersion'");
    target.cbRememberEmail = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.cbRememberEmail, "field 'cbRememberEmail'"), R.id.cbRememberEmail, "field 'cbRememberEmail'");
    target.ivSplashLogo = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.ivSplashLogo, "field 'ivSplashLogo'"), R.id.ivSplashLogo, "field 'ivSplashLogo'");
    target.tvTouchID = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvTouchID, "field 'tvTouchID'"), R.id.tvTouchID, "field 'tvTouchID'");
    // tvNewUser is the one field whose name differs from its id: it is filled from R.id.textView7,
    // matching its @Bind annotation in LoginFragment.
    target.tvNewUser = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textView7, "field 'tvNewUser'"), R.id.textView7, "field 'tvNewUser'");
    target.ivLine = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.ivLine, "field 'ivLine'"), R.id.ivLine, "field 'ivLine'");
  }

  /**
   * Clears every field bind set, so the fragment keeps no view references after its view is gone.
   * LoginFragment reaches this through ButterKnife.unbind in onDestroyView.
   */
  @Override public void unbind(T target) {target.btnLogin = null;
    target.btnCreateAccount = null;
    target.etLoginEmail = null;
    target.etPassword = null;
    target.tvForgotPassword = null;
    target.tvVersion = null;
    target.cbRememberEmail = null;
    target.ivSplashLogo = null;
    target.tvTouchID = null;
    target.tvNewUser = null;
    target.ivLine = null;
  }
}
