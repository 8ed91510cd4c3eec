package com.melvivik.powerschool.android.grade.list;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.melvivik.powerschool.android.common.BaseCursorAdapter;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.utilities.PowerSchoolDateUtilities;
import com.melvivik.powerschool.android.viewholder.CitizenshipGradeItemViewHolder;

/**
 * The <code>CitizenshipGradeListCursorAdapter</code> class provides a simple interface for binding the citizenship
 * grade data of a {@link Cursor} to the views belonging to a citizenship grade ListView item and its group header.  
 */
public class CitizenshipGradeListCursorAdapter extends BaseCursorAdapter {
    
	/**
	 * Must be set through setGroupByColumnName before binding in list mode. isNewGroup reads this
	 * column for every row after the first.
	 */
	private String groupByColumnName;
	private final int viewMode;
	private final PreferenceManager preferenceManager;
	
    /* View modes: the grouped citizenship grade list, or a detail screen */
    public static final int VIEW_MODE_CITIZENSHIP_GRADE_LIST = 1;
    public static final int VIEW_MODE_DETAIL_SCREEN = 2;
	
    
	/**
	 * CitizenshipGradeListCursorAdapter constructor.  The constructor delegates the remaining parameters to the parent class 
	 * constructor.
	 * 
	 * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
	 * @param viewMode One of VIEW_MODE_CITIZENSHIP_GRADE_LIST or VIEW_MODE_DETAIL_SCREEN
	 * @param layout The layout of a list item
	 * @param cursor The cursor providing the data
	 * @param flags Flags passed to the parent cursor adapter
	 * @param preferenceManager Provides the server raw offset used for date formatting
	 */
	public CitizenshipGradeListCursorAdapter(final Context context, final int viewMode, final int layout, final Cursor cursor, 
			final int flags, final PreferenceManager preferenceManager) {
		super(context, layout, cursor, flags);
		this.viewMode = viewMode;
		this.preferenceManager = preferenceManager;
	}


	/**
	 * Binds the Citizenship Grade data from the cursor to the views of a single Citizenship Grade ListView item.
	 * 
	 * @param ctx Context through which the ListView is being populated
	 * @param cursor Cursor that is providing the Citizenship Grade data for the ListView
	 * @param holder The viewholder which caches its child views in the ListView item
	 */
	private void bindCitizenshipGradeItemView(final Context ctx, final Cursor cursor, final CitizenshipGradeItemViewHolder holder) {		
		/* Populate the views from viewholder inside of current ListView item */
		final String citizenshipCode = cursor.getString(cursor.getColumnIndexOrThrow("citizenshipCode"));
		final String citizenshipDescription = cursor.getString(cursor.getColumnIndexOrThrow("citizenshipDescription"));
		final String title = ctx.getString(R.string.frag_citizenship_grade_info_format, citizenshipCode, citizenshipDescription);
		holder.citizenshipGradeTitle.setText(title);
		populateTeacherName(ctx, cursor, holder);
		// The info line shows the value the group header does not. Grouped by term, it shows the
		// section. Grouped by section, or on the detail screen, it shows the term.
		if (viewMode == VIEW_MODE_CITIZENSHIP_GRADE_LIST && "reportingTermAbbreviation".equals(groupByColumnName)) {
			final String sectionTitle = cursor.getString(cursor.getColumnIndexOrThrow("sectionTitle"));
			final String sectionExpression = cursor.getString(cursor.getColumnIndexOrThrow("sectionExpression"));
			final String sectionInfo = ctx.getString(R.string.frag_grades_list_section_info_format, sectionTitle, sectionExpression);
			holder.citizenshipGradeInfo1.setText(sectionInfo);
		} else if (viewMode == VIEW_MODE_DETAIL_SCREEN || (viewMode == VIEW_MODE_CITIZENSHIP_GRADE_LIST && "sectionTitle".equals(groupByColumnName))) {
			final String reportingTermAbbreviation = cursor.getString(cursor.getColumnIndexOrThrow("reportingTermAbbreviation"));
			final String reportingTermInfo = ctx.getString(R.string.frag_grades_list_reporting_term_info_format, reportingTermAbbreviation);
			holder.citizenshipGradeInfo1.setText(reportingTermInfo);
		}
	}    
	
	
	/**
	 * Handles the binding of the group header data for the adapter to the views which belong to Citizenship Grade ListView item.  The
	 * group header is only shown in the citizenship grade list mode for the first item of a group; otherwise it is hidden.
	 * 
	 * @param ctx Context through which the ListView is being populated
	 * @param cursor Cursor that is providing the Citizenship Grade data for the ListView
	 * @param holder The viewholder which caches its child views in the ListView item
	 */
	private void bindGroupHeaderView(final Context ctx, final Cursor cursor, final CitizenshipGradeItemViewHolder holder) {
		// Only list mode shows group headers. The cursor must be sorted by groupByColumnName so
		// equal values are adjacent, otherwise a group header repeats.
		if (viewMode == VIEW_MODE_CITIZENSHIP_GRADE_LIST && isNewGroup(cursor)) {
			holder.groupHeaderView.setVisibility(View.VISIBLE);
			
			if ("reportingTermAbbreviation".equals(groupByColumnName)) {
				// The term dates are stored as longs and formatted with the server raw offset from
				// preferences.
				final String reportingTermStartDate = PowerSchoolDateUtilities.getFormattedDate(
						cursor.getLong(cursor.getColumnIndexOrThrow("reportingTermStartDate")),
						ctx.getString(R.string.date_format_mm_dd_yyyy),
						preferenceManager.getServerRawOffset());
				
				final String reportingTermEndDate = PowerSchoolDateUtilities.getFormattedDate(
						cursor.getLong(cursor.getColumnIndexOrThrow("reportingTermEndDate")),
						ctx.getString(R.string.date_format_mm_dd_yyyy),
						preferenceManager.getServerRawOffset());
				
				final String reportingTermAbbreviation = cursor.getString(cursor.getColumnIndexOrThrow("reportingTermAbbreviation"));
				final String groupHeader = ctx.getString(R.string.frag_grades_list_reporting_term_group_header_label, 
						reportingTermAbbreviation, reportingTermStartDate, reportingTermEndDate);
				holder.groupHeaderView.setText(groupHeader);
				
			} else if ("sectionTitle".equals(groupByColumnName)) {
				holder.groupHeaderView.setText(cursor.getString(cursor.getColumnIndexOrThrow("sectionTitle")));
			}
		} else {
			// Recycled views may come from a group's first row, so the header has to be hidden
			// explicitly.
			holder.groupHeaderView.setVisibility(View.GONE);
		}
	}
		
	
	/**
	 * Binds the Citizenship Grade data from the cursor to the views belonging to the XML layout of a Citizenship Grade ListView item.
	 * 
	 * @param view Existing view, returned earlier by newView method
	 * @param ctx Context through which the ListView is being populated
	 * @param cursor The cursor from which to get the Citizenship Grade data
	 */
	@Override
	public void bindView(final View view, final Context ctx, final Cursor cursor) {		
		super.bindView(view, ctx, cursor);
        // The holder is cached in the view's tag, so child lookups happen once per inflated view.
        CitizenshipGradeItemViewHolder holder = (CitizenshipGradeItemViewHolder) view.getTag();
        if (holder == null) {
            holder = new CitizenshipGradeItemViewHolder(view);
            view.setTag(holder);
        }        
		// isNewGroup moves the cursor and then returns it to the same row, so both bind steps read
		// the current row.
		bindCitizenshipGradeItemView(ctx, cursor, holder);
		bindGroupHeaderView(ctx, cursor, holder);
	}

	
	@Override
	public boolean isEnabled(final int position) {
		// No row is enabled, so list items are neither clickable nor selectable.
		return false;
	}	
	
									
	private boolean isNewGroup(final Cursor cursor) {
		boolean isNewGroup = true;
		// Row 0 always starts a group. For later rows the cursor steps back to read the previous
		// value and then forward again, so the caller's position is unchanged. For example, values
		// A, A, B put headers on rows 0 and 2. A null previous value always counts as a new group.
		if (cursor.getPosition() > 0 && cursor.moveToPrevious()) {
			final String previousGroupByColumnValue = cursor.getString(cursor.getColumnIndexOrThrow(groupByColumnName));
			cursor.moveToNext();
			final String currentGroupByColumnValue = cursor.getString(cursor.getColumnIndexOrThrow(groupByColumnName));
			isNewGroup = previousGroupByColumnValue == null || !previousGroupByColumnValue.equals(currentGroupByColumnValue);
		}
		return isNewGroup;
	}	
	

	private void populateTeacherName(final Context ctx, final Cursor cursor, final CitizenshipGradeItemViewHolder holder) {
		final String teacherFirstName = cursor.getString(cursor.getColumnIndexOrThrow("teacherFirstName"));
		final String teacherLastName = cursor.getString(cursor.getColumnIndexOrThrow("teacherLastName"));
		final String teacherName = ctx.getString(R.string.frag_grades_list_teacher_name_format, teacherFirstName, teacherLastName);
		holder.citizenshipGradeInfo2.setText(teacherName);
	}
	
	
	public void setGroupByColumnName(final String groupByColumnName) {
		this.groupByColumnName = groupByColumnName;
	}
	
}
