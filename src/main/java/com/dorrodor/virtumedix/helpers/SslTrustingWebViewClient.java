/*
 * A WebView client whose SSL error hook only calls WebViewClient's default behaviour.
 */
package com.dorrodor.virtumedix.helpers;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SslTrustingWebViewClient extends WebViewClient {

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The default implementation cancels the request, so the page does not load after an SSL
        // error.
        super.onReceivedSslError(view, handler, error);
    }

}
