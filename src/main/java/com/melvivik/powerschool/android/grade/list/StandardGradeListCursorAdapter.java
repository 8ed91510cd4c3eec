/*
 * Binds standard-grade cursor rows into list items and caches each row's views in a
 * StandardGradeItemViewHolder stored as the view's tag. bindView fills in the grade, title,
 * teacher and one info line. It then decides whether to show a group header by comparing the
 * grouping column with the previous row's value. In list mode the grouping column must be set
 * through setGroupByColumnName before rows are bound, and both the info line and the header depend
 * on viewMode and that column.
 */
package com.melvivik.powerschool.android.grade.list;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.melvivik.powerschool.android.common.BaseCursorAdapter;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.utilities.PowerSchoolDateUtilities;
import com.melvivik.powerschool.android.viewholder.StandardGradeItemViewHolder;

public class StandardGradeListCursorAdapter extends BaseCursorAdapter {

    /**
     * View option for Standard Grades being rendered on the list
     */
	public static final int VIEW_MODE_STANDARD_GRADE_LIST = 1;
    /**
     * View option for Standard Grades being rendered on the detail screen
     */
    public static final int VIEW_MODE_DETAIL_SCREEN = 2;

	/**
	 * Either VIEW_MODE_STANDARD_GRADE_LIST or VIEW_MODE_DETAIL_SCREEN; only list mode can show
	 * group headers.
	 */
	private final int viewMode;
	/**
	 * Supplies the server offset used when formatting reporting term start and end dates in the
	 * header.
	 */
	private final PreferenceManager preferenceManager;
	/**
	 * Cursor column whose change between adjacent rows starts a new group; only
	 * "reportingTermAbbreviation" and "sectionTitle" get header text. In detail mode it is
	 * compared only with equals and never looked up as a column, so it may stay null there.
	 */
	private String groupByColumnName;

	public StandardGradeListCursorAdapter(Context context, int viewMode, int layout, Cursor c, int flags, PreferenceManager prefs) {
		super(context, layout, c, flags);
		this.viewMode = viewMode;
		this.preferenceManager = prefs;
	}

	/**
	 * The header is shown above the first row of each group in list mode and hidden in every other
	 * case, so a recycled view does not keep an old header. For term grouping the text combines
	 * the abbreviation with its start and end dates in the date format resource.
	 */
	private void bindGroupHeaderView(Context context, Cursor cursor, StandardGradeItemViewHolder holder) {
		if (viewMode == VIEW_MODE_STANDARD_GRADE_LIST && isNewGroup(cursor)) {
			holder.groupHeaderView.setVisibility(View.VISIBLE);
			
			if ("reportingTermAbbreviation".equals(groupByColumnName)) {
				String reportingTermStartDate = PowerSchoolDateUtilities.getFormattedDate(cursor.getLong(cursor.getColumnIndexOrThrow("reportingTermStartDate")), context.getString(R.string.date_format_mm_dd_yyyy), preferenceManager.getServerRawOffset());
				String reportingTermEndDate = PowerSchoolDateUtilities.getFormattedDate(cursor.getLong(cursor.getColumnIndexOrThrow("reportingTermEndDate")), context.getString(R.string.date_format_mm_dd_yyyy), preferenceManager.getServerRawOffset());
				String reportingTermAbbreviation = cursor.getString(cursor.getColumnIndexOrThrow("reportingTermAbbreviation"));
				
				String groupHeader = context.getString(R.string.frag_grades_list_reporting_term_group_header_label, reportingTermAbbreviation, reportingTermStartDate, reportingTermEndDate);
				holder.groupHeaderView.setText(groupHeader);
				
			} else if ("sectionTitle".equals(groupByColumnName)) {
				holder.groupHeaderView.setText(cursor.getString(cursor.getColumnIndexOrThrow("sectionTitle")));
			}
			
		} else {
			holder.groupHeaderView.setVisibility(View.GONE);
		}
	}

	/**
	 * The info line names what the list is not grouped by. Under term grouping it shows the
	 * section, so title "Algebra" and expression "1(A)" give "Algebra - 1(A)". Under section
	 * grouping, and on the detail screen, it shows the reporting term label and abbreviation. Any
	 * other combination clears it.
	 */
	private void bindStandardGradeItemView(Context context, Cursor cursor, StandardGradeItemViewHolder holder) {
        bindStandardGradeResults(context, cursor, holder);

		String title = cursor.getString(cursor.getColumnIndexOrThrow("standardName"));
		holder.standardGradeTitle.setText(title);
		
		populateTeacherName(cursor, holder);
		
		if (viewMode == VIEW_MODE_STANDARD_GRADE_LIST && "reportingTermAbbreviation".equals(groupByColumnName)) {
			String sectionInfo = cursor.getString(cursor.getColumnIndexOrThrow("sectionTitle")) + " - " + cursor.getString(cursor.getColumnIndexOrThrow("sectionExpression"));
			holder.standardGradeInfo1.setText(sectionInfo);
			
		} else if (viewMode == VIEW_MODE_DETAIL_SCREEN || (viewMode == VIEW_MODE_STANDARD_GRADE_LIST && "sectionTitle".equals(groupByColumnName))){
			String reportingTermInfo = context.getString(R.string.frag_grades_list_reporting_term_label) + ": " + cursor.getString(cursor.getColumnIndexOrThrow("reportingTermAbbreviation"));
			holder.standardGradeInfo1.setText(reportingTermInfo);
			
		} else {
			holder.standardGradeInfo1.setText("");
		}
		
		// Used for determining the grade scale definition to present to the user
		holder.gradeScaleId = cursor.getLong(cursor.getColumnIndexOrThrow("gradeScaleId"));
	}

    /**
     * A null, empty or whitespace-only grade shows the blank letter grade string instead, so the
     * grade cell is never left empty.
     */
    private void bindStandardGradeResults(Context context, Cursor cursor, StandardGradeItemViewHolder holder) {
        String standardGrade = cursor.getString(cursor.getColumnIndexOrThrow("standardGrade"));
        if (standardGrade != null && standardGrade.trim().length() > 0) {
            holder.standardGrade.setText(standardGrade);
        } else {
            holder.standardGrade.setText(context.getString(R.string.frag_final_grade_blank_letter_grade));
        }
    }

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		
		// The holder is created once per row view and reused when that view is recycled; the
		// fragment reads gradeScaleId from this tag when a row is clicked.
		StandardGradeItemViewHolder holder = (StandardGradeItemViewHolder) view.getTag();

		if (holder == null) {
			holder = new StandardGradeItemViewHolder(view);
			view.setTag(holder);
		}
		
		// Item content is bound first and the header second. isNewGroup steps the cursor back and
		// forward again, and both steps read the current row.
		bindStandardGradeItemView(context, cursor, holder);
		bindGroupHeaderView(context, cursor, holder);
	}

	/**
	 * Returns true for the first row, when the previous row's value is null, or when the two
	 * values differ; for values "T1","T1","T2", rows 0 and 2 start groups. The cursor is moved
	 * back one row and then forward again, so it ends on the row being bound.
	 */
	private boolean isNewGroup(Cursor cursor) {
		boolean newGroup = true;
		
		if (cursor.getPosition() > 0) {
			if (cursor.moveToPrevious()) {
				String previousGroupByColumnValue = cursor.getString(cursor.getColumnIndexOrThrow(groupByColumnName));
				
				// Move back to the original position
				cursor.moveToNext();
				
				String currentGroupByColumnValue = cursor.getString(cursor.getColumnIndexOrThrow(groupByColumnName));
	
				if (previousGroupByColumnValue != null && previousGroupByColumnValue.equals(currentGroupByColumnValue)) {
					newGroup = false;
				}
			}
		}
		
		return newGroup;
	}

	private void populateTeacherName(Cursor cursor, StandardGradeItemViewHolder holder) {
		// First and last name joined by one space.
		String teacherName = cursor.getString(cursor.getColumnIndexOrThrow("teacherFirstName")) + " " + cursor.getString(cursor.getColumnIndexOrThrow("teacherLastName"));
		holder.standardGradeInfo2.setText(teacherName);
	}

	/**
	 * Must be called before a new cursor is swapped in, since list-mode binding reads this column
	 * for every row.
	 */
	public void setGroupByColumnName(String groupByColumnName) {
		this.groupByColumnName = groupByColumnName;
	}

}
