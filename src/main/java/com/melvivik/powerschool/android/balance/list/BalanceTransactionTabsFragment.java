/*
 * Shows fee and meal transactions for one student as two tabs in a FragmentTabHost, and every tab
 * gets this fragment's own arguments. Loading runs as a chain. Loader 2 reads the school's
 * disabled features, and its completion starts loader 1870, which reads the student row's fee and
 * meal transaction counts. updateTabUI then hides the meals tab when it has nothing to show, picks
 * the selected tab and shows or hides the shared empty-list container. The selected tab lives in
 * currentTab and is saved with the instance state. On restore it comes back as lastSelectedTab,
 * which is applied once and then cleared when a load finishes.
 */
package com.melvivik.powerschool.android.balance.list;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.melvivik.powerschool.android.common.BaseActivity;
import com.melvivik.powerschool.android.common.ContentFragment;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.data.projection.StudentListProjection;
import com.melvivik.powerschool.android.utilities.StudentUtils;
import com.melvivik.powerschool.android.utilities.UIUtils;

public class BalanceTransactionTabsFragment extends Fragment implements View.OnClickListener, TabHost.OnTabChangeListener, LoaderManager.LoaderCallbacks<Cursor>, ContentFragment {
	
	
	/**
	 * This is the argument key that setEmptyView checks; when it is true, the empty container is
	 * never shown by that method.
	 */
	public static String EXTRA_HIDE_EMPTY_VIEW = "hideEmptyView";
	
	private static final String TAG = "BalanceTransactionTabsFragment";
	
	/**
	 * The placeholder is bound to the studentDcid argument through getQuerySelectionArgs.
	 */
	private static final String QUERY_SELECTION = "st._id =? ";
	private static final String[] QUERY_COLUMNS = 
	{ 
		"_id", 
		"mealTrxnCount",
		"feeTrxnCount"
	};
	
	private android.support.v4.app.FragmentTabHost balanceTrxnTabHost;	
	
	private Uri studentBalancesUri;
	
	/**
	 * -1 means no tab has been chosen yet, so updateTabUI falls back to the currentBalancesTab
	 * argument.
	 */
	private int currentTab = -1;

	private View fragmentRootView;
	private View tabViewMeals;
	
	/**
	 * Holds a tab restored from saved state, with -1 meaning none. When set, it overrides the
	 * computed tab in updateTabUI and is then reset after each load.
	 */
	private int lastSelectedTab = -1;
	
	/**
	 * Both flags stay false until loader 2 delivers the school's features.
	 */
	private boolean featureFeesDisabled = false;
	private boolean featureMealsDisabled = false;
	
	/**
	 * Both counts stay 0 until the counts loader returns a row.
	 */
	private int feeTrxnCount = 0;
	private int mealTrxnCount = 0;

	/**
	 * These indexes match the order in which the tabs are added in onCreateView.
	 */
	private final int TAB_INDEX_FEES = 0;
	private final int TAB_INDEX_MEALS = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		fragmentRootView = inflater.inflate(R.layout.frag_balance_trxn_tabs, container, false);
		
		balanceTrxnTabHost = (android.support.v4.app.FragmentTabHost) fragmentRootView.findViewById(android.R.id.tabhost);
		// setup must run before addTab, because the host needs the child fragment manager to
		// create the tab fragments.
		balanceTrxnTabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);
		
		balanceTrxnTabHost.addTab(balanceTrxnTabHost.newTabSpec("feeTransactions").setIndicator(getString(R.string.fee_transactions)),
				FeeTransactionListFragment.class, getArguments());
		balanceTrxnTabHost.addTab(balanceTrxnTabHost.newTabSpec("mealTransactions").setIndicator(getString(R.string.meal_transactions)),
				LunchTransactionListFragment.class, getArguments());
    
		// Child 1 is the meals tab, the second one added; it is kept so updateTabUI can hide it.
		tabViewMeals = balanceTrxnTabHost.getTabWidget().getChildTabViewAt(1);
		
	    balanceTrxnTabHost.setOnClickListener(this);
	    balanceTrxnTabHost.setOnTabChangedListener(this);

	    fragmentRootView.setOnClickListener(this);
		
		return fragmentRootView;
	}
	
	@Override public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		if (savedInstanceState != null) {
			// Only a saved value of 0 or more is restored; a saved -1 means no tab had been
			// recorded.
			if (savedInstanceState.getInt("currentTab") > -1)
				lastSelectedTab = savedInstanceState.getInt("currentTab");
		}
		
    	UIUtils.styleTabs(balanceTrxnTabHost, getActivity());
    	
		// The URI must be set before the counts loader is created, and that happens only after
		// loader 2 finishes.
		studentBalancesUri = StudentListProjection.getTableUri(getString(R.string.powerschool_authority));

    	// Only the features loader starts here; the counts loader is started from onLoadFinished.
    	getLoaderManager().initLoader(2, null, this);

    	setHasOptionsMenu(false);
    	
    	((BaseActivity) getActivity()).setTitle(getString(R.string.frag_balance_trxn_list_title));
	}
	
	@Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Loader<Cursor> loader = null;
		
		// Id 2 builds the disabled-features query, and every other id builds the student counts
		// query.
		if (id == 2) {
			loader = StudentUtils.getCursorLoaderForDisabledSchoolFeatures(getActivity(), getString(R.string.powerschool_authority),
					getArguments().getLong("schoolId"));
		}
		
		else {
			loader = new CursorLoader(getActivity(), studentBalancesUri, QUERY_COLUMNS, QUERY_SELECTION, getQuerySelectionArgs(), null);
		}
		
		return loader;
	}
	
	@Override public void onClick(View v) {
		
		// This only records the tab; unlike onTabChanged, it does not refresh the tabs or the
		// empty view.
		currentTab = balanceTrxnTabHost.getCurrentTab();
		
		Log.d("BalanceTransactionTabsFragment", "onClick - " + currentTab);
		
	}
	
	@Override public void onTabChanged(String tabId) {
		
		currentTab = balanceTrxnTabHost.getCurrentTab();
		
		updateTabUI();
	}
	
	@Override public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (loader.getId() == 2) {
			
			View emptyListContainerView = fragmentRootView.findViewById(R.id.fragEmptyListContainer);
			
			featureFeesDisabled = StudentUtils.isFeatureDisabled("feesDisabled", data);
			featureMealsDisabled = StudentUtils.isFeatureDisabled("mealsDisabled", data);
			
			// Fees is the first tab, so its empty message is shown while the counts are still
			// loading.
			setEmptyView(emptyListContainerView, R.drawable.no_data_balances, getNoFeesDataString());
			
			// any other loader id loads the transaction counts
			this.getLoaderManager().initLoader(1870, null, this);
			
		}
		
		else if (data.moveToFirst()) {
			// Only the first row is read. If the cursor has no rows, the counts keep their old
			// values and updateTabUI is not called.
			feeTrxnCount = data.getInt(data.getColumnIndexOrThrow("feeTrxnCount"));
			mealTrxnCount = data.getInt(data.getColumnIndexOrThrow("mealTrxnCount"));
			
			updateTabUI();
		}
		
		//need to reset lastSelectedTab after it has been used
		lastSelectedTab = -1;
	}
	
	@Override public void onLoaderReset(Loader<Cursor> loader) { }

	@Override public void onSaveInstanceState(Bundle outState) {
		
		// This saves -1 if no tab has been recorded, and onActivityCreated ignores that value.
		outState.putInt("currentTab", currentTab);
	}
	
	@Override public void onDestroyView() {
		super.onDestroyView();
		
		balanceTrxnTabHost = null;
	}
	
	private String getNoFeesDataString() {
		return featureFeesDisabled ? getString(R.string.fees_feature_disabled) : getString(R.string.no_fee_transactions);
	}
	
	private String getNoMealsDataString() {
		return featureMealsDisabled ? getString(R.string.meal_feature_disabled) : getString(R.string.no_meal_transactions);
	}
	
	private void updateTabUI() {
		
		View emptyListContainerView = fragmentRootView.findViewById(R.id.fragEmptyListContainer);
		
		// Example: with currentTab -1 and a currentBalancesTab argument of 1, currentTab becomes
		// 1. Otherwise the host's current tab is used.
		if (currentTab <= -1 && getArguments().getInt("currentBalancesTab", -1) > -1)
			currentTab = getArguments().getInt("currentBalancesTab", TAB_INDEX_FEES);
		
		else
			currentTab = balanceTrxnTabHost.getCurrentTab();
		
		// With no meal transactions and meals enabled, the meals tab is hidden and Fees is forced.
		// When meals are disabled, the tab stays visible so it can show its disabled message.
		if (mealTrxnCount == 0 && featureMealsDisabled == false) {
			tabViewMeals.setVisibility(View.GONE);
			currentTab = TAB_INDEX_FEES;
		}
		
		else { 
			tabViewMeals.setVisibility(View.VISIBLE);
		}
		
		// Any value other than 1 is treated as Fees; for example, 3 becomes 0.
		currentTab = currentTab == 1 ? TAB_INDEX_MEALS : TAB_INDEX_FEES;

		// A restored tab wins over the computed one, but it still does not change which empty
		// message is chosen below.
		if (lastSelectedTab > -1)
			balanceTrxnTabHost.setCurrentTab(lastSelectedTab);
		
		else
			balanceTrxnTabHost.setCurrentTab(currentTab);
		
		// On the Meals tab, the meals message shows when there are no meal rows or meals are
		// disabled; on the Fees tab, the fees message likewise.
		if (currentTab == TAB_INDEX_MEALS && (mealTrxnCount <= 0 || featureMealsDisabled == true))
			setEmptyView(emptyListContainerView, R.drawable.no_data_balances, getNoMealsDataString());
	
		else if (currentTab == TAB_INDEX_FEES && (feeTrxnCount <= 0 || featureFeesDisabled == true))
			setEmptyView(emptyListContainerView, R.drawable.no_data_balances, getNoFeesDataString());
	
		else { 
			// Reached when the selected tab has rows and its feature is enabled.
			emptyListContainerView.setVisibility(View.GONE);
		}
	
	}
	
	private String[] getQuerySelectionArgs() {
		// The student id is passed as a string; if the argument is missing, it becomes "0".
		return new String[] { Long.toString(getArguments().getLong("studentDcid")) };
	}
	
	/**
	 * Sets every given view to GONE or VISIBLE together; with no views passed, it does nothing.
	 */
	private void handleViewDisplay(boolean hideExtras, View... hideExtrasViews) {

		if (hideExtras) {
			for (View hideExtrasView : hideExtrasViews)
				hideExtrasView.setVisibility(View.GONE);
		}
		
		else {
			for (View hideExtrasView : hideExtrasViews)
				hideExtrasView.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Sets or restores the original empty view with the appropriate image and text
	 */
	private void setEmptyView(View emptyListContainerView, int resourceIdDrawable, String message, View... hideExtrasViews) {

		// The container is shown when there are no arguments or the hide flag is false.
		if (getArguments() == null || !getArguments().getBoolean(EXTRA_HIDE_EMPTY_VIEW)) {
			
			emptyListContainerView.setVisibility(View.VISIBLE);

			TextView emptyTextView = (TextView) emptyListContainerView.findViewById(android.R.id.empty);
			// Places the drawable above the text.
			emptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, resourceIdDrawable, 0, 0);
			emptyTextView.setText(message);
			
			// The extra views are hidden alongside the message; none are passed from this class.
			handleViewDisplay(true, hideExtrasViews);
		}
	}
	
	/**
	 * This fragment has no menu and offers no filter.
	 */
	@Override public void showMenu(boolean show) { }

	@Override public Intent getFilterIntent() {
		return null;
	}
}
