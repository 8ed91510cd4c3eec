/*
 * Each test opens Ann's email alerts first, via @Before, and keeps the portal and the fragment.
 * changeAndSave ticks a box, picks a frequency, builds the options menu and selects its save item,
 * then runs the started services and settles. The tests check the result on the server, in the
 * provider and in the fragment's unsaved flag, against a refused address and against a stopped
 * server.
 */
package com.melvivik.powerschool.android.emailalerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.SignedInApp;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.data.api.NotificationSettingsContract;

import org.codehaus.jackson.JsonNode;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmailAlertsFragmentTest {

    /**
     * Row id of Ann's notification settings; used as the _id selection argument when reading the
     * stored values.
     */
    private static final long ANN_SETTINGS = 70001;

    @Rule
    public final SignedInApp fixture = SignedInApp.synced();
    private ScreenFlow flow;
    private FragmentActivity portal;
    private EmailAlertsFragment alerts;

    /** Opens the app, expands Ann in the drawer and taps her Email alerts. */
    @Before
    public void openAnnsEmailAlerts() throws Exception {
        flow = fixture.openStudentEntry(R.id.studentMenuEmailAlertsText);
        portal = (FragmentActivity) flow.top();
        // The fragment is cast from the content container, so each test works against the same
        // instance.
        alerts = (EmailAlertsFragment) flow.fragment(R.id.contentContainer);
    }

    /** Ticks detailed assignments, picks every two weeks and taps Save. */
    private void changeAndSave() {
        ((CheckBox) portal.findViewById(R.id.detailedAssignments)).setChecked(true);
        ((Spinner) portal.findViewById(R.id.frequency)).setSelection(2);
        // The menu is built and prepared by hand, as the framework would before showing it.
        Menu menu = new RoboMenu(portal);
        alerts.onCreateOptionsMenu(menu, null);
        alerts.onPrepareOptionsMenu(menu);
        // Item 0 must be visible before it is selected, or the save would not be reachable by a
        // user.
        assertTrue(menu.getItem(0).isVisible());
        alerts.onOptionsItemSelected(menu.getItem(0));
        // The save runs in a started service, so it must be run before settling and checking
        // results.
        flow.runStartedServices();
        flow.settle(500, 5000);
    }

    private int storedDetailedAssignments() {
        // The id goes in as a bound argument to "_id = ?", not into the SQL text.
        Cursor cursor = fixture.app.getContentResolver().query(NotificationSettingsContract.getTableUri(fixture.authority()),
                new String[]{NotificationSettingsContract.DETAILED_ASSIGNMENTS}, "_id = ?", new String[]{String.valueOf(ANN_SETTINGS)}, null);
        cursor.moveToFirst();
        // The stored flag is an integer column: 1 for ticked, 0 for not.
        int value = cursor.getInt(0);
        cursor.close();
        return value;
    }

    @Test
    public void chosenAlertsAreStoredOnTheServerAndInTheApp() {
        // The main address is shown as received from the server.
        assertEquals("parent1@example.test", ((TextView) portal.findViewById(R.id.mainEmail)).getText().toString());
        assertTrue(((CheckBox) portal.findViewById(R.id.gradeAndAttSummary)).isChecked());

        changeAndSave();

        assertEquals("Email alert settings saved.", ShadowToast.getTextOfLatestToast());
        JsonNode onServer = EmailListActivityTest.annsSettingsOnServer(fixture);
        assertTrue(onServer.path("detailedAssignments").asBoolean());
        assertTrue(onServer.path("gradeAndAttSummary").asBoolean());
        // The server frequency 2 matches spinner position 2 picked in changeAndSave.
        assertEquals(2, onServer.path("frequency").asInt());
        assertEquals(1, storedDetailedAssignments());
        // A successful save clears the fragment's unsaved flag.
        assertFalse(alerts.hasUnsavedChanges());
    }

    @Test
    public void anAddressTheServerRefusesWhileTheListCoversThePortalIsToldByAToast() {
        // The additional addresses button opens the email list screen over the portal.
        portal.findViewById(R.id.additionalEmailsButton).performClick();
        flow.waitFor(activity -> activity instanceof EmailListActivity, 5000);
        // Leaves the list on top while the screen below it is stopped, the case the test name
        // describes.
        flow.stopBelowTop();
        ((EditText) EmailListActivityTest.tapMenu(flow).findViewById(R.id.emailAddressValue)).setText("cousin.li@school.x");
        EmailListActivityTest.tapMenu(flow);
        // The refused address is sent by a started service, which must run before the toast can
        // appear.
        flow.runStartedServices();
        flow.settle(500, 5000);

        assertEquals("Your email alert settings could not be saved.", ShadowToast.getTextOfLatestToast());
        // The server still holds no extra addresses, so nothing was added.
        assertEquals("[]", EmailListActivityTest.annsSettingsOnServer(fixture).path("emailAddresses").toString());
    }

    @Test
    public void whenTheServerCannotBeReachedTheAppSaysTheSettingsWereNotSaved() {
        // With the server down, the save in changeAndSave cannot reach it.
        fixture.server.stop();

        changeAndSave();

        assertEquals("Your email alert settings could not be saved.", ShadowToast.getTextOfLatestToast());
        // The stored flag stays 0: the app's copy is not changed when the server save fails.
        assertEquals(0, storedDetailedAssignments());
        // The change is still marked unsaved, so it is not lost.
        assertTrue(alerts.hasUnsavedChanges());
    }
}
