/*
 * Fills an assignment row of the event list from generic event cursor columns, using the
 * AssignmentItemViewHolder stored as the view's tag. It reads category, title, letter grade and
 * two info lines from numbered stringData columns. A flag column decides whether a score or a
 * not-published label is shown. It also stores the student and assignment ids and names on the
 * holder, and a click listener on the row reads those holder values to open the assignment detail
 * screen.
 */
package com.melvivik.powerschool.android.event.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.melvivik.powerschool.android.assignment.detail.AssignmentDetailActivity;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.viewholder.AssignmentItemViewHolder;

public class AssignmentEventListAdapterHelper {
	
	/**
	 * Public entry point called by the list adapter for assignment events; it only delegates to
	 * the private binder.
	 */
	public static void bindView(View v, Context context, Cursor cursor) {
		AssignmentEventListAdapterHelper.bindAssigmentItemView(v, context, cursor);
	}
	
	private static void bindAssigmentItemView(View v, Context context, Cursor cursor) {
		
		boolean publishScroes = true;
		
		final AssignmentItemViewHolder holder  = (AssignmentItemViewHolder) v.getTag();
		holder.assignmentCategory.setText(cursor.getString(cursor.getColumnIndexOrThrow(
				"stringData1")));
		
		// Only the value 1 counts as published; any other value shows the not-published label
		// instead of a score.
		int publishFlag = cursor.getInt(cursor
				.getColumnIndexOrThrow("tinyIntData1"));
		if (publishFlag == 1) {
			publishScroes = true;
		} else {
			publishScroes = false;
		}
		
		if (publishScroes) {
			
			String score = cursor.getString(cursor.getColumnIndexOrThrow(
					"stringData2"));
			double pointsPossible = cursor.getDouble(cursor.getColumnIndexOrThrow(
					"doubleData1"));
			
			// A null or whitespace-only score is replaced by the blank letter grade string, so the
			// text below never concatenates a null.
			if (score == null || score.trim().length() <= 0) {
				score = context.getResources().getString(R.string.frag_assignment_list_blank_letter_grade);
			}
		
			// Built as trimmed score, then the divider string, then points possible truncated to
			// an int; for score " 18 " and 20.5 points this gives "18", the divider, then "20".
			holder.assignmentScore.setText(
					score.trim() + context.getResources()
							.getString(R.string.frag_assignment_list_score_divider) + (int) pointsPossible);
					
		} else {
			
			holder.assignmentScore.setText(context.getString(R.string.not_published));
		}
		
		holder.assignmentTitle.setText(
				cursor.getString(cursor.getColumnIndexOrThrow(
						"stringData3")));
		
		String letterGrade = cursor.getString(cursor.getColumnIndexOrThrow(
				"stringData4"));
		if (letterGrade == null || letterGrade.trim().length() <= 0) {
			letterGrade = context.getResources().getString(R.string.frag_assignment_list_blank_letter_grade);
		}
		
		holder.letterGrade.setText(letterGrade);
		holder.assignmentInfo1.setText(
				cursor.getString(cursor.getColumnIndexOrThrow(
						"stringData5")));
		AssignmentEventListAdapterHelper.populateSectionExpression(v, context,
				cursor, holder);
		// These values live on the holder rather than in locals, so the listener below reads
		// whatever the most recent bind stored for this reused row.
		holder.studentDcid = cursor.getLong(cursor
				.getColumnIndexOrThrow("eventStudentDcid"));
		holder.assignmentId = cursor.getLong(cursor
				.getColumnIndexOrThrow("eventEntityId"));
		holder.studentFirstName = cursor.getString(cursor
				.getColumnIndexOrThrow("eventStudentFirstName"));
		holder.studentPreferredName = cursor.getString(cursor
				.getColumnIndexOrThrow("eventStudentPreferredName"));
		
		holder.assignmentContainerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast requires the row to be shown inside an Activity; any other context type
				// would throw ClassCastException on click.
				final Activity currentActivity = (Activity) v.getContext();
				Intent assignmentDetailIntent = new Intent(currentActivity, AssignmentDetailActivity.class);
				assignmentDetailIntent.putExtra("studentDcid", holder.studentDcid);
				assignmentDetailIntent.putExtra("assignmentId", holder.assignmentId);
				assignmentDetailIntent.putExtra("com.melvivik.powerschool.android.intent.extra.STUDENT_FIRST_NAME",
						holder.studentFirstName);
				assignmentDetailIntent.putExtra("com.melvivik.powerschool.android.intent.extra.STUDENT_PREFERRED_NAME",
						holder.studentPreferredName);
				currentActivity.startActivity(assignmentDetailIntent);
			}
			
		});
	}
	
	/**
	 * Prefixes the stringData6 value with the expression label and ": ", so a null column shows as
	 * the label followed by the text "null".
	 */
	private static void populateSectionExpression(View v, Context context, Cursor cursor,
			AssignmentItemViewHolder holder) {
		holder.assignmentInfo2.setText(context.getResources().getString(R.string.frag_assignment_list_expression_label)
				+ ": " + cursor.getString(cursor.getColumnIndexOrThrow("stringData6")));
	}
}
