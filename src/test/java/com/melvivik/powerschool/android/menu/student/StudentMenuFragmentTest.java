/*
 * Checks the student drawer in the synced portal: it lists students by row, and a feature tapped
 * in a row opens in the content area with that student's ids. row maps an adapter position to a
 * visible child by subtracting the first visible position, so it works only for rows that are on
 * screen. For that reason the test scrolls with setSelection and settles before it reads row 2.
 */
package com.melvivik.powerschool.android.menu.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.SignedInApp;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.teacher.list.TeacherListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StudentMenuFragmentTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.synced();

    private static View row(ListView menu, int position) {
        // Example: with first visible position 1, position 2 is child 1; a row that is off screen
        // gives null.
        return menu.getChildAt(position - menu.getFirstVisiblePosition());
    }

    private static String name(ListView menu, int position) {
        return ((TextView) row(menu, position).findViewById(R.id.studentNameText)).getText().toString();
    }

    @Test
    public void drawerListsBothStudentsAndOpensTheFeaturePickedForOne() throws Exception {
        ScreenFlow flow = fixture.openPortal();
        ListView menu = ((StudentMenuFragment) flow.fragment(R.id.studentMenuFragment)).getListView();
        assertEquals("Ann Lee", name(menu, 1));
        menu.setSelection(2);
        flow.settle(300, 10000);
        assertEquals("Ben Lee", name(menu, 2));

        // The teachers entry sits in the row's expanded section, which must be open for the click
        // to land.
        row(menu, 2).findViewById(R.id.studentMenuTeachersText).performClick();
        flow.settle(500, 10000);

        Fragment content = flow.fragment(R.id.contentContainer);
        assertTrue(content instanceof TeacherListFragment);
        // The teacher list's arguments carry the student and school that it was opened for.
        assertEquals(102L, content.getArguments().getLong("studentDcid"));
        assertEquals(200L, content.getArguments().getLong("schoolId"));
        // a tap on the student folds his features away
        ScreenFlow.tapRow(menu, 2);
        assertEquals(View.GONE, row(menu, 2).findViewById(R.id.studentMenuExpandedSection).getVisibility());
    }
}
