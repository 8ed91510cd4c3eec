/*
 * Opens the grades screen from the student menu, taps the first final grade, and checks that the
 * detail screen shows the grade B+ and the teacher from the synced fixture.
 */
package com.melvivik.powerschool.android.grade.detail;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.ListFragment;
import android.widget.TextView;

import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.SignedInApp;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.grade.list.GradeTabsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FinalGradeDetailActivityTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.synced();

    @Test
    public void finalGradeRowOpensTheGradeAndItsTeacher() {
        ScreenFlow flow = fixture.openStudentEntry(R.id.studentMenuGradesText);
        GradeTabsFragment tabs = (GradeTabsFragment) flow.fragment(R.id.contentContainer);
        // Position 1 is the first grade, since position 0 of these lists holds the filter header.
        ScreenFlow.tapRow(((ListFragment) tabs.getChildFragmentManager().findFragmentByTag("finalGrades")).getListView(), 1);
        Activity detail = flow.waitFor(activity -> activity instanceof FinalGradeDetailActivity, 5000);
        // The detail fills its fields after it opens, so settle before reading them.
        flow.settle(500, 5000);

        assertEquals("B+", ((TextView) detail.findViewById(R.id.final_grade)).getText().toString());
        assertEquals("Grace Hopper", ((TextView) detail.findViewById(R.id.teacher_name)).getText().toString());
    }
}
