/*
 * Builds the help screen as a fragment, reusing the shared web view container layout. It zeroes
 * the web view's margins, loads the locale-specific help_index.html from the app assets and sets
 * the screen title. Back presses are handled by moving back through the web view's history, and no
 * filter intent is offered.
 */
package com.melvivik.powerschool.android.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melvivik.powerschool.android.common.BaseFragment;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.utilities.LanguageUtils;

/**
 * Shows the localized help index page from the app assets in a web view.
 */
public class HelpCenterFragment extends BaseFragment {

    private WebView webView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View webContainerView = inflater.inflate(R.layout.frag_web_view_container, container, false);

        webView = (WebView) webContainerView.findViewById(R.id.webContentView);

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
        marginLayoutParams.setMargins(0, 0, 0, 0);
        webView.setLayoutParams(marginLayoutParams);

        // The path joins the asset root, the segment returned by LanguageUtils.getRawLocalePath()
        // and the file name, so each locale reads its own copy of the page.
        webView.loadUrl("file:///android_asset/" + LanguageUtils.getRawLocalePath() + "help_index.html");

        setTitle(getString(R.string.help_center_title));

        return webContainerView;
    }

    @Override
    public boolean informFragmentBackButtonPressed() {
        // Returning true tells the caller this fragment used the back press. Returning false, as
        // on the first page, leaves the press unhandled.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return false;
    }

    @Override
    public Intent getFilterIntent() {
        return null;
    }
}
