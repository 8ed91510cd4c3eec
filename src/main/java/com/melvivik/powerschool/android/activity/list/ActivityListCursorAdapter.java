/*
 * Fills one activity-list row per cursor row: the base ResourceCursorAdapter inflates the layout
 * given here, and bindView copies the activityName and activityCategory columns into the row's two
 * text views.
 */
package com.melvivik.powerschool.android.activity.list;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.melvivik.powerschool.android.common.BaseCursorAdapter;
import com.melvivik.powerschool.android.common.R;

/**
 * Binds one activity row: the activity name and its category.
 */
public class ActivityListCursorAdapter extends BaseCursorAdapter {

	public ActivityListCursorAdapter(final Context context, final int layout, final Cursor c, final int flags) {
		super(context, layout, c, flags);
	}

	@Override
	public void bindView(final View view, final Context context, final Cursor cursor) {
		// The base bindView does nothing, so this call only keeps the base class's call order.
		super.bindView(view, context, cursor);

		final TextView nameTextView = (TextView) view.findViewById(R.id.activityName);
		// getColumnIndexOrThrow throws IllegalArgumentException when the cursor has no column with
		// this exact name, so the query must return it under this alias.
		nameTextView.setText(cursor.getString(cursor.getColumnIndexOrThrow("activityName")));

		final TextView categoryTextView = (TextView) view.findViewById(R.id.activityCategory);
		categoryTextView.setText(cursor.getString(cursor.getColumnIndexOrThrow("activityCategory")));
	}
}
