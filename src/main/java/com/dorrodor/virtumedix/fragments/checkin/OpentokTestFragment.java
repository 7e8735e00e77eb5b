/*
 * Shows a connectivity test page inside a WebView. After the layout is inflated, onViewCreated
 * binds the WebView, hides the host activity's tab container, configures the WebView and loads a
 * fixed remote test page. It then clears the progress indicator tied to the OPENTOK_TEST
 * operation.
 */
package com.dorrodor.virtumedix.fragments.checkin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.SecureWebViewClient;
import com.virtumedix.videodoc.gbr.R;

public class OpentokTestFragment extends BaseFragment {

    @Bind(R.id.wvOpentokTest)
    WebView wvOpentokTest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_opentok_test,
                container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because wvOpentokTest stays null until this call and every
        // settings line below dereferences it.
        ButterKnife.bind(this, view);

        ((FrameLayout) getHostActivity().findViewById(R.id.tab_fragment_container)).setVisibility(View.GONE);

        SecureWebViewClient secureWebViewClient = new SecureWebViewClient();
        wvOpentokTest.setWebViewClient(secureWebViewClient);
        wvOpentokTest.getSettings().setJavaScriptEnabled(true);
        // Wide viewport with overview mode fits the page to the screen width; pinch zoom stays on
        // while the on-screen zoom buttons are hidden.
        wvOpentokTest.getSettings().setLoadWithOverviewMode(true);
        wvOpentokTest.getSettings().setUseWideViewPort(true);
        wvOpentokTest.getSettings().setDisplayZoomControls(false);
        wvOpentokTest.getSettings().setBuiltInZoomControls(true);
        wvOpentokTest.loadUrl("http://tokbox.com/tools/connectivity/");

        hideProgress(ApiOperation.OPENTOK_TEST);
    }
}
