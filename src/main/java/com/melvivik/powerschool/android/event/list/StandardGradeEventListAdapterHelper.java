/*
 * Fills a standard-grade row from string columns: the grade, or an empty text when it is null or
 * blank, the title, two info lines joined from pairs of columns, and a bottom text. The view's tag
 * must already hold a StandardGradeItemViewHolder. No click listener is set here; the grade scale
 * id is only stored on the holder.
 */
package com.melvivik.powerschool.android.event.list;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.melvivik.powerschool.android.viewholder.StandardGradeItemViewHolder;

public final class StandardGradeEventListAdapterHelper {

	public static void bindView(View view, Context context, Cursor cursor) {
		final StandardGradeItemViewHolder holder = (StandardGradeItemViewHolder) view.getTag();

		final String grade = cursor.getString(cursor
				.getColumnIndexOrThrow("stringData1"));
		// A null or blank grade clears the standardGrade text.
		if (grade != null && grade.trim().length() > 0) {
			holder.standardGrade.setText(grade);
		} else {
			holder.standardGrade.setText("");
		}
		holder.standardGradeTitle.setText(cursor.getString(cursor
				.getColumnIndexOrThrow("stringData2")));
		// First info line joins stringData3 and stringData4 with " - ", the second joins
		// stringData5 and stringData6 with a space.
		holder.standardGradeInfo1.setText(cursor.getString(cursor
				.getColumnIndexOrThrow("stringData3"))
				+ " - "
				+ cursor.getString(cursor.getColumnIndexOrThrow("stringData4")));
		holder.standardGradeInfo2.setText(cursor.getString(cursor
				.getColumnIndexOrThrow("stringData5"))
				+ " "
				+ cursor.getString(cursor.getColumnIndexOrThrow("stringData6")));
		holder.standardBottomText.setText(cursor.getString(cursor
				.getColumnIndexOrThrow("stringData7")));

		// Kept on the holder for the row's later use; nothing in this method reads it back.
		holder.gradeScaleId = cursor.getLong(cursor
				.getColumnIndexOrThrow("longData1"));
	}

}
