/*
 * Walks from app launch through the settings button to the acknowledgements screen, then checks
 * its action-bar title and that its web view loaded the bundled HTML asset.
 */
package com.melvivik.powerschool.android.settings;

import static org.junit.Assert.assertEquals;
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

@RunWith(RobolectricTestRunner.class)
public class AcknowledgementsActivityTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.synced();

    @Test
    public void settingsAcknowledgementsShowTheAcknowledgementsPage() {
        ScreenFlow flow = ScreenFlow.start(ParentPortalActivity.class, new Intent(Intent.ACTION_MAIN));
        // With a synced fixture, launch reaches the parent portal within 20 seconds, and the
        // settings button is then tapped on it.
        flow.waitFor(a -> a instanceof ParentPortalActivity, 20000).findViewById(R.id.applicationSettingsMenuButton).performClick();
        flow.settle(300, 5000).findViewById(R.id.application_settings_acknowledgements_button).performClick();
        AcknowledgementsActivity acknowledgements = (AcknowledgementsActivity) flow.waitFor(a -> a instanceof AcknowledgementsActivity, 5000);

        // The title is compared with the acknowledgements string resource, so the check follows
        // that resource's text.
        assertEquals(acknowledgements.getString(R.string.acknowledgements), acknowledgements.getSupportActionBar().getTitle().toString());
        // Robolectric's web view records URLs instead of rendering them, so the assert reads the
        // last loaded one.
        assertEquals("file:///android_asset/acknowledgements.html",
                shadowOf((WebView) acknowledgements.findViewById(R.id.webContentView)).getLastLoadedUrl());
    }
}
