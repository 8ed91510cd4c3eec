/*
 * Shows one final grade for a student's section and reporting term, with the assignments due
 * within that term listed below it. onCreate reads ids from the launching intent's extras, builds
 * the content URIs and starts two cursor loaders. onCreateLoader builds each query from those
 * fields. onLoadFinished sends the assignment cursor to the list adapter and the final grade
 * cursor to populateFinalGradeDetail, which fills the header views, wires the teacher row and
 * calls processFinalGrades to format grade and percent. The id fields must be set before the
 * loaders start, because onCreateLoader reads them.
 */
package com.melvivik.powerschool.android.grade.detail;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvivik.powerschool.android.assignment.list.AssignmentListCursorAdapter;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.common.SocialBaseActivity;
import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.config.util.PowerSchoolTextUtilities;
import com.melvivik.powerschool.android.data.projection.AssignmentListProjection;
import com.melvivik.powerschool.android.data.projection.FinalGradeDetailProjection;
import com.melvivik.powerschool.android.teacher.detail.TeacherDetailActivity;

/**
 * One instance handles callbacks for both loaders and tells them apart only by loader id, so the
 * two id constants must stay distinct.
 */
public class FinalGradeDetailActivity extends SocialBaseActivity implements LoaderManager.LoaderCallbacks<Cursor>{

   private static final String TAG = "FinalGradeDetailActivity";

   // Primary keys from calling activity used to load data for this activity
   private long finalGradeId;
   private long studentDcId;
   private long sectionId;
   /**
    * Bound twice into the assignment query, once for each term-date subquery in the projection.
    */
   private long reportingTermIdFromServer;
   
   /**
    * Header row inflated once; the views below are found inside it, apart from the list view
    * itself.
    */
   private View finalGradeDetailHeaderView;
   private View teacherContainerView;
   private TextView reportingTermTextView;
   private TextView sectionInfoTextView;
   private TextView finalGradeTextView;
   private TextView finalPercentTextView;
   private WebView teacherCommentsWebView;
   private View teacherCommentsContainer;
   private TextView teacherNameTextView;
   /**
    * Its background is removed when there are no teacher comments to show beneath it.
    */
   private View rowBeforeTeacherComments;
   
   private ListView finalGradeDetailListView;
   
   private View assignmentListHeaderViewContainer;
   private TextView assignmentListEmptyView;
   
   private AssignmentListCursorAdapter assignmentListCursorAdapter;
   
   /**
    * Compared with the loaded letter grade to decide whether the percent is blanked, while
    * finalGradeNotApplicable replaces any suppressed grade or percent.
    */
   private String blankLetterGrade;
   private String finalGradeNotApplicable;

   private Uri assignmentListProjectionUri;
   
   private Uri finalGradeDetailUri;
   
   /**
    * Binds the final grade id, which is also appended to finalGradeDetailUri's path, so the row is
    * matched both ways.
    */
   private static final String FINAL_GRADE_QUERY_CURSOR_SELECTION = "fg._id=?";

   // Final grade details loader
   private static final int FINAL_GRADE_DETAIL_LOADER = 2;

   /**
    * Aliases for the subquery columns in ASSIGNMENT_LIST_QUERY_COLUMNS, so the selection can
    * compare each due date against the term's start and end dates.
    */
   private static final String REPORTING_TERM_START_DATE_ALIAS = "reportingTermStartDate";
   private static final String REPORTING_TERM_END_DATE_ALIAS = "reportingtermEndDate";
   private static final String ASSIGNMENT_LIST_QUERY_CURSOR_SELECTION = "assignmentStudentDcid=? AND " +
         "assignmentSectionId=?" + " AND " + 
         "((" + "assignmentDueDate" + ">=" + REPORTING_TERM_START_DATE_ALIAS + ") AND " + 
         "(" + "assignmentDueDate" + "<=" + REPORTING_TERM_END_DATE_ALIAS + "))";
   
   /**
    * The last two entries are scalar subqueries, each with one placeholder, that look up the term
    * dates by server term id for every assignment row.
    */
   private static final String[] ASSIGNMENT_LIST_QUERY_COLUMNS = new String[] {
      "_id_dist",
      "assignmentCategoryName",
      "assignmentDueDate",
      "assignmentLetterGrade",
      "assignmentName",
      "assignmentPointsPossible",
      "assignmentScore",
      "sectionExpression",
      "sectionTitle",
      "assignmentStudentDcid",
      "sectionTermAbbreviation",
      "assignmentSectionId",
      "publishScores", 
      "studentFirstName", 
      "studentPreferredName",
      "(SELECT startDate FROM reportingterms WHERE reportingTermIdFromServer = ?) AS " + REPORTING_TERM_START_DATE_ALIAS,
      "(SELECT endDate FROM reportingterms WHERE reportingTermIdFromServer = ?) AS " + REPORTING_TERM_END_DATE_ALIAS
   };
   
   private static final int ASSIGNMENT_LIST_LOADER = 1;
   

   /**
    * The order is that of the placeholders in the full statement: the two projection subqueries
    * come first, then student and section in the selection. For term 7, student 42 and section 3
    * this yields {"7", "7", "42", "3"}.
    */
   private String[] getAssignmentListQuerySelectionArgs() {
      String[] selectionArgs = {
         Long.toString(reportingTermIdFromServer),
         Long.toString(reportingTermIdFromServer),
         Long.toString(studentDcId),
         Long.toString(sectionId)
      };
      
      return selectionArgs;
   }
   
   
   private String[] getFinalGradeDetailQuerySelectionArgs() {
      String[] selectionArgs = {
         Long.toString(finalGradeId)
      };
      
      return selectionArgs;
   }

   
   @Override
   protected void onCreate(Bundle savedInstanceState) {

      Log.d(TAG, "onCreate");

      super.onCreate(savedInstanceState);
      
      // Created before the adapter below, which receives it.
      preferenceManager = new PreferenceManager(getSharedPreferences("com.melvivik.powerschool.android", Context.MODE_PRIVATE));
      
      setContentView(R.layout.frag_list);
      getSupportActionBar().setTitle(getString(R.string.final_grade_detail_title));

      // The views must exist before the headers are added. They are added before setAdapter, and
      // passing false makes both rows non-selectable, so teacher navigation relies on its own
      // click listener.
      initFinalGradeDetailViews();
      finalGradeDetailListView.addHeaderView(finalGradeDetailHeaderView, null, false);
      finalGradeDetailListView.addHeaderView(assignmentListHeaderViewContainer, null, false);
      
      assignmentListProjectionUri = AssignmentListProjection.getTableUri(getString(R.string.powerschool_authority));
      // Starts with a null cursor; rows appear only once the assignment loader delivers one.
      assignmentListCursorAdapter = new AssignmentListCursorAdapter(this, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER, 
            R.layout.item_assignment, null, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER, preferenceManager);
      finalGradeDetailListView.setAdapter(assignmentListCursorAdapter);
      
      // getExtras() is dereferenced directly, so the launching intent must carry extras; a missing
      // key reads as 0.
      finalGradeId = getIntent().getExtras().getLong("finalGradeId");
      studentDcId = getIntent().getExtras().getLong("studentDcid");
      sectionId = getIntent().getExtras().getLong("sectionId");
      reportingTermIdFromServer = getIntent().getExtras().getLong("reportingTermIdFromServer");
      // The final grade id becomes the last path segment, so id 15 gives the projection URI
      // followed by "/15".
      finalGradeDetailUri = FinalGradeDetailProjection.getTableUri(getString(R.string.powerschool_authority))
         .buildUpon().appendPath(Long.toString(finalGradeId)).build();
      
      // Both loaders start only after the fields above are set, since onCreateLoader builds its
      // queries from them.
      getSupportLoaderManager().initLoader(FINAL_GRADE_DETAIL_LOADER, null, this);
      getSupportLoaderManager().initLoader(ASSIGNMENT_LIST_LOADER, null, this);
   }
   
   
   private void initFinalGradeDetailViews() {

      // Inflated with no parent; the list view becomes its parent when it is added as a header.
      finalGradeDetailHeaderView = getLayoutInflater().inflate(R.layout.list_header_final_grade_detail, null);
      
      sectionInfoTextView = (TextView) finalGradeDetailHeaderView.findViewById(R.id.section_info);
      
      finalGradeTextView = (TextView) finalGradeDetailHeaderView.findViewById(R.id.final_grade);
      finalPercentTextView = (TextView) finalGradeDetailHeaderView.findViewById(R.id.final_percent);
      reportingTermTextView = (TextView) finalGradeDetailHeaderView.findViewById(R.id.reporting_term);
      
      rowBeforeTeacherComments = finalGradeDetailHeaderView.findViewById(R.id.gradeDetailRow4);
      teacherCommentsWebView = (WebView) finalGradeDetailHeaderView.findViewById(R.id.teacher_comments);
      teacherCommentsContainer = finalGradeDetailHeaderView.findViewById(R.id.teacherCommentsContainer);
      
      teacherNameTextView = (TextView) finalGradeDetailHeaderView.findViewById(R.id.teacher_name);
      
      blankLetterGrade = getString(R.string.frag_final_grade_blank_letter_grade);
      finalGradeNotApplicable = getString(R.string.frag_final_grade_letter_grade_not_applicable);

      // Comes from the frag_list content layout, not from the header.
      finalGradeDetailListView = (ListView) findViewById(android.R.id.list);
      
      // Row that opens the teacher detail when clicked
      teacherContainerView = finalGradeDetailHeaderView.findViewById(R.id.gradeDetailRow1);
      
      // Inflating Assignment Section header view container
      assignmentListHeaderViewContainer = getLayoutInflater().inflate(R.layout.header_section_list, null);

      TextView assignmentListTextViewHeader = (TextView) assignmentListHeaderViewContainer.findViewById(R.id.sectionText);
      assignmentListTextViewHeader.setText(getString(R.string.assignments_title));

      // This empty view sits inside a header rather than being registered with the list, so
      // onLoadFinished toggles its visibility by hand.
      assignmentListEmptyView = (TextView) assignmentListHeaderViewContainer.findViewById(android.R.id.empty);
      assignmentListEmptyView.setText(getString(R.string.empty_assignment_list_message));
   }
   
   
   @Override
   public Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {

      // An unrecognised id falls through and returns null.
      CursorLoader cursorLoader = null;
      
      switch(loaderId) {

         case FINAL_GRADE_DETAIL_LOADER:
            // A null projection requests every column the final grade URI provides.
            cursorLoader = new CursorLoader(this, finalGradeDetailUri, null, FINAL_GRADE_QUERY_CURSOR_SELECTION, 
                  getFinalGradeDetailQuerySelectionArgs(), null);
            break;
            
         case ASSIGNMENT_LIST_LOADER:  
            
            // Sorted by the first entry of AssignmentListProjection.SORT_OPTIONS.
            cursorLoader = new CursorLoader(this, assignmentListProjectionUri, ASSIGNMENT_LIST_QUERY_COLUMNS, 
                  ASSIGNMENT_LIST_QUERY_CURSOR_SELECTION, getAssignmentListQuerySelectionArgs(), AssignmentListProjection.SORT_OPTIONS[0]);
            
            break;
      }

      return cursorLoader;
   }


   @Override
   public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

      switch(loader.getId()) {
         case ASSIGNMENT_LIST_LOADER:
            // swapCursor hands back the previous cursor without closing it, leaving it to the
            // loader that owns it.
            assignmentListCursorAdapter.swapCursor(cursor);
            // The empty message is shown for an empty load and hidden again by a later non-empty
            // load.
            if (assignmentListCursorAdapter.isEmpty()) {
               assignmentListEmptyView.setVisibility(View.VISIBLE);
            }
            else {
               assignmentListEmptyView.setVisibility(View.GONE);
            }
            break;
            
         case FINAL_GRADE_DETAIL_LOADER:
            // The cursor is only read into views here and never kept, so onLoaderReset has nothing
            // to release for this loader.
            populateFinalGradeDetail(cursor);   
            break;
      }
   }


   @Override
   public void onLoaderReset(Loader<Cursor> loader) {
      
      switch(loader.getId()) {
         case ASSIGNMENT_LIST_LOADER:
            // Detaches the adapter from a cursor the loader is about to close.
            assignmentListCursorAdapter.swapCursor(null);
            break;
      }
   }
   
   
   private void populateFinalGradeDetail(Cursor finalGradeCursor) {
      
      // An empty cursor leaves the header untouched and the share action's visibility unchanged.
      if (finalGradeCursor.moveToFirst()) {

         String sectionTitle = finalGradeCursor.getString(finalGradeCursor.getColumnIndexOrThrow("sectionTitle"));
         String sectionExpression = finalGradeCursor.getString(finalGradeCursor.getColumnIndexOrThrow("sectionExpression"));
         String finalLetterGrade = finalGradeCursor.getString(finalGradeCursor.getColumnIndexOrThrow("finalGrade"));
         
         // A null percent falls back to 0, which processFinalGrades then treats as missing when
         // the letter grade is also blank.
         double finalPercentGrade = 0;
         int finalPercentCoulmnIndex = finalGradeCursor.getColumnIndexOrThrow("finalPercent");
         if (!finalGradeCursor.isNull(finalPercentCoulmnIndex)) {
            finalPercentGrade = finalGradeCursor.getDouble(finalPercentCoulmnIndex);
         }
         
         String reportingTerm = finalGradeCursor.getString(finalGradeCursor.getColumnIndexOrThrow("reportingTermAbbreviation"));
         
         String teacherComments = finalGradeCursor.getString(finalGradeCursor.getColumnIndexOrThrow("teacherComment"));
      
         String teacherFirstName = finalGradeCursor.getString(finalGradeCursor.getColumnIndexOrThrow("teacherFirstName"));
         String teacherLastName = finalGradeCursor.getString(finalGradeCursor.getColumnIndexOrThrow("teacherLastName"));
         
         // Declared final so the click listener below can capture the ids.
         final long teacherId = finalGradeCursor.getLong(finalGradeCursor.getColumnIndexOrThrow("teacherId"));
         final long studentDcid = finalGradeCursor.getLong(finalGradeCursor.getColumnIndexOrThrow("studentDcid"));
         final long schoolId = finalGradeCursor.getLong(finalGradeCursor.getColumnIndexOrThrow("schoolId"));

         // Report Term
         reportingTermTextView.setText(reportingTerm);
         
         // Non-empty comments are rendered as HTML in the WebView with no base URL; a null or
         // empty comment hides the container instead.
         if (teacherComments != null && teacherComments.length() > 0) {
            teacherCommentsContainer.setVisibility(View.VISIBLE);
            teacherCommentsWebView.loadDataWithBaseURL(null, teacherComments, "text/html", "utf-8", null);
         }
         else {
            // Resource id 0 clears the row's background.
            rowBeforeTeacherComments.setBackgroundResource(0);
            teacherCommentsContainer.setVisibility(View.GONE);
         }
         
         // Section Info - Section title + " - " + section expression
         sectionInfoTextView.setText(sectionTitle + " - " + sectionExpression);
         
         // Teacher name
         teacherNameTextView.setText(teacherFirstName + " " + teacherLastName);
         
         // Go to teacher detail page when clicked
         teacherContainerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

               // The teacher, student and school ids come from the loaded row, while studentId is
               // forwarded from this activity's own intent extras.
               Intent teacherDetailIntent = new Intent(FinalGradeDetailActivity.this, TeacherDetailActivity.class);
               teacherDetailIntent.putExtra("teacherId", teacherId);
               teacherDetailIntent.putExtra("studentDcid", studentDcid);
               teacherDetailIntent.putExtra("studentId", getIntent().getExtras().getLong("studentId"));
               teacherDetailIntent.putExtra("schoolId", schoolId);
               
               FinalGradeDetailActivity.this.startActivity(teacherDetailIntent);
            }
         });
         
         // Must run before the share content is set, because that reads the formatted grade and
         // percent back from these text views.
         processFinalGrades(finalGradeCursor, finalLetterGrade, finalPercentGrade);
         
         String studentPreferredName = getIntent().getStringExtra("com.melvivik.powerschool.android.intent.extra.STUDENT_PREFERRED_NAME");
         String studentFirstName = getIntent().getStringExtra("com.melvivik.powerschool.android.intent.extra.STUDENT_FIRST_NAME");
         // Uses the preferred name when it has non-whitespace text; otherwise the first name,
         // which may be null.
         String studentName = studentPreferredName != null && studentPreferredName.trim().length() > 0 ? studentPreferredName : studentFirstName;
         
         socialActionProvider.setFinalGradeShareContent(studentName, 
               finalGradeTextView.getText().toString(), 
               finalPercentTextView.getText().toString(),
               reportingTerm, 
               sectionTitle);
         // Sharing becomes visible only after a final grade row has loaded.
         socialActionProvider.setVisible(true);
      }
   }
   
   
   /**
    * Fills the grade and percent views, honouring the row's suppression flags, which are handled
    * separately.
    */
   private void processFinalGrades(Cursor finalGradeCursor, String finalLetterGrade, double finalPercentGrade) {
      
      // Any nonzero flag value counts as suppressed.
      boolean suppressGrades = finalGradeCursor.getInt(finalGradeCursor.getColumnIndexOrThrow("suppressGrades")) != 0 ? true : false;
      boolean suppressPercent = finalGradeCursor.getInt(finalGradeCursor.getColumnIndexOrThrow("suppressPercents")) != 0 ? true : false;

      if (suppressGrades) {
         finalGradeTextView.setText(finalGradeNotApplicable);
      }
      else {
         finalGradeTextView.setText(finalLetterGrade); 
      }
      
      if (suppressPercent) {
         finalPercentTextView.setText(finalGradeNotApplicable);  
      }
      else {
         // With suppression off, a blank letter grade together with a percent of 0 (including a
         // null percent) shows an empty percent. A letter grade of "B" with 0 still shows the
         // formatted 0, and a blank letter with 87.5 shows the formatted 87.5.
         if (blankLetterGrade.equals(finalLetterGrade) && finalPercentGrade == 0) {
            finalPercentTextView.setText("");
         }
         else {
            finalPercentTextView.setText(PowerSchoolTextUtilities.formatNumber(finalPercentGrade, 5));  
         }  
      }
   }
}
