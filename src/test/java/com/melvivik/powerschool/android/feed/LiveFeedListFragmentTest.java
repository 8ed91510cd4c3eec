/*
 * Tests read the parent portal's live feed row by row through the Cursor behind each item. They
 * check that every event type and both students appear, and that tapping a row's container starts
 * the right detail screen with the right id. Other tests change the fake server, call sync, and
 * then check fee rows with the fee feature disabled and an assignment shared by two students.
 * tapFirst lays out a fresh row from the adapter, clicks it, and returns the next intent the
 * feed's activity started. feed() finds the list fragment by its tag in whichever activity is on
 * top.
 */
package com.melvivik.powerschool.android.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.SignedInApp;
import com.melvivik.powerschool.android.assignment.detail.AssignmentDetailActivity;
import com.melvivik.powerschool.android.balance.list.BalanceTransactionTabsActivity;
import com.melvivik.powerschool.android.bulletin.list.BulletinPagerActivity;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.grade.detail.FinalGradeDetailActivity;

import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class LiveFeedListFragmentTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.synced();

    /** Taps the row of the first event of this type, as laid out by the feed's adapter; returns what it starts. */
    private static Intent tapFirst(ListView feed, int eventType, int containerId) {
        // If no row has the type, nothing is clicked and the returned intent is whatever is next
        // in the activity's started queue, possibly null.
        for (int position = 0; position < feed.getCount(); position++) {
            Cursor event = (Cursor) feed.getItemAtPosition(position);
            if (event.getInt(event.getColumnIndexOrThrow("eventType")) == eventType) {
                // A new view from the adapter with no convert view lets rows far down the list be
                // tapped without scrolling them on screen.
                feed.getAdapter().getView(position, null, feed).findViewById(containerId).performClick();
                break;
            }
        }
        // The list's context must be its activity; the shadow queue is consumed, so each call
        // takes the next started intent.
        return shadowOf((Activity) feed.getContext()).getNextStartedActivity();
    }

    @Test
    public void feedListsBothStudentsEventsOfEveryTypeAndRowTapsOpenTheirDetails() throws Exception {
        ScreenFlow flow = fixture.openPortal();
        ListView feed = feed(flow);

        Set<Integer> types = new TreeSet<Integer>();
        Set<String> students = new TreeSet<String>();
        for (int position = 0; position < feed.getCount(); position++) {
            Cursor event = (Cursor) feed.getItemAtPosition(position);
            types.add(event.getInt(event.getColumnIndexOrThrow("eventType")));
            // String.valueOf turns a null name into "null", since a naturally ordered TreeSet
            // throws on a null element.
            students.add(String.valueOf(event.getString(event.getColumnIndexOrThrow("eventStudentFirstName"))));
            // Lays out every row so that each event type's row layout is exercised once.
            feed.getAdapter().getView(position, null, feed);
        }
        // TreeSet keeps its elements sorted, so this holds only if each type 0 through 8 occurs at
        // least once.
        assertEquals("[0, 1, 2, 3, 4, 5, 6, 7, 8]", types.toString());
        assertEquals("[Ann, Ben]", students.toString());

        Intent bulletin = tapFirst(feed, 0, R.id.bulletinItemContainerView);
        assertEquals(BulletinPagerActivity.class.getName(), bulletin.getComponent().getClassName());
        // The default of 0 in each getLongExtra call makes a missing id fail instead of matching.
        assertEquals(80L, bulletin.getLongExtra("bulletinId", 0));
        Intent assignment = tapFirst(feed, 3, R.id.assignmentContainerView);
        assertEquals(AssignmentDetailActivity.class.getName(), assignment.getComponent().getClassName());
        assertEquals(501L, assignment.getLongExtra("assignmentId", 0));
        Intent finalGrade = tapFirst(feed, 6, R.id.finalGradeContainerView);
        assertEquals(FinalGradeDetailActivity.class.getName(), finalGrade.getComponent().getClassName());
        assertEquals(900L, finalGrade.getLongExtra("finalGradeId", 0));
        Intent fees = tapFirst(feed, 4, R.id.feeTransactionItemContainerView);
        assertEquals(BalanceTransactionTabsActivity.class.getName(), fees.getComponent().getClassName());
        // Fee rows open balances on tab 0 and lunch rows on tab 1; the -1 default catches a
        // missing extra.
        assertEquals(0, fees.getIntExtra("currentBalancesTab", -1));
        assertEquals(1, tapFirst(feed, 5, R.id.lunchTransactionItemContainerView).getIntExtra("currentBalancesTab", -1));
    }

    /** The live feed's list in the top activity (the portal's feed, or the calendar's day list). */
    public static ListView feed(ScreenFlow flow) {
        // The tag must match the one the feed fragment is added under, or findFragmentByTag
        // returns null and the cast call fails.
        return ((ListFragment) ((FragmentActivity) flow.top()).getSupportFragmentManager()
                .findFragmentByTag("LiveFeedEventListFragment")).getListView();
    }

    @Test
    public void aFeeRowOpensBalancesWithItsSchoolsFeaturesTurnedOff() {
        ((ObjectNode) fixture.server.find("schools", "schoolNumber", "100").get("disabledFeatures")).put("fees", true);
        // The app only sees the change after this sync, so it must run before the portal opens.
        fixture.sync();
        Intent balances = tapFirst(feed(fixture.openPortal()), 4, R.id.feeTransactionItemContainerView);
        // The intent captured from the tap is started as a flow of its own.
        ScreenFlow flow = ScreenFlow.start(BalanceTransactionTabsActivity.class, balances);
        flow.settle(300, 5000);
        // The fee list sits in a child fragment of whatever fragment fills placeHolderLayout,
        // under the tag "feeTransactions".
        ListFragment fees = (ListFragment) ((FragmentActivity) flow.top()).getSupportFragmentManager()
                .findFragmentById(R.id.placeHolderLayout).getChildFragmentManager().findFragmentByTag("feeTransactions");
        TextView empty = (TextView) fees.getView().findViewById(android.R.id.empty);
        // The empty view's text is set after loading, so wait up to 5000 for it to be non-empty
        // before asserting.
        flow.waitFor(activity -> empty.getText().length() > 0, 5000);

        assertEquals(fixture.app.getString(R.string.fees_feature_disabled), empty.getText().toString());
        assertEquals(0, fees.getListView().getCount());
    }

    @Test
    public void anAssignmentOfTwoStudentsShowsEachTheirOwnScore() {
        // Ben joins Ann's Algebra II, and his score moves to its quadratics worksheet
        ArrayNode enrollments = (ArrayNode) fixture.server.find("sections", "id", "400").get("enrollments");
        ObjectNode bens = enrollments.addObject();
        // Copies Ann's enrollment first, then overwrites the copied id and studentDcid; the
        // reverse order would let putAll undo them.
        bens.putAll((ObjectNode) enrollments.get(0));
        bens.put("id", 9004);
        bens.put("studentDcid", 102);
        // Score 601 is moved onto assignment 500 with a C, so both students have a score there.
        ObjectNode score = (ObjectNode) fixture.server.find("assignmentScores", "id", "601");
        score.put("assignmentId", 500);
        score.put("score", "12");
        score.put("letterGrade", "C");
        fixture.sync();
        ListView feed = feed(fixture.openPortal());

        Set<String> grades = new TreeSet<String>();
        for (int position = 0; position < feed.getCount(); position++) {
            Cursor event = (Cursor) feed.getItemAtPosition(position);
            // Type 3 rows whose entity is assignment 500; stringData4 carries the row's letter
            // grade, as the expected A- and C show.
            if (event.getInt(event.getColumnIndexOrThrow("eventType")) == 3 && event.getLong(event.getColumnIndexOrThrow("eventEntityId")) == 500) {
                grades.add(event.getString(event.getColumnIndexOrThrow("eventStudentFirstName")) + " "
                        + event.getString(event.getColumnIndexOrThrow("stringData4")));
            }
        }
        assertEquals("[Ann A-, Ben C]", grades.toString());
    }
}
