/*
 * Robolectric test of the teachers list opened from the student menu. It checks the row count, the
 * teacher name on row 0 and the course title on row 1. It then taps row 0 and checks that the
 * teacher detail screen shows the same teacher and a list with four rows.
 */
package com.melvivik.powerschool.android.teacher.list;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.ListFragment;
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
public class TeacherListFragmentTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.synced();

    @Test
    public void listShowsAnnsTeacherByCourseAndARowOpensTheTeacherWithBothCourses() {
        ScreenFlow flow = fixture.openStudentEntry(R.id.studentMenuTeachersText);
        // The content container's fragment is read as a support ListFragment, whose ListView holds
        // the rows checked below.
        ListView list = ((ListFragment) flow.fragment(R.id.contentContainer)).getListView();

        // one row for each of her courses
        assertEquals(2, list.getCount());
        assertEquals("Grace Hopper", ((TextView) list.getChildAt(0).findViewById(R.id.teacherName)).getText().toString());
        assertEquals("Chemistry", ((TextView) list.getChildAt(1).findViewById(R.id.schoolCourseTitle)).getText().toString());

        // settle runs after waitFor and before the detail views are read, so the count check sees
        // the list after the flow has settled.
        ScreenFlow.tapRow(list, 0);
        Activity detail = flow.waitFor(activity -> activity instanceof TeacherDetailActivity, 5000);
        flow.settle(500, 5000);

        // The detail screen must show the same teacher name that row 0 of the list showed.
        assertEquals("Grace Hopper", ((TextView) detail.findViewById(R.id.teacher_name)).getText().toString());
        // two headers, then Algebra II and Chemistry
        assertEquals(4, ((ListView) detail.findViewById(android.R.id.list)).getCount());
    }
}
