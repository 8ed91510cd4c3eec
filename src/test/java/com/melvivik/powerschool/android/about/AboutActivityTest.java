/*
 * Opens the parent portal, goes through the settings menu to the About screen and checks its
 * title, the asset it loads, and how its web client handles a Twitter link.
 */
package com.melvivik.powerschool.android.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.SignedInApp;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.portal.parent.ParentPortalActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.synced();

    @Test
    public void settingsAboutShowsTheAboutPageWhoseTwitterLinkSharesTheApp() {
        ScreenFlow flow = ScreenFlow.start(ParentPortalActivity.class, new Intent(Intent.ACTION_MAIN));
        // waitFor returns the matching activity, so the settings button is clicked on the portal
        // once it is on top.
        flow.waitFor(a -> a instanceof ParentPortalActivity, 20000).findViewById(R.id.applicationSettingsMenuButton).performClick();
        // The about button is found on whatever activity settle returns after the settings menu
        // opens.
        flow.settle(300, 5000).findViewById(R.id.application_settings_about_button).performClick();
        AboutActivity about = (AboutActivity) flow.waitFor(a -> a instanceof AboutActivity, 5000);

        assertEquals(about.getString(R.string.application_settings_about_button), about.getSupportActionBar().getTitle().toString());
        WebView page = (WebView) about.findViewById(R.id.aboutWebView);
        // The page comes from the bundled about.html asset rather than from the network.
        assertEquals("file:///android_asset/about.html", shadowOf(page).getLastLoadedUrl());
        // A true return means the client handles the Twitter URL itself instead of letting the
        // WebView load it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://twitter.com/"));
        // The toast shows the no-Twitter-app message, the case where no installed app takes the
        // link.
        assertEquals(about.getString(R.string.no_twitter_app_message), ShadowToast.getTextOfLatestToast());
    }
}
