/*
 * Starts the section detail directly with the extras the course list would supply, checks the
 * teacher name and the merged row count, then taps the teacher row.
 */
package com.melvivik.powerschool.android.course.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.SignedInApp;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.teacher.detail.TeacherDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SectionDetailActivityTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.synced();

    @Test
    public void detailMergesGradesAttendanceAndAssignmentsAndItsTeacherRowOpensTheTeacher() {
        // the extras the courses list puts
        Intent intent = new Intent(fixture.app, SectionDetailActivity.class)
                .putExtra("studentDcid", 101L).putExtra("studentId", 1001L).putExtra("sectionId", 400L)
                .putExtra("navigateToTeacherDetail", true);
        // navigateToTeacherDetail is set above, so the teacher row is expected to open the
        // teacher's screen when tapped.
        ScreenFlow flow = ScreenFlow.start(SectionDetailActivity.class, intent);
        flow.settle(500, 5000);

        // The teacher's name sits in the header, outside the merged list.
        assertEquals("Grace Hopper", ((TextView) flow.top().findViewById(R.id.teacher_name)).getText().toString());
        // section header, then a title row and its rows for 1 final grade, 1 absence, 2 assignments
        ListView list = (ListView) flow.top().findViewById(android.R.id.list);
        // Eight rows: 1 header, a title plus 1 row for the grade, a title plus 1 for the absence,
        // and a title plus 2 for the assignments.
        assertEquals(1 + 2 + 2 + 3, list.getAdapter().getCount());

        flow.top().findViewById(R.id.teacherRow).performClick();

        // waitFor returns the top activity, so the instanceof check is what the test asserts.
        assertTrue(flow.waitFor(activity -> activity instanceof TeacherDetailActivity, 5000) instanceof TeacherDetailActivity);
    }
}
