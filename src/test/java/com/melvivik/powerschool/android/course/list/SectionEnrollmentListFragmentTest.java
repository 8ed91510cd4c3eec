/*
 * One walk through Ann's courses list: it checks the rows and opens a section detail. It then sets
 * a term filter that leaves no sections and checks that the filter outlives a sync. When the
 * server drops that term's id, the filter must give way on reopening. The same ListView instance
 * is read before and after the sync.
 */
package com.melvivik.powerschool.android.course.list;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.ListFragment;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.SignedInApp;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.course.detail.SectionDetailActivity;
import com.melvivik.powerschool.android.portal.filter.FilterActivity;

import org.codehaus.jackson.node.ObjectNode;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class SectionEnrollmentListFragmentTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.synced();

    @Test
    public void coursesListAnnsSectionsARowOpensItsDetailAndTheTermFilterHoldsThroughSyncsUntilItsTermIsGone() {
        ScreenFlow flow = fixture.openStudentEntry(R.id.studentMenuCoursesText);
        ListView list = ((ListFragment) flow.fragment(R.id.contentContainer)).getListView();

        // Three rows: a filter header and her two sections.
        assertEquals(3, list.getCount());
        assertEquals("Algebra II - 1(A)", ((TextView) list.getChildAt(1).findViewById(R.id.section_top)).getText().toString());
        // Child 2's bottom line names the second section's teacher.
        assertEquals("Grace Hopper", ((TextView) list.getChildAt(2).findViewById(R.id.section_bottom)).getText().toString());

        // Tapping row 2 opens the second section, so the detail shows Chemistry.
        ScreenFlow.tapRow(list, 2);
        flow.waitFor(activity -> activity instanceof SectionDetailActivity, 5000);
        flow.settle(500, 5000);

        assertEquals("Chemistry - 2(A)", ((TextView) flow.top().findViewById(R.id.section_top)).getText().toString());

        // back on the list, the term filter: her courses are all in Semester 1, none in Semester 2
        flow.top().onBackPressed();
        flow.settle(500, 5000);
        ((ListFragment) flow.fragment(R.id.contentContainer)).onOptionsItemSelected(new RoboMenuItem(0));
        FilterActivity filter = (FilterActivity) flow.waitFor(activity -> activity instanceof FilterActivity, 5000);
        flow.settle(500, 5000);
        ((RadioGroup) filter.findViewById(R.id.filter_group)).getChildAt(2).performClick();
        // Leaving the filter screen with back applies the choice, and the list drops to its header
        // alone.
        filter.onBackPressed();
        flow.settle(500, 5000);

        assertEquals(1, list.getCount());

        // a sync while the list is open keeps the filter
        fixture.sync();
        flow.settle(500, 5000);
        // The list object is the one read before the sync, and it still shows one row.
        assertEquals(1, list.getCount());

        // the server brings Semester 2 back under a new id: the stored term is gone, so her courses all show again
        ((ObjectNode) fixture.server.find("terms", "id", "2602")).put("id", 2603);
        fixture.sync();
        ((ListFragment) flow.fragment(R.id.studentMenuFragment)).getListView().getChildAt(1)
                .findViewById(R.id.studentMenuCoursesText).performClick();
        flow.settle(1000, 10000);
        ListView reopened = ((ListFragment) flow.fragment(R.id.contentContainer)).getListView();

        assertEquals(3, reopened.getCount());
        // With the stored term gone, the header falls back to sorting by course.
        assertEquals("Sorted by Course", ((TextView) reopened.getChildAt(0).findViewById(R.id.filter_text)).getText().toString());
    }
}
