/*
 * Caches the type, description and school views of one no-school day row, found by id once when
 * the holder is built, beside the base header and icon views.
 */
package com.melvivik.powerschool.android.viewholder;

import android.view.View;
import android.widget.TextView;

import com.melvivik.powerschool.android.common.R;

/**
 * Row views of one day without school in the live feed.
 */
public class NotInSessionDayItemViewHolder extends BaseItemViewHolder {

    public TextView notInSessionDayType;
    public TextView notInSessionDayDescription;
    public TextView notInSessionDaySchool;

    public NotInSessionDayItemViewHolder(View itemView) {
        // Any of these ids missing from the layout leaves its field null.
        super(itemView);
        notInSessionDayType = (TextView) itemView.findViewById(R.id.notInSessionDayType);
        notInSessionDayDescription = (TextView) itemView.findViewById(R.id.notInSessionDayDescription);
        notInSessionDaySchool = (TextView) itemView.findViewById(R.id.notInSessionDaySchool);
    }
}
