/*
 * Shows a screen whose WebView loads a bundled HTML page, picking the asset folder from the
 * current locale path.
 */
package com.melvivik.powerschool.android.settings;

import android.os.Bundle;
import android.webkit.WebView;

import com.melvivik.powerschool.android.common.BaseActivity;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.utilities.LanguageUtils;

/**
 * Shows the localized acknowledgements page from the app assets.
 */
public class AcknowledgementsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_web_view_container);
		getSupportActionBar().setTitle(getString(R.string.acknowledgements));

		WebView webView = (WebView) findViewById(R.id.webContentView);
		// The locale path is joined to the asset root and file name with no separator added, so it
		// must carry its own trailing slash.
		webView.loadUrl("file:///android_asset/" + LanguageUtils.getRawLocalePath() + "acknowledgements.html");
	}
}
