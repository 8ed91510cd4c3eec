/*
 * Opens the synced student's attendance entry, taps the bottom button of the attendance list and
 * checks that the legend activity it opens lists the codes of one school only.
 */
package com.melvivik.powerschool.android.portal.attendance.code;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.SignedInApp;
import com.melvivik.powerschool.android.common.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AttendanceCodeActivityTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.synced();

    @Test
    public void legendButtonOfTheAttendanceListShowsHerSchoolsCodes() {
        ScreenFlow flow = fixture.openStudentEntry(R.id.studentMenuAttendance);
        // The bottom button belongs to the fragment in contentContainer, so it is found through
        // that fragment's view and not through the activity.
        flow.fragment(R.id.contentContainer).getView().findViewById(R.id.bottomButton).performClick();
        Activity legend = flow.waitFor(activity -> activity instanceof AttendanceCodeActivity, 5000);
        flow.settle(500, 5000);

        // Tardy and Absent of Maple Valley High, not the middle school's code
        assertEquals(2, ((ListView) legend.findViewById(android.R.id.list)).getCount());
    }
}
