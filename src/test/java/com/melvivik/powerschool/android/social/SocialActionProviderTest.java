/*
 * Robolectric test of the share actions on the feedback options screen, which is started with an
 * internal rating extra of 3. The tweet option must send an intent out of the app whose
 * twitter.com link carries the app's short share text and app link as the text and url query
 * parameters. The Facebook option must start the Facebook SDK login activity and leave an active
 * session in the OPENING state for the app's Facebook id.
 */
package com.melvivik.powerschool.android.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.LoginActivity;
import com.facebook.Session;
import com.facebook.SessionState;
import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.feedback.FeedbackOptionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SocialActionProviderTest {

    @Test
    public void feedbackOptionsShareTheAppOnTwitterAndFacebook() {
        // An app answering https ACTION_VIEW is registered before the screen starts, and the test
        // reads the tweet intent from flow.sentOutside after the click.
        ScreenFlow.installOtherApp("com.example.browser", Intent.ACTION_VIEW, "https");
        ScreenFlow flow = ScreenFlow.start(FeedbackOptionsActivity.class, new Intent(RuntimeEnvironment.getApplication(), FeedbackOptionsActivity.class)
                .putExtra("com.melvivik.powerschool.android.intent.extra.USER_INTERNAL_RATING", 3));
        Activity options = flow.top();

        options.findViewById(R.id.feedbackOptionsTweetText).performClick();
        flow.step();
        // The first intent sent outside is taken as the tweet. Its data URI holds the host and the
        // text and url parameters checked below.
        Uri tweet = flow.sentOutside.get(0).getData();
        assertEquals("twitter.com", tweet.getHost());
        assertEquals(options.getString(R.string.app_share_content_short), tweet.getQueryParameter("text"));
        assertEquals(options.getString(R.string.deployment_props_social_sharing_app_link), tweet.getQueryParameter("url"));

        options.findViewById(R.id.feedbackOptionsFacebookText).performClick();
        // The Facebook login is read as the next activity the options screen started, with no
        // flow.step needed, unlike the tweet.
        Intent login = shadowOf(options).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Session.getActiveSession() must be non-null here, or the test fails with a
        // NullPointerException instead of an assertion.
        assertEquals(SessionState.OPENING, Session.getActiveSession().getState());
        assertEquals(options.getString(R.string.facebook_app_id), Session.getActiveSession().getApplicationId());
    }
}
