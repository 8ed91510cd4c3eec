/*
 * Opens the FAQ from the parent portal's settings. It checks that the list holds three FAQs and
 * that the second is titled as expected. Tapping it must load an answer that mentions a recovery
 * link into the web view. The positive button then returns to the portal.
 */
package com.melvivik.powerschool.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.SignedInApp;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.onboarding.OnBoardingActivity;
import com.melvivik.powerschool.android.portal.parent.ParentPortalActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FAQListFragmentTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.synced();

    @Test
    public void settingsFaqListsTheParentsFaqsAndShowsOneUntilItHelped() {
        ScreenFlow flow = ScreenFlow.start(ParentPortalActivity.class, new Intent(Intent.ACTION_MAIN));
        flow.waitFor(a -> a instanceof ParentPortalActivity, 20000).findViewById(R.id.applicationSettingsMenuButton).performClick();
        flow.settle(300, 5000).findViewById(R.id.application_settings_faq_button).performClick();
        // The adapter is set after the activity appears, so wait for both conditions before
        // reading the list.
        Activity faq = flow.waitFor(a -> a instanceof OnBoardingActivity
                && ((ListView) a.findViewById(android.R.id.list)).getAdapter() != null, 10000);
        ListView list = (ListView) faq.findViewById(android.R.id.list);

        assertEquals(3, list.getAdapter().getCount());
        assertEquals("I forgot my password",
                ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.faqTitle)).getText().toString());

        // Clicking item 1 loads its answer; one step lets the load reach the web view.
        shadowOf(list).performItemClick(1);
        flow.step();
        // loadDataWithBaseURL is recorded by the shadow, so the check reads the HTML data handed
        // in.
        assertTrue(shadowOf((WebView) faq.findViewById(R.id.faqWebView)).getLastLoadDataWithBaseURL().data.contains("recovery link"));

        // The positive button says the answer helped and closes the FAQ, leaving the portal on
        // top.
        faq.findViewById(R.id.bottomTwoButtonPanelPositiveButton).performClick();
        assertTrue(flow.waitFor(a -> a instanceof ParentPortalActivity, 5000) instanceof ParentPortalActivity);
    }
}
