/*
 * Shows a student's assignments in a list fragment through AssignmentListCursorAdapter and a chain
 * of loader steps whose ids are kept in queryState. The first step checks whether assignments are
 * disabled for the school. If they are enabled and a reporting-term filter is set, the filter is
 * validated. Then the assignment query runs, either for all of the student's assignments or only
 * for those due within the chosen term. A single sort index from PortalFilterPreferences picks
 * both the query order and the adapter's group-by column. Choices returned by FilterActivity are
 * saved, the chain is restarted and the filter summary header is refreshed.
 */
package com.melvivik.powerschool.android.assignment.list;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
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
import com.melvivik.powerschool.android.data.projection.AssignmentListProjection;
import com.melvivik.powerschool.android.portal.filter.FilterActivity;
import com.melvivik.powerschool.android.utilities.PortalFilterPreferences;
import com.melvivik.powerschool.android.utilities.StudentUtils;

public class AssignmentListFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	private static final String TAG = "AssignmentListFragment";

	/**
	 * Columns for the unfiltered query; the filtered query uses these plus two reporting-term
	 * subqueries.
	 */
	private static final String[] ALL_QUERY_COLUMNS = new String[] {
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
        "publishScores",
        "studentFirstName",
        "studentPreferredName"
	};
	
	/**
	 * Aliases shared by the filtered column list and FILTERED_QUERY_SELECTION; both must use the
	 * same spelling for the WHERE clause to resolve them.
	 */
	private static final String REPORTING_TERM_START_DATE_ALIAS = "reportingTermStartDate";
	private static final String REPORTING_TERM_END_DATE_ALIAS = "reportingtermEndDate";
	
	private static final String ALL_QUERY_SELECTION = "assignmentStudentDcid=?";
	/**
	 * Keeps due dates between the aliased term start and end, inclusive at both ends; its own
	 * placeholder takes only the student dcid.
	 */
	private static final String FILTERED_QUERY_SELECTION = "assignmentStudentDcid=? AND (" + 
			"(assignmentDueDate>=" + REPORTING_TERM_START_DATE_ALIAS + ") AND " + 
			"(assignmentDueDate<=" + REPORTING_TERM_END_DATE_ALIAS + "))";
	
	private AssignmentListCursorAdapter assignmentListCursorAdapter;
	private View assignmentListView;
	private Uri assignmentListProjectionUri;	
	private PortalFilterPreferences assignmentFilterPreferences;
	/**
	 * Loader id of the next step; -1 means no step has been chosen yet, which onCreateLoader
	 * handles as the feature check.
	 */
	private int queryState = -1;
	private View headerView;
	private TextView filterText;
	
	
	//---------------------------------------------------------------------------------------------
	//
	//                                                        Inherited Base Methods needing Setup
	//
	//---------------------------------------------------------------------------------------------
	
	@Override
	public Intent getFilterIntent() {
		Intent filterIntent = new Intent(getActivity(), FilterActivity.class);
		filterIntent.putExtra("sort.option.titles", getResources().getStringArray(R.array.assignment_sort_options));
		// FilterActivity receives the saved sort index and this school's term id so it opens on
		// the current choices; onActivityResult reads the same keys back.
		filterIntent.putExtra("sort.selection.index", assignmentFilterPreferences.getSortOptionIndex());
		filterIntent.putExtra("schoolId", getArguments().getLong("schoolId"));
		filterIntent.putExtra("term.selection.id", assignmentFilterPreferences.getReportingTermFilterId(getArguments().getLong("schoolId")));
		filterIntent.putExtra("term.query.type", 1);
		filterIntent.putExtra("studentDcid", getArguments().getLong("studentDcid"));
		
		return filterIntent;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // Assigns the inherited preferenceManager before the adapter is built, because the adapter
        // keeps it for formatting due dates.
        preferenceManager = new PreferenceManager(getActivity().getSharedPreferences("com.melvivik.powerschool.android", 0));

		assignmentListProjectionUri = AssignmentListProjection.getTableUri(getString(R.string.powerschool_authority));        
        assignmentFilterPreferences = PortalFilterPreferences.getAssignmentFilterPreferences(getActivity());
        // Starts with no cursor; rows appear only when the assignment query finishes in
        // onLoadFinished.
        assignmentListCursorAdapter = new AssignmentListCursorAdapter(getActivity(), AssignmentListCursorAdapter.VIEW_MODE_ASSIGNMENT_LIST, R.layout.item_assignment, null, 2, preferenceManager);
        
		filterText = (TextView) headerView.findViewById(R.id.filter_text);
		// The header is added as non-selectable before the adapter is set, so list positions
		// include it.
		getListView().addHeaderView(headerView, null, false);
        setListAdapter(assignmentListCursorAdapter);
		// With queryState still -1, this starts the feature-check step.
		initOrRestartLoader();
		setFilterInfo();
		
        setTitle(getString(R.string.assignments_title));
	}
	
	void initOrRestartLoader() {
		// A loader that already exists under this id is restarted so it queries again with the
		// current filter, instead of returning its earlier results.
		LoaderManager laoderManager = getLoaderManager();
		@SuppressWarnings("unchecked")
		Loader<Cursor> assignmentListLoader = (Loader) laoderManager.getLoader(queryState);
		
		if (assignmentListLoader == null) {
			laoderManager.initLoader(queryState, null, this);
		} else {
			laoderManager.restartLoader(queryState, null, this);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "Request (" + requestCode + "), Result (" + resultCode + ")");
		super.onActivityResult(requestCode, resultCode, data);
		
		// A missing term id is stored as -1, which getQueryType later treats as no filter.
		assignmentFilterPreferences.setSortOptionIndex(data.getIntExtra("sort.selection.index", 0));
		assignmentFilterPreferences.setReportingTermFilterId(getArguments().getLong("schoolId"), data.getLongExtra("term.selection.id", -1L));
		assignmentFilterPreferences.setReportingTermFilterDescription(getArguments().getLong("schoolId"), data.getStringExtra("term.selection.desscription"));
		assignmentFilterPreferences.setReportingTermFilterTitle(getArguments().getLong("schoolId"), data.getStringExtra("term.selection.title"));
		// After a completed chain queryState is -1, so this restart begins again from the feature
		// check.
		getLoaderManager().restartLoader(queryState, null, this);
		setFilterInfo();
	}
	
	
	//---------------------------------------------------------------------------------------------
	//
	//                                                          Loader Callback Inherited Methods
	//
	//---------------------------------------------------------------------------------------------
	
	@Override
	public Loader<Cursor> onCreateLoader(int queryState, Bundle args) {
		Loader<Cursor> assignmentListLoader;
		this.queryState = queryState;
		
		// 2: school feature check, -1: not yet initialized
		if ((queryState == 2) || (queryState == -1)) {
			// A loader created under id -1 keeps that id, so onLoadFinished accepts both -1 and 2
			// for this step.
			this.queryState = 2;
			assignmentListLoader = StudentUtils.getCursorLoaderForDisabledSchoolFeatures(getActivity(), getString(R.string.powerschool_authority), getArguments().getLong("schoolId"));
		}
		// 98: filter settings validation
		else if (queryState == PortalFilterPreferences.QUERY_TYPE_REPORTING_TERM){
			// Validation step: the filter preferences build the loader that checks this school's
			// stored term.
			assignmentListLoader = assignmentFilterPreferences.getCursorLoaderForQueryType(getArguments().getLong("schoolId"), queryState, getActivity(), getString(R.string.powerschool_authority));
		} 
		else {
			// 0: all assignments, otherwise filtered by reporting term
			if (queryState == 0) {
				assignmentListLoader = new CursorLoader(getActivity(),
					assignmentListProjectionUri, ALL_QUERY_COLUMNS, ALL_QUERY_SELECTION, getAllQuerySelectionArgs(), getQuerySortOption());
			}
			else {
				// The term subqueries sit in the column list so their aliases can be used in the
				// selection; their two placeholders come before the selection's, which fixes the
				// argument order.
				String[] filteredQueryColumns = new String[] {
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
                    "publishScores",
                    "studentFirstName",
                    "studentPreferredName",
					"sectionTermAbbreviation",
					"(SELECT startDate FROM reportingterms WHERE _id = ?) AS " + REPORTING_TERM_START_DATE_ALIAS,
					"(SELECT endDate FROM reportingterms WHERE _id = ?) AS " + REPORTING_TERM_END_DATE_ALIAS
				};
				
				assignmentListLoader = new CursorLoader(getActivity(),
					assignmentListProjectionUri, filteredQueryColumns, FILTERED_QUERY_SELECTION, getFilteredQuerySelectionArgs(), getQuerySortOption());
			}
		}
		
		return assignmentListLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
		// Result of the feature check, which arrives under id 2 or -1.
		if ((cursorLoader.getId() == 2) ||
				(cursorLoader.getId() == -1)) {
			setFeatureDisabled(StudentUtils.isFeatureDisabled("assignmentsDisabled", cursor));
			
			// A disabled feature ends the chain with the empty view and resets queryState so a
			// later restart checks again.
			if (isFeatureDisabled()) {
				setEmptyListView(assignmentListView, R.drawable.no_data_assignments, getNoDataString());
				queryState = -1;
			}
			else {
				// A term filter (type 1) goes through validation first; with no filter (type 0)
				// the assignment query runs directly.
				queryState = getQueryType();
				if (queryState == 1) {
					queryState = PortalFilterPreferences.QUERY_TYPE_REPORTING_TERM;
				}
				initOrRestartLoader();
			}
		}
		else if (cursorLoader.getId() == PortalFilterPreferences.QUERY_TYPE_REPORTING_TERM) {
			// Validation may change the stored filter, so the query type is read again afterwards.
			assignmentFilterPreferences.validateQueryTypeViaCursor(getArguments().getLong("schoolId"), cursorLoader.getId(), cursor);
			queryState = getQueryType();
			initOrRestartLoader();
		}
		else if (cursorLoader.getId() == getQueryType()) {
			// Only a result whose id matches the current query type is shown, so results from an
			// earlier filter are ignored.
			queryState = -1;
			// The group column is set before the swap because binding reads it; it comes from the
			// same sort index as the query's order.
			assignmentListCursorAdapter.setGroupByColumnName(getQueryGroupOption());
			assignmentListCursorAdapter.swapCursor(cursor);
			setEmptyListView(assignmentListView, R.drawable.no_data_assignments, getNoDataString());
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> cursorLoader) {
		// Drops the adapter's cursor so it no longer refers to data the loader is releasing.
		assignmentListCursorAdapter.swapCursor(null);
	}

	
	//---------------------------------------------------------------------------------------------
	//
	//                                                                Inherited Interface One Methods
	//
	//---------------------------------------------------------------------------------------------
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		assignmentListView = inflater.inflate(R.layout.frag_list, container, false);
		assignmentListView.setOnClickListener(this);
		// Inflated without a parent here and added to the list in onActivityCreated, once
		// getListView can be used.
		headerView = getLayoutInflater(savedInstanceState).inflate(R.layout.header_section_filter, null, false);
		return assignmentListView;
	}
	
	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);
		
		try {
			// The detail screen is named by this activity's manifest meta-data, and that string is
			// used as the intent action.
			ActivityInfo activityInfo = getActivity().getPackageManager().getActivityInfo(
					getActivity().getComponentName(), PackageManager.GET_META_DATA);
			Intent serverIntent = new Intent(
					activityInfo.metaData.getString("com.melvivik.powerschool.android.assignment.detail.AssignmentDetailActivity"));
			serverIntent.putExtra("studentDcid", getArguments().getLong("studentDcid"));
			serverIntent.putExtra("assignmentId", id);
			// The student's names go along as the row's own click handler puts them, for the share text.
			Cursor row = (Cursor) listView.getItemAtPosition(position);
			serverIntent.putExtra("com.melvivik.powerschool.android.intent.extra.STUDENT_FIRST_NAME", row.getString(row.getColumnIndexOrThrow("studentFirstName")));
			serverIntent.putExtra("com.melvivik.powerschool.android.intent.extra.STUDENT_PREFERRED_NAME", row.getString(row.getColumnIndexOrThrow("studentPreferredName")));
			startActivity(serverIntent);
		} 
		catch (PackageManager.NameNotFoundException e) {
			// If the activity entry is not found, the error is only logged and nothing opens.
			Log.e(TAG, "NNFE");
		}
	}
	
    @Override
    public void onResume() {
        // Runs on every resume, passing the fragment's arguments to the base activity's
        // name-prompt helper.
        super.onResume();
        ((BaseActivity) getActivity()).promptForPreferredNameIfNeeded(getArguments());
    }

	
	//---------------------------------------------------------------------------------------------
	//
	//                                                                      Private Utility Methods
	//
	//---------------------------------------------------------------------------------------------
	
	private String[] getAllQuerySelectionArgs() {
		String[] selectionArgs = new String[] {
				Long.toString(getArguments().getLong("studentDcid"))
		};
		return selectionArgs;
	}
	
	private String[] getFilteredQuerySelectionArgs() {
		// The term id fills both projection subqueries and the student dcid fills the selection,
		// in that statement order.
		String selectedReportingTermId = Long.toString(assignmentFilterPreferences.getReportingTermFilterId(getArguments().getLong("schoolId")));
		
		String[] selectionArgs = new String[] {
				selectedReportingTermId,
				selectedReportingTermId,
				Long.toString(getArguments().getLong("studentDcid"))
		};
		return selectionArgs;
	}
	
	private String getQuerySortOption() {
		// The stored sort index must be valid for SORT_OPTIONS, GROUP_OPTIONS and the sort-title
		// array, since all three are indexed by it.
		return AssignmentListProjection.SORT_OPTIONS[assignmentFilterPreferences.getSortOptionIndex()];
	}
	
	private String getQueryGroupOption() {
		return AssignmentListProjection.GROUP_OPTIONS[assignmentFilterPreferences.getSortOptionIndex()];
	}
	
	private String getNoDataString() {
		return isFeatureDisabled() ? getString(R.string.assignment_feature_disabled) : getString(R.string.no_assignment_data);
	}
	
	private int getQueryType() {
		int queryType;
		
		// A term id of zero or less, including the -1 stored when none was returned, selects the
		// unfiltered query.
		if (assignmentFilterPreferences.getReportingTermFilterId(getArguments().getLong("schoolId")) <= 0L) {
			queryType = 0;
		}
		else {
			queryType = 1;
		}
		
		return queryType;
	}
	
	private String getFilterDescription() {
		// Falls back to the all-reporting-terms header text when no description is stored for this
		// school.
		return assignmentFilterPreferences.getReportingTermFilterDescription(getArguments().getLong("schoolId"),
				getActivity().getResources().getString(R.string.act_filter_all_reporting_terms_filter_header_description));
	}
	
	private String getSortDescription() {
		String[] sortOptions = getResources().getStringArray(R.array.assignment_sort_options);
		return sortOptions[assignmentFilterPreferences.getSortOptionIndex()];
	}
	
	private void setFilterInfo() {
		String filterDescription = getFilterDescription();
		// A description equal to that fallback text selects the no-filter summary format; both
		// formats receive the description and the sort title.
		boolean noFilter = getResources().getString(R.string.act_filter_all_reporting_terms_filter_header_description).equals(filterDescription);
		filterText.setText(getResources().getString(noFilter ? R.string.header_filter_no_filter_summary : R.string.header_filter_summary, getFilterDescription(), getSortDescription()));
	}
}
