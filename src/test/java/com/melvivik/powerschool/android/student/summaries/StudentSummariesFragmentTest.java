/*
 * Robolectric test of the student summaries list in the parent portal, opened from the student
 * menu. Its rows must show each synced student's name, absences, GPA, and fee and meal balances as
 * formatted text. Tapping the second row must open the photo detail screen with that student's
 * dcid. The expected values come from the data of the synced fixture.
 */
package com.melvivik.powerschool.android.student.summaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.SignedInApp;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.settings.StudentPhotoDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StudentSummariesFragmentTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.synced();

    /**
     * Reads the text of a TextView inside a list row as a String. A missing id gives a
     * NullPointerException, and a view that is not a TextView gives a ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void summariesShowEachStudentsAbsencesGpaAndBalancesAndOpenHerPhoto() throws Exception {
        ScreenFlow flow = fixture.openPortal();
        flow.fragment(R.id.studentMenuFragment).getView().findViewById(R.id.studentSummariesMenuOption).performClick();
        flow.settle(500, 10000);
        // The fragment in the content container is cast to StudentSummariesFragment, so any other
        // fragment there fails the test with ClassCastException.
        ListView summaries = ((StudentSummariesFragment) flow.fragment(R.id.contentContainer)).getListView();

        // getChildAt indexes the rows currently laid out, so index 0 and index 1 are the first two
        // students only while both rows are on screen.
        View ann = summaries.getChildAt(0);
        assertEquals("Ann Lee", text(ann, R.id.student_summary_student_name));
        assertEquals("1", text(ann, R.id.student_summary_absences));
        assertEquals("3.4", text(ann, R.id.student_summary_gpa));
        // Balances are compared as currency strings with two decimals, so an amount of 15 must
        // read "$15.00".
        assertEquals("$15.00", text(ann, R.id.student_summary_fee_balance));
        assertEquals("$36.50", text(ann, R.id.student_summary_meal_balance));
        View ben = summaries.getChildAt(1);
        assertEquals("Ben Lee", text(ben, R.id.student_summary_student_name));
        assertEquals("$2.00", text(ben, R.id.student_summary_meal_balance));

        ScreenFlow.tapRow(summaries, 1);
        Activity photo = flow.waitFor(activity -> activity instanceof StudentPhotoDetailActivity, 10000);

        assertTrue(photo instanceof StudentPhotoDetailActivity);
        // The second row must pass 102 as the studentDcid long extra. A missing extra gives the
        // default 0 and fails the check.
        assertEquals(102L, photo.getIntent().getLongExtra("studentDcid", 0));
    }
}
