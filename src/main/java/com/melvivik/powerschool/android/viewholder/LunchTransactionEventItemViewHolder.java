package com.melvivik.powerschool.android.viewholder;

import android.view.View;
import android.widget.TextView;

import com.melvivik.powerschool.android.common.R;

/**
 * Row views of one meal transaction in the live feed. The amounts use the same ids as the meal transaction list row.
 */
public class LunchTransactionEventItemViewHolder extends BaseItemViewHolder {

    public View lunchTransactionItemContainerView;
    public TextView trxnAmount;
    public TextView balanceAmount;

    public LunchTransactionEventItemViewHolder(View itemView) {
        super(itemView);
        lunchTransactionItemContainerView = itemView.findViewById(R.id.lunchTransactionItemContainerView);
        trxnAmount = (TextView) itemView.findViewById(R.id.column_2_detail);
        balanceAmount = (TextView) itemView.findViewById(R.id.column_3_detail);
    }
}
