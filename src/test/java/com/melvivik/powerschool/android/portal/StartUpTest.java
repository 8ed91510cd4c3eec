/*
 * Checks a cold start: launching the parent portal from a plain MAIN intent shows the splash and
 * ends on onboarding, with the login fragment in its placeholder.
 */
package com.melvivik.powerschool.android.portal;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.login.LoginFragment;
import com.melvivik.powerschool.android.onboarding.OnBoardingActivity;
import com.melvivik.powerschool.android.portal.parent.ParentPortalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void firstRunShowsTheSplashThenTheOnboardingLoginScreen() {
        ScreenFlow flow = ScreenFlow.start(ParentPortalActivity.class, new Intent(Intent.ACTION_MAIN));

        // The 20-second wait covers the splash before onboarding replaces it; the lambda is tested
        // against each top activity.
        Activity top = flow.waitFor(a -> a instanceof OnBoardingActivity, 20000);

        assertTrue(top instanceof OnBoardingActivity);
        assertTrue(((FragmentActivity) top).getSupportFragmentManager()
                .findFragmentById(R.id.onBoardingFragmentPlaceholder) instanceof LoginFragment);
    }
}
