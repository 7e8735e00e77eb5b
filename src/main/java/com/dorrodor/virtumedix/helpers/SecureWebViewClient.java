/*
 * A WebView client that keeps the default SSL error handling and loads links in the same view,
 * except mailto links.
 */
package com.dorrodor.virtumedix.helpers;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SecureWebViewClient extends WebViewClient {

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Keeps WebViewClient's default response to an SSL error, which cancels the load.
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // mailto links are dropped: they are not loaded and nothing else opens them.
        if (!url.startsWith("mailto:")) {
            view.loadUrl(url);
        }
        // Returning true tells WebView the app handled every URL, including the loadUrl above.
        return true;
    }
}
