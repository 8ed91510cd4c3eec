package com.melvivik.powerschool.android.balance.list;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvivik.powerschool.android.common.BaseListFragment;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.config.util.PowerSchoolTextUtilities;
import com.melvivik.powerschool.android.data.projection.LunchTransactionListProjection;
import com.melvivik.powerschool.android.utilities.StudentUtils;

public class LunchTransactionListFragment extends BaseListFragment implements
        LoaderManager.LoaderCallbacks<Cursor> {

	private static final String QUERY_SELECTION = "lunchTransactionStudentDcId=?";
	
	private static final String[] QUERY_COLUMNS = {
															 "dateValue", 
															 "description",
															 "_id",
															 "netEffect",
															 "startingMealBalance",
															 "time",
															 "lunchTransactionStudentDcId",
															 "currentMealBalance"
														  };
	
	private LunchTransactionListCursorAdapter lunchTrxnListCursorAdapter;
	
	private TextView totalBalanceView;
	
	private View lunchTransactionView;
	
    private Uri lunchTransactionListProjectionUri;
	
	/**
	 * Returns a String object that will be used to populate the
	 * "selection args" parameter in the Loader's query.
	 */
    private String[] getQuerySelectionArgs() {
    	
    	Bundle args = getArguments();
        
    	String[] selectionArgs = { Long.toString(args.getLong("studentDcid")) };
    	return selectionArgs;
    	
	}
	
	/**
	 * Returns a String object that will be used to populate the
	 * "sortOrder" parameter in the Loader's query.
	 */
    private String getQuerySortOption() {
    	return LunchTransactionListProjection.SORT_OPTIONS[0];
    }
	
    /**
     * Initializes the views for this component
     */
	private void initViews(View view) {
		
		// Configure the total meal balance
		 totalBalanceView = (TextView)view.findViewById(R.id.FooterLabel3Text);
		 totalBalanceView.setText("");
	}
	
	// sets up the preferences, the list adapter and the first loader
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		preferenceManager = new PreferenceManager(getActivity().getSharedPreferences("com.melvivik.powerschool.android", Context.MODE_PRIVATE));
		lunchTransactionListProjectionUri = LunchTransactionListProjection.getTableUri(getString(R.string.powerschool_authority));
		
		lunchTrxnListCursorAdapter = new LunchTransactionListCursorAdapter(getActivity(),
																			R.layout.item_lunch_transaction,
																			null,
																			CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER,
																			preferenceManager);
		setListAdapter(lunchTrxnListCursorAdapter);

        // Query the disabled school features first; the list data is loaded afterwards.
        getLoaderManager().initLoader(DISABLED_MEAL_FEATURES_LOADER_ID, null, this);
        
        setHasOptionsMenu(false);
	}

 	// Meal features disabled prompt loader ID
 	private static final int DISABLED_MEAL_FEATURES_LOADER_ID = 2;
 	
 	// Lunch transaction list loader ID
 	private static final int LUNCH_TRANSACTIONS_LOADER_ID = 1870;
 	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		
		Loader<Cursor> loader;
		
		if (id == DISABLED_MEAL_FEATURES_LOADER_ID) {
			loader =  StudentUtils.getCursorLoaderForDisabledSchoolFeatures(getActivity(), getString(R.string.powerschool_authority), getArguments().getLong("schoolId"));
		} else {
			loader = new CursorLoader(getActivity(),
										lunchTransactionListProjectionUri,
										QUERY_COLUMNS,
										QUERY_SELECTION,
										getQuerySelectionArgs(),
										getQuerySortOption());

        }
		
		return loader;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		lunchTransactionView = inflater.inflate(R.layout.frag_balance_lunch_trxn_list, container, false);
		initViews(lunchTransactionView);
        lunchTransactionView.setOnClickListener(this);
		return lunchTransactionView;
	}
	
	// draws our ListView based on the data in the supplied Cursor
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		
		if (loader.getId() == DISABLED_MEAL_FEATURES_LOADER_ID) {

			setFeatureDisabled(StudentUtils.isFeatureDisabled("mealsDisabled", data));
			
			if (!isFeatureDisabled()) {
				getLoaderManager().initLoader(LUNCH_TRANSACTIONS_LOADER_ID, null, this);
			}

	    } else {
	    	
			populateTotalMealBelance(data);

			lunchTransactionView.findViewById(R.id.MealHeader).setVisibility(data.getCount() > 0 ? View.VISIBLE : View.GONE);
	        lunchTransactionView.findViewById(R.id.MealFooter).setVisibility(data.getCount() > 0 ? View.VISIBLE : View.GONE);
	        
			// display our query results
	        lunchTrxnListCursorAdapter.swapCursor(data);

	    }
		
		setEmptyListView(lunchTransactionView, R.drawable.no_data_balances, getNoDataString());
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// remove our adapter (and its underlying data) from the view
        lunchTrxnListCursorAdapter.swapCursor(null);

	}
	
	@Override
	public Intent getFilterIntent() {
		return null;
	}
	
	/**
     * Populates the total meal balance amount.
     */
    private void populateTotalMealBelance(Cursor cursor) {
    	
    	if(cursor.getCount() > 0 && cursor.moveToFirst()) {
    		
			double totalMealBlanace = cursor.getDouble(cursor.getColumnIndex("currentMealBalance"));
			totalBalanceView.setText(PowerSchoolTextUtilities.getMonetaryValue(totalMealBlanace, true));
			
			// move cursor back 1 space to initial position
			cursor.move(-1);
			
	    }
    }

	private String getNoDataString() {

		String noDataString = null;
		if (isFeatureDisabled()) {
			noDataString = getString(R.string.meal_feature_disabled);
		} else {
			noDataString = getString(R.string.no_meal_transactions); 
		}
		return noDataString;
	}
}
