/*
 * Shows one student's final grades as a list with a filter header, loading rows through a chain of
 * cursor loaders whose loader id doubles as the query state. The first load checks whether the
 * school has final grades turned off. If it does not, onLoadFinished checks the saved
 * reporting-term filter when one is set, then runs the grade query itself, either all grades or
 * term-filtered, starting each step through initOrRestartLoader with queryState. Sort order,
 * grouping and the term filter come from the grade filter preferences: getFilterIntent hands them
 * to the filter screen, and onActivityResult writes them back and restarts the chain.
 */
package com.melvivik.powerschool.android.grade.list;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melvivik.powerschool.android.common.BaseActivity;
import com.melvivik.powerschool.android.common.BaseListFragment;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.data.projection.FinalGradeListProjection;
import com.melvivik.powerschool.android.grade.detail.FinalGradeDetailActivity;
import com.melvivik.powerschool.android.portal.filter.FilterActivity;
import com.melvivik.powerschool.android.utilities.PortalFilterPreferences;
import com.melvivik.powerschool.android.utilities.StudentUtils;
import com.melvivik.powerschool.android.viewholder.FinalGradeItemViewHolder;

public class FinalGradeListFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<Cursor>, FilterableListFragmentTab {

    private static final String TAG = "FinalGradeListFragment";

    private View finalGradeListView;

    private View headerView;
    private TextView filterText;

    private Uri finalGradeListProjectionUri;
    private FinalGradeListCursorAdapter finalGradeListCursorAdapter;

    private PortalFilterPreferences gradesFilterPreferences;

    /**
     * Loader id of the step to run next. It starts at -1 so the first load is the
     * disabled-features check, and it returns to -1 once grades are shown or the feature is off,
     * so a later restart begins at that check again.
     */
    private int queryState = -1;

    /**
     * Aliases that subqueries in the filtered column list give to the selected term's start and
     * end dates; FILTERED_QUERY_SELECTION compares against these names.
     */
    private static final String SELECTED_REPORTING_TERM_START_DATE_ALIAS = "selectedReportingTermStartDate";
    private static final String SELECTED_REPORTING_TERM_END_DATE_ALIAS = "selectedReportingtermEndDate";

    private static final String[] ALL_QUERY_COLUMNS =
            {"_id", "finalGrade",
                    "finalPercent", "reportingTermAbbreviation",
                    "reportingTermEndDate", "reportingTermStartDate",
                    "reportingTermTitle", "reportingTermIdFromServer",
                    "sectionExpression",
                    "sectionId", "sectionTitle",
                    "finalGradeStudentDcId", "suppressGrades",
                    "suppressPercents", "teacherFirstName", "teacherLastName",
                    "studentFirstName", "studentPreferredName"};

    private static final String ALL_QUERY_SELECTION = "finalGradeStudentDcId" + "=?";

    /**
     * Keeps the student's grades whose reporting term lies wholly inside the selected term: it
     * starts on or after the selected start date and ends on or before the selected end date.
     */
    private static final String FILTERED_QUERY_SELECTION = "finalGradeStudentDcId" + "=?" + " AND " +
            "((" + "reportingTermStartDate" + ">=" + SELECTED_REPORTING_TERM_START_DATE_ALIAS + ") AND " +
            "(" + "reportingTermEndDate" + "<=" + SELECTED_REPORTING_TERM_END_DATE_ALIAS +"))";

    /**
     * Passes the all-reporting-terms header text to the preferences lookup; setFilterInfo compares
     * the result with that same text to tell an unfiltered list from a filtered one.
     */
    private String getFilterDescription() {

        long studentSchoolId = getArguments().getLong("schoolId");
        return gradesFilterPreferences.getReportingTermFilterDescription(studentSchoolId,
                getActivity().getResources().getString(R.string.act_filter_all_reporting_terms_filter_header_description));
    }

    private String[] getAllQuerySelectionArgs() {
        String[] selectionArgs = {Long.toString(getArguments().getLong("studentDcid"))};
        return selectionArgs;
    }

    /**
     * The selected term id appears twice because it fills both subquery placeholders in the
     * filtered column list, which come ahead of the student placeholder in the selection; for term
     * 7 and student 42 the args are 7, 7, 42.
     */
    private String[] getFilteredQuerySelectionArgs() {

        long studentSchoolId = getArguments().getLong("schoolId");
        String selectedReportingTermId = Long.toString(gradesFilterPreferences.getReportingTermFilterId(studentSchoolId));
        String[] selectionArgs = {selectedReportingTermId, selectedReportingTermId,
                Long.toString(getArguments().getLong("studentDcid"))};
        return selectionArgs;
    }

    private String getQuerySortOption() {
        return FinalGradeListProjection.SORT_OPTIONS[gradesFilterPreferences.getSortOptionIndex()];
    }

    /**
     * Reads the same sort index as getQuerySortOption, so SORT_OPTIONS and GROUP_OPTIONS act as
     * parallel arrays: index 1 picks the second sort order and the second grouping column.
     */
    private String getQueryGroupOption() {
        String result = FinalGradeListProjection.GROUP_OPTIONS[gradesFilterPreferences.getSortOptionIndex()];
        return result;
    }


    /**
     * Returns 1 (term-filtered query) when a positive term id is saved for this school, otherwise
     * 0 (all grades). A stored -1 or 0 both mean no filter.
     */
    private int getQueryType() {
        long studentSchoolId = getArguments().getLong("schoolId");
        return gradesFilterPreferences.getReportingTermFilterId(studentSchoolId) > 0 ?
                1 : 0;
    }

    private String getSortDescription() {

        // Uses the index that picks SORT_OPTIONS, so grade_sort_options must stay in the same
        // order for the header to name the sort that is applied.
        String[] sortOptions = getResources().getStringArray(R.array.grade_sort_options);
        return sortOptions[gradesFilterPreferences.getSortOptionIndex()];
    }

    private void setFilterInfo() {
        String filterDescription = getFilterDescription();
        // noFilter selects which summary format is used; both formats receive the filter
        // description and the sort description.
        boolean noFilter = getResources().getString(R.string.act_filter_all_reporting_terms_filter_header_description).equals(filterDescription);
        filterText.setText(getResources().getString(
                noFilter ? R.string.header_filter_no_filter_summary : R.string.header_filter_summary,
                getFilterDescription(),
                getSortDescription()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Assigns the inherited preferenceManager before the adapter is built, because the adapter
        // is given it.
        preferenceManager = new PreferenceManager(getActivity().getSharedPreferences("com.melvivik.powerschool.android", 0));
        finalGradeListProjectionUri = FinalGradeListProjection.getTableUri(getString(R.string.powerschool_authority));
        gradesFilterPreferences = PortalFilterPreferences.getGradeFilterPreferences(getActivity());
        finalGradeListCursorAdapter = new FinalGradeListCursorAdapter(getActivity(), 1,
                R.layout.item_final_grade, null, 2, preferenceManager);

        headerView = getLayoutInflater(savedInstanceState).inflate(R.layout.header_section_filter, null, false);
        filterText = (TextView) headerView.findViewById(R.id.filter_text);

        // Older ListView versions need header views added before an adapter is set, so any adapter
        // is cleared first, the filter header is added, and then the grade adapter is attached.
        setListAdapter(null);
        getListView().addHeaderView(headerView);
        setListAdapter(finalGradeListCursorAdapter);
        // queryState is still -1 here, so this starts the disabled-features check rather than the
        // grade query.
        initOrRestartLoader();
        setFilterInfo();
        setHasOptionsMenu(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d(TAG, "Request (" + requestCode + "), Result (" + resultCode + ")");
        super.onActivityResult(requestCode, resultCode, data);
        // Without result data nothing is saved and no reload happens.
        if (data == null) {
            return;
        }

        // Missing extras fall back to sort index 0 and term id -1; getQueryType reads the -1 as no
        // filter.
        gradesFilterPreferences.setSortOptionIndex(data.getIntExtra("sort.selection.index",
                0));

        gradesFilterPreferences.setReportingTermFilterId(getArguments().getLong("schoolId"),
                data.getLongExtra("term.selection.id", -1L));

        gradesFilterPreferences.setReportingTermFilterDescription(getArguments().getLong("schoolId"),
                data.getStringExtra("term.selection.desscription"));

        gradesFilterPreferences.setReportingTermFilterTitle(getArguments().getLong("schoolId"),
                data.getStringExtra("term.selection.title"));

        // Restarts the step that queryState names. After a finished load that step is -1, so the
        // chain reruns from the feature check with the new filter and sort.
        getLoaderManager().restartLoader(queryState, null, this);
        setFilterInfo();
    }

    @Override
    public Intent getFilterIntent() {

        // The keys for the sort index and the term id match the ones onActivityResult reads back,
        // so the filter screen opens on the current choices.
        Intent filterIntent = new Intent(getActivity(), FilterActivity.class);

        filterIntent.putExtra("sort.option.titles",
                getResources().getStringArray(R.array.grade_sort_options));

        filterIntent.putExtra("sort.selection.index", gradesFilterPreferences.getSortOptionIndex());

        filterIntent.putExtra("schoolId",
                getArguments().getLong("schoolId"));

        filterIntent.putExtra("term.selection.id",
                gradesFilterPreferences.getReportingTermFilterId(getArguments().getLong("schoolId")));

        filterIntent.putExtra("term.query.type", 1);

        filterIntent.putExtra("studentDcid", getArguments().getLong("studentDcid"));

        return filterIntent;
    }

    /**
     * {@inheritDoc}
     * 
     * @see android.support.v4.app.Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        finalGradeListView = inflater.inflate(R.layout.frag_grades_list, container, false);
        return finalGradeListView;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        super.onListItemClick(l, v, position, id);
        Intent finalGradeDetailIntent = new Intent(getActivity(), FinalGradeDetailActivity.class);
        finalGradeDetailIntent.putExtra("studentDcid", getArguments().getLong("studentDcid"));
        // id is the row id the cursor adapter reports for the clicked row, and it is sent as the
        // final grade to show.
        finalGradeDetailIntent.putExtra("finalGradeId", id);

        FinalGradeItemViewHolder finalGradeItemViewHolder = (FinalGradeItemViewHolder) v.getTag();

        // The detail screen opens only when the clicked view carries a FinalGradeItemViewHolder
        // tag; the filter header is given no tag here, so tapping it does nothing beyond the super
        // call.
        if (finalGradeItemViewHolder != null) {
            finalGradeDetailIntent.putExtra("sectionId", finalGradeItemViewHolder.sectionId);
            finalGradeDetailIntent.putExtra("reportingTermIdFromServer", finalGradeItemViewHolder.reportingTermIdFromServer);
            startActivity(finalGradeDetailIntent);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int queryType, Bundle bundle) {

        // The requested id becomes queryState, so onActivityResult restarts the step that is in
        // progress.
        queryState = queryType;
        Loader<Cursor> loader = null;

        // 98 validates the saved term filter, 0 loads all grades, 2 and -1 load the disabled school features
        if (queryType == PortalFilterPreferences.QUERY_TYPE_REPORTING_TERM) {
            loader = gradesFilterPreferences.getCursorLoaderForQueryType(getArguments().getLong("schoolId"),
                    queryType, getActivity(), getString(R.string.powerschool_authority));

        } else if (queryType == 0) {
            loader = new CursorLoader(getActivity(), finalGradeListProjectionUri, ALL_QUERY_COLUMNS,
                    ALL_QUERY_SELECTION, getAllQuerySelectionArgs(), getQuerySortOption());

        } else if (queryType == 2 || queryType == -1) {
            // Ids 2 and -1 both run the school feature check. queryState becomes 2, but the loader
            // keeps the id it was created with, which is why onLoadFinished accepts either id.
            queryState = 2;
            loader = StudentUtils.getCursorLoaderForDisabledSchoolFeatures(getActivity(), getString(R.string.powerschool_authority),
                    getArguments().getLong("schoolId"));

        } else {
            // Any other id, including 1 from getQueryType, runs the term-filtered query; the two
            // subquery columns look up the selected term's dates so the selection can compare
            // against them by alias.
            String[] filteredQueryColumns =
                    {"_id", "finalGrade",
                            "finalPercent", "reportingTermAbbreviation",
                            "reportingTermEndDate", "reportingTermStartDate",
                            "reportingTermTitle", "reportingTermIdFromServer",
                            "sectionExpression",
                            "sectionId", "sectionTitle",
                            "finalGradeStudentDcId", "suppressGrades",
                            "suppressPercents", "teacherFirstName",
                            "teacherLastName",
                            "studentFirstName",
                            "studentPreferredName",
                            "(" + "SELECT startDate FROM reportingterms" +
                                    " WHERE _id = ?)" + " AS " + SELECTED_REPORTING_TERM_START_DATE_ALIAS,
                            "(" + "SELECT endDate FROM reportingterms" +
                                    " WHERE _id = ?)" + " AS " + SELECTED_REPORTING_TERM_END_DATE_ALIAS};

            loader = new CursorLoader(getActivity(), finalGradeListProjectionUri, filteredQueryColumns,
                    FILTERED_QUERY_SELECTION, getFilteredQuerySelectionArgs(), getQuerySortOption());
        }

        return loader;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // Releases the adapter's cursor on reset, so the list stops reading a cursor the loader is
        // about to close.
        finalGradeListCursorAdapter.swapCursor(null);
    }

    private String getNoDataString() {
        String result = isFeatureDisabled() ? getString(R.string.grades_feature_disabled) : getString(R.string.no_final_grade_data);
        return result;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {

        if (cursorLoader.getId() == 2 || cursorLoader.getId() == -1) {

            setFeatureDisabled(StudentUtils.isFeatureDisabled("finalGradesDisabled", cursor));

            if (isFeatureDisabled()) {
                setEmptyListView(finalGradeListView, R.drawable.no_data_grades, getNoDataString());
                queryState = -1;

            } else {
                // With the feature on, getQueryType gives 0 for all grades or 1 for a term filter.
                // A 1 is replaced by the term-validation id so the saved term is checked before
                // the filtered query runs.
                queryState = getQueryType();

                if (queryState == 1) {
                    queryState = PortalFilterPreferences.QUERY_TYPE_REPORTING_TERM;
                }

                initOrRestartLoader();
            }

        } else if (cursorLoader.getId() == PortalFilterPreferences.QUERY_TYPE_REPORTING_TERM) {
            // getQueryType is read after the validation, so the grade query uses the filter state
            // as it stands after the check.
            gradesFilterPreferences.validateQueryTypeViaCursor(getArguments().getLong("schoolId"), cursorLoader.getId(), cursor);
            queryState = getQueryType();
            initOrRestartLoader();

        } else if (cursorLoader.getId() == getQueryType()) {
            // Only the grade query whose id matches the current filter is shown; a stale result
            // falls through unhandled. queryState returns to -1 so the next restart begins at the
            // feature check.
            queryState = -1;
            // The grouping column is set before the cursor is swapped in, so the new rows are
            // bound with the grouping that matches the current sort.
            finalGradeListCursorAdapter.setGroupByColumnName(getQueryGroupOption());
            finalGradeListCursorAdapter.swapCursor(cursor);
            setEmptyListView(finalGradeListView, R.drawable.no_data_grades, getNoDataString());
        }
    }

    /**
     * getLoader returns null when no loader with this id exists yet. Otherwise restartLoader is
     * used, because initLoader would keep the existing loader and its old results instead of
     * querying with the current filter.
     */
    void initOrRestartLoader() {

        LoaderManager laoderManager = getLoaderManager();
        Loader<Cursor> loader = laoderManager.getLoader(queryState);

        if (loader == null) {
            laoderManager.initLoader(queryState, null, this);

        } else {
            laoderManager.restartLoader(queryState, null, this);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {

        // Each resume asks the host activity, which must be a BaseActivity for the cast, to prompt
        // for a preferred name using this fragment's arguments.
        super.onResume();
        ((BaseActivity) getActivity()).promptForPreferredNameIfNeeded(getArguments());
    }
}
