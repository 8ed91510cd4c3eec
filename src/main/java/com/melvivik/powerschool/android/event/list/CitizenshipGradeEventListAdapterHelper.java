/*
 * Binds a citizenship grade row: title, grade and bottom text come straight from columns, while
 * two column pairs are formatted into a teacher line and a section line.
 */
package com.melvivik.powerschool.android.event.list;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.viewholder.CitizenshipGradeItemViewHolder;

public final class CitizenshipGradeEventListAdapterHelper {

	public static void bindView(View v, Context context, Cursor cursor) {
		
		final CitizenshipGradeItemViewHolder holder = (CitizenshipGradeItemViewHolder) v.getTag();
		holder.citizenshipGradeTitle.setText(cursor.getString(cursor.getColumnIndexOrThrow(
				"stringData1")));
		// stringData2 and stringData3 fill the two placeholders of the teacher name format in that
		// order; stringData4 and stringData5 fill the section format the same way.
		final String staffNames = context.getString(R.string.frag_grades_list_teacher_name_format,
				cursor.getString(cursor.getColumnIndexOrThrow("stringData2")),
				cursor.getString(cursor.getColumnIndexOrThrow("stringData3")));
		final String section = context.getString(R.string.frag_grades_list_section_info_format, 
				cursor.getString(cursor.getColumnIndexOrThrow("stringData4")),
				cursor.getString(cursor.getColumnIndexOrThrow("stringData5")));
		// The section line goes into the first info view and the teacher line into the second, the
		// reverse of the order they are built in.
		holder.citizenshipGradeInfo1.setText(section);
		holder.citizenshipGradeInfo2.setText(staffNames);
		holder.citizenshipGrade.setText(cursor.getString(cursor.getColumnIndexOrThrow("stringData6")));
		holder.citizenshipBottomText.setText(cursor.getString(cursor.getColumnIndexOrThrow("stringData7")));
	}
}
