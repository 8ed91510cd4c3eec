/*
 * Tests leaving and re-entering the portal of a synced app through three paths: the drawer's
 * logout, a login link, and a sync whose re-login is refused. field looks up views inside
 * whichever fragment fills the onboarding placeholder, so it is valid only while the onboarding
 * activity is on top. Each test first waits for the expected screen and then asserts on
 * preferences, cookies and the top activity.
 */
package com.melvivik.powerschool.android.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.view.View;
import android.widget.EditText;

import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.SignedInApp;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.login.LoginFragment;
import com.melvivik.powerschool.android.onboarding.OnBoardingActivity;
import com.melvivik.powerschool.android.portal.parent.ParentPortalActivity;
import com.melvivik.powerschool.android.splash.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Log out, a login link, and the session dialog a failed re-login raises. */
@RunWith(RobolectricTestRunner.class)
public class ParentPortalActivityTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.synced();

    @SuppressWarnings("unchecked")
    private static <V extends View> V field(ScreenFlow flow, int id) {
        // The unchecked cast lets callers assign the view straight to EditText or View; a wrong
        // type fails with a cast error at the call site.
        return (V) flow.fragment(R.id.onBoardingFragmentPlaceholder).getView().findViewById(id);
    }

    @Test
    public void logOutInTheDrawerKeepsTheUsernameAndAsksForThePassword() throws Exception {
        ScreenFlow flow = fixture.openPortal();
        // A session cookie is planted so that the test can show that logout removes it.
        CookieManager.getInstance().setCookie(fixture.server.getBaseUrl(), "JSESSIONID=1");

        flow.top().findViewById(R.id.logoutMenuButton).performClick();
        Activity top = flow.waitFor(a -> a instanceof OnBoardingActivity, 5000);

        assertTrue(flow.fragment(R.id.onBoardingFragmentPlaceholder) instanceof LoginFragment);
        // After logout the username is still filled in, while the login is no longer valid.
        assertEquals(SignedInApp.USERNAME, ((EditText) field(flow, R.id.usernameText)).getText().toString());
        assertFalse(fixture.preferences.isLoginValid());
        assertNull(CookieManager.getInstance().getCookie(fixture.server.getBaseUrl()));
        // Back is pressed on the onboarding activity that logout opened.
        top.onBackPressed();
        flow.settle(300, 5000);
        assertTrue(flow.top().isFinishing()); // Back from the login screen leaves the app
    }

    @Test
    public void aLoginLinkSignsOutAndTheNextSignInStaysInThePortal() throws Exception {
        ScreenFlow flow = ScreenFlow.start(ParentPortalActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("parentstudent://login")));
        // The login link still passes through the splash, which Back skips.
        flow.waitFor(a -> a instanceof SplashActivity, 5000).onBackPressed();
        flow.waitFor(a -> a instanceof OnBoardingActivity, 10000);
        flow.waitFor(a -> field(flow, R.id.signInButton).isEnabled(), 10000);
        // Unlike logout, the link leaves the username field empty and clears the stored session
        // JSON.
        assertEquals("", ((EditText) field(flow, R.id.usernameText)).getText().toString());
        assertEquals("", fixture.preferences.getUserSessionJSON());

        ((EditText) field(flow, R.id.usernameText)).setText(SignedInApp.USERNAME);
        ((EditText) field(flow, R.id.passwordText)).setText(SignedInApp.PASSWORD);
        field(flow, R.id.signInButton).performClick();
        Activity top = flow.waitFor(a -> a instanceof ParentPortalActivity, 10000);
        flow.settle(300, 5000);

        // The same activity is still on top and not finishing, so the sign-in stayed in the
        // portal.
        assertTrue(top == flow.top() && !top.isFinishing());
        assertTrue(fixture.preferences.isLoginValid());
    }

    @Test
    public void aRefusedReLoginDuringASyncShowsTheSignInErrorWhoseOkOpensTheLoginScreen() throws Exception {
        fixture.preferences.setLogin(SignedInApp.USERNAME, "ChangedOnTheServer1"); // the stored password no longer works
        // A forced sync against expired tickets makes the sync sign in again with the changed
        // password, which the server refuses.
        fixture.preferences.setDataSyncRequired(true);
        fixture.server.expireTickets();
        ScreenFlow flow = fixture.openPortal();

        // Running the started sync and then idling the main looper lets the error dialog be shown
        // before it is read.
        flow.runStartedServices();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(fixture.app.getString(R.string.sign_in_error), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Pressing OK on the sign-in error must bring the onboarding activity to the top.
        assertTrue(flow.waitFor(a -> a instanceof OnBoardingActivity, 5000) instanceof OnBoardingActivity);
    }
}
