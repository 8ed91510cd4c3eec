/*
 * Renders attendance records from a cursor as list rows whose text depends on the view mode and on
 * the column the list is grouped by. bindView reuses a holder kept on the row tag.
 * bindAttendanceItemView fills the two info lines, the period expression and the text color, and
 * bindGroupHeaderView shows a heading above the first row of each group. Group boundaries come
 * from comparing each row with the previous one, so the cursor must be sorted by the grouping
 * column. Dates are formatted with a resource pattern and the server offset held by the preference
 * manager.
 */
package com.melvivik.powerschool.android.attendance.list;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.ResourceCursorAdapter;
import android.view.View;

import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.utilities.PowerSchoolDateUtilities;
import com.melvivik.powerschool.android.viewholder.AttendanceItemViewHolder;

public class AttendanceListCursorAdapter extends ResourceCursorAdapter {
	private final PreferenceManager preferenceManager;
	private final Context context;

	/**
	 * List mode turns on group headers and the grouping-specific row layouts; detail mode always
	 * uses the plain layout and never shows a header.
	 */
	public static final int VIEW_MODE_ATTENDANCE_LIST = 1;
	public static final int VIEW_MODE_DETAIL_SCREEN = 2;

	private final int viewMode;
	/**
	 * Set through setGroupByColumnName. A null or unmatched value takes the plain row layout, and
	 * group boundaries then follow course title plus expression.
	 */
	private String groupByColumnName;

	/**
	 * For creating a new instance of the {@link AttendanceListCursorAdapter}
	 * 
	 * @param context
	 *            the context used to access resources
	 * @param resourceId
	 *            id of the resource containing the layout to use for each row
	 * @param cursor
	 *            the cursor to bind to
	 * @param flags
	 *            flags used to determine the behavior of the adapter
	 * @param viewMode
	 *            used to determine how to render the data
	 * @param preferenceManager
	 *            provides the server time offset used for date formatting
	 */
	public AttendanceListCursorAdapter(final Context context, int resourceId, Cursor cursor,
	        int flags, final int viewMode, final PreferenceManager preferenceManager) 
	{
		super(context, resourceId, cursor, flags);
		this.viewMode = viewMode;
		this.preferenceManager = preferenceManager;
		this.context = context;
	}

	@Override
	public void bindView(View view, Context ctx, Cursor cursor) 
	{
		// A holder is built only the first time a row view is bound; recycled views already carry
		// one on their tag.
		AttendanceItemViewHolder viewHolder = (AttendanceItemViewHolder) view.getTag();
		if (null == viewHolder) 
		{
			viewHolder = new AttendanceItemViewHolder(view);
			view.setTag(viewHolder);
		}
		
		bindAttendanceItemView(ctx, cursor, viewHolder);
		bindGroupHeaderView(cursor, viewHolder);
	}
	
	/**
	 * we need to set the groupByColumnName so the adapter knows which column the items 
	 * are grouped by, like Attendance Date
	 * @param groupByColumnName
	 */
	public void setGroupByColumnName(String groupByColumnName) {
		this.groupByColumnName = groupByColumnName;
	}


	private void bindAttendanceItemView(Context ctx, final Cursor cursor, final AttendanceItemViewHolder viewHolder) 
	{
		// The grouped value goes in the header, so each row shows the other fields. Grouped by
		// date, the row leads with description and code; by course, with description and date; by
		// code, with date and course.
		if (viewMode == VIEW_MODE_ATTENDANCE_LIST	&& "attendanceDate".equals(groupByColumnName)) 
		{
			// Attendance sorted by Date
			viewHolder.attendanceInfo1.setText(getAttenDanceCodeDescription(ctx, cursor));
			viewHolder.attendanceInfo2.setText(cursor.getString(cursor.getColumnIndexOrThrow("schoolCourseTitle")));
			viewHolder.sectionExpression.setText(cursor.getString(cursor.getColumnIndexOrThrow("expression")));
			viewHolder.periodTextLabel.setVisibility(View.VISIBLE);
			viewHolder.sectionExpression.setVisibility(View.VISIBLE);
		} 
		else if (viewMode == VIEW_MODE_ATTENDANCE_LIST	&& "schoolCourseTitle".equals(groupByColumnName)) 
		{
			// Attendance sorted by Course
			viewHolder.attendanceInfo1.setText(cursor.getString(cursor.getColumnIndexOrThrow("attendanceDescription")));
			viewHolder.attendanceInfo2.setText(geFormattedAttendanceDate(cursor));
			viewHolder.periodTextLabel.setVisibility(View.GONE);
			viewHolder.sectionExpression.setVisibility(View.GONE);
		} 
		else if (viewMode == VIEW_MODE_ATTENDANCE_LIST && "attendanceCode".equals(groupByColumnName)) 
		{
			// Attendance sorted by code
			viewHolder.attendanceInfo1.setText(geFormattedAttendanceDate(cursor));
			viewHolder.attendanceInfo2.setText(cursor.getString(cursor.getColumnIndexOrThrow("schoolCourseTitle")));
			viewHolder.sectionExpression.setText(cursor.getString(cursor.getColumnIndexOrThrow("expression")));
			viewHolder.periodTextLabel.setVisibility(View.VISIBLE);
			viewHolder.sectionExpression.setVisibility(View.VISIBLE);
		} 
		else 
		{
			// Used in detail mode and for any grouping not matched above.
			viewHolder.attendanceInfo1.setText(cursor.getString(cursor.getColumnIndexOrThrow("attendanceDescription")));
			viewHolder.attendanceInfo2.setText(geFormattedAttendanceDate(cursor));
		}

		// Colors are looked up on every bind, and only the first info line is tinted.
		int absentColor = ctx.getResources().getColor(R.color.pearson_red);
		int notAbsentColor = ctx.getResources().getColor(R.color.pearson_black);

		// code type 2 marks an absence
		if (cursor.getInt(cursor.getColumnIndexOrThrow("attendanceCodeType")) == 2) 
		{
			viewHolder.attendanceInfo1.setTextColor(absentColor);
		} 
		else 
		{
			viewHolder.attendanceInfo1.setTextColor(notAbsentColor);
		}
	}
	
	private void bindGroupHeaderView(Cursor cursor, final AttendanceItemViewHolder viewHolder) 
	{
		// Headers appear only in list mode and only on the row that starts a group; every other
		// row hides the header, so recycled views do not keep an old one.
		if (viewMode == VIEW_MODE_ATTENDANCE_LIST && isNewGroup(cursor)) 
		{
			viewHolder.groupHeaderView.setVisibility(View.VISIBLE);
			
			String groupHeader;
			if ("attendanceDate".equals(groupByColumnName)) 
			{
				groupHeader = geFormattedAttendanceDate(cursor);
				viewHolder.groupHeaderView.setText(groupHeader);
				
			} 
			else if ("attendanceCode".equals(groupByColumnName)) 
			{
				groupHeader = cursor.getString(cursor.getColumnIndexOrThrow("attendanceDescription"));
				viewHolder.groupHeaderView.setText(groupHeader);
			} 
			else if ("schoolCourseTitle".equals(groupByColumnName)) 
			{
				// Course headers read "expression - title"; for example, expression "3(A)" and
				// title "Algebra" give "3(A) - Algebra".
				groupHeader = cursor.getString(cursor.getColumnIndexOrThrow("expression")) 
							+ " - " + cursor.getString(cursor.getColumnIndexOrThrow("schoolCourseTitle"));
				viewHolder.groupHeaderView.setText(groupHeader);
			}
		} 
		else 
		{
			viewHolder.groupHeaderView.setVisibility(View.GONE);
		}
	}

	/**
	 * The date column is read as a long and formatted with the date pattern resource, shifted by
	 * the server raw offset from preferences; the result feeds both row text and date headers.
	 */
	private String geFormattedAttendanceDate(Cursor cursor) {
		long dueDate = cursor.getLong(cursor.getColumnIndexOrThrow("attendanceDate"));
		return PowerSchoolDateUtilities.getFormattedDate(dueDate, context.getString(R.string.date_format_eee_mmm_dd_yyyy), preferenceManager.getServerRawOffset());
	}

	/**
	 * Position 0 always starts a group. For later rows the cursor moves back one row to read the
	 * previous value, then forward again, so it is back on the row being bound when bindView
	 * continues. Dates compare as their long values. Codes compare as strings, with String.valueOf
	 * turning a null code into "null". Any other grouping compares course title joined with
	 * expression: "Algebra" and "3(A)" on both rows give "Algebra3(A)" twice, so no header is
	 * shown.
	 */
	private boolean isNewGroup(Cursor cursor) 
	{
		boolean isNew = true;

		if (cursor.getPosition() > 0) 
		{
			if (cursor.moveToPrevious()) 
			{
				String previousGroupByColumnValue = null;
				String currentGroupByColumnValue = null;

				if ("attendanceDate".equals(groupByColumnName)) 
				{
					previousGroupByColumnValue = String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(groupByColumnName)));
					cursor.moveToNext();
					currentGroupByColumnValue = String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(groupByColumnName)));
				} 
				else if ("attendanceCode".equals(groupByColumnName)) 
				{
					previousGroupByColumnValue = String.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(groupByColumnName)));
					cursor.moveToNext();
					currentGroupByColumnValue = String.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(groupByColumnName)));
				} 
				else 
				{
					previousGroupByColumnValue = cursor.getString(cursor.getColumnIndexOrThrow("schoolCourseTitle")) 
										+ cursor.getString(cursor.getColumnIndexOrThrow("expression"));
					cursor.moveToNext();
					currentGroupByColumnValue = cursor.getString(cursor.getColumnIndexOrThrow("schoolCourseTitle")) 
										+ cursor.getString(cursor.getColumnIndexOrThrow("expression"));
				}
	
				if ((null != previousGroupByColumnValue) && previousGroupByColumnValue.equals(currentGroupByColumnValue)) 
				{
					isNew = false;
				}
			}
		}
		return isNew;
	}

	/**
	 * for getting the attendance code description parenthetical
	 */
	private String getAttenDanceCodeDescription(Context ctx, Cursor attendanceCursor) 
	{
		String attendanceCode = attendanceCursor.getString(attendanceCursor.getColumnIndexOrThrow("attendanceCode"));
		String attendanceCodeDescription = attendanceCursor.getString(attendanceCursor.getColumnIndexOrThrow("attendanceDescription"));

		// The template receives the description first and the code second, so its placeholders
		// must follow that order.
		return ctx.getString(R.string.attendance_description_template, attendanceCodeDescription, attendanceCode);
	}

	// END class AttendanceListCursorAdapter
}
