/*
 * Robolectric tests of the sync settings screen, reached by tapping the sync setup button on the
 * application settings screen of a signed-in, synced fixture. One test taps the sync button and
 * checks the in-progress state, the stored last-synced time and its label. The other turns auto
 * sync off and checks that going back to the parent portal starts no service. The JUnit rule gives
 * each test its own fixture, and the setup method runs before each test, so both start on the sync
 * settings screen with a last sync ten minutes old.
 */
package com.melvivik.powerschool.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SyncSettingsActivityTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.synced();
    private ScreenFlow flow;

    @Before
    public void openSyncSettings() throws Exception {
        // Setting the last sync ten minutes back (10 × 60000 ms) gives the label a value that a
        // new sync must change, which the first test compares against.
        fixture.preferences.setLastSyncedTime(new Date(System.currentTimeMillis() - 10 * 60000L));
        flow = ApplicationSettingsFragmentTest.openSettings(fixture);
        flow.top().findViewById(R.id.application_settings_powerschool_configuration_sync_setup_button).performClick();
        flow.settle(300, 5000);
    }

    @Test
    public void syncNowSyncsAndShowsTheNewLastSyncedTime() {
        Activity settings = flow.top();
        TextView syncButton = (TextView) settings.findViewById(R.id.syncButton);
        TextView lastSynced = (TextView) settings.findViewById(R.id.lastSyncedTime);
        // The label text is kept before the click so the last assertions can show that it changed.
        String before = lastSynced.getText().toString();

        // The button is checked right after the click and before runStartedServices, so the
        // disabled "Syncing…" state is seen before any started service runs.
        syncButton.performClick();
        assertFalse(syncButton.isEnabled());
        assertEquals("Syncing…", syncButton.getText().toString());
        flow.runStartedServices();
        flow.settle(300, 5000);

        assertTrue(syncButton.isEnabled());
        // The stored time must be less than 60000 ms (one minute) old, which the ten-minute-old
        // value from setup cannot pass.
        assertTrue(System.currentTimeMillis() - fixture.preferences.getLastSyncedtime().getTime() < 60000);
        assertFalse(before.equals(lastSynced.getText().toString()));
        assertTrue(lastSynced.getText().toString().endsWith("Last synced"));
    }

    @Test
    public void withAutoSyncOffReturningAfterHalfAnHourStartsNoSync() {
        assertTrue(flow.top() instanceof SyncSettingsActivity);
        flow.top().findViewById(R.id.autoSyncPrefToggle).performClick();
        // The hour-old last sync (60 × 60000 ms) is set after the toggle is turned off, so only
        // the auto sync setting can keep the return to the portal from starting a sync.
        fixture.preferences.setLastSyncedTime(new Date(System.currentTimeMillis() - 60 * 60000L));

        flow.top().onBackPressed();
        Activity portal = flow.settle(300, 5000);

        assertTrue(portal instanceof ParentPortalActivity);
        assertFalse(fixture.preferences.isAutoSyncEnabled());
        // No started service is left queued on the application, so leaving the screen started no
        // sync.
        assertNull(shadowOf(fixture.app).getNextStartedService());
    }
}
