/*
 * Shows one assignment's details and one student's score for it, and prepares a share action.
 * onCreate reads the assignment id and student DCID from the intent and starts only the score
 * loader. When its cursor arrives, populateAssignmentScore fills the grade, score and comment
 * views and keeps the raw score and grade in fields; the detail loader is then started.
 * populateAssignmentDetail fills the rest, may overwrite the score text with a "not published"
 * string, and hands the stored score values to the share provider, so the two loads must finish in
 * that order.
 */
package com.melvivik.powerschool.android.assignment.detail;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.common.SocialBaseActivity;
import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.data.api.AssignmentScoreContract;
import com.melvivik.powerschool.android.data.projection.AssignmentDetailProjection;
import com.melvivik.powerschool.android.utilities.PowerSchoolDateUtilities;
import com.melvivik.powerschool.android.webview.PowerSchoolWebView;

public class AssignmentDetailActivity extends SocialBaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = "AssignmentDetailActivity";

    /**
     * These ids tell the two queries apart in onCreateLoader and onLoadFinished. The score loader
     * (2) starts in onCreate, and the detail loader (1) starts only after scores are delivered.
     */
    private static final int ASSIGNMENT_LOADER = 1;
    private static final int ASSIGNMENT_SCORE_LOADER = 2;

    /**
     * The _id column is qualified with the alias a, and it is bound to the assignment id.
     */
    private static final String ASSIGNMENT_QUERY_CURSOR_SELECTION = "a._id=?";
    /**
     * The two placeholders are bound positionally, in the order built by
     * getAssignmentScoreQuerySelectionArgs.
     */
    private static final String ASSIGNMENT_SCORE_QUERY_CURSOR_SELECTION = "assignmentid=? AND studentDcId=?";

    /**
     * Each column is read by name with getColumnIndexOrThrow in populateAssignmentDetail, so
     * dropping one here throws IllegalArgumentException when the load finishes.
     */
    private static final String[] ASSIGNMENT_QUERY_COLUMNS = {
            "_id",
            "assignmentCategoryId",
            "assignmentAbbreviation",
            "assignmentCategoryName",
            "assignmentDescription",
            "assignmentDueDate",
            "assignmentName",
            "assignmentPointsPossible",
            "sectionExpression",
            "sectionTitle",
            "teacherFirstName",
            "teacherLastName",
            "publishScores"
        };

    /**
     * These are read by name in populateAssignmentScore, so they must stay in step with it.
     */
    private static final String[] ASSIGNMENT_SCORE_QUERY_COLUMNS = {
            "score",
            "letterGrade",
            "comment"
        };

    private TextView assignmentAbbrevTextView;
    private TextView assignmentCategoryTextView;
    private TextView assignmentDueDateTextView;
    private TextView assignmentLetterGradeTextView;
    private TextView assignmentNameTextView;
    private TextView assignmentPossibleScoreTextView;
    private TextView assignmentScoreTextView;
    private TextView sectionNameTextView;
    private TextView teacherNameTextView;

    /**
     * This view is made clickable only when the loaded assignment has a positive category id.
     */
    private View assignmentCategoryContainerView;

    private View assignmentDescriptionContainer;
    private PowerSchoolWebView assignmentDescriptionWebView;

    private View assignmentScoreCommentsContainer;
    private PowerSchoolWebView assignmentScoreCommentsWebView;

    /**
     * Both are read from intent extras in onCreate and supply the selection arguments for the two
     * loaders.
     */
    private long assignmentId;
    private long studentDcid;

    private Uri assignmentDetailProjectionUri;
    private Uri assignmentScoreUri;

    /**
     * These hold the raw score and letter grade from the score cursor, captured before blank
     * placeholders are substituted. populateAssignmentDetail reads them later for the share
     * content. They stay null when no score row has been found.
     */
    private String assignmentScoreToShare;
    private String assignmentLetterGradeToShare;

    private String[] getAssignmentDetailQuerySelectionArgs() {
        return new String[] {Long.toString(assignmentId)};
    }

    private String[] getAssignmentScoreQuerySelectionArgs() {
        // The assignment id comes first and the DCID second, matching the order of the two ? marks
        // in ASSIGNMENT_SCORE_QUERY_CURSOR_SELECTION.
        return new String[] {Long.toString(assignmentId), Long.toString(studentDcid)};
    }

    private void initAssignmentDetailViews() {
        assignmentAbbrevTextView = (TextView) findViewById(R.id.assignment_abbrev);
        assignmentCategoryTextView = (TextView) findViewById(R.id.assignment_category);
        assignmentDueDateTextView = (TextView) findViewById(R.id.assignment_due_date);
        assignmentLetterGradeTextView = (TextView) findViewById(R.id.assignment_letter_grade);
        assignmentNameTextView = (TextView) findViewById(R.id.assignment_name);
        assignmentPossibleScoreTextView = (TextView) findViewById(R.id.assignment_possible_score);
        assignmentScoreTextView = (TextView) findViewById(R.id.assignment_score);
        sectionNameTextView = (TextView) findViewById(R.id.section_name);
        teacherNameTextView = (TextView) findViewById(R.id.teacher_name);

        assignmentCategoryContainerView = findViewById(R.id.assignment_category_container);

        assignmentDescriptionContainer = findViewById(R.id.assignment_description_container);
        assignmentDescriptionWebView = (PowerSchoolWebView) findViewById(R.id.assignment_description);

        assignmentScoreCommentsContainer = findViewById(R.id.assignment_score_comments_container);
        assignmentScoreCommentsWebView = (PowerSchoolWebView) findViewById(R.id.assignment_score_comments);

        // Both web views get overlay scrollbars in both directions, so long HTML content can
        // scroll inside its container.
        assignmentScoreCommentsWebView.setHorizontalScrollBarEnabled(true);
        assignmentScoreCommentsWebView.setVerticalScrollBarEnabled(true);
        assignmentScoreCommentsWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        assignmentDescriptionWebView.setHorizontalScrollBarEnabled(true);
        assignmentDescriptionWebView.setVerticalScrollBarEnabled(true);
        assignmentDescriptionWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // The description and the comments are HTML taken from the data. They are rendered with
        // JavaScript and plugins turned off.
        WebSettings assignmentDescriptionWebSettings = assignmentDescriptionWebView.getSettings();
        assignmentDescriptionWebSettings.setPluginState(WebSettings.PluginState.OFF);
        assignmentDescriptionWebSettings.setJavaScriptEnabled(false);
        assignmentDescriptionWebSettings.setSupportMultipleWindows(true);

        WebSettings assignmentScoreCommentsWebSettings = assignmentScoreCommentsWebView.getSettings();
        assignmentScoreCommentsWebSettings.setPluginState(WebSettings.PluginState.OFF);
        assignmentScoreCommentsWebSettings.setJavaScriptEnabled(false);
        assignmentScoreCommentsWebSettings.setSupportMultipleWindows(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs. populateAssignmentDetail later reads the server raw
        // offset from it to format the due date.
        preferenceManager = new PreferenceManager(getSharedPreferences("com.melvivik.powerschool.android", Context.MODE_PRIVATE));

        Log.d(TAG, "onCreate");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_assignment_detail);

        getSupportActionBar().setTitle(getString(R.string.assignment_details_title));

        initAssignmentDetailViews();

        assignmentId = getIntent().getExtras().getLong("assignmentId");
        studentDcid = getIntent().getExtras().getLong("studentDcid");

        assignmentDetailProjectionUri = AssignmentDetailProjection.getTableUri(getString(R.string.powerschool_authority));
        assignmentScoreUri = AssignmentScoreContract.getTableUri(getString(R.string.powerschool_authority));

        // The detail loader is not started here; onLoadFinished chains it after the score result
        // arrives.
        getSupportLoaderManager().initLoader(ASSIGNMENT_SCORE_LOADER, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        // Stays null for any loader id other than the two constants.
        CursorLoader assignmentDetailLoader = null;

        switch (loaderId) {
            case ASSIGNMENT_LOADER:
                assignmentDetailLoader = new CursorLoader(this, assignmentDetailProjectionUri, ASSIGNMENT_QUERY_COLUMNS,
                        ASSIGNMENT_QUERY_CURSOR_SELECTION, getAssignmentDetailQuerySelectionArgs(), null);
                break;
            case ASSIGNMENT_SCORE_LOADER:
                assignmentDetailLoader = new CursorLoader(this, assignmentScoreUri, ASSIGNMENT_SCORE_QUERY_COLUMNS,
                        ASSIGNMENT_SCORE_QUERY_CURSOR_SELECTION, getAssignmentScoreQuerySelectionArgs(), null);
                break;
        }

        return assignmentDetailLoader;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        //Do Nothing
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor newCursor) {
        switch(loader.getId()) {
            case ASSIGNMENT_LOADER:
                populateAssignmentDetail(newCursor);
                break;
            case ASSIGNMENT_SCORE_LOADER:
                // Scores are populated first for two reasons. The share fields must be filled
                // before the detail callback reads them, and populateAssignmentDetail can then
                // replace the score text with "not published".
                populateAssignmentScore(newCursor);

                // initLoader reuses an existing loader with this id instead of creating a new one,
                // so repeated score deliveries do not stack up extra detail loaders.
                getSupportLoaderManager().initLoader(ASSIGNMENT_LOADER, null, this);
                break;
        }
    }

    private void populateAssignmentDetail(Cursor assignmentDetailCursor) {
        if (assignmentDetailCursor.moveToFirst() == true) {
            final String assignmentName = assignmentDetailCursor.getString(assignmentDetailCursor.getColumnIndexOrThrow("assignmentName"));
            String sectionTitle = assignmentDetailCursor.getString(assignmentDetailCursor.getColumnIndexOrThrow("sectionTitle"));
            String sectionExpression = assignmentDetailCursor.getString(assignmentDetailCursor.getColumnIndexOrThrow("sectionExpression"));
            String teacherFirstName = assignmentDetailCursor.getString(assignmentDetailCursor.getColumnIndexOrThrow("teacherFirstName"));
            String teacherLastName = assignmentDetailCursor.getString(assignmentDetailCursor.getColumnIndexOrThrow("teacherLastName"));
            long assignmentDueDate = assignmentDetailCursor.getLong(assignmentDetailCursor.getColumnIndexOrThrow("assignmentDueDate"));
            String assignmentCategory = assignmentDetailCursor.getString(assignmentDetailCursor.getColumnIndexOrThrow("assignmentCategoryName"));
            String assignmentAbbrev = assignmentDetailCursor.getString(assignmentDetailCursor.getColumnIndexOrThrow("assignmentAbbreviation"));
            final long assignmentCategoryId = assignmentDetailCursor.getLong(assignmentDetailCursor.getColumnIndexOrThrow("assignmentCategoryId"));

            String assignmentDescription = assignmentDetailCursor.getString(assignmentDetailCursor.getColumnIndexOrThrow("assignmentDescription"));

            // A category id of 0 or less means no category link, so the container gets no click
            // listener.
            if (assignmentCategoryId > 0) {
                assignmentCategoryContainerView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent assignmentCategoryDetailIntent = new Intent(AssignmentDetailActivity.this, AssignmentCategoryDetailActivity.class);
                        assignmentCategoryDetailIntent.putExtra("assignmentCategoryId", assignmentCategoryId);
                        startActivity(assignmentCategoryDetailIntent);
                    }

                });
            }

            assignmentCategoryTextView.setText(assignmentCategory);
            assignmentAbbrevTextView.setText(assignmentAbbrev);

            getText(R.string.date_format_eee_mmm_dd_yyyy);

            // The stored due date is formatted using the pattern resource and the server raw
            // offset from the preferences.
            assignmentDueDateTextView.setText(PowerSchoolDateUtilities.getFormattedDate(assignmentDueDate,
                    getString(R.string.date_format_eee_mmm_dd_yyyy), preferenceManager.getServerRawOffset()));

            assignmentNameTextView.setText(assignmentName);

            // Only a stored value of exactly 1 counts as published; 0 or any other integer hides
            // the score.
            boolean publishScores = false;
            int publishScoresDbValue = assignmentDetailCursor.getInt(assignmentDetailCursor.getColumnIndexOrThrow(
                    "publishScores"));

            if (publishScoresDbValue == 1) {
                publishScores = true;
            }

            final long assignmentPossibleScore = assignmentDetailCursor.getLong(assignmentDetailCursor.getColumnIndexOrThrow("assignmentPointsPossible"));

            // For example, 10 possible points shows " / 10" after the score text set earlier. When
            // scores are unpublished, the score text becomes the not-published string and the
            // possible-score text is cleared.
            if (publishScores == true) {
                assignmentPossibleScoreTextView.setText(" / " + String.valueOf(assignmentPossibleScore));
            }
            else {
                assignmentScoreTextView.setText(getString(R.string.not_published));
                assignmentPossibleScoreTextView.setText("");
            }

            sectionNameTextView.setText(sectionTitle + " - " + sectionExpression);
            teacherNameTextView.setText(teacherFirstName + " " + teacherLastName);

            // The description is shown as HTML whenever it is non-empty, even if it is only
            // whitespace; otherwise its container is hidden.
            if ((assignmentDescription != null) && (assignmentDescription.length() > 0)) {
                assignmentDescriptionContainer.setVisibility(View.VISIBLE);
                assignmentDescriptionWebView.loadData(assignmentDescription, "text/html", "utf-8");
            }
            else {
                assignmentDescriptionContainer.setVisibility(View.GONE);
            }

            String studentPreferredName = getIntent().getStringExtra("com.melvivik.powerschool.android.intent.extra.STUDENT_PREFERRED_NAME");
            String studentFirstName = getIntent().getStringExtra("com.melvivik.powerschool.android.intent.extra.STUDENT_FIRST_NAME");

            String studentDisplayName;

            // The preferred name is used when it is non-blank; otherwise the first-name extra is
            // used, which is null if the intent lacks it.
            if (studentPreferredName != null && studentPreferredName.trim().length() > 0) {
                studentDisplayName = studentPreferredName;
            }
            else {
                studentDisplayName = studentFirstName;
            }

            // The share content receives the raw score and letter grade fields rather than the
            // placeholder text, together with the publish flag. The possible score is passed as a
            // string, for example "10".
            socialActionProvider.setAssignmentScoreShareContent(studentDisplayName,
                    assignmentLetterGradeToShare,
                    publishScores,
                    assignmentScoreToShare,
                    String.valueOf(assignmentPossibleScore),
                    sectionTitle,
                    assignmentName);
            socialActionProvider.setVisible(true);
        }
        else {
            // With no detail row, the text fields are cleared and the description is hidden. The
            // score, letter grade and comments keep what the score loader set, and the share
            // provider is not made visible.
            String blankStrValue = "";

            assignmentCategoryTextView.setText(blankStrValue);
            assignmentAbbrevTextView.setText(blankStrValue);
            assignmentDueDateTextView.setText(blankStrValue);
            assignmentNameTextView.setText(blankStrValue);
            assignmentPossibleScoreTextView.setText(blankStrValue);
            sectionNameTextView.setText(blankStrValue);
            teacherNameTextView.setText(blankStrValue);
            assignmentDescriptionContainer.setVisibility(View.GONE);
        }
    }

    private void populateAssignmentScore(Cursor assignmentScoreCursor) {
        if (assignmentScoreCursor.moveToFirst() == true) {
            String assignmentLetterGrade = assignmentScoreCursor.getString(assignmentScoreCursor.getColumnIndexOrThrow("letterGrade"));
            assignmentLetterGradeToShare = assignmentLetterGrade;

            // A null or blank letter grade shows a placeholder. The share field keeps the raw
            // value, so "  " is shared as it is but displayed as the placeholder.
            if ((assignmentLetterGrade == null) || (assignmentLetterGrade.trim().length() <= 0)) {
                assignmentLetterGrade = getString(R.string.frag_assignment_list_blank_letter_grade);
            }

            String assignmentScore = assignmentScoreCursor.getString(assignmentScoreCursor.getColumnIndexOrThrow("score"));
            assignmentScoreToShare = assignmentScore;

            // A blank score uses the same placeholder resource as a blank letter grade.
            if ((assignmentScore == null) || (assignmentScore.trim().length() <= 0)) {
                assignmentScore = getString(R.string.frag_assignment_list_blank_letter_grade);
            }

            String assignmentScoreComments = assignmentScoreCursor.getString(assignmentScoreCursor.getColumnIndexOrThrow("comment"));

            assignmentLetterGradeTextView.setText(assignmentLetterGrade);
            assignmentScoreTextView.setText(assignmentScore);

            // Comments appear as HTML only when non-empty; otherwise their container is hidden.
            if ((assignmentScoreComments != null) && (assignmentScoreComments.length() > 0)) {
                assignmentScoreCommentsContainer.setVisibility(View.VISIBLE);
                assignmentScoreCommentsWebView.loadData(assignmentScoreComments, "text/html", "utf-8");
            }
            else {
                assignmentScoreCommentsContainer.setVisibility(View.GONE);
            }
        }
        else {
            // With no score row, both views show the placeholder and the comments are hidden. The
            // share fields keep any earlier values, which are null on the first load.
            assignmentLetterGradeTextView.setText(getString(R.string.frag_assignment_list_blank_letter_grade));
            assignmentScoreTextView.setText(getString(R.string.frag_assignment_list_blank_letter_grade));
            assignmentScoreCommentsContainer.setVisibility(View.GONE);
        }
    }

}
