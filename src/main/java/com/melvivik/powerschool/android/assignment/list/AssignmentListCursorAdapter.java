/*
 * Binds each assignment row of a cursor to a list item, reusing an AssignmentItemViewHolder kept
 * in the view's tag. Each bind fills in the category, score, title and letter grade. It then picks
 * what the two info lines show from the view mode and the group-by column, and sets a click
 * handler that opens AssignmentDetailActivity for that row. In list mode a group header appears
 * only when the row's group value differs from the previous row's, so the cursor must be sorted by
 * the column that setGroupByColumnName names.
 */
package com.melvivik.powerschool.android.assignment.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.melvivik.powerschool.android.assignment.detail.AssignmentDetailActivity;
import com.melvivik.powerschool.android.common.BaseCursorAdapter;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.utilities.PowerSchoolDateUtilities;
import com.melvivik.powerschool.android.viewholder.AssignmentItemViewHolder;

public class AssignmentListCursorAdapter extends BaseCursorAdapter {
	/**
	 * List mode changes the info lines with the group-by column and can show group headers; detail
	 * mode always shows the due date and always hides the header.
	 */
	public static final int VIEW_MODE_ASSIGNMENT_LIST = 1;
	public static final int VIEW_MODE_DETAIL_SCREEN = 2;
	
	private final int viewMode;
	private final PreferenceManager preferenceManager;
	private final Context context;
	/**
	 * Null until setGroupByColumnName is called; in list mode it decides the info lines, the
	 * header text and which values isNewGroup compares.
	 */
	private String groupByColumnName;
		
	public AssignmentListCursorAdapter(Context context, int viewMode, int layout,
			Cursor c, int flags, PreferenceManager preferenceManager) {
		super(context, layout, c, flags);
		this.viewMode = viewMode;
		this.preferenceManager = preferenceManager;
		// Kept for the date format resource used by geFormattedAssignmentDueDate, which is not
		// given a context argument.
		this.context = context;
	}
	
	//---------------------------------------------------------------------------------------------
	//
	//                                                                 CursorAdapter inherited methods
	//
	//---------------------------------------------------------------------------------------------
	
	@Override
	public void bindView(final View view, final Context ctx, final Cursor cursor) {
		super.bindView(view, ctx, cursor);
		// Views are recycled, so a holder is created only on a view's first bind and taken from
		// the tag after that.
		AssignmentItemViewHolder holder = (AssignmentItemViewHolder) view.getTag();
		
    	if (holder == null) {
    		holder = new AssignmentItemViewHolder(view);
    		view.setTag(holder);
    	}
    	
    	// Item fields are bound before the header; isNewGroup moves the cursor but puts it back on
    	// the current row before the header text is read.
    	bindAssigmentItemView(ctx, cursor, holder);
    	bindGroupHeaderView(cursor, holder);
	}
	
	
	//---------------------------------------------------------------------------------------------
	//
	//                                                                      Private Utility Methods
	//
	//---------------------------------------------------------------------------------------------
	
	private void bindAssigmentItemView(Context ctx, Cursor cursor, AssignmentItemViewHolder holder) {
		holder.assignmentCategory.setText(
				cursor.getString(cursor.getColumnIndexOrThrow("assignmentCategoryName")));
		
		// Only the integer 1 counts as published; any other value shows the not-published text
		// instead of a score.
		boolean publishScores = cursor.getInt(cursor.getColumnIndexOrThrow("publishScores")) == 1 ? true : false;
		
		if (publishScores) {
			String assignmentScore = cursor.getString(
					cursor.getColumnIndexOrThrow("assignmentScore"));
			double pointsPossible = cursor.getDouble(
					cursor.getColumnIndexOrThrow("assignmentPointsPossible"));
			
			// A null or all-whitespace score is replaced by the blank letter grade text, so the
			// line still reads as score, divider, points.
			if ((assignmentScore == null) || (assignmentScore.trim().length() <= 0)) {
				assignmentScore = ctx.getResources().getString(R.string.frag_assignment_list_blank_letter_grade);
			}
			
			// Points possible are cast to int, which drops the fraction: score "8.5" with 10.0
			// possible shows 8.5, the divider, then 10, and 9.5 possible would show 9.
			holder.assignmentScore.setText(assignmentScore.trim() + ctx.getResources().getString(R.string.frag_assignment_list_score_divider) + (int)pointsPossible);
		}
		else {
			holder.assignmentScore.setText(ctx.getString(R.string.not_published));
		}
		
		holder.assignmentTitle.setText(
				cursor.getString(cursor.getColumnIndexOrThrow("assignmentName")));
		
		String letterGrade = cursor.getString(cursor.getColumnIndexOrThrow("assignmentLetterGrade"));
		
		if ((letterGrade == null) || (letterGrade.trim().length() <= 0)) {
			letterGrade = ctx.getResources().getString(R.string.frag_assignment_list_blank_letter_grade);
		}

		holder.letterGrade.setText(letterGrade);
		
		// When rows are grouped by due date the header already shows the date, so the info lines
		// show the section title and expression instead.
		if ((viewMode == VIEW_MODE_ASSIGNMENT_LIST) && "assignmentDueDate".equals(groupByColumnName)) {
			holder.assignmentInfo1.setText(cursor.getString(
					cursor.getColumnIndexOrThrow("sectionTitle")));
			populateSectionExpression(ctx, cursor, holder);
		}
		else if ((viewMode == VIEW_MODE_DETAIL_SCREEN) || ((viewMode == VIEW_MODE_ASSIGNMENT_LIST) && "sectionTitle".equals(groupByColumnName))) {
			// For the detail screen or section-title grouping only the due date is shown, and the
			// second line is cleared so a recycled view keeps no old expression.
			holder.assignmentInfo1.setText(geFormattedAssignmentDueDate(cursor));
			holder.assignmentInfo2.setText("");
		}
		else if ((viewMode == VIEW_MODE_ASSIGNMENT_LIST) && "sectionExpression".equals(groupByColumnName)) {
			// Expression grouping shows the due date plus the expression line; for any other
			// group-by value in list mode neither info line is set here.
			holder.assignmentInfo1.setText(geFormattedAssignmentDueDate(cursor));
			populateSectionExpression(ctx, cursor, holder);
		}
		
		// Ids and names are stored on the holder because the click listener reads them at click
		// time, not at bind time, so a recycled view opens its latest row.
		holder.studentDcid = cursor.getLong(
				cursor.getColumnIndexOrThrow("assignmentStudentDcid"));
		holder.assignmentId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        holder.studentFirstName = cursor.getString(cursor.getColumnIndexOrThrow("studentFirstName"));
        holder.studentPreferredName = cursor.getString(cursor.getColumnIndexOrThrow("studentPreferredName"));
		
		holder.assignmentContainerView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // The view's context is cast to Activity so the detail screen can be started from
                // it.
                Activity currentActivity = (Activity) v.getContext();
				Intent assignmentDetailIntent = new Intent(currentActivity, AssignmentDetailActivity.class);
				
				assignmentDetailIntent.putExtra("studentDcid", holder.studentDcid);
				assignmentDetailIntent.putExtra("assignmentId", holder.assignmentId);
                assignmentDetailIntent.putExtra("com.melvivik.powerschool.android.intent.extra.STUDENT_FIRST_NAME", holder.studentFirstName);
                assignmentDetailIntent.putExtra("com.melvivik.powerschool.android.intent.extra.STUDENT_PREFERRED_NAME", holder.studentPreferredName);

                currentActivity.startActivity(assignmentDetailIntent);
			}
		});
	}
	
	private void bindGroupHeaderView(Cursor cursor, AssignmentItemViewHolder holder) {
		// In detail mode, or when the row continues the previous group, the header is hidden,
		// which also clears a header left over on a recycled view.
		if ((viewMode == VIEW_MODE_ASSIGNMENT_LIST) && isNewGroup(cursor)) {
			holder.groupHeaderView.setVisibility(View.VISIBLE);
			
			if ("assignmentDueDate".equals(groupByColumnName)) {
				holder.groupHeaderView.setText(geFormattedAssignmentDueDate(cursor));
			}
			else if ("sectionTitle".equals(groupByColumnName)) {
				// Section-title grouping gives a header with the title first, e.g. "Algebra -
				// 2(A)"; expression grouping below reverses the order.
				String groupHeader = cursor.getString(cursor.getColumnIndexOrThrow("sectionTitle")) +
						" - " + cursor.getString(cursor.getColumnIndexOrThrow("sectionExpression"));
				
				holder.groupHeaderView.setText(groupHeader);
			}
			else if ("sectionExpression".equals(groupByColumnName)) {
				String groupHeader = cursor.getString(cursor.getColumnIndexOrThrow("sectionExpression")) +
						" - " + cursor.getString(cursor.getColumnIndexOrThrow("sectionTitle"));
				
				holder.groupHeaderView.setText(groupHeader);
			}
		}
		else {
			holder.groupHeaderView.setVisibility(View.GONE);
		}
	}
	
	private String geFormattedAssignmentDueDate(Cursor cursor) {
		// The due date is read as a long and passed with the weekday-month-day-year pattern
		// resource and the server raw offset from preferences.
		long dueDate = cursor.getLong(cursor.getColumnIndexOrThrow("assignmentDueDate"));
		
		return PowerSchoolDateUtilities.getFormattedDate(dueDate,
				context.getString(R.string.date_format_eee_mmm_dd_yyyy),
				preferenceManager.getServerRawOffset());
	}
	
	private boolean isNewGroup(Cursor cursor) {
		//If this is the first row, it is always a new group.
		//If this is not the first row, check to see if the column value
		//  is different than the previous row.
		
		boolean newGroup = true;
		
		// Position 0 always starts a group without moving. Otherwise the cursor steps back to read
		// the previous value and then forward again, landing on the row being bound.
		if ((cursor.getPosition() > 0) && (cursor.moveToPrevious())) {
			String previousGroupByColumnValue;
			String currentGroupByColumnValue;
			
			// Due dates are compared as exact long values, so two assignments on the same day at
			// different times start separate groups.
			if ("assignmentDueDate".equals(groupByColumnName)) {
				previousGroupByColumnValue = String.valueOf( cursor.getLong(cursor.getColumnIndexOrThrow(groupByColumnName)) );
				cursor.moveToNext();
				currentGroupByColumnValue = String.valueOf( cursor.getLong(cursor.getColumnIndexOrThrow(groupByColumnName)) );
			}
			else {
				// Any other group-by value compares title and expression joined, so a change in
				// either starts a group: "Math"+"1(A)" and "Math"+"2(A)" differ.
				previousGroupByColumnValue = cursor.getString(cursor.getColumnIndexOrThrow("sectionTitle")) +
						cursor.getString(cursor.getColumnIndexOrThrow("sectionExpression"));
				cursor.moveToNext();
				currentGroupByColumnValue = cursor.getString(cursor.getColumnIndexOrThrow("sectionTitle")) +
						cursor.getString(cursor.getColumnIndexOrThrow("sectionExpression"));
			}
			
			if ((previousGroupByColumnValue != null) && previousGroupByColumnValue.equals(currentGroupByColumnValue)) {
				newGroup = false;
			}
		}
		
		return newGroup;
	}
	
	private void populateSectionExpression(Context ctx, Cursor cursor, AssignmentItemViewHolder holder) {
		holder.assignmentInfo2.setText(
				ctx.getResources().getString(R.string.frag_assignment_list_expression_label) + ": " +
				cursor.getString(cursor.getColumnIndexOrThrow("sectionExpression")));
	}
	
	
	//---------------------------------------------------------------------------------------------
	//
	//                                                                                Public Methods
	//
	//---------------------------------------------------------------------------------------------
	
	public void setGroupByColumnName(String groupByColumnName) {
		// Must be set before a cursor is swapped in, because every bind reads it; the fragment
		// sets it just before swapCursor.
		this.groupByColumnName = groupByColumnName;
	}

}
