/*
 * Fills a final-grade row and wires its tap to the final grade detail screen. The middle and
 * bottom grade texts are chosen from two suppression flags and from whether the grade is the
 * resource blank letter with a zero percent; the title and info lines join string columns. Ids and
 * names are stored on the view holder at bind time, and the click listener reads them from the
 * holder when tapped, so a recycled row opens the grade it was last bound to.
 */
package com.melvivik.powerschool.android.event.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.config.util.PowerSchoolTextUtilities;
import com.melvivik.powerschool.android.grade.detail.FinalGradeDetailActivity;
import com.melvivik.powerschool.android.viewholder.FinalGradeItemViewHolder;

public final class FinalGradeEventListAdapterHelper {

	public static void bindView(View view, Context context, Cursor cursor) {
		final FinalGradeItemViewHolder holder = (FinalGradeItemViewHolder) view.getTag();

		// Flags stored as tiny integers; any nonzero value means suppressed.
		final boolean bottomDisplayValueSuppressed = (cursor.getInt(cursor.getColumnIndexOrThrow("tinyIntData1")) != 0);
		final boolean middleDisplayValueSuppressed = (cursor.getInt(cursor.getColumnIndexOrThrow("tinyIntData2")) != 0);

		final String blankLetterGrade = view.getContext().getString(R.string.frag_final_grade_blank_letter_grade);
		final double finalGradePercent = cursor.getDouble(cursor.getColumnIndexOrThrow("doubleData1"));
		final String finalGrade = cursor.getString(cursor.getColumnIndexOrThrow("stringData1"));
		// Both flags set: the middle shows the not-applicable text and the bottom is cleared.
		if (bottomDisplayValueSuppressed && middleDisplayValueSuppressed) {
			holder.finalGradeResultDisplayValueMiddle
					.setText(view.getContext()
							.getString(R.string.frag_final_grade_letter_grade_not_applicable));
			holder.finalGradeResultDisplayValueBottom.setText("");
		} else if (bottomDisplayValueSuppressed) {
			if (blankLetterGrade.equals(finalGrade)
					&& (finalGradePercent == 0)) {
				holder.finalGradeResultDisplayValueMiddle.setText(blankLetterGrade);
			} else {
				holder.finalGradeResultDisplayValueMiddle.setText(PowerSchoolTextUtilities.formatNumber(finalGradePercent, 5));
			}
			holder.finalGradeResultDisplayValueBottom.setText("");
		} else if ((blankLetterGrade.equals(finalGrade)
				&& (finalGradePercent == 0))) {
			holder.finalGradeResultDisplayValueMiddle.setText(blankLetterGrade);
			holder.finalGradeResultDisplayValueBottom.setText("");
		} else {
			// Otherwise the letter goes in the middle and the percent in the bottom, e.g. "A" with
			// 95 shows "A" over formatted 95; with the middle flag set the bottom stays empty.
			holder.finalGradeResultDisplayValueMiddle.setText(finalGrade);
			// CHECK FOR LETTER GRADE-ONLY GRADING SCHEME
			holder.finalGradeResultDisplayValueBottom
					.setText(middleDisplayValueSuppressed ?
							"" :
							PowerSchoolTextUtilities.formatNumber(finalGradePercent, 5));
		}
		// Title is stringData2 and stringData3 joined by " - "; the info line joins stringData4
		// and stringData5 with a space.
		holder.finalGradeTitle
				.setText(cursor.getString(cursor
						.getColumnIndexOrThrow("stringData2"))
						+ " - "
						+ cursor.getString(cursor
								.getColumnIndexOrThrow("stringData3")));
		holder.finalGradeInfo1
				.setText(cursor.getString(cursor
						.getColumnIndexOrThrow("stringData4"))
						+ " " + cursor.getString(cursor
						.getColumnIndexOrThrow("stringData5")));

		// Add the values to the holder for use in the click listener
		holder.finalGradeId = cursor
				.getLong(cursor
						.getColumnIndexOrThrow("eventEntityId"));
		holder.sectionId = cursor
				.getLong(cursor
						.getColumnIndexOrThrow("longData1"));
		holder.studentDcId = cursor.getLong(cursor
				.getColumnIndexOrThrow("eventStudentDcid"));
		holder.studentFirstName = cursor.getString(cursor
				.getColumnIndexOrThrow("eventStudentFirstName"));
		holder.studentPreferredName = cursor.getString(cursor
				.getColumnIndexOrThrow("eventStudentPreferredName"));
		holder.reportingTermIdFromServer = cursor.getLong(cursor
				.getColumnIndexOrThrow("longData2"));

		// The listener reads holder fields at tap time rather than capturing locals, so it always
		// uses the values from the latest bind.
		holder.finalGradeContainerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Activity currentActivity = (Activity) v.getContext();

				final Intent finalGradeDetailIntent = new Intent(
						currentActivity, FinalGradeDetailActivity.class);

				finalGradeDetailIntent
						.putExtra("finalGradeId",
								holder.finalGradeId);
				finalGradeDetailIntent
						.putExtra("studentDcid",
								holder.studentDcId);
				finalGradeDetailIntent
						.putExtra("sectionId",
								holder.sectionId);
				finalGradeDetailIntent
						.putExtra("reportingTermIdFromServer",
								holder.reportingTermIdFromServer);
				finalGradeDetailIntent
						.putExtra("com.melvivik.powerschool.android.intent.extra.STUDENT_FIRST_NAME",
								holder.studentFirstName);
				finalGradeDetailIntent
						.putExtra("com.melvivik.powerschool.android.intent.extra.STUDENT_PREFERRED_NAME",
								holder.studentPreferredName);

				currentActivity.startActivity(finalGradeDetailIntent);
			}
		});

	}

}
