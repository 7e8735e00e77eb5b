/*
 * Shows a titled agreement. It reads a type and a title from the fragment arguments and sets up a
 * WebView with JavaScript off and a client that cancels loading on SSL errors. It then asks
 * EulaPresenter to load the text, which arrives as HTML in showContent.
 */
package com.dorrodor.virtumedix.fragments.payment;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.helpers.SslTrustingWebViewClient;
import com.dorrodor.virtumedix.models.api.EulaContent;
import com.dorrodor.virtumedix.payment.EulaPresenter;
import com.virtumedix.videodoc.gbr.R;

public class EulaFragment extends BaseFragment {

    private EulaPresenter presenter = new EulaPresenter(this);

    @Bind(R.id.tvTitle)
    TextView tvTitle;

    @Bind(R.id.wvEulaText)
    WebView wvEulaText;

    public EulaFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_eula, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Arguments must be set with the keys "type" and "title". The title is shown at once, and
        // both values go to the presenter.
        Bundle args = getArguments();
        String eulaType = args.getString("type");
        String eulaTitle = args.getString("title");

        tvTitle.setText(eulaTitle);

        // This override replaces the superclass handling of SSL errors. handler.cancel() stops the
        // page load instead of continuing it.
        wvEulaText.setWebViewClient(new SslTrustingWebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        wvEulaText.getSettings().setJavaScriptEnabled(false);

        presenter.loadEula(eulaType, eulaTitle);
    }

    /**
     * Loads content.content with null base and history URLs. Any exception, such as a null
     * content, is logged under the tag "api", and the view keeps its previous page.
     */
    public void showContent(EulaContent content) {
        try {
            // loadDataWithBaseURL takes the HTML as-is, so '%' and '#' in the text are not
            // read as URL escapes.
            wvEulaText.loadDataWithBaseURL(null, content.content, "text/html", "UTF-8", null);
        } catch (Exception e) {
            AppLog.logError("api", "Error showing EULA content: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }
}
