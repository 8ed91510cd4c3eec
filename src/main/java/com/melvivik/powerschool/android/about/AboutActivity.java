package com.melvivik.powerschool.android.about;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.common.SocialBaseActivity;
import com.melvivik.powerschool.android.utilities.LanguageUtils;

/**
 *         Activity for displaying about information about the app
 */

public class AboutActivity extends SocialBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about);
		getSupportActionBar().setTitle(getString(R.string.application_settings_about_button));

		WebView aboutWebView = (WebView) findViewById(R.id.aboutWebView);
		aboutWebView.setWebViewClient(new SocialWebViewClient());
		// The locale prefix is joined straight onto "about.html", so
		// LanguageUtils.getRawLocalePath must supply its own trailing separator.
		aboutWebView.loadUrl("file:///android_asset/" + LanguageUtils.getRawLocalePath() + "about.html");
	}
	
	/**
	 * WebView client used to handle clicking of hyperlinks in the about page.
	 */
	class SocialWebViewClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// Returning true tells the WebView this client took the link, so the WebView does not
			// load it.
			boolean handled = true;

			// NOTE: we catch socialization urls here and give the intent to our social provider. However, we still
			// provide a fallback so that standard non-socialization urls like http and mailto will still be handled
			// via the parent class.
			if (url.contains("facebook.com")) {
				socialActionProvider.setAppShareContent(false);
				socialActionProvider.shareOnFaceBook();
			} else if (url.contains("twitter.com")) {
				socialActionProvider.setAppShareContent(true);
				socialActionProvider.shareOnTwitter();
			} else {
				// The default WebViewClient returns false, so http, mailto and other links load as
				// usual.
				handled = super.shouldOverrideUrlLoading(view, url);
			}
			
			return handled;
		}

	}
}
