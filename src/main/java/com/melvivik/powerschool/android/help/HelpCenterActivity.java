/*
 * Shows the localized help index from the app assets in a web view. The back button first steps
 * back through the web view's history and closes the activity only when there is no earlier page.
 */
package com.melvivik.powerschool.android.help;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melvivik.powerschool.android.common.BaseActivity;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.utilities.LanguageUtils;

public class HelpCenterActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frag_web_view_container);

        getSupportActionBar().setTitle(getString(R.string.help_center_title));

        webView = (WebView) findViewById(R.id.webContentView);

        // Zeroing the layout's margins lets the help page fill the container edge to edge. The
        // cast assumes the parent layout gives the web view margin-aware params.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
        marginLayoutParams.setMargins(0, 0, 0, 0);
        webView.setLayoutParams(marginLayoutParams);

        webView.loadUrl("file:///android_asset/" + LanguageUtils.getRawLocalePath() + "help_index.html");
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
        else {
            this.finish();
        }
    }
}
