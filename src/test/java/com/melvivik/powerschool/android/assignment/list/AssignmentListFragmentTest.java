/*
 * Opens Ann's assignments list, checks its rows, taps one and checks the detail screen it opens.
 * Two text helpers, one reading from a row view and one from an activity, keep the assertions
 * short.
 */
package com.melvivik.powerschool.android.assignment.list;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.SignedInApp;
import com.melvivik.powerschool.android.assignment.detail.AssignmentDetailActivity;
import com.melvivik.powerschool.android.common.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssignmentListFragmentTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.synced();

    /**
     * Reads a TextView inside one list row; a missing id gives a NullPointerException rather than
     * a failed assertion.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsAnnsAssignmentsAndARowOpensItsDetailWithTheScore() {
        ScreenFlow flow = fixture.openStudentEntry(R.id.studentMenuAssignmentsText);
        ListView list = ((ListFragment) flow.fragment(R.id.contentContainer)).getListView();

        // filter header, then Algebra II's two assignments by course
        assertEquals(3, list.getCount());
        // Child 0 is the filter header, so the assignments start at child 1.
        assertEquals("Unit test 1", text(list.getChildAt(1), R.id.assignmentTitle));
        View quadratics = list.getChildAt(2);
        assertEquals("Quadratics worksheet", text(quadratics, R.id.assignmentTitle));

        // The click goes to the row's inner container view, not to the list item itself.
        quadratics.findViewById(R.id.assignmentContainerView).performClick();
        Activity detail = flow.waitFor(activity -> activity instanceof AssignmentDetailActivity, 5000);
        // The detail screen loads its fields after it appears, so the texts are read only after
        // settling.
        flow.settle(500, 5000);

        assertEquals("Quadratics worksheet", text(detail, R.id.assignment_name));
        // The score shows as the plain number "18", beside the letter grade "A-".
        assertEquals("18", text(detail, R.id.assignment_score));
        assertEquals("A-", text(detail, R.id.assignment_letter_grade));
    }

    /**
     * The overload for activities looks the id up across the whole window of the screen.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
