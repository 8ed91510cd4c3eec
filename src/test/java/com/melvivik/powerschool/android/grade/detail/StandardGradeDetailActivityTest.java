/*
 * Switches the grades screen to its standards tab, taps the first standard grade, and checks the
 * detail screen's grade and grade-scale name. It also checks the detail list's row count.
 */
package com.melvivik.powerschool.android.grade.detail;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.ListFragment;
import android.widget.ListView;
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
public class StandardGradeDetailActivityTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.synced();

    @Test
    public void standardGradeRowOpensTheGradeWithItsGradeScale() {
        ScreenFlow flow = fixture.openStudentEntry(R.id.studentMenuGradesText);
        GradeTabsFragment tabs = (GradeTabsFragment) flow.fragment(R.id.contentContainer);
        ((FragmentTabHost) tabs.getView().findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // The standards fragment is only added once the tab switch is carried out, so settle
        // before looking it up by tag.
        flow.settle(500, 5000);
        // Position 1 skips the list's filter header.
        ScreenFlow.tapRow(((ListFragment) tabs.getChildFragmentManager().findFragmentByTag("standards")).getListView(), 1);
        Activity detail = flow.waitFor(activity -> activity instanceof StandardGradeDetailActivity, 5000);
        flow.settle(500, 5000);

        assertEquals("B", ((TextView) detail.findViewById(R.id.standard_grade_grade)).getText().toString());
        assertEquals("Letter", ((TextView) detail.findViewById(R.id.grade_scale_name)).getText().toString());
        // header, the scale's four grades, footer
        assertEquals(6, ((ListView) detail.findViewById(android.R.id.list)).getCount());
    }
}
