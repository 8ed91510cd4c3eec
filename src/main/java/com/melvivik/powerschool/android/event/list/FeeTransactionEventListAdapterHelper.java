/*
 * Fills a fee-transaction row from the current cursor row: the amount, balance and paid amount are
 * formatted as money, the title comes from stringData1, and a tap opens the balance and
 * transaction tabs. The view's tag must already hold a FeeTransactionEventItemViewHolder. The
 * click listener is set again on every bind, so a recycled row opens the student and school of the
 * row it last showed, on tab 0.
 */
package com.melvivik.powerschool.android.event.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.melvivik.powerschool.android.balance.list.BalanceTransactionTabsActivity;
import com.melvivik.powerschool.android.config.util.PowerSchoolTextUtilities;
import com.melvivik.powerschool.android.viewholder.FeeTransactionEventItemViewHolder;

public final class FeeTransactionEventListAdapterHelper {

	public static void bindView(View view, Context context, Cursor cursor) {
		final FeeTransactionEventItemViewHolder holder = (FeeTransactionEventItemViewHolder) view.getTag();

		final double amount = cursor.getDouble(cursor.getColumnIndexOrThrow("doubleData1"));
		holder.feeTrxnAmount.setText(PowerSchoolTextUtilities.getMonetaryValueTruncated(amount, true));

		final double balance = cursor.getDouble(cursor.getColumnIndexOrThrow("doubleData2"));
		holder.feeTrxnBalance.setText(PowerSchoolTextUtilities.getMonetaryValue(balance, false));

		final double amountPaid = cursor.getDouble(cursor.getColumnIndexOrThrow("doubleData3"));
		holder.feeTrxnPaid.setText(PowerSchoolTextUtilities.getMonetaryValue(amountPaid, true));

        String feeTxnTitle = cursor.getString(cursor.getColumnIndexOrThrow("stringData1"));
        if ((feeTxnTitle == null) || (feeTxnTitle.trim().length() == 0)) {
            feeTxnTitle = cursor.getString(cursor.getColumnIndexOrThrow("stringData1"));
        }
        holder.feeTypeTitle.setText(feeTxnTitle);

		// Copied into final locals so the click listener keeps this row's ids after the cursor
		// moves on.
		final long studentDcId = cursor.getLong(cursor.getColumnIndexOrThrow("eventStudentDcid"));
		final long schoolId = cursor.getLong(cursor.getColumnIndexOrThrow("eventStudentSchoolId"));
		holder.feeTransactionItemContainerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The cast needs the row view to be inflated with an Activity context, since
				// startActivity is called on it.
				final Activity currentActivity = (Activity) view.getContext();
				final Intent balanceTransactionTabsActivityIntent = new Intent(currentActivity,
						BalanceTransactionTabsActivity.class);
				balanceTransactionTabsActivityIntent.putExtra("studentDcid", studentDcId);
				balanceTransactionTabsActivityIntent.putExtra("schoolId", schoolId);
				// Tab 0 here; the lunch-transaction helper opens the same screen on tab 1.
				balanceTransactionTabsActivityIntent.putExtra("currentBalancesTab", 0);
				currentActivity.startActivity(balanceTransactionTabsActivityIntent);
			}
		});
	}

}
