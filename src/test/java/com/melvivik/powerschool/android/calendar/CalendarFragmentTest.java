/*
 * Drives the month grid of the calendar fragment. Helpers find a day's grid position, paging month
 * by month when needed, then build or tap its cell and count the day list below. They are static
 * so other test classes can reuse them. The tests check the family calendar against one student's
 * calendar, month arrows from the 31st, and the preferred-name prompt that shows once.
 */
package com.melvivik.powerschool.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.SignedInApp;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.feed.LiveFeedListFragmentTest;
import com.melvivik.powerschool.android.settings.PreferredNameActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.synced();

    /**
     * The grid position of the day daysAgo, after moving to its month with the arrows if the grid lacks it. Days
     * are counted from the district's today (the stand-in's zone), which the device's date may not have reached.
     */
    static int position(ScreenFlow flow, int daysAgo) {
        // Fetched once; the same fragment is reused across month changes, and its adapter is read
        // again on every pass.
        CalendarFragment calendar = (CalendarFragment) flow.fragment(R.id.contentContainer);
        // Today is taken in the America/Chicago zone before the days are subtracted.
        Calendar serverDay = Calendar.getInstance(TimeZone.getTimeZone("America/Chicago"));
        serverDay.add(Calendar.DAY_OF_MONTH, -daysAgo);
        Calendar day = Calendar.getInstance();
        // Only year, month and day are copied into a default-zone calendar; at 01:00 UTC on the
        // 2nd, Chicago is still on the 1st, so daysAgo 0 picks the 1st.
        day.set(serverDay.get(Calendar.YEAR), serverDay.get(Calendar.MONTH), serverDay.get(Calendar.DAY_OF_MONTH));
        // Passed through the adapter's own zeroTime so the Date compares equal to the grid's
        // calDate values.
        calendar.calendarAdapter.zeroTime(day);
        // Each pass scans the current grid; when the day is missing it pages one month toward it
        // and scans again.
        while (true) {
            for (int position = 0; position < calendar.calendarAdapter.getCount(); position++) {
                if (calendar.calendarAdapter.getItem(position).calDate.equals(day.getTime())) {
                    return position;
                }
            }
            // A day before the first cell means an earlier month, so previous; otherwise next.
            boolean earlier = day.getTime().before(calendar.calendarAdapter.getItem(0).calDate);
            calendar.getView().findViewById(earlier ? R.id.previous : R.id.next).performClick();
            // Lets the grid rebuild for the new month before it is scanned again.
            flow.settle(500, 10000);
        }
    }

    /** The month grid's cell of the day daysAgo, as the grid draws it. */
    public static View cell(ScreenFlow flow, int daysAgo) {
        int position = position(flow, daysAgo);
        GridView grid = (GridView) flow.fragment(R.id.contentContainer).getView().findViewById(R.id.gridview);
        // Asking the adapter with a null convertView builds a fresh cell, so the check sees what
        // the adapter draws, not a recycled view.
        return grid.getAdapter().getView(position, null, grid);
    }

    /** Taps the day daysAgo in the month grid. */
    public static void tapDay(ScreenFlow flow, int daysAgo) {
        int position = position(flow, daysAgo);
        GridView grid = (GridView) flow.fragment(R.id.contentContainer).getView().findViewById(R.id.gridview);
        // Goes through the item click listener with the built cell, as a tap on the grid would.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        flow.settle(500, 10000);
    }

    public static int dayListCount(ScreenFlow flow) {
        // The day's events are listed by the live feed list, so its count comes from that test's
        // helper.
        return LiveFeedListFragmentTest.feed(flow).getCount();
    }

    /**
     * The family calendar is reached from the drawer's own menu option, not from a student's
     * entry.
     */
    public static ScreenFlow openFamilyCalendar(SignedInApp fixture) {
        ScreenFlow flow = fixture.openPortal();
        flow.fragment(R.id.studentMenuFragment).getView().findViewById(R.id.familyCalendarMenuOption).performClick();
        flow.settle(500, 10000);
        return flow;
    }

    @Test
    public void familyCalendarShowsBothStudentsDaysAndAStudentsCalendarOnlyHers() {
        ScreenFlow flow = openFamilyCalendar(fixture);

        // Tapping yesterday lists that day's events below the grid.
        tapDay(flow, 1);

        // The icon marks a day that has events.
        assertEquals(View.VISIBLE, cell(flow, 1).findViewById(R.id.icon_calendar_item).getVisibility());
        // Ben's absence and lunch, and the announcement of Ann's school
        assertEquals(3, dayListCount(flow));

        ListView menu = ((ListFragment) flow.fragment(R.id.studentMenuFragment)).getListView();
        // Drawer child 1 holds the first student's entries; her calendar replaces the family one.
        menu.getChildAt(1).findViewById(R.id.studentMenuCalendarText).performClick();
        flow.settle(500, 10000);
        tapDay(flow, 1);

        // Her calendar drops Ben's two items and keeps the one announcement of her school.
        assertEquals(1, dayListCount(flow));
    }

    /**
     * Both arrows are pressed on the 31st of a month, next to a month with fewer days.
     */
    @Test
    public void theArrowsMoveOneMonthFromTheLastDayOfALongMonth() {
        ScreenFlow flow = openFamilyCalendar(fixture);
        CalendarFragment calendar = (CalendarFragment) flow.fragment(R.id.contentContainer);

        // 2027 is not a leap year: moving the month alone to February would roll 31 over to March
        // 3, so anything but February fails.
        calendar.month.set(2027, Calendar.MARCH, 31);
        calendar.getView().findViewById(R.id.previous).performClick();
        assertEquals(Calendar.FEBRUARY, calendar.month.get(Calendar.MONTH));

        calendar.month.set(2027, Calendar.JANUARY, 31);
        calendar.getView().findViewById(R.id.next).performClick();
        // From January 31 the same rollover would land on March 3.
        assertEquals(Calendar.FEBRUARY, calendar.month.get(Calendar.MONTH));
    }

    /**
     * Opening a student's screen the first time shows a prompt whose positive button opens the
     * preferred-name screen for her. Coming back to her calendar later must not show it again.
     */
    @Test
    public void firstOpeningOfAStudentsScreenAsksOnceForHerPreferredName() {
        ScreenFlow flow = fixture.openStudentEntry(R.id.studentMenuCalendarText);
        FragmentActivity portal = (FragmentActivity) flow.top();
        // The prompt is a dialog fragment found by the "dialog" tag.
        DialogFragment prompt = (DialogFragment) portal.getSupportFragmentManager().findFragmentByTag("dialog");

        ((AlertDialog) prompt.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity top = flow.waitFor(activity -> activity instanceof PreferredNameActivity, 10000);

        assertTrue(top instanceof PreferredNameActivity);
        // 101 is Ann's student dcid; a missing extra would give the default 0.
        assertEquals(101L, top.getIntent().getLongExtra("studentDcid", 0));
        top.finish();
        flow.settle(500, 10000);
        // After the name screen closes, the prompt is gone too.
        assertNull(portal.getSupportFragmentManager().findFragmentByTag("dialog"));
        // Moves to the live feed first, so the calendar is opened anew rather than simply
        // redisplayed.
        flow.fragment(R.id.studentMenuFragment).getView().findViewById(R.id.liveFeedMenuText).performClick();
        flow.settle(500, 10000);
        ListView menu = ((ListFragment) flow.fragment(R.id.studentMenuFragment)).getListView();
        ScreenFlow.tapRow(menu, 1);
        menu.getChildAt(1).findViewById(R.id.studentMenuCalendarText).performClick();
        flow.settle(500, 10000);
        // The second opening shows no prompt: it is asked once.
        assertNull(portal.getSupportFragmentManager().findFragmentByTag("dialog"));
    }
}
