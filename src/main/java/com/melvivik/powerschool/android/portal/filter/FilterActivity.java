/*
 * Shows a screen of two radio groups, one choosing a sort option from titles passed in the
 * launching intent and one choosing a term to filter by, and hands both choices back to the caller
 * when the user presses back. onCreate reads the extras into fields, then
 * displaySortAndFilterOptions builds the sort buttons and restarts a loader whose id is the term
 * query type, so onCreateLoader queries either school terms by school id or reporting terms by
 * student dcid. onLoadFinished passes the cursor to displayTerms, which rebuilds the term buttons
 * behind a leading all-terms button and stores each term's id, title and description as view tags.
 * Selections are read back from the checked buttons, not from fields, both when saving state and
 * when returning the result.
 */
package com.melvivik.powerschool.android.portal.filter;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melvivik.powerschool.android.common.BaseActivity;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.data.api.TermContract;
import com.melvivik.powerschool.android.data.projection.ReportingTermListProjection;
import com.melvivik.powerschool.android.portal.intent.IntentKeys;

public class FilterActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = "FilterActivity";

    /**
     * These two values serve both as the query type read from the intent and as the loader id, so
     * the type picks the query in onCreateLoader; TERM_QUERY is also reused as the view id of the
     * all-terms button.
     */
    public static final int TERM_QUERY = 0;
    public static final int REPORTING_TERM_QUERY = 1;
    /**
     * Term id meaning no term filter; it is the default when the intent carries no term selection
     * and the fallback when no term button is checked.
     */
    public static final long ALL_TERMS_ID = -1;

    /**
     * Extra keys read from the launching intent; the sort index and term selection id keys are
     * also written back into the result intent.
     */
    public static final String KEY_INTENT_SORT_OPTION_TITLES = "sort.option.titles";
    public static final String KEY_INTENT_SORT_SELECTION_INDEX = "sort.selection.index";
    public static final String KEY_INTENT_TERM_QUERY_TYPE = "term.query.type";
    public static final String KEY_INTENT_TERM_SELECTION_ID = "term.selection.id";
    public static final String KEY_INTENT_SELECTED_TERM_DESCRIPTION = "term.selection.desscription";
    public static final String KEY_INTENT_SELECTED_TERM_TITLE = "term.selection.title";

    public static final String INTENT_KEY_DISPLAY_SORT_OPTIONS = "display.sort.options";
    public static final String INTENT_KEY_DISPLAY_FILTER_OPTIONS = "display.filter.options";

    private static final String SAVED_STATE_TERM_SELECTION_ID = "termSelectionId";
    private static final String SAVED_STATE_SORT_SELECTION_INDEX = "sortSelectionIndex";

    /**
     * Both projections must hold _ID plus the title and description columns that onLoadFinished
     * names, because displayTerms reads them with getColumnIndexOrThrow, which throws when a
     * column is absent.
     */
    private static final String[] SCHOOL_TERM_COLUMNS = new String[] {BaseColumns._ID, "title",
            "abbrev"};
    private static final String[] REPORTING_TERM_COLUMNS = new String[] {"reportingTermTitle",
            BaseColumns._ID, "reportingTermStudentDcid",
            "reportingTermAbbreviation", "reportingTermEndDate"};

    private RadioGroup sortRadioGroup;
    private RadioGroup filterRadioGroup;

    private TextView filterLabel;

    private int termQueryType;
    /**
     * Sort index to check when the buttons are built; kept in step with the screen only at
     * creation and restore.
     */
    private int sortSelection;
    /**
     * Term id to check when term rows arrive; ALL_TERMS_ID checks the all-terms button.
     */
    private long selectedTermId;
    private String[] sortOptions;
    private long schoolId;
    private long studentDcid;

    /**
     * Button ids equal their index in sortOptions, so getSelectedSortIndex and the ids agree; at
     * least one option is needed, because a button is checked by position.
     */
    private void displaySortOptions() {

        for (int i = 0; i < sortOptions.length; i++) {
            RadioButton radioButton = new RadioButton(this);
            radioButton.setText(sortOptions[i]);
            radioButton.setId(i);
            radioButton.setTextColor(Color.BLACK);
            sortRadioGroup.addView(radioButton);
        }
        // An out-of-range saved index falls back to the first option, e.g. sortSelection 5 with
        // three options checks option 0.
        if (sortSelection >= sortOptions.length) {
            ((RadioButton) sortRadioGroup.getChildAt(0)).setChecked(true);
        } else {
            ((RadioButton) sortRadioGroup.getChildAt(sortSelection)).setChecked(true);
        }
    }

    private void displayTerms(Cursor termCursor, String termTitleProjectionColumn,
                              String termDescriptionProjectionColumn) {

        // A reloaded cursor rebuilds the group and keeps the choice currently on screen.
        if (filterRadioGroup.getChildCount() > 0) {
            selectedTermId = getSelectedTermId();
        }
        // Clearing the check first resets the group's remembered checked id, since the rebuilt
        // buttons reuse the same ids.
        filterRadioGroup.clearCheck();
        filterRadioGroup.removeAllViews();
        // A redelivered cursor may already have been read, so it is rewound to before the first
        // row for the loop.
        termCursor.moveToPosition(-1);

        // The all-terms button carries only the id tag, so a back press with it checked returns
        // null title and description.
        RadioButton radioallTermsButton = new RadioButton(this);
        radioallTermsButton.setText(getResources().getString(R.string.act_filter_all_terms_option_label));

        radioallTermsButton.setTag(R.id.term_id, ALL_TERMS_ID);
        radioallTermsButton.setTextColor(Color.BLACK);
        radioallTermsButton.setId(TERM_QUERY);
        filterRadioGroup.addView(radioallTermsButton);

        if (selectedTermId == ALL_TERMS_ID) {
            radioallTermsButton.setChecked(true);
        }

        String previousTermTitle = null;
        while (termCursor.moveToNext()) {

            long termId = termCursor.getLong(termCursor.getColumnIndexOrThrow(BaseColumns._ID));
            final String termTitle = termCursor.getString(termCursor
                    .getColumnIndexOrThrow(termTitleProjectionColumn));

            // Reporting terms are sorted by end date then title, so a title repeated in adjacent
            // rows is shown once, keeping the first row's id; e.g. rows Q1, q1, Q2 give buttons Q1
            // and Q2, while a Q1 after Q2 would be kept, since only the last kept title is
            // compared.
            if (termQueryType == REPORTING_TERM_QUERY && previousTermTitle != null
                    && previousTermTitle.equalsIgnoreCase(termTitle)) {
                continue;
            }

            previousTermTitle = termTitle;
            String termDescription = termCursor.getString(termCursor
                    .getColumnIndexOrThrow(termDescriptionProjectionColumn));
            RadioButton radioButton = new RadioButton(this);
            radioButton.setText(termTitle);
            radioButton.setTag(R.id.term_id, termId);
            radioButton.setTag(R.id.term_description, termDescription);
            radioButton.setTag(R.id.term_title, termTitle);
            radioButton.setTextColor(Color.BLACK);
            // Ids start at 1 so they never clash with the all-terms button's id 0; skipped
            // duplicates leave gaps, e.g. positions 0 and 2 give ids 1 and 3.
            radioButton.setId(termCursor.getPosition() + 1);
            filterRadioGroup.addView(radioButton);

            if (selectedTermId == termId) {
                radioButton.setChecked(true);
            }
        }
    }

    @Override
    public void onBackPressed() {

        Log.d(TAG, "onBackPressed");

        Intent returnIntent = new Intent();
        // The sort index and the checked term's id, description and title go back as extras; when
        // no term button is checked, no term extras are added.
        returnIntent.putExtra(KEY_INTENT_SORT_SELECTION_INDEX, getSelectedSortIndex());

        final int count = filterRadioGroup.getChildCount();
        for (int i = 0; i < count; i++) {

            RadioButton radioButton = (RadioButton) filterRadioGroup.getChildAt(i);
            if (radioButton.isChecked()) {

                Log.d(TAG, "Returning Filter Selection: " + i);
                returnIntent.putExtra(KEY_INTENT_TERM_SELECTION_ID, (Long) radioButton.getTag(R.id.term_id));
                returnIntent.putExtra(KEY_INTENT_SELECTED_TERM_DESCRIPTION,
                        (String) radioButton.getTag(R.id.term_description));
                returnIntent.putExtra(KEY_INTENT_SELECTED_TERM_TITLE, (String) radioButton.getTag(R.id.term_title));
                break;
            }
        }

        // This is the only place the screen sets a result, and it does so with RESULT_CANCELED, so
        // the caller gets the selection as extras on that code.
        setResult(RESULT_CANCELED, returnIntent);
        super.onBackPressed();
    }

    /**
     * Returns the checked button's position in the group, or 0 when nothing is checked.
     */
    private int getSelectedSortIndex() {
        final int count = sortRadioGroup.getChildCount();
        for (int i = 0; i < count; i++) {

            RadioButton radioButton = (RadioButton) sortRadioGroup.getChildAt(i);
            if (radioButton.isChecked()) {

                Log.d(TAG, "Returning Sort Selection: " + i);
                return i;
            }
        }
        return 0;
    }

    /**
     * Reads the id tag of the checked term button; with no button checked, or before terms load,
     * it yields ALL_TERMS_ID.
     */
    private long getSelectedTermId() {

        final int count = filterRadioGroup.getChildCount();
        for (int i = 0; i < count; i++) {

            RadioButton radioButton = (RadioButton) filterRadioGroup.getChildAt(i);
            if (radioButton.isChecked()) {

                long termId = (Long) radioButton.getTag(R.id.term_id);
                Log.d(TAG, "Returning Filter Selection (term id): " + termId);
                return termId;
            }
        }

        return ALL_TERMS_ID;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_filter);

        // Both sections show unless the caller passes false for the matching flag; hidden sections
        // are still built and still returned.
        final int sortVisibility = getIntent().getBooleanExtra(INTENT_KEY_DISPLAY_SORT_OPTIONS, true) ? View.VISIBLE
                : View.GONE;
        final int filterVisibility = getIntent().getBooleanExtra(INTENT_KEY_DISPLAY_FILTER_OPTIONS, true) ? View.VISIBLE
                : View.GONE;

        getSupportActionBar().setTitle(getString(R.string.display_settings));

        View headerView5 = findViewById(R.id.groupByHeaderTitle);
        final TextView titleView5 = (TextView) headerView5.findViewById(R.id.sectionText);
        titleView5.setText(getString(R.string.act_group_sort_by));
        titleView5.setGravity(Gravity.LEFT);
        titleView5.setVisibility(sortVisibility);

        /*
         * Parse filter options from intent bundle.
         */
        parseFilterOptionsFromBundle(getIntent().getExtras());

        Log.d(TAG, "Loading Sort Selection: " + sortSelection);

        sortRadioGroup = (RadioGroup) findViewById(R.id.sort_group);
        sortRadioGroup.setVisibility(sortVisibility);

        filterRadioGroup = (RadioGroup) findViewById(R.id.filter_group);
        filterRadioGroup.setVisibility(filterVisibility);

        View headerView6 = findViewById(R.id.filter_by_label);
        filterLabel = (TextView) headerView6.findViewById(R.id.sectionText);
        filterLabel.setText(termQueryType == TERM_QUERY ? R.string.act_filter_term_filter_by_label
                : R.string.act_filter_reporting_term_filter_by_label);
        filterLabel.setGravity(Gravity.LEFT);
        filterLabel.setVisibility(filterVisibility);

        // On a restore the buttons are built in onRestoreInstanceState instead, so building here
        // too would duplicate them.
        if (savedInstanceState == null) {
            displaySortAndFilterOptions();
        }

    }

    void displaySortAndFilterOptions() {

        displaySortOptions();
        // restartLoader, not initLoader, so a fresh query runs on every build with the current
        // school id or student dcid.
        getSupportLoaderManager().restartLoader(termQueryType, null, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // Saving from the checked views, not the fields, keeps what the user picked before a
        // rotation or process restart.
        outState.putInt(SAVED_STATE_SORT_SELECTION_INDEX, getSelectedSortIndex());
        outState.putLong(SAVED_STATE_TERM_SELECTION_ID, getSelectedTermId());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);

        // The groups are emptied before rebuilding so buttons are not added twice if they already
        // hold children.
        sortRadioGroup.removeAllViews();
        filterRadioGroup.removeAllViews();
        sortSelection = savedInstanceState.getInt(SAVED_STATE_SORT_SELECTION_INDEX);
        selectedTermId = savedInstanceState.getLong(SAVED_STATE_TERM_SELECTION_ID);
        displaySortAndFilterOptions();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int queryType, Bundle bundle) {

        // An unknown query type yields no loader and so no term buttons.
        switch (queryType) {
            case TERM_QUERY:
                return new CursorLoader(this, TermContract.getTableUri(getString(R.string.powerschool_authority)),
                        SCHOOL_TERM_COLUMNS, "schoolNumber" + "=?", new String[] {Long
                        .toString(schoolId)}, "title" + " ASC");
            case REPORTING_TERM_QUERY:
                return new CursorLoader(this, ReportingTermListProjection.getTableUri(getString(R.string.powerschool_authority)),
                        REPORTING_TERM_COLUMNS, "reportingTermStudentDcid" + "=?",
                        new String[] {Long.toString(studentDcid)}, "reportingTermEndDate"
                        + " ASC, " + "reportingTermTitle" + " ASC");
            default:
                return null;
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // The column names match the projections used in onCreateLoader; any other query type
        // draws no term buttons.
        if (termQueryType == TERM_QUERY) {
            displayTerms(cursor, "title", "abbrev");
        } else if (termQueryType == REPORTING_TERM_QUERY) {
            displayTerms(cursor, "reportingTermTitle",
                    "reportingTermAbbreviation");
        }

    }

    /**
     * Needs the launching intent to carry extras. Missing values fall back to defaults: sort index
     * 0, query type 0 (school terms), term id ALL_TERMS_ID, and ids 0.
     */
    private void parseFilterOptionsFromBundle(Bundle extras) {

        sortOptions = extras.getStringArray(KEY_INTENT_SORT_OPTION_TITLES);
        sortSelection = extras.getInt(KEY_INTENT_SORT_SELECTION_INDEX);

        termQueryType = extras.getInt(KEY_INTENT_TERM_QUERY_TYPE);
        selectedTermId = extras.getLong(KEY_INTENT_TERM_SELECTION_ID, ALL_TERMS_ID);

        schoolId = extras.getLong(IntentKeys.KEY_INTENT_SCHOOL_ID);
        studentDcid = extras.getLong(IntentKeys.KEY_INTENT_STUDENT_DCID);
    }

}
