/*
 * Drives the signed-in portal through its data sync under Robolectric, using the SignedInApp rule
 * for the server, preferences and app, and ScreenFlow to open screens, run the services they start
 * and wait for the UI to settle. Each test first changes server data or preferences, then opens
 * the portal, runs the started services and settles, and only then asserts, because the feed stays
 * empty until those services have run. Together the tests cover the feed count after a sync,
 * records without a date, a pending purge, a missing district code and an expired SAML session
 * that ends at onboarding.
 */
package com.melvivik.powerschool.android.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.SignedInApp;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.data.sync.SyncService;
import com.melvivik.powerschool.android.feed.LiveFeedListFragmentTest;
import com.melvivik.powerschool.android.onboarding.OnBoardingActivity;

import org.codehaus.jackson.node.ObjectNode;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PortalSyncTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.signedIn();

    /**
     * Simulates a downward drag with three events that share one down time, so they form one
     * gesture: a down at (10,10), a move to (10,600) 100 ms later, and an up at the same point 200
     * ms after the start. The test then expects this 590-pixel drop to have started a refresh.
     */
    private static void pullDown(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 10, 600, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 10, 600, 0));
    }

    @Test
    public void afterSignInThePortalSyncsShowsTheDataAndAPullOnTheListSyncsAgain() throws Exception {
        ScreenFlow flow = fixture.openPortal();
        PortalActivity portal = (PortalActivity) flow.top();
        // Before the started services run, the feed has no rows.
        assertEquals(0, LiveFeedListFragmentTest.feed(flow).getCount());

        flow.runStartedServices();
        // Runs the sync the portal started, then waits for the UI to catch up before any assert
        // reads it.
        flow.settle(300, 10000);

        assertEquals(17, LiveFeedListFragmentTest.feed(flow).getCount());
        assertNotNull(fixture.preferences.getLastSyncedtime());
        assertFalse(portal.getPullToRefreshAttacher().isRefreshing());
        assertEquals(View.VISIBLE, portal.findViewById(R.id.logoutMenuButton).getVisibility());

        // Puts the list at its first row and lets layout settle, so the drag below starts from the
        // top of the list.
        LiveFeedListFragmentTest.feed(flow).setSelection(0);
        flow.settle(300, 10000);
        pullDown(portal.findViewById(R.id.pullToRefreshLayoutListViewWrapper));

        assertTrue(portal.getPullToRefreshAttacher().isRefreshing());
        // peek leaves the intent queued, so the runStartedServices call below still runs this
        // sync.
        Intent sync = shadowOf(fixture.app).peekNextStartedService();
        // A default of -1 means a missing extra fails the assert instead of matching.
        assertEquals(SyncService.ACTION_SYNC_DATA, sync.getIntExtra(SyncService.EXTRA_SYNC_ACTION, -1));
        flow.runStartedServices();
        flow.settle(300, 10000);
        assertFalse(portal.getPullToRefreshAttacher().isRefreshing());
    }

    /**
     * With dateValue removed from one fee record and one lunch record, the sync must still finish,
     * record a sync time and give the same feed count as a normal sync.
     */
    @Test
    public void aFeeAndAMealWithoutADateDoNotStopTheSync() throws Exception {
        ((ObjectNode) fixture.server.find("feeTransactions", "id", "61")).remove("dateValue");
        ((ObjectNode) fixture.server.find("lunchTransactions", "id", "71")).remove("dateValue");

        ScreenFlow flow = fixture.openPortal();
        flow.runStartedServices();
        flow.settle(300, 10000);

        assertNotNull(fixture.preferences.getLastSyncedtime());
        assertEquals(17, LiveFeedListFragmentTest.feed(flow).getCount());
    }

    @Test
    public void aPendingPurgeWipesLocalDataBeforeTheSync() throws Exception {
        fixture.initialSync();
        // Turning announcements off gives a marker: the assert below expects it true again after
        // the purged sync.
        fixture.preferences.setLiveFeedAnnouncementsEnabled(false);
        // as a sign-in by another user, or on another server, leaves it
        fixture.preferences.setDataPurgeRequired(true);

        ScreenFlow flow = fixture.openPortal();
        flow.runStartedServices();
        flow.settle(300, 10000);

        assertTrue(fixture.preferences.isLiveFeedAnnouncementsEnabled());
        assertEquals(17, LiveFeedListFragmentTest.feed(flow).getCount());
    }

    @Test
    public void aMissingDistrictCodeIsFetchedFromTheServer() throws Exception {
        fixture.initialSync();
        // An empty code counts as missing, and the sync is expected to store
        // SignedInApp.DISTRICT_CODE from the server.
        fixture.preferences.setDistrictCode("");

        ScreenFlow flow = fixture.openPortal();
        flow.runStartedServices();

        assertEquals(SignedInApp.DISTRICT_CODE, fixture.preferences.getDistrictCode());
    }

    @Test
    public void anExpiredSamlSessionDuringASyncLeadsToTheLoginScreen() throws Exception {
        // The saml mode, a required data sync and expired server tickets together make the sync
        // fail on authentication; the flow then waits up to 10 seconds for onboarding to be on
        // top.
        fixture.initialSync();
        fixture.preferences.setAuthenticationMode("saml");
        fixture.preferences.setDataSyncRequired(true);
        fixture.server.expireTickets();

        ScreenFlow flow = fixture.openPortal();
        flow.runStartedServices();
        Activity top = flow.waitFor(activity -> activity instanceof OnBoardingActivity, 10000);

        assertTrue(top instanceof OnBoardingActivity);
    }
}
