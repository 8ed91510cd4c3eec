/*
 * Shows one course section for one student: a header with the section's details and teacher, then
 * a single list that stacks final grades, attendance and assignments, each under its own titled
 * header. The IDs in the launching intent pick a section detail URI and the selection arguments
 * for four CursorLoaders, all started at the end of onCreate once those IDs are stored. Each
 * loader ID routes its finished cursor either to the header fill-in or to one of three cursor
 * adapters inside a MergeAdapter. A tap on the teacher row opens the teacher detail screen only
 * when the intent's navigateToTeacherDetail flag is true.
 */
package com.melvivik.powerschool.android.course.detail;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.commonsware.cwac.merge.MergeAdapter;
import com.melvivik.powerschool.android.assignment.list.AssignmentListCursorAdapter;
import com.melvivik.powerschool.android.attendance.list.AttendanceListCursorAdapter;
import com.melvivik.powerschool.android.common.BaseActivity;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.data.projection.AssignmentListProjection;
import com.melvivik.powerschool.android.data.projection.AttendanceListProjection;
import com.melvivik.powerschool.android.data.projection.FinalGradeListProjection;
import com.melvivik.powerschool.android.data.projection.SectionDetailProjection;
import com.melvivik.powerschool.android.grade.list.FinalGradeListCursorAdapter;
import com.melvivik.powerschool.android.teacher.detail.TeacherDetailActivity;

/**
 * Acts as its own LoaderCallbacks, so every loader result arrives here and is told apart by its
 * loader ID.
 */
public class SectionDetailActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Each "?" is bound in order to the matching get...QuerySelectionArgs() array, so the values
     * are never spliced into the SQL text.
     */
    private static final String SECTION_DETAIL_QUERY_SELECTION = "sectionID=?";
    private static final String[] ASSIGNMENT_LIST_QUERY_COLUMNS = {"_id_dist", "assignmentCategoryName", "assignmentDueDate", "assignmentLetterGrade", "assignmentName", "assignmentPointsPossible", "assignmentScore", "sectionExpression", "sectionTitle", "assignmentStudentDcid", "sectionTermAbbreviation", "assignmentSectionId", "publishScores", "studentFirstName", "studentPreferredName"};
    /**
     * Bound from getAssignmentListQuerySelectionArgs(): the student DCID first, then the section
     * ID, in the same order as the placeholders.
     */
    private static final String ASSIGNMENT_LIST_QUERY_SELECTION = "assignmentStudentDcid=? AND assignmentSectionId=?";

    /**
     * The column is named "studentIdd" here, and the selection below matches it against studentId
     * rather than studentDcId.
     */
    private static final String[] ATTENDANCE_LIST_QUERY_COLUMNS = {"attendanceDate", "_id", "attendanceCode", "attendanceDescription", "attendanceCodeType", "expression", "schoolCourseTitle", "studentIdd", "sectionId"};
    private static final String ATTENDANCE_LIST_QUERY_SELECTION = "studentIdd=? AND sectionId=?";

    private static final String[] FINAL_GRADE_LIST_QUERY_COLUMNS = {"_id", "finalGrade", "finalPercent", "reportingTermAbbreviation", "reportingTermEndDate", "reportingTermStartDate", "reportingTermTitle", "reportingTermIdFromServer", "sectionExpression", "sectionId", "sectionTitle", "finalGradeStudentDcId", "suppressGrades", "suppressPercents", "teacherFirstName", "teacherLastName", "studentFirstName", "studentPreferredName"};
    private static final String FINAL_GRADE_LIST_QUERY_SELECTION = "finalGradeStudentDcId=? AND sectionId=?";

    /**
     * These IDs are the switch keys in onCreateLoader, onLoadFinished and onLoaderReset, so each
     * must stay distinct.
     */
    private static final int SECTION_DETAIL_LOADER = 1;
    private static final int FINAL_GRADE_LIST_LOADER = 2;
    private static final int ATTENDANCE_LIST_LOADER = 3;
    private static final int ASSIGNMENT_LIST_LOADER = 4;

    /**
     * Inflated once and added as the non-selectable ListView header; populateSectionDetail writes
     * into its child views.
     */
    private View sectionDetailHeaderView;
    private ListView listView;
    /**
     * The three containers each hold a title and an empty-state TextView and sit in the
     * MergeAdapter ahead of their own list's rows.
     */
    private View finalGradeListHeaderViewContainer;
    private View assignmentListHeaderViewContainer;
    private View attendanceListHeaderViewContainer;

    //Section Detail Views
    private TextView sectionTopTextView;
    private TextView sectionBottomTextView;
    private TextView sectionExpressionTextView;
    private TextView sectionDescriptionTextView;
    private TextView sectionRoomNameTextView;
    private TextView teacherNameTextView;
    private TextView termTextView;
    /**
     * These empty-state views live inside the header containers, so a "no rows" message shows
     * directly under that list's title.
     */
    private TextView finalGradeListEmptyView;
    private TextView assignmentListEmptyView;
    private TextView attendanceListEmptyView;
    private View teacherElement;

    /**
     * Joins the three headers and three cursor adapters into one adapter, so a single ListView
     * scrolls through all the sections.
     */
    private MergeAdapter sectionDetailActivityAdapters;
    private AssignmentListCursorAdapter assignmentListCursorAdapter;
    private FinalGradeListCursorAdapter finalGradeListCursorAdapter;
    private AttendanceListCursorAdapter attendanceListCursorAdapter;

    private Uri sectionDetailUri;
    private Uri assignmentListProjectionUri;
    private Uri finalGradeListProjectionUri;
    private Uri attendanceListProjectionUri;

    /**
     * Read from the intent extras in onCreate. They feed the loader selection arguments and must
     * be set before the loaders are started.
     */
    private long sectionId;
    private long studentId;
    private long studentDcId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the three adapters below, which each receive it in their constructors.
        preferenceManager = new PreferenceManager(getSharedPreferences("com.melvivik.powerschool.android", MODE_PRIVATE));
        setContentView(R.layout.frag_list);
        initSectionDetailViews();
        //Adding in header
        listView.addHeaderView(sectionDetailHeaderView, null, false);

        // getExtras() must return a bundle, so the launching intent must carry extras; a missing
        // "sectionId" key reads as 0.
        sectionId = getIntent().getExtras().getLong("sectionId");
        // The section ID becomes the last path segment; for section 42 the URI is the table URI
        // followed by "/42".
        sectionDetailUri = SectionDetailProjection.getTableUri(getString(R.string.powerschool_authority)).buildUpon().appendPath(Long.toString(sectionId)).build();

        assignmentListProjectionUri = AssignmentListProjection.getTableUri(getString(R.string.powerschool_authority));
        assignmentListCursorAdapter = new AssignmentListCursorAdapter(this, 2, R.layout.item_assignment, null, 2, preferenceManager);

        finalGradeListProjectionUri = FinalGradeListProjection.getTableUri(getString(R.string.powerschool_authority));
        finalGradeListCursorAdapter = new FinalGradeListCursorAdapter(this, 2, R.layout.item_final_grade, null, 2, preferenceManager);

        attendanceListProjectionUri = AttendanceListProjection.getTableUri(getString(R.string.powerschool_authority));
        attendanceListCursorAdapter = new AttendanceListCursorAdapter(this, R.layout.item_attendance, null, 2, 2, preferenceManager);

        // The order of these calls sets the screen order: final grades, then attendance, then
        // assignments, each preceded by its header.
        sectionDetailActivityAdapters = new MergeAdapter();
        // Passing false marks the header as disabled, so it cannot be selected or clicked like a
        // data row.
        sectionDetailActivityAdapters.addView(finalGradeListHeaderViewContainer, false);
        sectionDetailActivityAdapters.addAdapter(finalGradeListCursorAdapter);
        sectionDetailActivityAdapters.addView(attendanceListHeaderViewContainer, false);
        sectionDetailActivityAdapters.addAdapter(attendanceListCursorAdapter);
        sectionDetailActivityAdapters.addView(assignmentListHeaderViewContainer, false);
        sectionDetailActivityAdapters.addAdapter(assignmentListCursorAdapter);

        listView.setAdapter(sectionDetailActivityAdapters);

        // These must be stored before initLoader runs, since onCreateLoader may be called right
        // away and builds its selection arguments from these fields.
        studentDcId = getIntent().getExtras().getLong("studentDcid");
        studentId = getIntent().getExtras().getLong("studentId");
        // initLoader reuses an existing loader with the same ID, such as after a configuration
        // change, instead of querying again.
        getSupportLoaderManager().initLoader(SECTION_DETAIL_LOADER, null, this);
        getSupportLoaderManager().initLoader(FINAL_GRADE_LIST_LOADER, null, this);
        getSupportLoaderManager().initLoader(ATTENDANCE_LIST_LOADER, null, this);
        getSupportLoaderManager().initLoader(ASSIGNMENT_LIST_LOADER, null, this);
    }

    private void initSectionDetailViews() {
        getSupportActionBar().setTitle(getString(R.string.section_detail_title));
        listView = (ListView) findViewById(android.R.id.list);

        //Section Detail Header
        sectionDetailHeaderView = getLayoutInflater().inflate(R.layout.list_header_section_detail, null);
        sectionTopTextView = (TextView) sectionDetailHeaderView.findViewById(R.id.section_top);
        sectionBottomTextView = (TextView) sectionDetailHeaderView.findViewById(R.id.section_bottom);
        sectionExpressionTextView = (TextView) sectionDetailHeaderView.findViewById(R.id.section_expression);
        sectionDescriptionTextView = (TextView) sectionDetailHeaderView.findViewById(R.id.section_description);
        sectionRoomNameTextView = (TextView) sectionDetailHeaderView.findViewById(R.id.section_room_name);
        teacherNameTextView = (TextView) sectionDetailHeaderView.findViewById(R.id.teacher_name);
        View teacherNavigationIcon = sectionDetailHeaderView.findViewById(R.id.teacherSectionChevron);
        // The same extra is read again in the teacher row's click listener, so the chevron shows
        // exactly when a tap will navigate.
        boolean navigateToTeacherDetail = getIntent().getBooleanExtra("navigateToTeacherDetail", false);
        // INVISIBLE rather than GONE keeps the chevron's space, so the row layout stays the same
        // either way.
        teacherNavigationIcon.setVisibility(navigateToTeacherDetail ? View.VISIBLE : View.INVISIBLE);
        termTextView = (TextView) sectionDetailHeaderView.findViewById(R.id.term_text);
        teacherElement = sectionDetailHeaderView.findViewById(R.id.teacherRow);

        //Final Grade List Header
        finalGradeListHeaderViewContainer = getLayoutInflater().inflate(R.layout.header_section_list, null);
        TextView finalGradeListTextViewHeader = (TextView) finalGradeListHeaderViewContainer.findViewById(R.id.sectionText);
        finalGradeListTextViewHeader.setText(getString(R.string.frag_grades_list_title));
        finalGradeListEmptyView = (TextView) finalGradeListHeaderViewContainer.findViewById(android.R.id.empty);
        finalGradeListEmptyView.setText(getString(R.string.empty_final_grade_list_message));

        //Assignment List Header
        assignmentListHeaderViewContainer = getLayoutInflater().inflate(R.layout.header_section_list, null);
        TextView assignmentListTextViewHeader = (TextView) assignmentListHeaderViewContainer.findViewById(R.id.sectionText);
        assignmentListTextViewHeader.setText(getString(R.string.assignments_title));
        assignmentListEmptyView = (TextView) assignmentListHeaderViewContainer.findViewById(android.R.id.empty);
        assignmentListEmptyView.setText(getString(R.string.empty_assignment_list_message));

        //Attendance List Header
        attendanceListHeaderViewContainer = getLayoutInflater().inflate(R.layout.header_section_list, null);
        TextView attendanceListTextViewHeader = (TextView) attendanceListHeaderViewContainer.findViewById(R.id.sectionText);
        attendanceListTextViewHeader.setText(getString(R.string.attendance));
        attendanceListEmptyView = (TextView) attendanceListHeaderViewContainer.findViewById(android.R.id.empty);
        attendanceListEmptyView.setText(getString(R.string.empty_attendance_list_message));
    }

    /**
     * For studentDcId 7 and sectionId 42 this returns {"7", "42"}, matching the placeholder order
     * in ASSIGNMENT_LIST_QUERY_SELECTION.
     */
    private String[] getAssignmentListQuerySelectionArgs() {
        return new String[]{Long.toString(studentDcId), Long.toString(sectionId)};
    }

    private String[] getFinalGradeListQuerySelectionArgs() {
        return new String[]{Long.toString(studentDcId), Long.toString(sectionId)};
    }

    /**
     * Unlike the grade and assignment queries, attendance is keyed on studentId, not studentDcId.
     */
    private String[] getAttendanceListQuerySelectionArgs() {
        return new String[]{Long.toString(studentId), Long.toString(sectionId)};
    }

    private String[] getSectionDetailQuerySelectionArgs() {
        return new String[]{Long.toString(sectionId)};
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Stays null for an ID not handled below; only the section detail case assigns it and then
        // falls through to the final return.
        Loader<Cursor> loader = null;
        switch (i) {
            case SECTION_DETAIL_LOADER:
                // A null projection asks for all columns and a null sort order uses the provider's
                // default. The section ID is both in the URI path and in the selection.
                loader = new CursorLoader(this, sectionDetailUri, null, SECTION_DETAIL_QUERY_SELECTION, getSectionDetailQuerySelectionArgs(), null);
                break;
            case FINAL_GRADE_LIST_LOADER:
                // Uses the first entry of the projection's sort options as the ORDER BY clause.
                return new CursorLoader(this, finalGradeListProjectionUri, FINAL_GRADE_LIST_QUERY_COLUMNS, FINAL_GRADE_LIST_QUERY_SELECTION, getFinalGradeListQuerySelectionArgs(), FinalGradeListProjection.SORT_OPTIONS[0]);
            case ATTENDANCE_LIST_LOADER:
                return new CursorLoader(this, attendanceListProjectionUri, ATTENDANCE_LIST_QUERY_COLUMNS, ATTENDANCE_LIST_QUERY_SELECTION, getAttendanceListQuerySelectionArgs(), AttendanceListProjection.SORT_OPTIONS[0]);
            case ASSIGNMENT_LIST_LOADER:
                return new CursorLoader(this, assignmentListProjectionUri, ASSIGNMENT_LIST_QUERY_COLUMNS, ASSIGNMENT_LIST_QUERY_SELECTION, getAssignmentListQuerySelectionArgs(), AssignmentListProjection.SORT_OPTIONS[0]);
        }
        return loader;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // No section detail case is needed: the header views hold plain strings copied from the
        // cursor, not the cursor itself.
        switch (cursorLoader.getId()) {
            case FINAL_GRADE_LIST_LOADER:
                // Clears the adapter's cursor so it drops the loader's cursor that is about to be
                // closed; the list section then has no rows.
                finalGradeListCursorAdapter.swapCursor(null);
                break;

            case ATTENDANCE_LIST_LOADER:
                attendanceListCursorAdapter.swapCursor(null);
                break;

            case ASSIGNMENT_LIST_LOADER:
                assignmentListCursorAdapter.swapCursor(null);
                break;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        switch (cursorLoader.getId()) {
            case SECTION_DETAIL_LOADER:
                populateSectionDetail(cursor);
                break;
            case FINAL_GRADE_LIST_LOADER:
                // swapCursor hands back the previous cursor without closing it, leaving its
                // lifetime to the loader that created it.
                finalGradeListCursorAdapter.swapCursor(cursor);
                // The "no rows" message is made visible here when the swapped-in cursor leaves the
                // adapter empty, and hidden otherwise.
                finalGradeListEmptyView.setVisibility(finalGradeListCursorAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                break;
            case ATTENDANCE_LIST_LOADER:
                attendanceListCursorAdapter.swapCursor(cursor);
                attendanceListEmptyView.setVisibility(attendanceListCursorAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                break;

            case ASSIGNMENT_LIST_LOADER:
                assignmentListCursorAdapter.swapCursor(cursor);
                assignmentListEmptyView.setVisibility(assignmentListCursorAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                break;
        }
    }

    private void populateSectionDetail(final Cursor sectionDetailCursor) {
        // Only the first row is used. An empty cursor leaves the header showing whatever it held
        // before.
        if (sectionDetailCursor.moveToFirst()) {
            // getColumnIndexOrThrow throws IllegalArgumentException if the projection lacks the
            // column, so each of these names must exist in the section detail table.
            String sectionCourseCode = sectionDetailCursor.getString(sectionDetailCursor.getColumnIndexOrThrow("sectionCourseCode"));
            String sectionDescription = sectionDetailCursor.getString(sectionDetailCursor.getColumnIndexOrThrow("sectionDescription"));
            String sectionExpression = sectionDetailCursor.getString(sectionDetailCursor.getColumnIndexOrThrow("sectionExpression"));
            String sectionRoomName = sectionDetailCursor.getString(sectionDetailCursor.getColumnIndexOrThrow("sectionRoomName"));
            String sectionTitle = sectionDetailCursor.getString(sectionDetailCursor.getColumnIndexOrThrow("sectionTitle"));
            String teacherFirstName = sectionDetailCursor.getString(sectionDetailCursor.getColumnIndexOrThrow("teacherFirstName"));
            String teacherLastName = sectionDetailCursor.getString(sectionDetailCursor.getColumnIndexOrThrow("teacherLastName"));
            String termAbbrev = sectionDetailCursor.getString(sectionDetailCursor.getColumnIndexOrThrow("termAbbrev"));
            String termTitle = sectionDetailCursor.getString(sectionDetailCursor.getColumnIndexOrThrow("termTitle"));
            // Declared final so the anonymous click listener below can capture these values.
            final long teacherId = sectionDetailCursor.getLong(sectionDetailCursor.getColumnIndexOrThrow("teacherID"));
            final long schoolNumber = sectionDetailCursor.getLong(sectionDetailCursor.getColumnIndexOrThrow("schoolNumber"));

            // String concatenation turns a null column into the text "null", for example "Algebra
            // - null" when sectionExpression is null.
            sectionTopTextView.setText(sectionTitle + " - " + sectionExpression);
            sectionBottomTextView.setText(sectionCourseCode);
            sectionExpressionTextView.setText(sectionExpression);
            sectionRoomNameTextView.setText(sectionRoomName);
            teacherNameTextView.setText(teacherFirstName + " " + teacherLastName);
            termTextView.setText(termAbbrev + " - " + termTitle);
            // TextUtils.isEmpty is true for both null and "", and in either case the whole
            // description row is hidden.
            if (TextUtils.isEmpty(sectionDescription)) {
                sectionDetailHeaderView.findViewById(R.id.descriptionRow).setVisibility(View.GONE);
            } else {
                // The description is rendered as HTML, and LinkMovementMethod makes any links in
                // it respond to taps.
                sectionDescriptionTextView.setText(Html.fromHtml(sectionDescription));
                sectionDescriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
            }

            // A new listener replaces the previous one on each load, so the captured teacherId and
            // schoolNumber always come from the latest cursor.
            teacherElement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Re-read at tap time from the intent extras. When it is false the tap does
                    // nothing, matching the hidden chevron.
                    boolean navigateToTeacherDetail = getIntent().getExtras().getBoolean("navigateToTeacherDetail", false);
                    if (navigateToTeacherDetail) {
                        Intent teacherDetailIntent = new Intent(SectionDetailActivity.this, TeacherDetailActivity.class);
                        // The student IDs are passed on unchanged from this screen's intent, so
                        // the teacher screen is scoped to the same student.
                        teacherDetailIntent.putExtra("studentDcid", getIntent().getExtras().getLong("studentDcid"));
                        teacherDetailIntent.putExtra("studentId", getIntent().getExtras().getLong("studentId"));
                        teacherDetailIntent.putExtra("teacherId", teacherId);
                        // The section's schoolNumber is sent under the key "schoolId".
                        teacherDetailIntent.putExtra("schoolId", schoolNumber);
                        startActivity(teacherDetailIntent);
                    }
                }
            });
        }
    }
}
