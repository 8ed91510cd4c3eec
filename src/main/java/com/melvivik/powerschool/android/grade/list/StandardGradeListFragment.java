/*
 * Shows a student's standard grades in a list with a filter-summary header, loading data through a
 * chain of cursor loaders whose next id is tracked in queryState. The chain first checks whether
 * standards are disabled for the school. If they are not, it may load and validate the selected
 * reporting term, then runs either the unfiltered grade query or the one limited to that term,
 * sorted and grouped by the saved sort option. Filter choices return from FilterActivity in
 * onActivityResult, are saved in gradesFilterPreferences, and restart the chain.
 */
package com.melvivik.powerschool.android.grade.list;

import android.content.Context;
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

import com.melvivik.powerschool.android.common.BaseListFragment;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.data.projection.StandardGradeListProjection;
import com.melvivik.powerschool.android.grade.detail.StandardGradeDetailActivity;
import com.melvivik.powerschool.android.portal.filter.FilterActivity;
import com.melvivik.powerschool.android.utilities.PortalFilterPreferences;
import com.melvivik.powerschool.android.utilities.StudentUtils;
import com.melvivik.powerschool.android.viewholder.StandardGradeItemViewHolder;

public class StandardGradeListFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<Cursor>, FilterableListFragmentTab {

	private static final String TAG = "StandardGradeListFragment";

    /**
     * Columns for the unfiltered query; sectionTitle, sectionExpression and
     * reportingTermAbbreviation must be present because the adapter reads them for info lines and
     * group headers.
     */
    private static final String[] ALL_QUERY_COLUMNS =
            { "_id", "standardGrade", "standardGrade", "standardName", "gradeScaleId",
    				"reportingTermAbbreviation", "reportingTermEndDate", "reportingTermStartDate", "reportingTermTitle",
    				"sectionExpression", "sectionTitle",
    				"standardGradeStudentDcId", "teacherFirstName", "teacherLastName" };

    /**
     * Aliases for the selected term's dates; the subselects below compute them for each row, and
     * FILTERED_QUERY_SELECTION compares against them.
     */
    private static final String SELECTED_REPORTING_TERM_START_DATE_ALIAS = "selectedReportingTermStartDate";
    private static final String SELECTED_REPORTING_TERM_END_DATE_ALIAS = "selectedReportingtermEndDate";

    /**
     * Each of the two subselects takes a term id placeholder. They come before the WHERE clause in
     * the query, so their two arguments come first in getFilteredQuerySelectionArgs.
     */
    private static final String[] FILTERED_QUERY_COLUMNS =
            { "_id", "standardGrade", "standardGrade", "standardName", "gradeScaleId",
                "reportingTermAbbreviation", "reportingTermEndDate", "reportingTermStartDate", "reportingTermTitle", "sectionExpression",
                "sectionTitle", "standardGradeStudentDcId",
                "teacherFirstName",
                "teacherLastName",
                "(SELECT startDate FROM reportingterms WHERE _id = ?) AS " + SELECTED_REPORTING_TERM_START_DATE_ALIAS,
                "(SELECT endDate FROM reportingterms WHERE _id = ?) AS " + SELECTED_REPORTING_TERM_END_DATE_ALIAS};

    /**
     * Limits rows to one student by dcid, the only argument of the unfiltered query.
     */
    private static final String ALL_QUERY_SELECTION = "standardGradeStudentDcId=?";

    /**
     * Keeps the student's rows whose reporting term lies inside the selected term, starting no
     * earlier and ending no later; a term identical to the selected one passes both tests.
     */
    private static final String FILTERED_QUERY_SELECTION =
            ALL_QUERY_SELECTION + " AND (("
            + "reportingTermStartDate>=" + SELECTED_REPORTING_TERM_START_DATE_ALIAS + ") AND ("
            + "reportingTermEndDate<=" + SELECTED_REPORTING_TERM_END_DATE_ALIAS + "))";

	/**
	 * Set in onActivityCreated from the authority resource and used by both grade queries.
	 */
	private Uri StandardGradeListProjectionUri;

	private TextView filterText;
	private View headerView;

	private PortalFilterPreferences gradesFilterPreferences;
    /**
     * Id of the loader the chain runs next. -1 means start from the feature check, and it goes
     * back to -1 once the list has data or the feature turns out to be disabled.
     */
    private int queryState = -1;

	private StandardGradeListCursorAdapter standardGradeListCursorAdapter;
	private View standardGradeListView;

    private String[] getAllQuerySelectionArgs() {
        String[] selectionArgs = new String[] { Long.toString(getArguments().getLong("studentDcid"))};
        return selectionArgs;
    }

	private String getFilterDescription() {
		return gradesFilterPreferences.getReportingTermFilterDescription(getArguments().getLong("schoolId"), getActivity().getResources().getString(R.string.act_filter_all_reporting_terms_filter_header_description));
	}

    /**
     * Order matches the placeholders: the term id once for each subselect, then the dcid, so term
     * id 42 and dcid 1001 give {"42","42","1001"}.
     */
    private String[] getFilteredQuerySelectionArgs() {
        String selectedReportingTermId = Long.toString(gradesFilterPreferences.getReportingTermFilterId(getArguments().getLong("schoolId")));
        String[] selectionArgs = new String[] { selectedReportingTermId, selectedReportingTermId, Long.toString(getArguments().getLong("studentDcid"))};
        return selectionArgs;
    }

	/**
	 * Packs the current sort index and this school's term filter for FilterActivity;
	 * onActivityResult reads the chosen values back under matching keys.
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
	 * Group and sort options are parallel arrays read at the same saved sort index, so grouping
	 * and ordering come from one stored choice.
	 */
	private String getQueryGroupOption() {
		return StandardGradeListProjection.GROUP_OPTIONS[gradesFilterPreferences.getSortOptionIndex()];
	}

	private String getQuerySortOption() {
		return StandardGradeListProjection.SORT_OPTIONS[gradesFilterPreferences.getSortOptionIndex()];
	}

	/**
	 * 0 selects the unfiltered query and 1 the term-filtered one. A saved term id of zero or
	 * below, such as the -1 stored when no term comes back, counts as no filter.
	 */
	private int getQueryType() {
		return gradesFilterPreferences.getReportingTermFilterId(getArguments().getLong("schoolId")) <= 0L ? 0 : 1;
	}

	/**
	 * Reads the same index as getQuerySortOption, so the header names the order that was
	 * requested.
	 */
	private String getSortDescription() {
		String[] sortOptions = getResources().getStringArray(R.array.grade_sort_options);
		return sortOptions[gradesFilterPreferences.getSortOptionIndex()];
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needed by the adapter for the server time offset when formatting term dates.
        preferenceManager = new PreferenceManager(getActivity().getSharedPreferences("com.melvivik.powerschool.android", Context.MODE_PRIVATE));
        StandardGradeListProjectionUri = StandardGradeListProjection.getTableUri(getString(R.string.powerschool_authority));
        gradesFilterPreferences = PortalFilterPreferences.getGradeFilterPreferences(getActivity());

        // Starts with no cursor; flag 2 is CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER. Rows
        // arrive later through swapCursor in onLoadFinished.
        standardGradeListCursorAdapter =
                new StandardGradeListCursorAdapter(getActivity(), StandardGradeListCursorAdapter.VIEW_MODE_STANDARD_GRADE_LIST, R.layout.item_standard_grade, null, 2, preferenceManager);
        headerView = getLayoutInflater(savedInstanceState).inflate(R.layout.header_section_filter, null, false);
        filterText = (TextView) headerView.findViewById(R.id.filter_text);

        // Order of these calls is important
        setListAdapter(null);
        getListView().addHeaderView(headerView);
        setListAdapter(standardGradeListCursorAdapter);

        // queryState is still -1 here, so this starts the chain with the feature check.
        initOrRestartLoader();

        setFilterInfo();
        setHasOptionsMenu(false);
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		Log.d(TAG, "Request (" + requestCode + "), Result (" + resultCode + ")");
		
		super.onActivityResult(requestCode, resultCode, data);
		// A null result, such as from a cancelled filter screen, leaves the saved filter and the
		// loaders unchanged.
		if (data == null) {
			return;
		}

		// Missing extras fall back to sort index 0 and term id -1, and getQueryType reads -1 as no
		// filter.
		gradesFilterPreferences.setSortOptionIndex(data.getIntExtra("sort.selection.index", 0));
		gradesFilterPreferences.setReportingTermFilterId(getArguments().getLong("schoolId"), data.getLongExtra("term.selection.id", -1L));
		gradesFilterPreferences.setReportingTermFilterDescription(getArguments().getLong("schoolId"), data.getStringExtra("term.selection.desscription"));
		gradesFilterPreferences.setReportingTermFilterTitle(getArguments().getLong("schoolId"), data.getStringExtra("term.selection.title"));

		// Restarts whichever step queryState names. After a finished load that is -1, so the chain
		// reruns from the feature check using the new preferences.
		this.getLoaderManager().restartLoader(queryState, null, this);
		setFilterInfo();
	}

    @Override
    public android.support.v4.content.Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        Loader<Cursor> loader = null;

        // Ids -1 and 2 both build the feature-check loader and leave queryState at 2. The
        // reporting-term id loads the selected term for validation, 0 builds the unfiltered grade
        // query, and any other id builds the filtered one.
        queryState = loaderId;
        if (loaderId == -1 || loaderId == 2) {

            // Checks first whether the school has the standards feature disabled
            queryState = 2;
            loader = StudentUtils.getCursorLoaderForDisabledSchoolFeatures(getActivity(), getString(R.string.powerschool_authority), getArguments().getLong("schoolId"));

        } else if (loaderId == PortalFilterPreferences.QUERY_TYPE_REPORTING_TERM) {

            loader = gradesFilterPreferences.getCursorLoaderForQueryType(getArguments().getLong("schoolId"), loaderId, getActivity(), getString(R.string.powerschool_authority));

        } else if (loaderId == 0) {

            loader = new CursorLoader(getActivity(), StandardGradeListProjectionUri, ALL_QUERY_COLUMNS, ALL_QUERY_SELECTION, getAllQuerySelectionArgs(), getQuerySortOption());

        } else {

            loader = new CursorLoader(getActivity(), StandardGradeListProjectionUri, FILTERED_QUERY_COLUMNS, FILTERED_QUERY_SELECTION, getFilteredQuerySelectionArgs(), getQuerySortOption());

        }

        return loader;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		standardGradeListView = inflater.inflate(R.layout.frag_grades_list, container, false);
		return standardGradeListView;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		Intent standardGradeDetailIntent = new Intent(getActivity(), StandardGradeDetailActivity.class);
		standardGradeDetailIntent.putExtra("studentDcid", getArguments().getLong("studentDcid"));

		// Used for determining which grade to present to the user
		standardGradeDetailIntent.putExtra("standardGradeId", id);

		// Need to extract the gradeScale data from the viewHolder, since this information is accessible in the viewHolder for this list item
		StandardGradeItemViewHolder standardGradeItemViewHolder = (StandardGradeItemViewHolder) v.getTag();
		// Only views bound by the adapter carry a holder tag; a view without one starts no detail
		// screen.
		if (standardGradeItemViewHolder != null) {
			standardGradeDetailIntent.putExtra("gradeScaleId", standardGradeItemViewHolder.gradeScaleId);
			startActivity(standardGradeDetailIntent);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference to the cursor the loader is about to release.
		standardGradeListCursorAdapter.swapCursor(null);
	}

    /**
     * Picks the empty-list message from the feature flag set during the feature-check load.
     */
    private String getNoDataString() {
        return isFeatureDisabled()
                ? getString(R.string.standards_feature_disabled)
                : getString(R.string.no_standards_grade_data);
    }

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Each finished step chooses the next loader. After the feature check, a saved term filter
        // routes through the reporting-term loader first; without one the chain goes straight to
        // query 0.
        if (loader.getId() == 2 || loader.getId() == -1) {

            setFeatureDisabled(StudentUtils.isFeatureDisabled("standardsDisabled", cursor));

            if (isFeatureDisabled()) {
                setEmptyListView(standardGradeListView, R.drawable.no_data_grades, getNoDataString());
                queryState = -1;
            } else {
                queryState = getQueryType();
                if (queryState == 1) {
                    queryState = PortalFilterPreferences.QUERY_TYPE_REPORTING_TERM;
                }
                initOrRestartLoader();
            }

        } else if (loader.getId() == PortalFilterPreferences.QUERY_TYPE_REPORTING_TERM) {

            // Validation may change the saved term filter, so getQueryType is read afterwards to
            // choose between the unfiltered and filtered query.
            gradesFilterPreferences.validateQueryTypeViaCursor(getArguments().getLong("schoolId"), loader.getId(), cursor);
            queryState = getQueryType();
            initOrRestartLoader();

        } else if (loader.getId() == getQueryType()) {
            queryState = -1;
            // The grouping column is set before the swap so the new rows are bound with matching
            // group headers.
            StandardGradeListFragment.this.standardGradeListCursorAdapter.setGroupByColumnName(getQueryGroupOption());
            StandardGradeListFragment.this.standardGradeListCursorAdapter.swapCursor(cursor);
            setEmptyListView(standardGradeListView, R.drawable.no_data_grades, getNoDataString());
        }
	}

	/**
	 * initLoader is used the first time an id is requested; after that, restartLoader forces a
	 * fresh query so changed filter preferences take effect.
	 */
	void initOrRestartLoader() {
        android.support.v4.app.LoaderManager laoderManager = getLoaderManager();

        if (laoderManager.getLoader(queryState) == null) {
            laoderManager.initLoader(queryState, null, StandardGradeListFragment.this);
        } else {
            laoderManager.restartLoader(queryState, null, StandardGradeListFragment.this);
        }
    }

	private void setFilterInfo() {
		String filterDescription = getFilterDescription();
		// When the description equals the all-terms text, the no-filter summary format is used.
		// Either format receives the filter and sort descriptions.
		boolean noFilter = getResources().getString(R.string.act_filter_all_reporting_terms_filter_header_description).equals(filterDescription);
		String filterString = getResources().getString(noFilter ? R.string.header_filter_no_filter_summary : R.string.header_filter_summary, getFilterDescription(), getSortDescription());
		filterText.setText(filterString);
	}

}
