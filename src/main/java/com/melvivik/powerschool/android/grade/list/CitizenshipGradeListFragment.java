/*
 * Shows a student's citizenship grades in a list under a filter-summary header, loading them
 * through a chain of cursor loaders driven by the queryState field. A features loader first checks
 * whether citizenship is disabled for the school. If it is not, an optional reporting-term
 * validation loader runs, and then either the unfiltered or the term-filtered grade query fills
 * the adapter. onLoadFinished picks the next loader id and initOrRestartLoader starts it, so
 * queryState has to be set before each call. The filter screen's result rewrites the grade filter
 * preferences and restarts the grade query directly.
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
import android.widget.TextView;

import com.melvivik.powerschool.android.common.BaseListFragment;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.data.projection.CitizenshipGradeListProjection;
import com.melvivik.powerschool.android.portal.filter.FilterActivity;
import com.melvivik.powerschool.android.utilities.PortalFilterPreferences;
import com.melvivik.powerschool.android.utilities.StudentUtils;

public class CitizenshipGradeListFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<Cursor>, FilterableListFragmentTab {

    private final static String TAG = CitizenshipGradeListFragment.class.getSimpleName();

    /**
     * Column aliases produced by the sub-selects in the filtered projection.
     * FILTERED_QUERY_SELECTION compares each row's term dates against them, so a row passes only
     * when its term lies within the selected term's start and end dates.
     */
    private final static String SELECTED_REPORTING_TERM_START_DATE_ALIAS = "selectedReportingTermStartDate";
    private final static String SELECTED_REPORTING_TERM_END_DATE_ALIAS = "selectedReportingtermEndDate";

    /**
     * Unfiltered selection with one placeholder, filled with the studentDcid argument by
     * getAllQuerySelectionArgs.
     */
    private final static String ALL_QUERY_SELECTION = "citizenshipGradeStudentDcId=?";
    private final static String FILTERED_QUERY_SELECTION = "citizenshipGradeStudentDcId=?"
            + " AND ((reportingTermStartDate>=" + SELECTED_REPORTING_TERM_START_DATE_ALIAS + ")"
            + " AND (reportingTermEndDate<=" + SELECTED_REPORTING_TERM_END_DATE_ALIAS + "))";

    /**
     * Columns for the unfiltered query. The filtered query in onCreateLoader repeats them and adds
     * the two sub-select aliases.
     */
    private static final String[] ALL_QUERY_COLUMNS = new String[]{
            "_id",
            "citizenshipCode",
            "citizenshipDescription",
            "reportingTermAbbreviation",
            "reportingTermEndDate",
            "reportingTermStartDate",
            "reportingTermTitle",
            "sectionExpression",
            "sectionTitle",
            "citizenshipGradeStudentDcId",
            "teacherFirstName",
            "teacherLastName"};

    private CitizenshipGradeListCursorAdapter citizenshipGradeListCursorAdapter;
    private Uri citizenshipGradeListProjectionUri;
    /**
     * Id of the loader to start next. It is -1 or 2 for the disabled-features check, 0 for all
     * grades, 1 for term-filtered grades, or the reporting-term validation id. It goes back to -1
     * once grades are shown, so a later initOrRestartLoader begins again with the feature check.
     */
    private int queryState = -1;

    private View citizenshipGradeListView;

    private TextView filterText;

    private View headerView;
    /**
     * Holds the stored sort index and the per-school reporting term filter. Every query reads it,
     * and onActivityResult writes it.
     */
    private PortalFilterPreferences gradesFilterPreferences;

    private String[] getAllQuerySelectionArgs() {

        String[] selectionArgs = new String[]{
                Long.toString(getArguments().getLong("studentDcid"))
        };

        return selectionArgs;
    }

    /**
     * Passes the 'all reporting terms' header text as the second argument. setFilterInfo compares
     * the result with that same text to tell whether a term filter is active.
     */
    private String getFilterDescription() {

        return gradesFilterPreferences.getReportingTermFilterDescription(
                getArguments().getLong("schoolId"),
                getActivity().getResources().getString(R.string.act_filter_all_reporting_terms_filter_header_description));
    }

    private String[] getFilteredQuerySelectionArgs() {

        String selectedReportingTermId = Long.toString(gradesFilterPreferences.getReportingTermFilterId(getArguments().getLong("schoolId")));

        // The two sub-select placeholders in the projection come before the selection placeholder
        String[] selectionArgs = new String[]{
                selectedReportingTermId,
                selectedReportingTermId,
                Long.toString(getArguments().getLong("studentDcid"))
        };

        return selectionArgs;
    }

    /**
     * Packs the current sort index, the selected term id and the school and student ids for
     * FilterActivity. The result comes back through onActivityResult under the same sort and term
     * keys.
     */
    @Override
    public Intent getFilterIntent() {

        Intent filterIntent = new Intent(getActivity(), FilterActivity.class);

        filterIntent.putExtra("sort.option.titles", getResources().getStringArray(R.array.grade_sort_options));
        filterIntent.putExtra("sort.selection.index", gradesFilterPreferences.getSortOptionIndex());
        filterIntent.putExtra("schoolId", getArguments().getLong("schoolId"));
        filterIntent.putExtra("term.selection.id", gradesFilterPreferences.getReportingTermFilterId(getArguments().getLong("schoolId")));
        filterIntent.putExtra("term.query.type", 1);
        filterIntent.putExtra("studentDcid", getArguments().getLong("studentDcid"));

        return filterIntent;
    }

    /**
     * Group and sort options are both looked up by the stored sort index. GROUP_OPTIONS and
     * SORT_OPTIONS therefore have to be index-aligned with the grade_sort_options array used for
     * the filter screen and the header text.
     */
    private String getQueryGroupOption() {

        return CitizenshipGradeListProjection.GROUP_OPTIONS[gradesFilterPreferences.getSortOptionIndex()];
    }

    private String getQuerySortOption() {

        return CitizenshipGradeListProjection.SORT_OPTIONS[gradesFilterPreferences.getSortOptionIndex()];
    }

    /**
     * Maps the stored term filter id to a loader id. Zero or a negative id means no filter and
     * gives 0 (all grades); any positive id gives 1 (filtered). For example, the -1 fallback
     * written by onActivityResult yields 0.
     */
    private int getQueryType() {

        return gradesFilterPreferences.getReportingTermFilterId(getArguments().getLong("schoolId")) <= 0L ? 0 : 1;
    }

    private String getSortDescription() {

        String[] sortOptions = getResources().getStringArray(R.array.grade_sort_options);

        return sortOptions[gradesFilterPreferences.getSortOptionIndex()];
    }

    /**
     * Sets up the preferences, the content URI, the adapter and the filter header. It then starts
     * the first loader while queryState is still -1, which onCreateLoader treats as the
     * disabled-features check.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        this.preferenceManager = new PreferenceManager(getActivity().getSharedPreferences("com.melvivik.powerschool.android", 0));

        citizenshipGradeListProjectionUri = CitizenshipGradeListProjection.getTableUri(getString(R.string.powerschool_authority));

        gradesFilterPreferences = PortalFilterPreferences.getGradeFilterPreferences(getActivity());

        citizenshipGradeListCursorAdapter = new CitizenshipGradeListCursorAdapter(getActivity(), 1, R.layout.item_citizenship_grade, null, 2, preferenceManager);

        headerView = getLayoutInflater(savedInstanceState).inflate(R.layout.header_section_filter, null, false);
        filterText = (TextView) headerView.findViewById(R.id.filter_text);

        // The adapter is detached while the header is added, because ListView on older platform
        // versions rejects addHeaderView once an adapter is set.
        setListAdapter(null);
        getListView().addHeaderView(headerView);
        setListAdapter(citizenshipGradeListCursorAdapter);

        initOrRestartLoader();
        setFilterInfo();

        setHasOptionsMenu(false);
    }

    /**
     * Starts the loader whose id is queryState. If a loader with that id already exists, it is
     * restarted so that onCreateLoader builds a fresh query instead of the old result being
     * reused.
     */
    void initOrRestartLoader() {

        LoaderManager laoderManager = getLoaderManager();

        if ((Loader) laoderManager.getLoader(queryState) == null) {

            laoderManager.initLoader(queryState, null, this);
        }
        else {

            laoderManager.restartLoader(queryState, null, this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d(TAG, "Request (" + requestCode + "), Result (" + resultCode + ")");

        super.onActivityResult(requestCode, resultCode, data);

        // Without result data, neither the preferences nor the list are touched.
        if (data == null) {

            return;
        }

        // Missing extras fall back to sort index 0 and term id -1, and getQueryType treats -1 as
        // no filter.
        gradesFilterPreferences.setSortOptionIndex(data.getIntExtra("sort.selection.index", 0));
        gradesFilterPreferences.setReportingTermFilterId(getArguments().getLong("schoolId"), data.getLongExtra("term.selection.id", -1L));
        gradesFilterPreferences.setReportingTermFilterDescription(getArguments().getLong("schoolId"), data.getStringExtra("term.selection.desscription"));
        gradesFilterPreferences.setReportingTermFilterTitle(getArguments().getLong("schoolId"), data.getStringExtra("term.selection.title"));

        // Restarts the grade query itself with id 0 or 1, without going back through the feature
        // and term checks.
        getLoaderManager().restartLoader(getQueryType(), null, this);

        setFilterInfo();
    }

    /**
     * Builds the loader for the given id. Ids 2 and -1 both become the features loader, and
     * queryState is set to 2. The loader keeps the id it was started with, which is why
     * onLoadFinished accepts either id.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int queryType, Bundle bundle) {

        Loader<Cursor> loader;

        queryState = queryType;

        if (queryType == 2 || queryType == -1) {

            queryState = 2;

            loader = StudentUtils.getCursorLoaderForDisabledSchoolFeatures(getActivity(), getString(R.string.powerschool_authority), getArguments().getLong("schoolId"));
        }
        else if (queryType == PortalFilterPreferences.QUERY_TYPE_REPORTING_TERM) {

            // Term validation query, built by the filter preferences for the school.
            loader = gradesFilterPreferences.getCursorLoaderForQueryType(getArguments().getLong("schoolId"), queryType, getActivity(), getString(R.string.powerschool_authority));
        }
        else if (queryType == 0) {

            loader = new CursorLoader(
                    getActivity(),
                    citizenshipGradeListProjectionUri,
                    ALL_QUERY_COLUMNS,
                    ALL_QUERY_SELECTION,
                    getAllQuerySelectionArgs(),
                    getQuerySortOption());
        }
        else {

            // The two sub-selects put the selected term's start and end dates into every row, so
            // the selection can compare against them by alias.
            String[] filteredQueryColumns =
                    new String[]{
                            "_id",
                            "citizenshipCode",
                            "citizenshipDescription",
                            "reportingTermAbbreviation",
                            "reportingTermEndDate",
                            "reportingTermStartDate",
                            "reportingTermTitle",
                            "sectionExpression",
                            "sectionTitle",
                            "citizenshipGradeStudentDcId",
                            "teacherFirstName",
                            "teacherLastName",
                            "(SELECT startDate FROM reportingterms WHERE _id = ?) AS " + SELECTED_REPORTING_TERM_START_DATE_ALIAS,
                            "(SELECT endDate FROM reportingterms WHERE _id = ?) AS " + SELECTED_REPORTING_TERM_END_DATE_ALIAS};

            loader = new CursorLoader(
                    getActivity(),
                    citizenshipGradeListProjectionUri,
                    filteredQueryColumns,
                    FILTERED_QUERY_SELECTION,
                    getFilteredQuerySelectionArgs(),
                    getQuerySortOption());
        }

        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.citizenshipGradeListView = inflater.inflate(R.layout.frag_grades_list, container, false);

        return this.citizenshipGradeListView;
    }

    /**
     * Drops the adapter's cursor when the loader's data is reset, so the list stops reading it.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {

        citizenshipGradeListCursorAdapter.swapCursor(null);
    }

    private String getNoDataString() {
        return isFeatureDisabled() ? getString(R.string.citizenship_feature_disabled) : getString(R.string.no_citizenship_data);
    }

    /**
     * Advances the loader chain: feature check, then optional term validation, then the grade
     * query. Example with a stored term id of 7: the features loader finishes with citizenship
     * enabled, getQueryType gives 1, and the validation loader runs. After validation,
     * getQueryType is read again, so the validated filter decides between the 0 and 1 grade
     * queries. Results whose id matches none of the branches are ignored.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {

        if (cursorLoader.getId() == 2 || cursorLoader.getId() == -1) {

            setFeatureDisabled(StudentUtils.isFeatureDisabled("citizenshipDisabled", cursor));

            if (isFeatureDisabled()) {

                // When citizenship is disabled, the list shows the disabled message and no grade
                // query is started.
                setEmptyListView(citizenshipGradeListView, R.drawable.no_data_grades, getNoDataString());

                queryState = -1;
            }
            else {

                queryState = getQueryType();

                // A reporting term filter has to be validated before the filtered query runs
                if (queryState == 1) {

                    queryState = PortalFilterPreferences.QUERY_TYPE_REPORTING_TERM;
                }

                initOrRestartLoader();
            }
        }
        else if (cursorLoader.getId() == PortalFilterPreferences.QUERY_TYPE_REPORTING_TERM) {

            gradesFilterPreferences.validateQueryTypeViaCursor(getArguments().getLong("schoolId"), cursorLoader.getId(), cursor);

            queryState = getQueryType();

            initOrRestartLoader();
        }
        else if (cursorLoader.getId() == getQueryType()) {

            // Only a finished loader whose id equals the current query type reaches this branch.
            queryState = -1;

            // The group column is taken from the same sort index that ordered the query.
            citizenshipGradeListCursorAdapter.setGroupByColumnName(getQueryGroupOption());

            citizenshipGradeListCursorAdapter.swapCursor(cursor);

            setEmptyListView(citizenshipGradeListView, R.drawable.no_data_grades, getNoDataString());
        }
    }

    /**
     * Builds the header summary. It uses the no-filter template when the term description equals
     * the 'all reporting terms' text, and fills either template with the term description and the
     * sort description.
     */
    private void setFilterInfo() {

        String filterDescription = getFilterDescription();

        boolean noFilter = getResources().getString(R.string.act_filter_all_reporting_terms_filter_header_description).equals(filterDescription);

        filterText.setText(getResources().getString(
                noFilter ? R.string.header_filter_no_filter_summary : R.string.header_filter_summary,
                getFilterDescription(),
                getSortDescription()));
    }
}
