/*
 * Opens the attendance list, selects its options item with id 0 to reach the filter activity,
 * picks a term there and goes back, then checks how far the list shrank.
 */
package com.melvivik.powerschool.android.portal.filter;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.ListFragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.SignedInApp;
import com.melvivik.powerschool.android.common.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.synced();

    @Test
    public void attendanceFilterOffersHerSchoolsTermsAndATermWithoutAbsencesEmptiesTheList() {
        ScreenFlow flow = fixture.openStudentEntry(R.id.studentMenuAttendance);
        ListFragment attendance = (ListFragment) flow.fragment(R.id.contentContainer);
        // A RoboMenuItem with id 0 is handed straight to the fragment's handler instead of a real
        // menu tap; the test expects that to start FilterActivity.
        attendance.onOptionsItemSelected(new RoboMenuItem(0));
        FilterActivity filter = (FilterActivity) flow.waitFor(activity -> activity instanceof FilterActivity, 5000);
        flow.settle(500, 5000);

        RadioGroup terms = (RadioGroup) filter.findViewById(R.id.filter_group);
        // all terms, then Semester 1, Semester 2 and Year of Maple Valley High by title
        assertEquals(4, terms.getChildCount());
        // Index 2 is the third radio button, after the all-terms choice and the first semester.
        RadioButton secondSemester = (RadioButton) terms.getChildAt(2);
        assertEquals("Semester 2", secondSemester.getText().toString());
        secondSemester.performClick();
        // Going back leaves the filter with the chosen term in effect, and settling lets the list
        // reload before it is counted.
        filter.onBackPressed();
        flow.settle(500, 5000);

        // only the filter header is left: the absence lies in Semester 1
        assertEquals(1, attendance.getListView().getCount());
    }
}
