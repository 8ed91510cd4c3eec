/*
 * Displays one FAQ answer in a web view with a yes/no feedback panel below it. onCreateView
 * inflates the layout, configures the web view and finds the panel views. onActivityCreated then
 * styles the panel, reads the title and content from the arguments, loads the page and wires the
 * buttons. The FAQ type, read from the arguments by getFaqType, decides whether the content is
 * inline HTML or a URL, what the link handler returns and whether the page is blanked on destroy.
 */
package com.melvivik.powerschool.android.login;

import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.melvivik.powerschool.android.activity.search.R;
import com.melvivik.powerschool.android.config.util.OnBoardingEvents;
import com.melvivik.powerschool.android.onboarding.OnBoardingActivity;
import com.melvivik.powerschool.android.onboarding.OnBoardingBaseFragment;

public class FAQDetailFragment extends OnBoardingBaseFragment {

    public static String TAG = "FAQDetailFragment";

    protected View twoButtonPanel;
    protected TextView bottomPanelOneButtonTitleText;
    protected Button feedbackNoButton;
    protected Button feedbackYesButton;
    protected WebView faqWebView;

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        twoButtonPanel.setBackgroundColor(getResources().getColor(R.color.pearson_nav_panel_background));
        bottomPanelOneButtonTitleText.setText(R.string.faq_feedback_msg);
        bottomPanelOneButtonTitleText.setVisibility(View.VISIBLE);

        // Content loading and button wiring all sit inside this check, so without arguments the
        // page stays empty and the feedback buttons get no listeners.
        final Bundle dataParams = getArguments();
        if (dataParams != null) {
            final String faqTitle = (String) dataParams.get("faqTitle");
            final String faqType = getFaqType();
            final String faqContent = (String) dataParams.get("faqContent");
            populateWebView(faqType, faqContent);

            feedbackNoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A "no" answer logs the FAQ title and pops the back stack to the previous
                    // screen.
                    OnBoardingEvents.logFAQFeedBack(faqTitle, false);
                    getFragmentManager().popBackStack();
                }
            });

            feedbackYesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnBoardingEvents.logFAQFeedBack(faqTitle, true);
                    OnBoardingActivity onBoardingActivity = (OnBoardingActivity) getActivity();

                    // A "yes" answer finishes the activity when it reports an FAQ request.
                    // Otherwise it navigates to login.
                    if(onBoardingActivity.isFAQRequest()) {
                        onBoardingActivity.finish();
                    }
                    else {
                        onBoardingActivity.navigateToLogin();
                    }
                }
            });
        }
    }

    /**
     * Returns null when there are no arguments or no type key. Callers compare with
     * constant.equals(...), so a null type matches no constant.
     */
    private String getFaqType() {
        final Bundle dataParams = getArguments();
        String faqType = null;
        if (dataParams != null) {
            faqType = (String) dataParams.get("faqType");
        }
        return faqType;
    }

    protected void populateWebView(final String faqType, final String contentPage) {

        // The html and none types carry the page markup itself, which is loaded with a null base
        // URL as UTF-8. Every other type, including null, treats the content as a URL.
        if (FAQListAdapter.FAQ_TYPE_HTML.equals(faqType) ||
                FAQListAdapter.FAQ_TYPE_NONE.equals(faqType)) {
            faqWebView.loadDataWithBaseURL(null, contentPage, "text/html", "utf-8", null);
        } else {
            faqWebView.loadUrl(contentPage);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View faqContentContainer = inflater.inflate(R.layout.frag_faq_content, container, false);

        faqWebView = (WebView) faqContentContainer.findViewById(R.id.faqWebView);

        // JavaScript, automatic window opening, plugins and a chrome client are enabled for the
        // loaded pages. Overview mode with a wide viewport scales a page to fit the screen width.
        faqWebView.getSettings().setJavaScriptEnabled(true);
        faqWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        faqWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        faqWebView.getSettings().setLoadWithOverviewMode(true);
        faqWebView.getSettings().setUseWideViewPort(true);
        faqWebView.setWebChromeClient(new WebChromeClient());
        faqWebView.getSettings().setBuiltInZoomControls(true);

        faqWebView.setWebViewClient(new FAQDetailWebViewClient());

        feedbackNoButton = (Button) faqContentContainer.findViewById(R.id.bottomTwoButtonPanelNegativeButton);
        feedbackNoButton.setText(R.string.no);

        feedbackYesButton = (Button) faqContentContainer.findViewById(R.id.bottomTwoButtonPanelPositiveButton);
        feedbackYesButton.setText(R.string.yes);

        bottomPanelOneButtonTitleText = (TextView) faqContentContainer.findViewById(R.id.bottomTwoButtonPanelTitleText);

        twoButtonPanel = faqContentContainer.findViewById(R.id.faqDetailTwoButtonPanel);

        return faqContentContainer;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // For video FAQs the web view is pointed at a blank page, replacing the loaded video page
        // when the fragment is destroyed.
        if(FAQListAdapter.FAQ_TYPE_VIDEO.equals(getFaqType())) {
            faqWebView.loadUrl("about:blank");
        }
    }

    public class FAQDetailWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each link is loaded into this same web view. Returning true for video FAQs tells
            // WebView the URL is already handled, while false lets WebView go on with the load
            // itself.
            view.loadUrl(url);

            // Return 'true' only for video FAQs.
            return FAQListAdapter.FAQ_TYPE_VIDEO.equals(getFaqType());
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            // Only logs the error and leaves the outcome of the load to the default handler.
            Log.d(TAG, "onReceivedSslError: " + error);
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.d(TAG, "onReceivedError: " + description);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
