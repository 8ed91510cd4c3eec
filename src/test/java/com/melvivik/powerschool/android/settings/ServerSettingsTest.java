/*
 * Checks switching servers from the settings. The fixture starts synced against its own server and
 * a second server is started; the server-settings button signs the user out to onboarding, the
 * second server's address goes in through the district search helpers, and the user signs in
 * again. The test then expects the portal on top, the new address saved, and a data sync queued
 * with purge required.
 */
package com.melvivik.powerschool.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.SignedInApp;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.data.sync.SyncService;
import com.melvivik.powerschool.android.login.LoginFragment;
import com.melvivik.powerschool.android.onboarding.OnBoardingActivity;
import com.melvivik.powerschool.android.portal.parent.ParentPortalActivity;
import com.melvivik.powerschool.android.search.DistrictSearchFragmentTest;
import com.melvivik.powerschool.android.standin.StandInServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Changing the server from the settings (J48). */
@RunWith(RobolectricTestRunner.class)
public class ServerSettingsTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.synced();
    private StandInServer newServer;

    @After
    public void stopServers() {
        newServer.stop();
    }

    @Test
    public void aNewServerChosenFromTheSettingsIsSignedIntoAndItsDataReplacesTheOld() throws Exception {
        newServer = StandInServer.start(0); // the district moved to another server
        ScreenFlow flow = fixture.openPortal();
        flow.top().findViewById(R.id.applicationSettingsMenuButton).performClick();
        flow.settle(300, 5000);

        flow.top().findViewById(R.id.application_settings_powerschool_configuration_server_settings_button).performClick();
        flow.waitFor(a -> a instanceof OnBoardingActivity, 5000);
        // Opening server settings must drop the saved login before a new server is chosen.
        assertFalse(fixture.preferences.isLoginValid());
        DistrictSearchFragmentTest.openSearch(flow);
        DistrictSearchFragmentTest.submitServerAddress(flow, newServer.getBaseUrl());
        // Waits for the login screen with its sign-in button enabled, so the click below does not
        // land on a disabled button.
        View login = DistrictSearchFragmentTest.waitForScreen(flow, s -> s instanceof LoginFragment && s.isResumed()
                && s.getView().findViewById(R.id.signInButton).isEnabled()).getView();
        ((EditText) login.findViewById(R.id.usernameText)).setText(SignedInApp.USERNAME);
        ((EditText) login.findViewById(R.id.passwordText)).setText(SignedInApp.PASSWORD);
        login.findViewById(R.id.signInButton).performClick();

        Activity top = flow.waitFor(a -> a instanceof ParentPortalActivity, 10000);
        assertTrue(top instanceof ParentPortalActivity);
        assertEquals(newServer.getBaseUrl(), fixture.preferences.getDistrictServerAddress());
        // getNext takes the intent off the queue; the purge flag must be set so that the new
        // server's data replaces the old.
        Intent sync = shadowOf(fixture.app).getNextStartedService();
        assertEquals(SyncService.ACTION_SYNC_DATA, sync.getIntExtra(SyncService.EXTRA_SYNC_ACTION, -1));
        assertTrue(sync.getBooleanExtra(SyncService.EXTRA_PURGE_REQUIRED, false));
    }
}
