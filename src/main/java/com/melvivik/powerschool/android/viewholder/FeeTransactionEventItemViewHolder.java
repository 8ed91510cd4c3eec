package com.melvivik.powerschool.android.viewholder;

import android.view.View;
import android.widget.TextView;

import com.melvivik.powerschool.android.common.R;

/**
 * Row views of one fee transaction in the live feed. The columns use the same ids as the fee transaction list row.
 */
public class FeeTransactionEventItemViewHolder extends BaseItemViewHolder {

    public View feeTransactionItemContainerView;
    public TextView feeTypeTitle;
    public TextView feeTrxnAmount;
    public TextView feeTrxnPaid;
    public TextView feeTrxnBalance;

    public FeeTransactionEventItemViewHolder(View itemView) {
        super(itemView);
        feeTransactionItemContainerView = itemView.findViewById(R.id.feeTransactionItemContainerView);
        feeTypeTitle = (TextView) itemView.findViewById(R.id.column_1_title);
        feeTrxnAmount = (TextView) itemView.findViewById(R.id.column_2_detail);
        feeTrxnPaid = (TextView) itemView.findViewById(R.id.column_3_detail);
        feeTrxnBalance = (TextView) itemView.findViewById(R.id.column_4_detail);
    }
}
