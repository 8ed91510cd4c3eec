/*
 * Caches the four text views of one attendance row, found by id once when the holder is built; the
 * header and icon views come from the base class.
 */
package com.melvivik.powerschool.android.viewholder;

import android.view.View;
import android.widget.TextView;

import com.melvivik.powerschool.android.common.R;

/**
 * Row views of one attendance record.
 */
public class AttendanceItemViewHolder extends BaseItemViewHolder {

    public TextView attendanceInfo1;
    public TextView attendanceInfo2;
    public TextView sectionExpression;
    public TextView periodTextLabel;

    public AttendanceItemViewHolder(View itemView) {
        // An id absent from the inflated layout leaves its field null rather than failing.
        super(itemView);
        attendanceInfo1 = (TextView) itemView.findViewById(R.id.attendanceInfo1);
        attendanceInfo2 = (TextView) itemView.findViewById(R.id.attendanceInfo2);
        sectionExpression = (TextView) itemView.findViewById(R.id.sectionExpression);
        periodTextLabel = (TextView) itemView.findViewById(R.id.periodTextLabel);
    }
}
