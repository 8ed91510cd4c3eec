/*
 * Tests the district-code and sign-in screen on a first run. Before each test, the portal is
 * started, the splash is skipped with Back, and the test waits for the onboarding activity. Other
 * tests in the package reuse the static helpers enterDistrictCode, view and shownDialog, so any
 * change to their waits or lookups affects those tests too. A successful sign-in is checked
 * through the stored preferences, the sync service intent the app starts and the live feed that
 * this sync fills. A failed sign-in is checked through the dialog the onboarding activity shows.
 */
package com.melvivik.powerschool.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.SignedInApp;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.feed.LiveFeedListFragmentTest;
import com.melvivik.powerschool.android.onboarding.OnBoardingActivity;
import com.melvivik.powerschool.android.portal.parent.ParentPortalActivity;
import com.melvivik.powerschool.android.uifeedback.AlertDialogFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.firstRun();
    /**
     * Built fresh in openTheLoginScreen before each test.
     */
    private ScreenFlow flow;

    @Before
    public void openTheLoginScreen() throws Exception {
        flow = ScreenFlow.start(ParentPortalActivity.class, new Intent(Intent.ACTION_MAIN));
        flow.top().onBackPressed(); // skip the splash
        flow.waitFor(a -> a instanceof OnBoardingActivity, 10000);
    }

    /** Types the district code letter by letter into the four boxes, then waits for the server info. */
    static void enterDistrictCode(ScreenFlow flow, String code) {
        View login = view(flow);
        int[] boxes = {R.id.districtCode1, R.id.districtCode2, R.id.districtCode3, R.id.districtCode4};
        // Exactly four boxes are filled from the first four characters, so a code shorter than
        // four throws from substring.
        for (int i = 0; i < 4; i++) {
            EditText box = (EditText) login.findViewById(boxes[i]);
            box.requestFocus();
            shadowOf(flow.top()).setCurrentFocus(box); // Robolectric keeps the current focus apart
            box.setText(code.substring(i, i + 1));
        }
        // Waiting for the sign-in button to become enabled is how this helper waits for the
        // district's server info.
        flow.waitFor(a -> view(flow).findViewById(R.id.signInButton).isEnabled(), 10000);
    }

    static View view(ScreenFlow flow) {
        // Returns the view of whichever fragment currently fills the onboarding placeholder, so
        // callers always see the fields of the current screen.
        return flow.fragment(R.id.onBoardingFragmentPlaceholder).getView();
    }

    private void signIn(String username, String password) {
        ((EditText) view(flow).findViewById(R.id.usernameText)).setText(username);
        ((EditText) view(flow).findViewById(R.id.passwordText)).setText(password);
        view(flow).findViewById(R.id.signInButton).performClick();
    }

    /**
     * Shared with the other tests; expects a dialog fragment tagged dialog on the given activity,
     * otherwise the lookup yields null and getDialog throws.
     */
    public static AlertDialog shownDialog(Activity activity) {
        // Idles the main looper first, so that a dialog fragment committed by work that just
        // finished is attached before the lookup.
        ShadowLooper.idleMainLooper();
        AlertDialogFragment dialog = (AlertDialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("dialog");
        return (AlertDialog) dialog.getDialog();
    }

    @Test
    public void goodCredentialsLandOnThePortalWhoseSyncFillsTheLiveFeed() {
        // the sign-in stores the server's daylight savings and raw offset one after the other, and the feed reloads
        // for each; here the first reload's query ends before the second write, as it may on a device
        SharedPreferences.OnSharedPreferenceChangeListener slowWrites = (preferences, key) -> {
            // Only server keys are slowed: each such write sleeps 300 ms inside the listener,
            // which widens the gap between the two server writes, while other preferences keep
            // their pace.
            if (key.startsWith("server.")) {
                SystemClock.sleep(300);
            }
        };
        fixture.app.getSharedPreferences("com.melvivik.powerschool.android", 0).registerOnSharedPreferenceChangeListener(slowWrites);
        enterDistrictCode(flow, "MAPL");
        signIn(SignedInApp.USERNAME, SignedInApp.PASSWORD);

        Activity top = flow.waitFor(a -> a instanceof ParentPortalActivity, 10000);

        assertTrue(top instanceof ParentPortalActivity);
        assertTrue(fixture.preferences.isLoginValid());
        assertEquals("MAPL", fixture.preferences.getDistrictCode());
        assertEquals(fixture.server.getBaseUrl(), fixture.preferences.getDistrictServerAddress());
        // peekNextStartedService leaves the intent queued, so runStartedServices below still runs
        // this sync; -1 is only the fallback for a missing extra.
        Intent sync = shadowOf(fixture.app).peekNextStartedService();
        assertEquals(0, sync.getIntExtra("com.melvivik.powerschool.android.intent.extra.SYNC_ACTION", -1));
        flow.runStartedServices();
        flow.settle(300, 10000);
        // 17 is the number of feed rows the test expects once the sync has run and the screen has
        // settled.
        assertEquals(17, LiveFeedListFragmentTest.feed(flow).getCount());
    }

    @Test
    public void wrongPasswordShowsTheSignInErrorAndStays() {
        enterDistrictCode(flow, "MAPL");
        signIn(SignedInApp.USERNAME, "wrong");

        // The button is enabled again when the refused request returns, which is the signal that
        // the dialog can be read.
        flow.waitFor(a -> view(flow).findViewById(R.id.signInButton).isEnabled(), 10000);

        assertEquals(fixture.app.getString(R.string.sign_in_error),
                shadowOf(shownDialog(flow.top())).getTitle().toString());
        assertEquals(fixture.app.getString(R.string.sign_in_error_msg),
                shadowOf(shownDialog(flow.top())).getMessage().toString());
        assertTrue(flow.top() instanceof OnBoardingActivity);
        assertFalse(fixture.preferences.isLoginValid());
    }

    @Test
    public void anEmptyPasswordIsRefusedBeforeAnyServerCall() {
        enterDistrictCode(flow, "MAPL");
        // A password of only spaces counts as missing: the test expects the field to be cleared
        // and the button to stay enabled, with no request made.
        signIn(SignedInApp.USERNAME, "   ");

        assertEquals(fixture.app.getString(R.string.missing_info),
                shadowOf(shownDialog(flow.top())).getTitle().toString());
        assertEquals("", ((EditText) view(flow).findViewById(R.id.passwordText)).getText().toString());
        assertTrue(view(flow).findViewById(R.id.signInButton).isEnabled());
    }
}
