package com.melvivik.powerschool.android.viewholder;

import android.view.View;
import android.widget.TextView;

import com.melvivik.powerschool.android.common.R;

/**
 * Views shared by every live-feed and grouped list row: the date or group header above the row and,
 * where the layout has one, the student icon. iconView is null for layouts without it.
 */
public class BaseItemViewHolder {

    public TextView groupHeaderView;
    public TextView iconView;

    public BaseItemViewHolder(View itemView) {
        groupHeaderView = (TextView) itemView.findViewById(R.id.groupHeaderView);
        iconView = (TextView) itemView.findViewById(R.id.iconView);
    }
}
