/*
 * Opens Ann's attendance entry and checks the list shows her one absence.
 */
package com.melvivik.powerschool.android.attendance.list;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.ListFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.SignedInApp;
import com.melvivik.powerschool.android.common.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AttendanceListFragmentTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.synced();

    @Test
    public void listShowsAnnsAbsence() {
        ScreenFlow flow = fixture.openStudentEntry(R.id.studentMenuAttendance);
        ListView list = ((ListFragment) flow.fragment(R.id.contentContainer)).getListView();

        // Two rows: the absence is the second, at child 1, after the row at position 0.
        assertEquals(2, list.getCount());
        // attendanceInfo1 carries the attendance code's text, here "Absent".
        assertEquals("Absent", ((TextView) list.getChildAt(1).findViewById(R.id.attendanceInfo1)).getText().toString());
    }
}
