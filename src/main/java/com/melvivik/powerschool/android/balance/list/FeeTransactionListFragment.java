/*
 * Lists one student's fee transactions and shows totals in a footer, loading them as a chain.
 * Loader 2 reads the school's disabled features. If fees are enabled, loader 101 loads the
 * transaction rows into the adapter, and its completion starts loader 102 for the debit, credit
 * and balance totals. After each load the empty-list view is refreshed with a message that depends
 * on whether fees are disabled.
 */
package com.melvivik.powerschool.android.balance.list;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvivik.powerschool.android.common.BaseActivity;
import com.melvivik.powerschool.android.common.BaseListFragment;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.config.util.PowerSchoolTextUtilities;
import com.melvivik.powerschool.android.data.api.FeeBalanceContract;
import com.melvivik.powerschool.android.data.projection.FeeTransactionListProjection;
import com.melvivik.powerschool.android.utilities.StudentUtils;

/**
 * Shows the list of fee transactions and the fee balance totals
 */
public class FeeTransactionListFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	
	/**
	 * CursorAdapter needs the _id column, and the adapter reads the amount, balance, paid,
	 * dateValue, feeType and feeDescription columns by name.
	 */
	private static final String[] FEE_TRANSACTION_QUERY_COLUMNS = 
	{
		"creationDate",
		"dateValue",
		"feeType",
		"_id",
		"feeTrxnAmount",
		"feeTrxnBalance",
		"feeTrxnPaid",
		"sort",
		"feeTransactionStudentDcId",
		"feeDescription"
	};
	
	/**
	 * These totals fill the footer in bindViews.
	 */
	private static final String[] FEE_BALANCE_QUERY = 
	{
		"debit",
		"credit",
		"balance"
	};
	
	/**
	 * Both selections are bound to the same studentDcid argument.
	 */
	private static final String FEE_TRANSACTION_QUERY_SELECTION = "feeTransactionStudentDcId=?";
	private static final String FEE_BALANCE_QUERY_SELECTION = "studentDcId=?";
	
	private Uri feeTransactionListProjectionUri;
	private Uri feeBlanaceUri;
	private FeeTransactionListCursorAdapter feeTrxnListCursorAdapter;

	private TextView netBalanceView;
	private TextView netFeeView;
	private TextView netPaidView;
	
	private View feeTransactionView;

	/**
	 * Both ids differ from 2, which onCreateLoader reserves for the features query.
	 */
	private static final int FEE_TRXN_LOADER = 101;
	private static final int FEE_BALANCE_LOADER = 102;

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);

		// This must be assigned before the adapter is built, because the adapter uses it for date
		// formatting.
		preferenceManager = new PreferenceManager(getActivity().getSharedPreferences(
				"com.melvivik.powerschool.android", Context.MODE_PRIVATE));
		
		feeTransactionListProjectionUri = FeeTransactionListProjection.getTableUri(getString(R.string.powerschool_authority));
		feeBlanaceUri = FeeBalanceContract.getTableUri(getString(R.string.powerschool_authority));
		
		// The adapter starts with no cursor; rows appear once the transaction loader swaps one in.
		feeTrxnListCursorAdapter = new FeeTransactionListCursorAdapter(getActivity(), R.layout.item_fee_transaction, null, 2, preferenceManager);
		setListAdapter(feeTrxnListCursorAdapter);
	
    	// Only the features loader starts here; the others follow from onLoadFinished.
    	getLoaderManager().initLoader(2, null, this);
    	
    	setHasOptionsMenu(false);
	}
	
	@Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		Loader<Cursor> loader = null;

		// An id other than 2, 101 or 102 returns null.
		if (id == 2) {
			loader = StudentUtils.getCursorLoaderForDisabledSchoolFeatures(getActivity(), getString(R.string.powerschool_authority),
					getArguments().getLong("schoolId"));
		}
		
		else if (id == FEE_TRXN_LOADER) {
			
			// Rows are ordered by the first entry of the projection's sort options.
			loader = new CursorLoader(getActivity(), feeTransactionListProjectionUri, FEE_TRANSACTION_QUERY_COLUMNS,
					FEE_TRANSACTION_QUERY_SELECTION, getQuerySelectionArgs(), getQuerySortOption());
		}
		
		else if (id == FEE_BALANCE_LOADER) {
			
			loader = new CursorLoader(getActivity(), feeBlanaceUri, FEE_BALANCE_QUERY,
					FEE_BALANCE_QUERY_SELECTION, getQuerySelectionArgs(), null);
		}
		
		return loader;
	}
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		feeTransactionView = inflater.inflate(R.layout.frag_balance_fee_trxn_list,
				container, false);
		
		// Clears the footer totals so they stay blank until the balance loader fills them.
		initViews(feeTransactionView);
	
		feeTransactionView.setOnClickListener(this);
		
		return feeTransactionView;
	}
	
	@Override public void onLoaderReset(Loader<Cursor> loader) {
		
		// Only the transaction cursor is held by the adapter, so only that reset detaches it.
		if (loader.getId() == FEE_TRXN_LOADER)
			feeTrxnListCursorAdapter.swapCursor(null);
	}

	
	private String getNoDataString() {
		return isFeatureDisabled() ? getString(R.string.fees_feature_disabled) : getString(R.string.no_fee_transactions);
	}
	
	@Override public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// When fees are disabled, no further loader starts, so the list stays empty and shows the
		// disabled message.
		if (loader.getId() == 2) {
			setFeatureDisabled(StudentUtils.isFeatureDisabled("feesDisabled", data));
			
			if (isFeatureDisabled() == false)
				this.getLoaderManager().initLoader(FEE_TRXN_LOADER, null, this);
		}
		
		else if (loader.getId() == FEE_TRXN_LOADER) {
			feeTrxnListCursorAdapter.swapCursor(null);

			// The header and footer are shown only when there is at least one row; with 0 rows,
			// both are hidden.
			feeTransactionView.findViewById(R.id.FeeHeader).setVisibility(data.getCount() > 0 ? View.VISIBLE : View.GONE);
			feeTransactionView.findViewById(R.id.FeeFooter).setVisibility(data.getCount() > 0 ? View.VISIBLE : View.GONE);
			
			feeTrxnListCursorAdapter.swapCursor(data);
			
			// The totals are loaded only after the transaction rows arrive.
			getLoaderManager().initLoader(FEE_BALANCE_LOADER, null, this);
		}
		
		else if (loader.getId() == FEE_BALANCE_LOADER) {
			bindViews(data);
		}
		
		// Runs after every load, including the features load.
		setEmptyListView(feeTransactionView, R.drawable.no_data_balances, getNoDataString());
	}
	
    private void initViews(View view) {
    	netBalanceView = (TextView) view.findViewById(R.id.FooterLabel4Text);
    	netBalanceView.setText("");
    	netFeeView = (TextView) view.findViewById(R.id.FooterLabel2Text);
    	netFeeView.setText("");
    	netPaidView = (TextView) view.findViewById(R.id.FooterLabel3Text);
    	netPaidView.setText("");
    }
    
    private void bindViews(Cursor data) {
    	// With no totals row, the footer keeps the blank text set by initViews.
    	if (data.moveToFirst()) {

    		netBalanceView.setText(PowerSchoolTextUtilities.getMonetaryValue(
    				data.getDouble(data.getColumnIndexOrThrow("balance")), true));
    		
    		netFeeView.setText(PowerSchoolTextUtilities.getMonetaryValue(
    				data.getDouble(data.getColumnIndexOrThrow("debit")), true));
    		
    		netPaidView.setText(PowerSchoolTextUtilities.getMonetaryValue(
    				data.getDouble(data.getColumnIndexOrThrow("credit")), true));
    	}
    	
		setEmptyListView(feeTransactionView, R.drawable.no_data_balances, getNoDataString());
    }
    
	private String[] getQuerySelectionArgs() {
		return new String[] { Long.toString(getArguments().getLong("studentDcid")) };
	}
	
	@Override public Intent getFilterIntent() {
		return null;
	}
	
	private String getQuerySortOption() {
		// Always uses the first sort option.
		return FeeTransactionListProjection.SORT_OPTIONS[0];
	}
		
	/**
	 * Each time the fragment resumes, it asks the host activity to prompt for a preferred name,
	 * passing this fragment's arguments.
	 */
	@Override public void onResume() {
		super.onResume();
		
		((BaseActivity) getActivity()).promptForPreferredNameIfNeeded(getArguments());
	}
}
