/*
 * Copies stringData1 to stringData3 into the type, description and school texts of a
 * not-in-session-day row whose tag is a NotInSessionDayItemViewHolder; no click listener is set,
 * so these rows open nothing.
 */
package com.melvivik.powerschool.android.event.list;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.melvivik.powerschool.android.viewholder.NotInSessionDayItemViewHolder;

public final class NotInSessionDayEventListAdapterHelper {

	public static void bindView(View view, Context context, Cursor cursor) {
		final NotInSessionDayItemViewHolder holder = (NotInSessionDayItemViewHolder) view.getTag();

		holder.notInSessionDayType.setText(cursor.getString(cursor
				.getColumnIndexOrThrow("stringData1")));
		holder.notInSessionDayDescription.setText(cursor
				.getString(cursor.getColumnIndexOrThrow("stringData2")));
		holder.notInSessionDaySchool.setText(cursor.getString(cursor
				.getColumnIndexOrThrow("stringData3")));
	}

}
