/*
 * Lists a student's section enrollments under a header that sums up the term filter and sort
 * order, and opens section detail when a row is tapped. Filter state lives in
 * PortalFilterPreferences: a sort index and, per school, a term id and description. getQueryType
 * turns the term id into loader id 0 or 1, and onCreateLoader builds the matching query from the
 * preferences at the moment the loader is created. On first creation a set term filter starts the
 * QUERY_TYPE_TERM loader, which validates the term and then starts loader 1 or 0. onActivityResult
 * writes the FilterActivity result into the preferences and restarts the loader; onLoadFinished
 * hands a cursor to the adapter only when its loader id equals the current query type.
 */
package com.melvivik.powerschool.android.course.list;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melvivik.powerschool.android.common.BaseActivity;
import com.melvivik.powerschool.android.common.BaseListFragment;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.data.projection.SectionEnrollmentListProjection;
import com.melvivik.powerschool.android.portal.filter.FilterActivity;
import com.melvivik.powerschool.android.utilities.PortalFilterPreferences;

public class SectionEnrollmentListFragment extends BaseListFragment
		implements LoaderManager.LoaderCallbacks<Cursor> {

	private static final String TAG = "SectionEnrollmentListFragment";
	
	/**
	 * Projection for the unfiltered query. It includes _id because CursorAdapter needs that column
	 * for row ids, and onListItemClick passes that id on as sectionId.
	 */
	private static final String[] QUERY_COLUMNS = {"schoolId", "sectionExpression", "_id", "sectionTitle",
			"sectionTermStartDate", "sectionTermEndDate", "teacherFirstName", "teacherLastName"};
	/**
	 * termStartDate and termEndDate are not table columns. They are aliases defined by subqueries
	 * in the filtered projection in onCreateLoader, so this selection only works with that
	 * projection. A section matches if its date range overlaps the term.
	 */
	private static final String QUERY_SELECTION_FILTERED = "studentDcid =? AND (sectionTermStartDate <= termEndDate AND sectionTermEndDate >= termStartDate)";
	/**
	 * Its single placeholder is bound to the studentDcid argument by getQuerySelectionArgsFull.
	 */
	private static final String QUERY_SELECTION_FULL = "studentDcid=?";
	
	/**
	 * Set in onActivityCreated along with the preferences and adapter; they stay null until then,
	 * so no loader may be created earlier.
	 */
	private Uri sectionEnrollmentUri;;
	private PortalFilterPreferences sectionEnrollmentFilterPreferences;
	/**
	 * Created without a cursor; it only gets rows through swapCursor in the loader callbacks.
	 */
	private CursorAdapter sectionCursorAdapter;
	/**
	 * Root view from onCreateView, kept so onLoadFinished can pass it to setEmptyListView.
	 */
	private View sectionEnrollmentListView;

	private TextView filterText;
	
	/**
	 * Passes the all-terms header string as the second argument; setFilterInfo treats a result
	 * equal to that string as the unfiltered state.
	 */
	private String getFilterDescription() {
        return sectionEnrollmentFilterPreferences.getTermFilterDescription(getArguments().getLong("schoolId"),
                getActivity().getResources().getString(R.string.act_filter_all_terms_filter_header_description));
    }
	/**
	 * Packs the current state for FilterActivity: the sort titles, the selected sort index, the
	 * school id and its stored term id. onActivityResult reads back "sort.selection.index",
	 * "term.selection.id" and "term.selection.desscription", so those keys must match the ones the
	 * result intent carries.
	 */
	@Override
	public Intent getFilterIntent() {
		
		final Intent filterIntent = new Intent(getActivity(), FilterActivity.class);
		filterIntent.putExtra("sort.option.titles", getResources().getStringArray(R.array.section_sort_options));
		filterIntent.putExtra("sort.selection.index", sectionEnrollmentFilterPreferences.getSortOptionIndex());
		
		filterIntent.putExtra("schoolId", getArguments().getLong("schoolId"));
        filterIntent.putExtra("term.selection.id", sectionEnrollmentFilterPreferences.getTermFilterId(getArguments().
                getLong("schoolId")));
        filterIntent.putExtra("term.query.type", 0);
		
		return filterIntent;
	}

	/**
	 * The filtered selection needs only the student id as an argument, because the term bounds
	 * come from subqueries in the projection; e.g. studentDcid 12345 gives {"12345"}.
	 */
	private String[] getQuerySelectionArgsFiltered() {
		String selectionArgs[] = {Long.toString(getArguments().getLong("studentDcid"))};
		return selectionArgs;
	}
	
	/**
	 * Same single argument as the filtered case. Bundle.getLong returns 0 when "studentDcid" is
	 * missing, which binds "0".
	 */
	private String[] getQuerySelectionArgsFull() {
		String selectionArgs[] = {Long.toString(getArguments().getLong("studentDcid"))};
		return selectionArgs;
	}
	
	/**
	 * The stored sort index selects both this ORDER BY string and the title in getSortDescription,
	 * so SORT_OPTIONS and R.array.section_sort_options must stay aligned in order and length. An
	 * index past either array's end throws ArrayIndexOutOfBoundsException.
	 */
	private String getQuerySortOption() {
		return SectionEnrollmentListProjection.SORT_OPTIONS[sectionEnrollmentFilterPreferences.getSortOptionIndex()];
	}
	
	/**
	 * Returns 1 only for a positive stored term id for this school and 0 otherwise; e.g. term id
	 * 42 gives 1, while 0 or the -1 default from onActivityResult gives 0.
	 */
	private int getQueryType(){
	    int queryType = 0;
	    
	    if (sectionEnrollmentFilterPreferences.getTermFilterId(getArguments().getLong("schoolId")) > 0){
	        queryType = 1;
	    }
	    
	    return queryType;
	}
	
	/*
     * Private methods
     */
    private String getSortDescription() {
        
        // Uses the same sort index as getQuerySortOption, so the header names the order the query
        // actually applies.
        String[] sortOptionTitles = getResources().getStringArray(R.array.section_sort_options);
        return sortOptionTitles[sectionEnrollmentFilterPreferences.getSortOptionIndex()];
    }
	
	
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		sectionEnrollmentUri = SectionEnrollmentListProjection.getTableUri(getString(
				R.string.powerschool_authority));
		sectionEnrollmentFilterPreferences = PortalFilterPreferences.getSectionEnrollmentFilterPreferences(getActivity());
		// The adapter exists before initOrRestartLoader runs below, so any result delivered by the
		// loader manager already has an adapter to swap into.
		sectionCursorAdapter = new SectionEnrollmentListCursorAdapter(
				getActivity(), R.layout.item_section, null, 2);
		
		// The header is inflated without a parent and added before setListAdapter; ListView
		// required that order on platforms before API 19.
		LayoutInflater inflater = getLayoutInflater(savedInstanceState);
		View headerView = inflater.inflate(R.layout.header_section_filter, null, false);
		// The header takes list position 0, so data rows start at position 1 and a tap on the
		// header reaches onListItemClick with id -1.
		getListView().addHeaderView(headerView);
		
	    // On first creation a filtered state uses loader id 99 instead of 1: it checks that the
	    // stored term still exists, and onLoadFinished then loads the list under 1 or 0. Restarts
	    // from onActivityResult use 1 directly.
	    int queryType = this.getQueryType(); 
	    
        if (queryType == 1){
            queryType = PortalFilterPreferences.QUERY_TYPE_TERM;
        }

	    this.initOrRestartLoader(queryType);
		setListAdapter(sectionCursorAdapter);
		filterText = (TextView) headerView.findViewById(R.id.filter_text);
		setFilterInfo();
		
		setTitle(getString(R.string.section_enrollment_title));
		
	}
	
	/**
	 * Loaders build their query once, from the preferences current at creation. initLoader reuses
	 * an existing loader and its data, so when a loader with this id already exists it is
	 * restarted instead, rebuilding the query from the current filter and sort.
	 */
	void initOrRestartLoader(int queryType) {
        LoaderManager lm = getLoaderManager();
        if (lm.getLoader(queryType) == null) {
            lm.initLoader(queryType, null, this);
        }
        else {
            lm.restartLoader(queryType, null, this);
        }
    }

	/**
	 * Missing extras fall back to sort index 0 and term id -1; the -1 makes getQueryType choose 0,
	 * the unfiltered query.
	 */
	@Override
    public void onActivityResult(int  reqCode, int resulCode, Intent data){
    	super.onActivityResult(reqCode, resulCode, data);
    	
    	sectionEnrollmentFilterPreferences.setSortOptionIndex(data.getIntExtra(
				"sort.selection.index", 0));
		
		// Term id and description are stored per school, so a filter chosen here does not carry
		// over to another school's arguments.
		sectionEnrollmentFilterPreferences.setTermFilterId(getArguments().getLong("schoolId"), data.getLongExtra(
		        "term.selection.id", -1));
		sectionEnrollmentFilterPreferences.setTermFilterDescription(getArguments().getLong("schoolId"), data.getStringExtra(
                "term.selection.desscription"));
		
		// Uses restartLoader directly with id 0 or 1, skipping the validation loader: the term
		// just chosen is taken as valid. A restart is needed because the loader with this id still
		// holds the query built from the old preferences.
		getLoaderManager().restartLoader(getQueryType(), null, this);
		setFilterInfo();
    }
	
	/*******************************************************
	 * Loader callback methods
	 *******************************************************/

	@Override
	public Loader<Cursor> onCreateLoader(final int loaderID, final Bundle bundleArgs) {
		// Loader id 99 is built by the filter preferences and only feeds
		// validateQueryTypeViaCursor in onLoadFinished. Id 0 loads all enrollments. Any other id
		// loads enrollments filtered by the stored term.
		final Loader<Cursor> cursorLoader;
        // Remains null only if a branch fails to assign it; each of the three branches below sets
        // it.
        Loader<Cursor> tempCursorLoader = null;
		
        if (loaderID == PortalFilterPreferences.QUERY_TYPE_TERM) {
            tempCursorLoader = sectionEnrollmentFilterPreferences.
                    getCursorLoaderForQueryType(getArguments().getLong("schoolId"),
                            loaderID, getActivity(), getString(R.string.powerschool_authority));
        } else if (loaderID == 0) {
            // Unfiltered query: every enrollment for the student, ordered by the stored sort
            // option.
            tempCursorLoader = new CursorLoader(
                    getActivity(),
                    sectionEnrollmentUri,
                    QUERY_COLUMNS, QUERY_SELECTION_FULL, getQuerySelectionArgsFull(),
                    getQuerySortOption());
		} else {
		    // This local array shadows the QUERY_COLUMNS field and adds two scalar subqueries
		    // aliased termStartDate and termEndDate. The term id is a long turned into digits, so
		    // it is embedded without quotes; e.g. id 42 gives "(SELECT terms.startDate FROM terms
		    // WHERE terms._id = 42) AS termStartDate". If no terms row has that id, both
		    // subqueries yield NULL, the overlap comparisons are never true, and the list is
		    // empty.
		    String[] QUERY_COLUMNS = {
		            "schoolId",
		            "sectionExpression",
		            "_id",
		            "sectionTitle",
		            "sectionTermStartDate",
		            "sectionTermEndDate",
		            "teacherFirstName",
		            "teacherLastName",
                    "(SELECT terms.startDate FROM terms WHERE terms._id = "
                            + Long.toString(sectionEnrollmentFilterPreferences.getTermFilterId(getArguments().getLong(
                                    "schoolId"))) + 
                            ") AS termStartDate", 
                    "(SELECT terms.endDate FROM terms WHERE terms._id = "
                            + Long.toString(sectionEnrollmentFilterPreferences.getTermFilterId(getArguments().getLong(
                                    "schoolId"))) + 
                            ") AS termEndDate" 
            };
		    
	            // Uses QUERY_SELECTION_FILTERED, whose term aliases exist only in the projection
	            // built just above.
	            tempCursorLoader = new CursorLoader(
	                    getActivity(), 
                        sectionEnrollmentUri, 
                        QUERY_COLUMNS, QUERY_SELECTION_FILTERED, getQuerySelectionArgsFiltered(),
                        getQuerySortOption());
            }
		cursorLoader = tempCursorLoader;
		return cursorLoader;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, 
			final ViewGroup container, final Bundle savedInstanceState) {

	    sectionEnrollmentListView = inflater.inflate(R.layout.frag_list, container, false);
	    // The fragment itself handles clicks on the root view; the list rows are handled
	    // separately by onListItemClick.
	    sectionEnrollmentListView.setOnClickListener(this);
		return sectionEnrollmentListView;
	}

	@Override
	public void onListItemClick(final ListView l, final View v, 
			final int position, final long id) {

		super.onListItemClick(l, v, position, id);

		// Skips the header row, whose id is -1 in a ListView with header views.
		if (id > -1) {
			
			try {
				
				final ActivityInfo activityInfo = getActivity().getPackageManager()
						.getActivityInfo(getActivity().getComponentName(),
								PackageManager.GET_META_DATA);
				
				// The detail intent's action is not fixed in code; it is read from the hosting
				// activity's manifest meta-data under this key, so each host activity can name its
				// own detail screen.
				final Intent intent = new Intent(activityInfo.metaData.getString(
						"com.melvivik.powerschool.android.course.detail.SectionDetailActivity"));
				intent.putExtra("studentDcid", getArguments().getLong("studentDcid"));
				intent.putExtra("studentId", getArguments().getLong("studentId"));
				// id is the row's _id value from the cursor.
				intent.putExtra("sectionId", id);
		        intent.putExtra("navigateToTeacherDetail", true);
				startActivity(intent);
			} catch (final PackageManager.NameNotFoundException nnfe) {
				// When the host activity cannot be found in the package, the tap is only logged
				// and nothing opens.
				Log.e(TAG, "NNFE");
			}
		}
	}

	@Override
	public void onLoaderReset(final Loader<Cursor> loader) {
		// Drops the adapter's reference before the loader closes the cursor, so the list never
		// reads a closed cursor.
		sectionCursorAdapter.swapCursor(null);
	}

	@Override
	public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {

	    // The result of loader 99 is only used to validate the stored query type and is never
	    // shown. The list is then loaded under whichever type remains valid.
	    if (loader.getId() == PortalFilterPreferences.QUERY_TYPE_TERM){
	        
	        // The validation loader's id and cursor go to the preferences, which decide whether
	        // the stored term still holds for this school.
	        sectionEnrollmentFilterPreferences.validateQueryTypeViaCursor(getArguments().getLong("schoolId"),
	                loader.getId(), cursor);
	        
	        // Read again after validation, since the stored term id now decides between loader 1
	        // and 0.
	        int qType = this.getQueryType();
	        if (qType == 0) {
	            // The stored term is gone, so the header names all terms again.
	            sectionEnrollmentFilterPreferences.setTermFilterDescription(getArguments().getLong("schoolId"), null);
	            setFilterInfo();
	        }
	        // The validation loader stays registered; later results from it come back through the
	        // first branch again.
	        this.initOrRestartLoader(qType);
	        
	    } else if (loader.getId() == getQueryType()) {
		    // Only the loader of the current filter state feeds the list; one left from an earlier
		    // state still reloads on data changes. swapCursor does not close the previous cursor;
		    // the loader owns and closes it.
		    sectionCursorAdapter.swapCursor(cursor);
		    
		    // The empty-state view is set up only once a list cursor arrives, so validation
		    // results never trigger it.
		    setEmptyListView(sectionEnrollmentListView, R.drawable.no_data_courses,
		    		getString(R.string.no_course_data));
	    }
	}
	
    /**
     * The cast requires the host activity to be a BaseActivity, or a ClassCastException is thrown.
     * The preferred-name prompt check runs on every resume, using the fragment's arguments.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).promptForPreferredNameIfNeeded(getArguments());
    }
    
    /**
     * Picks the no-filter summary when the description equals the all-terms default and the filter
     * summary otherwise. Both are formatted with the description and sort title, so both resources
     * must accept two string arguments in that order.
     */
    private void setFilterInfo() {
        
        String fd = getFilterDescription();
        String defaultFd = getResources().getString(R.string.act_filter_all_terms_filter_header_description);
        boolean isDefault = defaultFd.equals(fd);
        String header = getResources().
                getString(isDefault ? R.string.header_filter_no_filter_summary : R.string.header_filter_summary,
                        getFilterDescription(), getSortDescription());
        filterText.setText(header);
    }
}
