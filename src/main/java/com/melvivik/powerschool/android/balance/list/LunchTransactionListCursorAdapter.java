package com.melvivik.powerschool.android.balance.list;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.ResourceCursorAdapter;
import android.view.View;
import android.widget.TextView;

import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.config.util.PowerSchoolTextUtilities;
import com.melvivik.powerschool.android.utilities.PowerSchoolDateUtilities;

import java.util.HashMap;
import java.util.Map;

public class LunchTransactionListCursorAdapter extends ResourceCursorAdapter {

	private final PreferenceManager preferenceManager;
	
	// The key in this map is the current location in the query results.
	// For each location we store the running balance at that point in the
	// list, taking into account the starting balance and the net effects
	// of the transactions that came BEFORE it in the list.
	private final Map<Integer, Double> runningBalances = new HashMap<Integer, Double>();
	
	public LunchTransactionListCursorAdapter(Context context, int layout, Cursor c, int flags, PreferenceManager preferenceManager) {
		super(context, layout, c, flags);
		
		this.preferenceManager = preferenceManager;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public void bindView(View view, Context ctx, Cursor cursor) {
		
		LunchTransactionViewHolder lunchTxViewHolder = (LunchTransactionViewHolder)view.getTag();
		
		if (lunchTxViewHolder == null) {
			
			lunchTxViewHolder = new LunchTransactionViewHolder();
			
			// setup lunch transaction cost
            lunchTxViewHolder.netAmount = (TextView) view.findViewById(R.id.column_2_detail);
            lunchTxViewHolder.netAmount.setText("");
			
			// setup lunch transaction date
 			lunchTxViewHolder.lunchTrxnDate = (TextView) view.findViewById(R.id.column_1_detail);
 			lunchTxViewHolder.lunchTrxnDate.setText("");
 			
			// setup lunch transaction balance amount
            lunchTxViewHolder.balanceAmount = (TextView) view.findViewById(R.id.column_3_detail);
            lunchTxViewHolder.balanceAmount.setText("");
			
			// setup lunch transaction description 
            lunchTxViewHolder.lunchDescription = (TextView) view.findViewById(R.id.column_1_title);
            lunchTxViewHolder.lunchDescription.setText("");
            
            view.setTag(lunchTxViewHolder);
		}
		
		this.bindLunchTransactionItemView(ctx, cursor, lunchTxViewHolder);
	}
	
	private void bindLunchTransactionItemView(Context ctx, Cursor cursor, LunchTransactionViewHolder lunchTxViewHolder) {

		// cost portion of MealTransactionItem
		double netEffectAmount = cursor.getDouble(cursor.getColumnIndexOrThrow("netEffect"));
		
        lunchTxViewHolder.netAmount.setText(PowerSchoolTextUtilities.getMonetaryValue(netEffectAmount, false));

        double runningBalance = getRunningBalance(netEffectAmount, cursor);
        lunchTxViewHolder.balanceAmount.setText(PowerSchoolTextUtilities.getMonetaryValue(runningBalance, false));

        // Attempt to set the Description; however, sometimes Description will contain the 
        // empty string so just plug in our local hardcoded String
        String lunchTrxnDescription = cursor.getString(cursor.getColumnIndexOrThrow("description"));
  		lunchTxViewHolder.lunchDescription.setText(lunchTrxnDescription != null && lunchTrxnDescription.trim().length() > 0 ? lunchTrxnDescription : ctx.getString(R.string.meal_transaction));
        
        long trxnDate = cursor.getLong(cursor.getColumnIndexOrThrow("dateValue"));
        lunchTxViewHolder.lunchTrxnDate.setText(PowerSchoolDateUtilities.getFormattedDate(trxnDate, ctx.getString(R.string.date_format_mm_dd_yyyy), preferenceManager.getServerRawOffset()));
	}
	/**
	 * Determines the running balance at the cursor's current position from the
	 * running balance remembered for the previous position.
	 * @return the running balance including this transaction's net effect
	 */
	private double getRunningBalance(double netEffectAmount, Cursor cursor) {
		double runningBalance = netEffectAmount;
		
		// If we're getting the running balance of the first item in the list
		// then return the starting balance plus the transaction net effect.
		if (cursor.getPosition() == 0) {
			double startingMealBalance = cursor.getDouble(cursor.getColumnIndexOrThrow("startingMealBalance"));
			runningBalance += startingMealBalance;
			
			rememberRunningBalance(cursor.getPosition(), runningBalance);
		} else {
			
			// Take the running balance remembered for the transaction
			// just before this one in the list.
			int previousPosition = cursor.getPosition() - 1;
			double previousTrxnRunningBalance = runningBalances.containsKey(previousPosition)
					? runningBalances.get(previousPosition) : computeRunningBalance(cursor, previousPosition);
			
			// Running balance is a function of this transaction's net effect plus ALL net effects
			// preceding it in the list.
			runningBalance += previousTrxnRunningBalance;
			
			rememberRunningBalance(cursor.getPosition(), runningBalance);
		}
		
		return runningBalance;
	}
	
	/**
	 * Remember the running balance at this position, once set it can't be overriden.
	 * @param location The transaction's position in the adapter.
	 * @param runningBalance The running balance at that position.
	 */
	private void rememberRunningBalance(int location, double runningBalance) {
		if (!runningBalances.containsKey(location)) {
			runningBalances.put(location, runningBalance);
		}
	}

	private double computeRunningBalance(Cursor cursor, int location) {
		int originalPosition = cursor.getPosition();
		double runningBalance = 0;
		for (int i = 0; i <= location && cursor.moveToPosition(i); i++) {
			if (i == 0) {
				runningBalance += cursor.getDouble(cursor.getColumnIndexOrThrow("startingMealBalance"));
			}
			runningBalance += cursor.getDouble(cursor.getColumnIndexOrThrow("netEffect"));
			rememberRunningBalance(i, runningBalance);
		}
		cursor.moveToPosition(originalPosition);
		return runningBalance;
	}

	@Override
	public Cursor swapCursor(Cursor newCursor) {
		runningBalances.clear();
		return super.swapCursor(newCursor);
	}

    class LunchTransactionViewHolder {

        /**
         * Used to display the currency amount associated with this transaction, i.e. the
         * net effect applied to the meal balance.
         */
        TextView netAmount;

        /**
         * Use this field to show the date for this transaction.
         */
        TextView lunchTrxnDate;

        /**
         * Use this field to show the running balance as of this meal transaction. The
         * running balance is computed in the getRunningBalance() helper method
         * by adding this transaction's net effect to the running balance before it.
         */
        TextView balanceAmount;

        /**
         * Use this field to display the meal name/description.
         */
        TextView lunchDescription;

    }

}
