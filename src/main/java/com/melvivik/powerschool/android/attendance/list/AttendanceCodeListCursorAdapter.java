/*
 * Binds rows of an attendance code legend from a cursor, showing each code with its description
 * and, when grouping by school name, a school heading above the first row of each run of equal
 * names. bindView keeps the row's text views in a holder on the view tag, fills code and
 * description, then picks header visibility by comparing the row with the one before it, so runs
 * only form if the cursor is sorted by the grouping column.
 */
package com.melvivik.powerschool.android.attendance.list;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.melvivik.powerschool.android.common.BaseCursorAdapter;
import com.melvivik.powerschool.android.common.R;

public class AttendanceCodeListCursorAdapter extends BaseCursorAdapter {

	/**
	 * Column the rows are grouped by; only "schoolName" produces heading text, and it must be set
	 * before rows are bound.
	 */
	public String groupByColumnName;

	public AttendanceCodeListCursorAdapter(Context context, int layout, Cursor c, int flags) {
		super(context, layout, c, flags);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		// The base adapter binds first; this method then overwrites the code, description and
		// header views.
		super.bindView(view, context, cursor);

		AttendanceCodeViewHolder attendanceCodeViewHolder = (AttendanceCodeViewHolder) view.getTag();

		// The view has no holder yet, so the three text views are looked up once and stored on the
		// tag, and later binds of the same view skip findViewById.
		if (null == attendanceCodeViewHolder) {

			attendanceCodeViewHolder = new AttendanceCodeViewHolder();
			attendanceCodeViewHolder.attendanceCodeItemCode = (TextView) view.findViewById(R.id.attendanceCode);
			attendanceCodeViewHolder.attendanceCodeItemDescription = (TextView) view
			        .findViewById(R.id.attendanceDescription);
			attendanceCodeViewHolder.schoolName = (TextView) view.findViewById(R.id.sectionText);

			view.setTag(attendanceCodeViewHolder);
		}

		bindAttendanceCodeItemView(context, cursor, attendanceCodeViewHolder);

		bindGroupHeaderView(cursor, view, attendanceCodeViewHolder);
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row reports disabled, so the list treats the legend as read-only and taps on rows
		// do nothing.
		return false;
	}

	private void bindAttendanceCodeItemView(Context context, final Cursor cursor, AttendanceCodeViewHolder attendanceCodeViewHolder) {

		String attendanceCodeItem = cursor
		        .getString(cursor.getColumnIndexOrThrow("attendanceCode"));
		String attendanceCodeDescription = cursor.getString(cursor
		        .getColumnIndexOrThrow("attendanceDescription"));

		attendanceCodeViewHolder.attendanceCodeItemCode.setText(attendanceCodeItem);
		attendanceCodeViewHolder.attendanceCodeItemDescription.setText(attendanceCodeDescription);
	}

	private void bindGroupHeaderView(Cursor cursor, View view, AttendanceCodeViewHolder attendanceCodeViewHolder) {

		if (isNewSchool(cursor)) {

			attendanceCodeViewHolder.schoolName.setVisibility(View.VISIBLE);

			// A new group makes the header visible, but its text is only filled in for schoolName
			// grouping.
			if ("schoolName".equals(groupByColumnName)) {

				String groupHeader = cursor.getString(cursor
				        .getColumnIndexOrThrow("schoolName"));

				attendanceCodeViewHolder.schoolName.setText(groupHeader);

			}

		} else {
			attendanceCodeViewHolder.schoolName.setVisibility(View.GONE);
		}
	}

	/**
	 * Position 0 always starts a group. For later rows with schoolName grouping, the cursor steps
	 * back one row to read the previous name and forward again to read the current one. Equal
	 * non-null names mean the row continues the group, so a second row with the same name as the
	 * first gives false. For any other grouping both values stay null, so every row counts as new.
	 */
	private boolean isNewSchool(Cursor cursor) {

		boolean isNew = true;

		if (cursor.getPosition() > 0) {

			if (cursor.moveToPrevious()) {

				String previousGroupByColumnValue = null;

				String currentGroupByColumnValue = null;

				if ("schoolName".equals(groupByColumnName)) {

					previousGroupByColumnValue = cursor.getString(cursor.getColumnIndexOrThrow(groupByColumnName));

					cursor.moveToNext();

					currentGroupByColumnValue = cursor.getString(cursor.getColumnIndexOrThrow(groupByColumnName));
				}

				if ((null != previousGroupByColumnValue) && previousGroupByColumnValue.equals(currentGroupByColumnValue)) {
					isNew = false;
				}
			}
		}

		return isNew;
	}

	public void setGroupByColumnName(String groupByColumnName) {
		this.groupByColumnName = groupByColumnName;
	}

	class AttendanceCodeViewHolder {

		TextView attendanceCodeItemCode;
		TextView attendanceCodeItemDescription;
		TextView schoolName;
	}
}
