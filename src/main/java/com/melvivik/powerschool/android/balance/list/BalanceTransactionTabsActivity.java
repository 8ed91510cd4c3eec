/*
 * Hosts the fee and lunch transaction tabs in a placeholder layout. On first creation it builds a
 * BalanceTransactionTabsFragment whose arguments carry the student, school and starting tab from
 * the launching intent, plus two fixed display flags.
 */
package com.melvivik.powerschool.android.balance.list;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.melvivik.powerschool.android.common.BaseActivity;
import com.melvivik.powerschool.android.common.R;

/**
 * Starts {@link BalanceTransactionTabsFragment}, which has tabs for Fee and Lunch
 */
public class BalanceTransactionTabsActivity extends BaseActivity implements View.OnClickListener {
	
	private BalanceTransactionTabsFragment balanceTransactionTabsFragment;
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.placeholder_layout);
		// The fragment is created only when there is no saved state, because after a configuration
		// change the fragment manager re-attaches the fragment it already holds.
		if (savedInstanceState == null) {
			
			balanceTransactionTabsFragment = new BalanceTransactionTabsFragment();
			
			Bundle extras = new Bundle();
			// The launching intent must carry extras; a missing key here reads as 0.
			extras.putLong("studentDcid", getIntent().getExtras().getLong("studentDcid"));
			// The tabs read the school's turned-off features under it.
			extras.putLong("schoolId", getIntent().getExtras().getLong("schoolId"));
			extras.putInt("currentBalancesTab", getIntent().getExtras().getInt("currentBalancesTab"));
			// Setting the hide-empty-view flag to true makes the tabs fragment's setEmptyView do
			// nothing, so no empty message is shown while it is hosted here.
			extras.putBoolean("sliderEnabled", false);
			extras.putBoolean(BalanceTransactionTabsFragment.EXTRA_HIDE_EMPTY_VIEW, true);
			
			balanceTransactionTabsFragment.setArguments(extras);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction initialTransaction = fragmentManager.beginTransaction();
			initialTransaction.replace(R.id.placeHolderLayout, balanceTransactionTabsFragment);
			initialTransaction.commit();
		}
	}
}
