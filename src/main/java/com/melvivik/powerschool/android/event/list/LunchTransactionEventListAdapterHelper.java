/*
 * Fills a lunch-transaction row with the formatted transaction amount and balance, and sets a tap
 * listener that opens the balance and transaction tabs for the row's student and school on tab 1.
 * The view's tag must already hold a LunchTransactionEventItemViewHolder; the same view is
 * returned so a caller can hand it on.
 */
package com.melvivik.powerschool.android.event.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.melvivik.powerschool.android.balance.list.BalanceTransactionTabsActivity;
import com.melvivik.powerschool.android.config.util.PowerSchoolTextUtilities;
import com.melvivik.powerschool.android.viewholder.LunchTransactionEventItemViewHolder;

public final class LunchTransactionEventListAdapterHelper {

	public static View bindView(View view, Context context, Cursor cursor) {
		final LunchTransactionEventItemViewHolder holder = (LunchTransactionEventItemViewHolder) view
				.getTag();

		final double amount = cursor.getDouble(cursor
				.getColumnIndexOrThrow("doubleData1"));
		// The amount uses the truncated money format, the balance the full one.
		holder.trxnAmount.setText(PowerSchoolTextUtilities.getMonetaryValueTruncated(amount, true));

		final double balance = cursor.getDouble(cursor
				.getColumnIndexOrThrow("doubleData2"));
		holder.balanceAmount.setText(PowerSchoolTextUtilities.getMonetaryValue(balance, true));

		// Copied into final locals so the listener keeps this row's ids; it is replaced on each
		// bind, so recycled views open the right student.
		final long studentDcId = cursor.getLong(cursor.getColumnIndexOrThrow("eventStudentDcid"));
		final long schoolId = cursor.getLong(cursor.getColumnIndexOrThrow("eventStudentSchoolId"));
		holder.lunchTransactionItemContainerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				final Activity currentActivity = (Activity) view.getContext();
				final Intent balanceTransactionTabsActivityIntent = new Intent(currentActivity,
						BalanceTransactionTabsActivity.class);
				balanceTransactionTabsActivityIntent.putExtra("studentDcid", studentDcId);
				balanceTransactionTabsActivityIntent.putExtra("schoolId", schoolId);
				balanceTransactionTabsActivityIntent.putExtra("currentBalancesTab", 1);
				currentActivity.startActivity(balanceTransactionTabsActivityIntent);
			}
		});

		return view;
	}

}
