/*
 * Shows one student's attendance at a school as a grouped, sorted list. A header row summarises
 * the term filter and sort, and a bottom button opens the attendance code legend. Data arrives
 * through a chain of loaders driven by onLoadFinished: a check of disabled school features, an
 * optional lookup of the stored term, then the attendance query for all terms or for the chosen
 * term. queryState records the step in progress, and the filter preferences hold the sort index
 * and per-school term id that each step reads back. A result from the filter screen updates those
 * preferences and restarts the chain.
 */
package com.melvivik.powerschool.android.attendance.list;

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

import com.melvivik.powerschool.android.common.BaseActivity;
import com.melvivik.powerschool.android.common.BaseListFragment;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.data.projection.AttendanceListProjection;
import com.melvivik.powerschool.android.portal.attendance.code.AttendanceCodeActivity;
import com.melvivik.powerschool.android.portal.filter.FilterActivity;
import com.melvivik.powerschool.android.utilities.PortalFilterPreferences;
import com.melvivik.powerschool.android.utilities.StudentUtils;

public class AttendanceListFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener
{
	private static final String TAG = "AttendanceListFragment";
	
	private AttendanceListCursorAdapter attendanceCursorAdapter;
	private PortalFilterPreferences attendanceFilterPreferences;
	
	private int queryState = -1;
	private Uri attendanceListProjectionUri;
	
	private TextView filterText;
	
	/**
	 * Columns the adapter reads; the filtered query uses the same list plus two computed term date
	 * columns.
	 */
	private static final String[] QUERY_COLUMNS = { "attendanceDate", "_id", "attendanceCode", "attendanceDescription",
			"attendanceCodeType", "expression", "schoolCourseTitle", "studentIdd" };
	/**
	 * termStartDate and termEndDate exist only as aliases in the filtered projection, so this
	 * selection must be paired with it; the single argument is the student id.
	 */
	private static final String QUERY_SELECTION_FILTERED = "studentIdd =? AND termStartDate <= attendanceDate AND termEndDate >= attendanceDate";
	private static final String QUERY_SELECTION_FULL = "studentIdd=?";
	
	private View attendanceListView;
	/**
	 * The "all terms" text is passed in with the school id; setFilterInfo compares the result
	 * against that same string to tell whether a term filter is active.
	 */
	private String getFilterDescription() {
		String filterDescription = attendanceFilterPreferences.getTermFilterDescription(getArguments().getLong("schoolId"), getActivity().getResources().getString(R.string.act_filter_all_terms_filter_header_description));
		return filterDescription;
	}

	@Override
	public Intent getFilterIntent() {
		
		// Sends the filter screen the sort titles, current sort index, school id and term id; its
		// result extras are read back in onActivityResult.
		Intent filterIntent = new Intent(getActivity(), FilterActivity.class);
		filterIntent.putExtra("sort.option.titles", getResources().getStringArray(R.array.attendance_sort_options));
		filterIntent.putExtra("sort.selection.index", attendanceFilterPreferences.getSortOptionIndex());
		filterIntent.putExtra("schoolId", getArguments().getLong("schoolId"));
		filterIntent.putExtra("term.selection.id", attendanceFilterPreferences.getTermFilterId(getArguments().getLong("schoolId")));
		filterIntent.putExtra("term.query.type", 0);
		
		return filterIntent;
	}

	private String[] getQuerySelectionArgsFiltered() {
		String[] queryArgs = { Long.toString(getArguments().getLong("studentId"))};
		return queryArgs;
	}
	
	private String[] getQuerySelectionArgsFull() 
	{
		String[] queryArgs = { Long.toString(getArguments().getLong("studentId"))};
		return queryArgs;
	}
	
	private String getQuerySortOption() {
		// The stored sort index picks entries from SORT_OPTIONS, GROUP_OPTIONS and the
		// attendance_sort_options titles, so the three arrays must keep the same order and length.
		return AttendanceListProjection.SORT_OPTIONS[attendanceFilterPreferences.getSortOptionIndex()];
	}
	
	// 0 = all terms, 1 = filtered by the selected term
	private int getQueryType() {
		// Any term id of zero or below, such as the -1 stored when the filter screen returns no
		// term, means all terms.
		return ((attendanceFilterPreferences.getTermFilterId(getArguments().getLong("schoolId")) <= 0) ? 0 : 1);
	}
	
	private String getSortDescription() {
		String[] sortOptions = getResources().getStringArray(R.array.attendance_sort_options);
		String sortDescription = sortOptions[attendanceFilterPreferences.getSortOptionIndex()];
		return sortDescription;
	}
	
	private String getQueryGroupOption() {
		return AttendanceListProjection.GROUP_OPTIONS[attendanceFilterPreferences.getSortOptionIndex()];
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		// Mode 0 gives private access to the app's shared preferences; the manager supplies the
		// server offset the adapter uses for dates.
		preferenceManager = new PreferenceManager(getActivity().getSharedPreferences("com.melvivik.powerschool.android", 0));
		
		attendanceListProjectionUri = AttendanceListProjection.getTableUri(getString(R.string.powerschool_authority));
		attendanceFilterPreferences = PortalFilterPreferences.getAttendanceFilterPreferences(getActivity());
		// Starts with no cursor; flag 2 is CursorAdapter's FLAG_REGISTER_CONTENT_OBSERVER, so the
		// adapter watches for content changes on the cursor it receives later.
		attendanceCursorAdapter = new AttendanceListCursorAdapter(getActivity(), R.layout.item_attendance, null, 2, AttendanceListCursorAdapter.VIEW_MODE_ATTENDANCE_LIST, preferenceManager);

		final View headerView = getLayoutInflater(savedInstanceState).inflate(R.layout.header_section_filter, null, false);
		// The header row is added before the adapter is set, which ListView on older platform
		// versions requires.
		getListView().addHeaderView(headerView);
		// Loader 2 begins the chain with the disabled-features check.
		initOrRestartLoader(2);
		setListAdapter(attendanceCursorAdapter);
		
		filterText = (TextView) headerView.findViewById(R.id.filter_text);
		setFilterInfo();
		
		setTitle(getString(R.string.attendance));
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d(TAG, "Request (" + requestCode + "), Result (" + resultCode + ")");
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// Defaults apply when an extra is missing: sort index 0 and term id -1, which getQueryType
		// treats as all terms.
		attendanceFilterPreferences.setSortOptionIndex(data.getIntExtra("sort.selection.index", 0));
		attendanceFilterPreferences.setTermFilterId(getArguments().getLong("schoolId"), data.getLongExtra("term.selection.id", -1));
		attendanceFilterPreferences.setTermFilterDescription(getArguments().getLong("schoolId"), data.getStringExtra("term.selection.desscription"));
		
		// Reloads the list
		getLoaderManager().restartLoader(2, null, this);
		setFilterInfo();
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int queryType, Bundle args) {
		
		Loader<Cursor> loader = null;
		
		// Ids 2 and -1 both build the disabled-features loader.
		if (queryType == 2
				|| queryType == -1) {
			
			queryState = 2;
			loader = StudentUtils.getCursorLoaderForDisabledSchoolFeatures(getActivity(), 
					getString(R.string.powerschool_authority), 
					getArguments().getLong("schoolId"));
		}
		else if (queryType == PortalFilterPreferences.QUERY_TYPE_TERM) {
			// Loader for the stored term; onLoadFinished validates its cursor before choosing the
			// attendance query.
			queryState = queryType;
			loader = attendanceFilterPreferences.getCursorLoaderForQueryType(getArguments().getLong("schoolId"),
					queryType, getActivity(), 
					getString(R.string.powerschool_authority));
		}
		else if (queryType == 0) {
			
			queryState = queryType;
			// All terms: this student's rows, ordered by the chosen sort.
			loader = new CursorLoader(getActivity(), attendanceListProjectionUri, QUERY_COLUMNS, QUERY_SELECTION_FULL, getQuerySelectionArgsFull(), 
					getQuerySortOption());
		}
		else {
			// Id 1 builds this filtered query.
			queryState = -1;
			
			// The term id is written into two subqueries so every row carries the term's start and
			// end dates, which QUERY_SELECTION_FILTERED compares with attendanceDate; a term from
			// 100 to 200 keeps rows dated 100 through 200 inclusive.
			final String[] filteredQueryColumns = {
					"attendanceDate", "_id",
					"attendanceCode", "attendanceDescription",
					"attendanceCodeType", "expression",
					"schoolCourseTitle", "studentIdd",
					"(SELECT ter.startDate FROM terms ter WHERE ter._id = " + Long.toString(attendanceFilterPreferences.getTermFilterId(getArguments().getLong("schoolId"))) + ") AS termStartDate",
					"(SELECT ter.endDate FROM terms ter WHERE ter._id = " + Long.toString(attendanceFilterPreferences.getTermFilterId(getArguments().getLong("schoolId"))) + ") AS termEndDate"
			};
			
			loader = new CursorLoader(getActivity(), attendanceListProjectionUri, filteredQueryColumns, QUERY_SELECTION_FILTERED, getQuerySelectionArgsFiltered(), 
					getQuerySortOption());
		}
		
		return (loader);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		attendanceListView = inflater.inflate(R.layout.frag_list, container, false);
		shouldShowBottomButton(true);
		
		// The bottom button opens the attendance code legend for this school.
		attendanceListView.findViewById(R.id.bottomButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent attendanceLegendIntent = new Intent(getActivity(), AttendanceCodeActivity.class);
				attendanceLegendIntent.putExtra("schoolId", getArguments().getLong("schoolId"));
				
				startActivity(attendanceLegendIntent);
			}
		});
		
		// Setting a listener makes the root view clickable, so taps on empty areas are consumed
		// here instead of reaching views behind the fragment.
		attendanceListView.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {} });
		
		return attendanceListView;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> cursorLoader) {
		// Drops the adapter's cursor while the loader releases its data, so the list stops reading
		// from it.
		attendanceCursorAdapter.swapCursor(null);
	}

	private String getNoDataString() {
		return isFeatureDisabled() ? getString(R.string.attendance_feature_disabled) : getString(R.string.no_attendance_recorded_perfect_attendance);
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor data) 
	{
		// Loader ids form a chain. Id 2 checks whether attendance is disabled for the school; if
		// it is not, the term filter picks 0 (all terms) or 99. Loader 99 looks up the stored term,
		// its cursor goes to validateQueryTypeViaCursor, and the term filter is read again to pick
		// 0 or 1. Loader 0 or 1 fills the list only when it matches the current term filter.
		if (cursorLoader.getId() == 2) 
		{
			// The disabled flag also picks the empty-list message in getNoDataString for later
			// empty states.
			setFeatureDisabled(StudentUtils.isFeatureDisabled("attendanceDisabled", data));
			
			if (isFeatureDisabled()) 
			{
				setEmptyListView(attendanceListView, R.drawable.no_data_attendance, getNoDataString());
				shouldShowBottomButton(false);
				// When attendance is disabled the chain ends here: no attendance query starts, and
				// the legend button stays hidden.
				queryState = -1;
			}
			else 
			{
				queryState = getQueryType();
				if (queryState == 1)
					queryState = PortalFilterPreferences.QUERY_TYPE_TERM;
				
				initOrRestartLoader(queryState);
			}
		}
		else if (cursorLoader.getId() == PortalFilterPreferences.QUERY_TYPE_TERM)
		{ 
			attendanceFilterPreferences.validateQueryTypeViaCursor(getArguments().getLong("schoolId"), cursorLoader.getId(), data);
			queryState = getQueryType();
			initOrRestartLoader(queryState);
		}
		else if (cursorLoader.getId() == getQueryType()) 
		{
			queryState = -1;
			// The grouping column is set before the cursor is swapped in, so the first bind
			// already uses it.
			attendanceCursorAdapter.setGroupByColumnName(getQueryGroupOption());
			attendanceCursorAdapter.swapCursor(data);
			setEmptyListView(attendanceListView, R.drawable.no_data_attendance, getNoDataString());
			// The legend button is shown only when rows exist.
			shouldShowBottomButton(data.getCount() > 0);
		}
	}

	/**
	 * getLoader returns null for an id that has never started, so the first request goes through
	 * initLoader and later ones through restartLoader, which runs the query again.
	 */
	void initOrRestartLoader(int queryType) {
		
		LoaderManager laoderManager = getLoaderManager();
		Loader<Cursor> loader = laoderManager.getLoader(queryType);
		
		if (null == loader) {
			laoderManager.initLoader(queryType, null, AttendanceListFragment.this);
		}
		else {
			laoderManager.restartLoader(queryType, null, AttendanceListFragment.this);
		}
	}
	
	private void shouldShowBottomButton(boolean shouldShow) 
	{
		if (shouldShow)
		{	
			attendanceListView.findViewById(R.id.bottomButton).setVisibility(View.VISIBLE);
			attendanceListView.findViewById(R.id.navigationButtonSeparator).setVisibility(View.VISIBLE);
		}
		else
		{
			attendanceListView.findViewById(R.id.bottomButton).setVisibility(View.GONE);
			attendanceListView.findViewById(R.id.navigationButtonSeparator).setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		((BaseActivity) getActivity()).promptForPreferredNameIfNeeded(getArguments());
	}
	
	/**
	 * Picks the summary format by comparing the description with the "all terms" text; both
	 * formats receive the term description and the sort title.
	 */
	private void setFilterInfo() {
		
		String filterDescription = getFilterDescription();
		boolean noFilter = getResources().getString(R.string.act_filter_all_terms_filter_header_description).equals(filterDescription);
		
		filterText.setText(
				getResources().getString( (noFilter ? R.string.header_filter_no_filter_summary : R.string.header_filter_summary),
						getFilterDescription(),
						getSortDescription()));
	}

}
