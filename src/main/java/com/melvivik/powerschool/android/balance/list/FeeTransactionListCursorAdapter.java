/*
 * Binds each fee-transaction cursor row to an item view with a date, amount, paid, balance and
 * title column. On a view's first bind, bindView finds its TextViews and caches them in a holder
 * stored as the view's tag, so recycled views skip the lookups. bindFeeTransactionItemView then
 * fills the holder from named cursor columns. List rows are reported as disabled.
 */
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

public class FeeTransactionListCursorAdapter extends ResourceCursorAdapter {
	
	/**
	 * Supplies the server raw offset used when formatting each row's date.
	 */
	private final PreferenceManager preferenceManager;
    
    class FeeTransactionViewHolder {
    	
    	TextView feeTypeTitle;
    	
    	TextView feeTrxnDate;
    	TextView feeTrxnAmount;
    	TextView feeTrxnPaid;
    	TextView feeTrxnBalance;
    }
    
    public FeeTransactionListCursorAdapter(Context context, int layout, Cursor c, int flags, PreferenceManager preferenceManager) {
		super(context, layout, c, flags);
		
		this.preferenceManager = preferenceManager;
	}
    
    private void bindFeeTransactionItemView(Context context, Cursor cursor, FeeTransactionViewHolder holder) {
    	
    	// getColumnIndexOrThrow throws when a column is absent, so the cursor must carry every
    	// column read here.
    	holder.feeTrxnAmount.setText(PowerSchoolTextUtilities.getMonetaryValue(
    			cursor.getDouble(cursor.getColumnIndexOrThrow("feeTrxnAmount")), false));
    	
    	holder.feeTrxnBalance.setText(PowerSchoolTextUtilities.getMonetaryValue(
    			cursor.getDouble(cursor.getColumnIndexOrThrow("feeTrxnBalance")), false));

    	
    	// The raw long date is formatted with the mm/dd/yyyy pattern resource and the server
    	// offset.
    	long feeTransactionDate = cursor.getLong(cursor.getColumnIndexOrThrow("dateValue"));

    	holder.feeTrxnDate.setText(
    			PowerSchoolDateUtilities.getFormattedDate(feeTransactionDate, context.getString(R.string.date_format_mm_dd_yyyy), preferenceManager.getServerRawOffset())
    			);

    	holder.feeTrxnPaid.setText(PowerSchoolTextUtilities.getMonetaryValue(
    			cursor.getDouble(cursor.getColumnIndexOrThrow("feeTrxnPaid")), false));
    	
    	String title = cursor.getString(cursor.getColumnIndexOrThrow("feeType"));

    	//falls back to the fee description when no fee type is set
    	if (title == null || (title != null && title.trim().length() == 0))
        	title = cursor.getString(cursor.getColumnIndexOrThrow("feeDescription"));
    	
    	holder.feeTypeTitle.setText(title);
    	    	
    }
    
	@Override public void bindView(View view, Context context, Cursor cursor) {
		
		// The tag is null on the first bind of a newly inflated view; after that, the cached
		// holder is reused.
		FeeTransactionViewHolder holder = (FeeTransactionViewHolder) view.getTag();
		
        if (holder == null) {
            
            holder = new FeeTransactionViewHolder();
            
            holder.feeTrxnAmount = ((TextView) view.findViewById(R.id.column_2_detail));
            // Each field is cleared until bindFeeTransactionItemView fills it.
            holder.feeTrxnAmount.setText("");
            
            holder.feeTrxnBalance = ((TextView) view.findViewById(R.id.column_4_detail));
            holder.feeTrxnBalance.setText("");
            
            holder.feeTrxnDate = ((TextView) view.findViewById(R.id.column_1_detail));
            holder.feeTrxnDate.setText("");
            
            holder.feeTrxnPaid = ((TextView) view.findViewById(R.id.column_3_detail));
            holder.feeTrxnPaid.setText("");
            
            holder.feeTypeTitle = ((TextView) view.findViewById(R.id.column_1_title));
            holder.feeTypeTitle.setText("");
 
            view.setTag(holder);
        }
        
        bindFeeTransactionItemView(context, cursor, holder);
	}

    /**
     * Returns false for every position, so no row can be selected or clicked.
     */
    @Override public boolean isEnabled(int position) {
        return false;
    }
}
