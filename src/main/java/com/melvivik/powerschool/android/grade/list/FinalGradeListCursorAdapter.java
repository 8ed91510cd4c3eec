/*
 * Binds final-grade rows to list items and opens the final grade detail screen when an item is
 * tapped. bindView reuses or creates a view holder, fills in the title, teacher and grade result,
 * and stores the row's ids in the holder for the click handler. It then shows or hides a group
 * header. The view mode and groupByColumnName decide how titles and headers look. The hosting
 * screen sets groupByColumnName, and it has to name a cursor column because rows are compared by
 * it. The displayed grade follows each row's suppressGrades and suppressPercents flags.
 */
package com.melvivik.powerschool.android.grade.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.melvivik.powerschool.android.common.BaseCursorAdapter;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.config.util.PowerSchoolTextUtilities;
import com.melvivik.powerschool.android.grade.detail.FinalGradeDetailActivity;
import com.melvivik.powerschool.android.utilities.PowerSchoolDateUtilities;
import com.melvivik.powerschool.android.viewholder.FinalGradeItemViewHolder;

public class FinalGradeListCursorAdapter extends BaseCursorAdapter {

    /**
     * List mode shows group headers, and its title depends on the grouping. Detail mode never
     * shows headers and always titles rows by reporting term.
     */
    public static final int VIEW_MODE_FINAL_GRADE_LIST = 1;
    public static final int VIEW_MODE_DETAIL_SCREEN = 2;

    private final int viewMode;
    private String groupByColumnName;
    private final PreferenceManager preferenceManager;

    public FinalGradeListCursorAdapter(Context context, int viewMode, int layout, Cursor c, int flags, PreferenceManager preferenceManager) {

        super(context, layout, c, flags);

        this.viewMode = viewMode;
        this.preferenceManager = preferenceManager;
    }

    /**
     * Grouped by term, the title is the section title and expression, for example 'Algebra -
     * 3(A)'. Grouped by section, or in detail mode, it is the term label and abbreviation, for
     * example 'label: Q1'. The ids and names are stored in the holder because the click listener
     * reads them at tap time, not at bind time.
     */
    private void bindFinalGradeItemView(Context ctx, Cursor cursor, final FinalGradeItemViewHolder holder) {

        bindfinalGradeResults(ctx, cursor, holder);

        if (viewMode == VIEW_MODE_FINAL_GRADE_LIST && "reportingTermAbbreviation".equals(this.groupByColumnName)) {

            String title = cursor.getString(cursor.getColumnIndexOrThrow("sectionTitle"))
                    + " " + "-" + " " +
                    cursor.getString(cursor.getColumnIndexOrThrow("sectionExpression"));

            holder.finalGradeTitle.setText(title);

            populateTeacherName(cursor, holder);
        }
        else if (viewMode == VIEW_MODE_DETAIL_SCREEN || (viewMode == VIEW_MODE_FINAL_GRADE_LIST && "sectionTitle".equals(this.groupByColumnName))) {

            String title = ctx.getString(R.string.reporting_term_abbreviated_label) + ": "
                    + cursor.getString(cursor.getColumnIndexOrThrow("reportingTermAbbreviation"));

            holder.finalGradeTitle.setText(title);

            populateTeacherName(cursor, holder);
        }

        holder.finalGradeId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        holder.sectionId = cursor.getLong(cursor.getColumnIndexOrThrow("sectionId"));
        holder.studentDcId = cursor.getLong(cursor.getColumnIndexOrThrow("finalGradeStudentDcId"));

        holder.studentFirstName = cursor.getString(cursor.getColumnIndexOrThrow("studentFirstName"));
        holder.studentPreferredName = cursor.getString(cursor.getColumnIndexOrThrow("studentPreferredName"));

        holder.reportingTermIdFromServer = cursor.getLong(cursor.getColumnIndexOrThrow("reportingTermIdFromServer"));

        // A new listener is set on every bind. It reads the holder's fields when tapped, so it
        // always uses the last row bound to this recycled view.
        holder.finalGradeContainerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Activity currentActivity = (Activity) v.getContext();
                Intent finalGradeDetailIntent = new Intent(currentActivity, FinalGradeDetailActivity.class);
                finalGradeDetailIntent.putExtra("finalGradeId", holder.finalGradeId);
                finalGradeDetailIntent.putExtra("studentDcid", holder.studentDcId);
                finalGradeDetailIntent.putExtra("sectionId", holder.sectionId);
                finalGradeDetailIntent.putExtra("reportingTermIdFromServer", holder.reportingTermIdFromServer);
                finalGradeDetailIntent.putExtra("com.melvivik.powerschool.android.intent.extra.STUDENT_FIRST_NAME", holder.studentFirstName);
                finalGradeDetailIntent.putExtra("com.melvivik.powerschool.android.intent.extra.STUDENT_PREFERRED_NAME", holder.studentPreferredName);

                currentActivity.startActivity(finalGradeDetailIntent);
            }
        });
    }

    /**
     * Decides the middle and bottom result text, with a null percent counting as 0. If both flags
     * are set, only 'not applicable' is shown. If only grades are suppressed, the percent goes in
     * the middle, unless the letter is the blank-grade text and the percent is 0, in which case
     * the blank text is shown. Otherwise the letter goes in the middle and the percent below it,
     * unless percents are suppressed. For example, letter B with 85.0 and percents shown gives B
     * over the formatted 85.
     */
    private void bindfinalGradeResults(Context ctx, Cursor cursor, FinalGradeItemViewHolder holder) {

        double finalGradePercent = 0;

        int percentColumnIndex = cursor.getColumnIndexOrThrow("finalPercent");
        if (!cursor.isNull(percentColumnIndex)) {
            finalGradePercent = cursor.getDouble(percentColumnIndex);
        }

        String finalLetterGrade = cursor.getString(cursor.getColumnIndexOrThrow("finalGrade"));
        // Any non-zero flag value counts as suppressed.
        boolean suppressGrades = cursor.getInt(cursor.getColumnIndexOrThrow("suppressGrades")) == 0 ? false : true;
        boolean suppressPercent = cursor.getInt(cursor.getColumnIndexOrThrow("suppressPercents")) == 0 ? false : true;
        String blankLetterGrade = ctx.getString(R.string.frag_final_grade_blank_letter_grade);

        if (suppressGrades && suppressPercent) {

            holder.finalGradeResultDisplayValueMiddle.setText(ctx.getString(R.string.frag_final_grade_letter_grade_not_applicable));
            holder.finalGradeResultDisplayValueBottom.setText("");
        }
        else if (suppressGrades) {

            if (blankLetterGrade.equals(finalLetterGrade) && finalGradePercent == 0) {

                holder.finalGradeResultDisplayValueMiddle.setText(blankLetterGrade);
            }
            else {

                holder.finalGradeResultDisplayValueMiddle.setText(PowerSchoolTextUtilities.formatNumber(finalGradePercent, 5));
            }

            holder.finalGradeResultDisplayValueBottom.setText("");
        }
        else {

            if (blankLetterGrade.equals(finalLetterGrade) && finalGradePercent == 0) {

                holder.finalGradeResultDisplayValueMiddle.setText(blankLetterGrade);
                holder.finalGradeResultDisplayValueBottom.setText("");
            }
            else {

                holder.finalGradeResultDisplayValueMiddle.setText(finalLetterGrade);

                holder.finalGradeResultDisplayValueBottom.setText(suppressPercent ? "" : PowerSchoolTextUtilities.formatNumber(finalGradePercent, 5));

            }
        }
    }

    /**
     * Headers appear only in list mode, on the first row of each group. Reporting-term groups show
     * the abbreviation plus start and end dates formatted with the server's raw offset; section
     * groups show the section title.
     */
    private void bindGroupHeaderView(Context ctx, Cursor cursor, FinalGradeItemViewHolder holder) {

        if (viewMode == VIEW_MODE_FINAL_GRADE_LIST && isNewGroup(cursor)) {

            holder.groupHeaderView.setVisibility(View.VISIBLE);

            if ("reportingTermAbbreviation".equals(this.groupByColumnName)) {

                String reportingTermStartDate = PowerSchoolDateUtilities.getFormattedDate(
                        cursor.getLong(cursor.getColumnIndexOrThrow("reportingTermStartDate")),
                        ctx.getString(R.string.date_format_mm_dd_yyyy),
                        this.preferenceManager.getServerRawOffset());

                String reportingTermEndDate = PowerSchoolDateUtilities.getFormattedDate(
                        cursor.getLong(cursor.getColumnIndexOrThrow("reportingTermEndDate")),
                        ctx.getString(R.string.date_format_mm_dd_yyyy),
                        this.preferenceManager.getServerRawOffset());

                String reportingTermAbbreviation = cursor.getString(cursor.getColumnIndexOrThrow("reportingTermAbbreviation"));

                String groupHeader = ctx.getString(R.string.frag_grades_list_reporting_term_group_header_label, reportingTermAbbreviation, reportingTermStartDate, reportingTermEndDate);

                holder.groupHeaderView.setText(groupHeader);
            }
            else if ("sectionTitle".equals(this.groupByColumnName)) {

                holder.groupHeaderView.setText(cursor.getString(cursor.getColumnIndexOrThrow("sectionTitle")));
            }
        }
        else {

            // Hidden explicitly because the view may be recycled from a row that showed a header.
            holder.groupHeaderView.setVisibility(View.GONE);
        }
    }

    /**
     * The holder is kept in the view's tag and is built only the first time a view is bound.
     */
    @Override
    public void bindView(View view, Context ctx, Cursor cursor) {

        super.bindView(view, ctx, cursor);

        FinalGradeItemViewHolder holder = (FinalGradeItemViewHolder) view.getTag();

        if (holder == null) {
            holder = new FinalGradeItemViewHolder(view);
            view.setTag(holder);
        }

        bindFinalGradeItemView(ctx, cursor, holder);
        bindGroupHeaderView(ctx, cursor, holder);
    }

    /**
     * Compares this row's group column with the previous row's, moving the cursor back and then
     * forward again so its position is unchanged for the caller. Row 0 is always a new group, and
     * so is any row whose previous value is null. Example: values Q1, Q1, Q2 give headers on rows
     * 0 and 2.
     */
    private boolean isNewGroup(Cursor cursor) {

        boolean isNewGroup = true;

        if (cursor.getPosition() > 0) {
            if (cursor.moveToPrevious()) {

                String previousGroupByColumnValue = cursor.getString(cursor.getColumnIndexOrThrow(this.groupByColumnName));
                cursor.moveToNext();
                String currentGroupByColumnValue = cursor.getString(cursor.getColumnIndexOrThrow(this.groupByColumnName));

                if (previousGroupByColumnValue != null && previousGroupByColumnValue.equals(currentGroupByColumnValue)) {
                    isNewGroup = false;
                }
            }
        }

        return isNewGroup;
    }

    private void populateTeacherName(Cursor cursor, FinalGradeItemViewHolder holder) {

        String teacherName = cursor.getString(cursor.getColumnIndexOrThrow("teacherFirstName"))
                + " "
                + cursor.getString(cursor.getColumnIndexOrThrow("teacherLastName"));

        holder.finalGradeInfo1.setText(teacherName);
    }

    /**
     * Set this before rows are bound in list mode. It chooses the title and header style and names
     * the column that isNewGroup compares.
     */
    public void setGroupByColumnName(String groupByColumnName) {
        this.groupByColumnName = groupByColumnName;
    }
}
