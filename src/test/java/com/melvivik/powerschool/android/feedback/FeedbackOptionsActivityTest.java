/*
 * Drives the parent portal's settings to the rate-app dialog and picks its first item. It then
 * checks the feedback options screen: FAQ hidden, tweet shown, and the store review text. Tapping
 * the review text must send a market: details URI for the app's own package out of the app. Before
 * each test a fake other app is registered for ACTION_VIEW with the market scheme, so such an
 * intent has somewhere to resolve.
 */
package com.melvivik.powerschool.android.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.SignedInApp;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.portal.parent.ParentPortalActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedbackOptionsActivityTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.synced();

    @Before
    public void installAStore() {
        ScreenFlow.installOtherApp("com.example.store", Intent.ACTION_VIEW, "market");
    }

    @Test
    public void settingsRatingGreatOffersTheStoreReviewAndSharing() {
        ScreenFlow flow = ScreenFlow.start(ParentPortalActivity.class, new Intent(Intent.ACTION_MAIN));
        // The portal gets up to 20000 to come up before its settings button is clicked.
        flow.waitFor(a -> a instanceof ParentPortalActivity, 20000).findViewById(R.id.applicationSettingsMenuButton).performClick();
        flow.settle(300, 5000).findViewById(R.id.application_settings_rate_app_button).performClick();
        // One step lets the rating dialog be shown before it is fetched.
        flow.step();
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(fixture.app.getString(R.string.cancel), rating.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Item 0 is the rating this test calls great.
        shadowOf(rating).clickOnItem(0);
        Activity options = flow.waitFor(a -> a instanceof FeedbackOptionsActivity, 5000);

        assertEquals(View.GONE, options.findViewById(R.id.feedbackOptionsFAQText).getVisibility());
        assertEquals(View.VISIBLE, options.findViewById(R.id.feedbackOptionsTweetText).getVisibility());
        TextView review = (TextView) options.findViewById(R.id.feedOptionsReviewText);
        assertEquals(options.getString(R.string.review_app_in_store), review.getText().toString());
        review.performClick();
        flow.step();
        assertEquals(Uri.parse("market://details?id=" + options.getPackageName()), flow.sentOutside.get(0).getData());
    }
}
