/*
 * Opens the help center from the parent portal's drawer button. It checks that the content
 * container holds the help fragment and that the action bar shows the help title. The web view
 * must load the bundled help_index.html asset, and the asset itself must hold a Help heading.
 */
package com.melvivik.powerschool.android.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.SignedInApp;
import com.melvivik.powerschool.android.common.BaseActivity;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.portal.parent.ParentPortalActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class HelpCenterFragmentTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.synced();

    @Test
    public void drawerHelpCenterShowsTheHelpPageFromTheAssets() throws Exception {
        ScreenFlow flow = ScreenFlow.start(ParentPortalActivity.class, new Intent(Intent.ACTION_MAIN));
        // Up to 20000 for the portal before its help button is clicked.
        flow.waitFor(a -> a instanceof ParentPortalActivity, 20000).findViewById(R.id.helpCenterMenuButton).performClick();
        Activity portal = flow.settle(300, 5000);

        assertTrue(flow.fragment(R.id.contentContainer) instanceof HelpCenterFragment);
        assertEquals(portal.getString(R.string.help_center_title), ((BaseActivity) portal).getSupportActionBar().getTitle().toString());
        // The shadow WebView records the last URL passed to loadUrl, so nothing is actually
        // rendered.
        String url = shadowOf((WebView) portal.findViewById(R.id.webContentView)).getLastLoadedUrl();
        assertEquals("file:///android_asset/help_index.html", url);
        // With \A as the delimiter, Scanner returns the whole stream as one token; next() throws
        // if the asset is empty.
        String page = new Scanner(portal.getAssets().open("help_index.html"), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page.contains("<h2>Help</h2>"));
    }
}
