/*
 * Asks the server to log out and then returns to the login screen. It is built for either a
 * BaseFragment, which also gets progress shown and hidden, or a TabBarFragment, which only gets
 * showLogin; just one of the two fields is set. The Logout service reports back through
 * onRequestComplete or onStringListError.
 */
package com.dorrodor.virtumedix.presenters;

import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.history.Logout;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.fragments.TabBarFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;

import retrofit.RetrofitError;

/**
 * Used to log out a user
 */
public class LogoutPresenter implements RequestCallback {
    private TabBarFragment tabBarFragment;
    private BaseFragment fragment;
    private Logout logoutService;

    public LogoutPresenter(TabBarFragment tabBar) {
        logoutService = new Logout();
        tabBarFragment = tabBar;
    }

    public LogoutPresenter(BaseFragment fragment) {
        logoutService = new Logout();
        this.fragment = fragment;
    }

    public void logout() {
        if (fragment != null) {
            fragment.showProgress(ApiOperation.LOGOUT);
        }
        logoutService.logout(this);
    }

    @Override
    public void onRequestComplete(ApiOperation operation) {
        // The BaseFragment takes precedence when it is set.
        if(fragment != null) {
            fragment.hideProgress(ApiOperation.LOGOUT);
            fragment.openLogin();
        } else if (tabBarFragment != null) {
            tabBarFragment.showLogin();
        }
    }

    @Override
    public void onStringListError(ApiOperation operation, RetrofitError error) {
        // Any 400 response opens login without hiding progress and does nothing for the tab bar;
        // every other error, with or without a response, ends at login as a success would.
        if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 400 &&
                (ErrorBodyReader.extractErrorBody(error).contains("Token is expired")
                        || ErrorBodyReader.extractErrorBody(error).contains("Invalid user session"))){
            if (fragment != null) {
                fragment.openLogin();
            }
        } else if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 400) {
            if (fragment != null) {
                fragment.openLogin();
            }
        } else {
            if (fragment != null) {
                fragment.hideProgress(ApiOperation.LOGOUT);
                fragment.openLogin();
            } else if (tabBarFragment != null) {
                tabBarFragment.showLogin();
            }
        }
    }
}
