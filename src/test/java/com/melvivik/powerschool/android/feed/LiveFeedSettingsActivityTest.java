/*
 * Turns attendance off in the live feed settings and checks that absences leave the family
 * calendar grid and its day list. The settings screen is reached from the calendar's first menu
 * item and left with back. Cells and the day list are read through CalendarFragmentTest's helpers,
 * which take a day offset.
 */
package com.melvivik.powerschool.android.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.SignedInApp;
import com.melvivik.powerschool.android.calendar.CalendarFragmentTest;
import com.melvivik.powerschool.android.common.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveFeedSettingsActivityTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.synced();

    @Test
    public void turningOffAttendanceTakesAbsencesOffTheCalendarGrid() throws Exception {
        ScreenFlow flow = CalendarFragmentTest.openFamilyCalendar(fixture);
        // three days ago Ann was absent, and nothing else happened
        assertEquals(View.VISIBLE, CalendarFragmentTest.cell(flow, 3).findViewById(R.id.icon_calendar_item).getVisibility());

        // Menu item 0 of the calendar screen opens the live feed settings.
        shadowOf(flow.top()).clickMenuItem(0);
        // waitFor hands back the top activity even if the wait times out, so the next line checks
        // its type.
        Activity settings = flow.waitFor(activity -> activity instanceof LiveFeedSettingsActivity, 10000);
        assertTrue(settings instanceof LiveFeedSettingsActivity);
        settings.findViewById(R.id.attendancePrefToggle).performClick();
        settings.onBackPressed();
        // Waits until the calendar is back on top, then settles so it redraws with the new
        // setting.
        flow.waitFor(activity -> !(activity instanceof LiveFeedSettingsActivity), 10000);
        flow.settle(500, 10000);

        // A day whose only event was hidden keeps its cell but shows its icon as INVISIBLE, not
        // GONE; the day before still has visible events.
        assertEquals(View.INVISIBLE, CalendarFragmentTest.cell(flow, 3).findViewById(R.id.icon_calendar_item).getVisibility());
        assertEquals(View.VISIBLE, CalendarFragmentTest.cell(flow, 1).findViewById(R.id.icon_calendar_item).getVisibility());
        // yesterday's list keeps the lunch and the announcement, without Ben's absence
        CalendarFragmentTest.tapDay(flow, 1);
        // Two rows: the lunch and the announcement left after the absence is hidden.
        assertEquals(2, CalendarFragmentTest.dayListCount(flow));
    }
}
