/*
 * Opens the settings screen from the portal and checks that it fills the content container, shows
 * the student section, and that each of three buttons answers a tap with a fixed toast.
 */
package com.melvivik.powerschool.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.SignedInApp;
import com.melvivik.powerschool.android.common.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApplicationSettingsFragmentTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.synced();

    /** Opens the app and taps Settings in the drawer. */
    static ScreenFlow openSettings(SignedInApp fixture) {
        ScreenFlow flow = fixture.openPortal();
        flow.top().findViewById(R.id.applicationSettingsMenuButton).performClick();
        flow.settle(300, 5000);
        return flow;
    }

    @Test
    public void drawerSettingsShowTheStudentPartAndTheCodesMessagesForUnfinishedButtons() {
        FragmentActivity portal = (FragmentActivity) openSettings(fixture).top();

        assertTrue(portal.getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof ApplicationSettingsFragment);
        assertEquals(View.VISIBLE, portal.findViewById(R.id.application_settings_student_configuration_header).getVisibility());
        assertEquals(View.VISIBLE, portal.findViewById(R.id.application_settings_student_configuration_student_photos_button).getVisibility());
        // buttons and messages are parallel arrays in which entry i of one goes with entry i of
        // the other, so both must change together.
        int[] buttons = {R.id.application_settings_powerschool_configuration_passcode_lock_button,
                R.id.application_settings_social_networking_button, R.id.application_settings_system_logs_button};
        String[] messages = {"Implement Passcode Lock", "Implement Social Networking", "Implement System Logs"};
        for (int i = 0; i < buttons.length; i++) {
            View button = portal.findViewById(buttons[i]);
            assertEquals(View.VISIBLE, button.getVisibility());
            // Each click is checked against the latest toast right away, so a button that shows no
            // toast fails on the previous button's text.
            button.performClick();
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
        }
    }
}
