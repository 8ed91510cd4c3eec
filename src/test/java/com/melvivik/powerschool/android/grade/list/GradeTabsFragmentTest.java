/*
 * Checks that each of the three grade tabs (final, standard, citizenship) lists one grade under
 * its filter header, and that picking a later reporting term in the filter empties the final
 * grades list. A second test adds a sibling's citizenship grade in the same section and term on
 * the fake server and checks that the row count is unchanged. Each tab switch needs a settle
 * before its fragment can be found by tag.
 */
package com.melvivik.powerschool.android.grade.list;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.ListFragment;
import android.widget.RadioGroup;

import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.SignedInApp;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.portal.filter.FilterActivity;

import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.JsonNodeFactory;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class GradeTabsFragmentTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.synced();

    /** Rows of the shown tab's list, its filter header included. */
    private static int rows(GradeTabsFragment tabs, String tag) {
        // The count includes the filter header, so 2 means one grade and 1 means none.
        return ((ListFragment) tabs.getChildFragmentManager().findFragmentByTag(tag)).getListView().getCount();
    }

    @Test
    public void tabsShowFinalStandardAndCitizenshipGradesAndAReportingTermNarrowsThem() {
        ScreenFlow flow = fixture.openStudentEntry(R.id.studentMenuGradesText);
        GradeTabsFragment tabs = (GradeTabsFragment) flow.fragment(R.id.contentContainer);
        FragmentTabHost host = (FragmentTabHost) tabs.getView().findViewById(android.R.id.tabhost);

        assertEquals(2, rows(tabs, "finalGrades"));
        host.setCurrentTab(1);
        flow.settle(500, 5000);
        assertEquals(2, rows(tabs, "standards"));
        host.setCurrentTab(2);
        flow.settle(500, 5000);
        assertEquals(2, rows(tabs, "citizenship"));

        // the grade is for Quarter 1; pick Quarter 2 in the filter
        host.setCurrentTab(0);
        // The fragment's handler gets a RoboMenuItem with id 0 directly, which opens
        // FilterActivity.
        tabs.onOptionsItemSelected(new RoboMenuItem(0));
        FilterActivity filter = (FilterActivity) flow.waitFor(activity -> activity instanceof FilterActivity, 5000);
        flow.settle(500, 5000);
        RadioGroup terms = (RadioGroup) filter.findViewById(R.id.filter_group);
        // Three choices; child 2 is the Quarter 2 named above.
        assertEquals(3, terms.getChildCount());
        terms.getChildAt(2).performClick();
        // Leaving by back returns to the grades screen, which must then reload with the chosen
        // term.
        filter.onBackPressed();
        flow.settle(500, 5000);

        assertEquals(1, rows(tabs, "finalGrades"));
    }

    @Test
    public void aSiblingsCitizenshipGradeInTheSameSectionAndTermKeepsItsOwnRow() {
        // Ben gets a grade in Ann's section and reporting term
        ObjectNode bens = JsonNodeFactory.instance.objectNode();
        bens.put("studentDcid", 102);
        bens.put("codeId", 21);
        bens.put("sectionId", 400);
        bens.put("reportingTermId", 1);
        bens.put("storeType", 1);
        ((ArrayNode) fixture.server.table("citizenGrades")).add(bens);
        fixture.sync();

        ScreenFlow flow = fixture.openStudentEntry(R.id.studentMenuGradesText);
        GradeTabsFragment tabs = (GradeTabsFragment) flow.fragment(R.id.contentContainer);
        ((FragmentTabHost) tabs.getView().findViewById(android.R.id.tabhost)).setCurrentTab(2);
        flow.settle(500, 5000);

        // The same two rows as without the sibling's grade, so that grade neither adds a row to
        // this list nor replaces the one shown.
        assertEquals(2, rows(tabs, "citizenship"));
    }
}
