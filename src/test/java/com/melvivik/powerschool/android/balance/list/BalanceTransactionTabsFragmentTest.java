package com.melvivik.powerschool.android.balance.list;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.ListFragment;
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

    private static ListView meals(BalanceTransactionTabsFragment tabs) {
        ListFragment meals = (ListFragment) tabs.getChildFragmentManager().findFragmentByTag("mealTransactions");
        return meals == null ? null : meals.getListView();
    }

    @Test
    public void feesTabShowsTheLabFeeAndMealsTabBothMealTransactions() {
        ScreenFlow flow = fixture.openStudentEntry(R.id.studentMenuBalances);
        BalanceTransactionTabsFragment tabs = (BalanceTransactionTabsFragment) flow.fragment(R.id.contentContainer);
        ListFragment fees = (ListFragment) tabs.getChildFragmentManager().findFragmentByTag("feeTransactions");

        flow.waitFor(activity -> fees.getListView().getChildCount() > 0, 5000);
        assertEquals("Lab fee", ((TextView) fees.getListView().getChildAt(0).findViewById(R.id.column_1_title)).getText().toString());

        ((FragmentTabHost) tabs.getView().findViewById(android.R.id.tabhost)).setCurrentTab(1);
        flow.waitFor(activity -> meals(tabs) != null && meals(tabs).getCount() > 0, 5000);

        assertEquals(2, meals(tabs).getCount());
    }
}
