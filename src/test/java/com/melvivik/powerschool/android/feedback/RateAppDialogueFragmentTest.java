/*
 * Seeds the app's usage counters in shared preferences so the parent portal asks for a rating when
 * it starts. The test checks the prompt's title, its remind-me-later button, and the ten-day
 * review threshold then stored. Its first item must open the feedback options screen with the
 * positive header.
 */
package com.melvivik.powerschool.android.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.SignedInApp;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.portal.parent.ParentPortalActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RateAppDialogueFragmentTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.synced();

    @Test
    public void appOpenedElevenDaysAfterTheFirstLaunchWithTenDayUsageAsksForARating() {
        // First launch 11 days back (11 * 86400000 = 950400000 ms), 10 logins and 5 views of each
        // of four lists; commit writes before the portal is started.
        fixture.app.getSharedPreferences("com.melvivik.powerschool.android", Context.MODE_PRIVATE).edit()
                .putLong(PreferenceManager.PREF_USAGE_INITIAL_APP_LAUNCH_MILLI_SECONDS, System.currentTimeMillis() - 11 * 86400000L)
                .putInt(PreferenceManager.PREF_USAGE_SUCCESSFUL_LOGIN_COUNT, 10)
                .putInt(PreferenceManager.PREF_USAGE_SCHEDULE_LIST_VIEW_COUNT, 5)
                .putInt(PreferenceManager.PREF_USAGE_ASSIGNMENT_LIST_VIEW_COUNT, 5)
                .putInt(PreferenceManager.PREF_USAGE_FINAL_GRADE_LIST_VIEW_COUNT, 5)
                .putInt(PreferenceManager.PREF_USAGE_ATTENDANCE_LIST_VIEW_COUNT, 5).commit();

        ScreenFlow flow = ScreenFlow.start(ParentPortalActivity.class, new Intent(Intent.ACTION_MAIN));
        // getLatestAlertDialog stays null until a dialog is shown, so this waits up to 5000 for
        // the prompt.
        flow.waitFor(a -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(fixture.app.getString(R.string.rate_our_app_title), shadowOf(prompt).getTitle().toString());
        assertEquals(fixture.app.getString(R.string.remind_me_later), prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The default of 0 makes the check fail if the threshold was never written.
        assertEquals(10, fixture.app.getSharedPreferences("com.melvivik.powerschool.android", Context.MODE_PRIVATE)
                .getInt(PreferenceManager.PREF_USAGE_APP_REVIEW_THRESHOLD_DAYS, 0));

        // Item 0 leads to the options screen with the positive message as its header.
        shadowOf(prompt).clickOnItem(0);
        Activity options = flow.waitFor(a -> a instanceof FeedbackOptionsActivity, 5000);
        assertTrue(options instanceof FeedbackOptionsActivity);
        assertEquals(options.getString(R.string.positive_feedback_msg),
                ((TextView) options.findViewById(R.id.feedbackOptionsHeaderText)).getText().toString());
    }
}
