/*
 * Fills one row of the section enrollment list from the cursor's current row: the base adapter
 * binds first, then the top text shows the section title and expression and the bottom text shows
 * the teacher's first and last name.
 */
package com.melvivik.powerschool.android.course.list;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.melvivik.powerschool.android.common.BaseCursorAdapter;
import com.melvivik.powerschool.android.common.R;

public class SectionEnrollmentListCursorAdapter extends BaseCursorAdapter {
	
	public SectionEnrollmentListCursorAdapter(final Context context, final int layout,
			final Cursor c, final int flags) {
		super(context, layout, c, flags);
	}
	/*
	 * Overridden methods
	 */
	@Override
	public void bindView(final View view, final Context context, final Cursor cursor) {

		super.bindView(view, context, cursor);
		
		// getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so every
		// loader feeding this adapter must project sectionTitle, sectionExpression,
		// teacherFirstName and teacherLastName.
		final String title = cursor.getString(cursor.getColumnIndexOrThrow("sectionTitle"));
		final String sectionExpression = cursor.getString(cursor.getColumnIndexOrThrow("sectionExpression"));
		
		final String firstname = cursor.getString(cursor.getColumnIndexOrThrow("teacherFirstName"));
		final String lastname = cursor.getString(cursor.getColumnIndexOrThrow("teacherLastName"));
		
		final TextView titleTextView = (TextView) view.findViewById(R.id.section_top);
		// A null column value is concatenated as the text "null", so a row with a title but no
		// expression shows "<title> - null".
		titleTextView.setText(title + " - " + sectionExpression);
		
		final TextView teacherNameTextView = (TextView) view.findViewById(R.id.section_bottom);
		teacherNameTextView.setText(firstname + " " + lastname);
	}
}
