/*
 * Binds an attendance row from the generic event columns. It formats the attendance code and
 * reason into one line and shows the right-hand label and section expression. It then colors the
 * first line according to the code type column.
 */
package com.melvivik.powerschool.android.event.list;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.viewholder.AttendanceItemViewHolder;

public class AttendanceEventListAdapterHelper {

	public static void bindView(View v, Context context, Cursor cursor) {
		
		final AttendanceItemViewHolder holder = (AttendanceItemViewHolder) v.getTag();
		final String attendanceCode = cursor.getString(cursor.getColumnIndexOrThrow
				("stringData1"));
		final String attendanceReason = cursor.getString(cursor.getColumnIndexOrThrow
				("stringData2"));
		final String attendanceLabelRight = cursor.getString(cursor.getColumnIndexOrThrow
				("stringData3"));
		// The template receives the code as its first argument and the reason as its second.
		holder.attendanceInfo1.setText(context.getString(R.string.attendance_description_template, attendanceCode, attendanceReason));
		holder.attendanceInfo2.setText(attendanceLabelRight);
		holder.sectionExpression.setText(cursor.getString(cursor.getColumnIndexOrThrow
				("stringData4")));
		// Both views are made visible on every bind, whatever visibility the reused row view had
		// before.
		holder.periodTextLabel.setVisibility(View.VISIBLE);
		holder.sectionExpression.setVisibility(View.VISIBLE);
		
		int pearsonRedColor = context.getResources().getColor(R.color.pearson_red);
		int pearsonBlackColor = context.getResources().getColor(R.color.pearson_black);
		
		int attendanceCodeType = cursor.getInt(cursor.getColumnIndexOrThrow
				("tinyIntData1"));
		
		// Absences (code type 2) are shown in red.
		switch (attendanceCodeType) {
			// Each branch sets a color, so a reused row that was red goes back to black for any
			// other code type.
			case 2:
				holder.attendanceInfo1.setTextColor(pearsonRedColor);
				break;
			default:
				holder.attendanceInfo1.setTextColor(pearsonBlackColor);
		}
	}
}
