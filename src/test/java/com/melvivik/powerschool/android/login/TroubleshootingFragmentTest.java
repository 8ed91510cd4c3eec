/*
 * Walks through the troubleshooting help that is reached from the district-code link on the
 * first-run onboarding screen. Each help page is HTML data loaded into a WebView, so the test
 * reads each page through the shadow's last loaded data. It presses the panel's positive button to
 * move down the help tree until it ends back on LoginFragment.
 */
package com.melvivik.powerschool.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.SignedInApp;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.portal.parent.ParentPortalActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TroubleshootingFragmentTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.firstRun();

    @Test
    public void districtCodeHelpWalksTheDirectorysTroubleshootingTreeBackToSignIn() {
        ScreenFlow flow = ScreenFlow.start(ParentPortalActivity.class, new Intent(Intent.ACTION_MAIN));
        // The link shows that the onboarding district screen is up; the same activity is then used
        // for every lookup that follows.
        Activity onBoarding = flow.waitFor(a -> a.findViewById(R.id.whereIsMyDistrictCodeLink) != null, 20000);
        onBoarding.findViewById(R.id.whereIsMyDistrictCodeLink).performClick();
        flow.step();
        onBoarding.findViewById(R.id.troubleShootingButton).performClick();
        // Waits until the first HTML page has been loaded, which can happen after the click
        // returns.
        flow.waitFor(a -> shadowOf((WebView) a.findViewById(R.id.faqWebView)).getLastLoadDataWithBaseURL() != null, 10000);

        assertEquals(onBoarding.getString(R.string.troubleshooting), ((TextView) onBoarding.findViewById(R.id.faqTitle)).getText().toString());
        assertTrue(lastPage(onBoarding).contains("Does its sign-in page open?"));

        // The positive button replaces the page before the click returns, so the next page is read
        // without a step.
        onBoarding.findViewById(R.id.bottomTwoButtonPanelPositiveButton).performClick();
        assertTrue(lastPage(onBoarding).contains("Sign in with the same account you use on the web."));
        assertEquals(View.VISIBLE, onBoarding.findViewById(R.id.bottomTwoButtonPanelTitleText).getVisibility());

        // A second positive answer leaves the help; step lets the switch back to the sign-in
        // fragment complete.
        onBoarding.findViewById(R.id.bottomTwoButtonPanelPositiveButton).performClick();
        flow.step();
        assertTrue(((FragmentActivity) onBoarding).getSupportFragmentManager()
                .findFragmentById(R.id.onBoardingFragmentPlaceholder) instanceof LoginFragment);
    }

    private static String lastPage(Activity activity) {
        // Returns only the data of the most recent load, so a page can be checked only while it is
        // the latest one.
        return shadowOf((WebView) activity.findViewById(R.id.faqWebView)).getLastLoadDataWithBaseURL().data;
    }
}
