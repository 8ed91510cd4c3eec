/*
 * Opens a student's balances, whose fragment holds a fee tab and a meal tab as child fragments
 * found by tag. The first test reads Ann's fees and then switches to meals; the second scrolls the
 * drawer to Ben and checks his single meal with the empty message hidden.
 */
package com.melvivik.powerschool.android.balance.list;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.SignedInApp;
import com.melvivik.powerschool.android.common.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BalanceTransactionTabsFragmentTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.synced();

    /**
     * Returns null until the tab host has added the meal tab's fragment, which happens only after
     * that tab is selected.
     */
    private static ListView meals(BalanceTransactionTabsFragment tabs) {
        ListFragment meals = (ListFragment) tabs.getChildFragmentManager().findFragmentByTag("mealTransactions");
        return meals == null ? null : meals.getListView();
    }

    @Test
    public void feesTabShowsTheLabFeeAndMealsTabBothMealTransactions() {
        ScreenFlow flow = fixture.openStudentEntry(R.id.studentMenuBalances);
        BalanceTransactionTabsFragment tabs = (BalanceTransactionTabsFragment) flow.fragment(R.id.contentContainer);
        ListFragment fees = (ListFragment) tabs.getChildFragmentManager().findFragmentByTag("feeTransactions");

        // The predicate ignores the activity and polls the fee list until it has laid out at least
        // one row.
        flow.waitFor(activity -> fees.getListView().getChildCount() > 0, 5000);
        assertEquals("Lab fee", ((TextView) fees.getListView().getChildAt(0).findViewById(R.id.column_1_title)).getText().toString());

        ((FragmentTabHost) tabs.getView().findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // Null is checked first because the meal fragment may not exist yet right after the
        // switch.
        flow.waitFor(activity -> meals(tabs) != null && meals(tabs).getCount() > 0, 5000);

        assertEquals(2, meals(tabs).getCount());
    }

    @Test
    public void bensMealsTabShowsHisMealWithNoFeesMessageOverIt() {
        ScreenFlow flow = fixture.openPortal();
        ListView menu = ((ListFragment) flow.fragment(R.id.studentMenuFragment)).getListView();
        // Scrolls so that drawer row 2 is laid out before a view inside it is looked up.
        menu.setSelection(2);
        flow.settle(300, 10000);
        // Converts adapter position 2 into a child index; for example, with first visible position
        // 1 the row is child 1.
        menu.getChildAt(2 - menu.getFirstVisiblePosition()).findViewById(R.id.studentMenuBalances).performClick();
        flow.settle(1000, 10000);
        BalanceTransactionTabsFragment tabs = (BalanceTransactionTabsFragment) flow.fragment(R.id.contentContainer);

        ((FragmentTabHost) tabs.getView().findViewById(android.R.id.tabhost)).setCurrentTab(1);
        flow.waitFor(activity -> meals(tabs) != null && meals(tabs).getCount() > 0, 5000);

        assertEquals(1, meals(tabs).getCount());
        // GONE means the no-fees message is not laid over the meal list when the fees are empty.
        assertEquals(View.GONE, tabs.getView().findViewById(R.id.fragEmptyListContainer).getVisibility());
    }
}
