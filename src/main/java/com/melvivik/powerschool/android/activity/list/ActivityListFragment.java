package com.melvivik.powerschool.android.activity.list;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvivik.powerschool.android.common.BaseActivity;
import com.melvivik.powerschool.android.common.BaseListFragment;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.data.projection.ActivityListProjection;
import com.melvivik.powerschool.android.portal.filter.FilterActivity;
import com.melvivik.powerschool.android.utilities.PortalFilterPreferences;
import com.melvivik.powerschool.android.utilities.StudentUtils;

/**
 * Fragment used to display a list of Activities. The {@link #onActivityCreated(Bundle)} callback is used in the initial setup of the fragment
 * and the ListView adapter is created here. The student/parent can specify a preferred sort option and this choice is then
 * passed back to {@link #onActivityResult(int, int , Intent)} so that the new sort option may be processed and the Cursor that is providing
 * the ListView data may be appropriately requeried/sorted.
 * 
 * Two CursorLoaders are used: the first determines if the activities feature is disabled for the student, the second retrieves activities
 * info. If the feature is disabled, the {@link #setEmptyListView(View, int, String)} method is given the appropriate message.
 * 
 */
public class ActivityListFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private static final String QUERY_SELECTION = "studentDcIdForActivity=?";
	private static final String[] QUERY_COLUMNS = { "_id",
			"studentDcIdForActivity", "activityCategory",
			"activityName" };

	/**
	 * Loader ids. The disabled-features loader always runs first, and its result starts the
	 * activities loader, so the disabled flag is known before any rows are shown.
	 */
	private static final int DISABLED_FEATURES_LOADER = 0;
	private static final int ACTIVITIES_LOADER = 1;

	private PortalFilterPreferences activityFilterPreferences;
	private CursorAdapter activityCursorAdapter;

	private Uri ActivityUri;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ActivityUri = ActivityListProjection.getTableUri(getString(R.string.powerschool_authority));
		activityFilterPreferences = PortalFilterPreferences.getActivityFilterPreferences(getActivity());

		// The adapter starts with no cursor; rows arrive through swapCursor once the activities
		// loader finishes.
		activityCursorAdapter = new ActivityListCursorAdapter(getActivity(), R.layout.item_activity, null, 2);
		initOrRestartLoader(DISABLED_FEATURES_LOADER);
		this.setListAdapter(activityCursorAdapter);
		setTitle(getString(R.string.activities));
		// This shows the empty view before any load completes. onLoadFinished sets it again with
		// the feature-disabled message when that applies.
		setEmptyListView(getView(), R.drawable.no_data_activities, getString(R.string.no_activities_data));

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_list, parent, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		((BaseActivity)getActivity()).promptForPreferredNameIfNeeded(getArguments());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The index defaults to 0 if the filter screen sent none. Restarting the disabled-features
		// loader also restarts the activities loader, so the new sort order takes effect.
		int sortOptionIndex = data.getIntExtra("sort.selection.index", 0);
		activityFilterPreferences.setSortOptionIndex(sortOptionIndex);
		getLoaderManager().restartLoader(DISABLED_FEATURES_LOADER, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle arg) {

		Loader<Cursor> cursorLoader = null;

		switch (id) {

		case DISABLED_FEATURES_LOADER:
			cursorLoader = StudentUtils.getCursorLoaderForDisabledSchoolFeatures(getActivity(), getString(R.string.powerschool_authority),
					getArguments().getLong("schoolId"));
			break;

		case ACTIVITIES_LOADER:
			cursorLoader = new CursorLoader(getActivity(),
					ActivityUri,
					QUERY_COLUMNS,
					QUERY_SELECTION,
					getQuerySelectionArgs(),
					getQuerySortOption());

			break;
		default:
			break;
		}

		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

		switch (loader.getId()) {
		case DISABLED_FEATURES_LOADER:
			setFeatureDisabled(StudentUtils.isFeatureDisabled("activitiesDisabled", data));
			// This loader is restarted rather than reused when it already exists. Otherwise a
			// second pass would keep the old sort order.
			initOrRestartLoader(ACTIVITIES_LOADER);
			break;
		case ACTIVITIES_LOADER:
			activityCursorAdapter.swapCursor(data);
			break;
		default:
			break;
		}
		
		// This runs after every load, so the message follows the latest disabled flag.
		setEmptyListView(getView(), R.drawable.no_data_activities, getString(isFeatureDisabled() ? R.string.activities_feature_disabled
				: R.string.no_activities_data));
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// This drops the adapter's reference to a cursor the loader is about to close.
		activityCursorAdapter.swapCursor(null);
	}

	@Override
	public Intent getFilterIntent() {
		Intent filterIntent = new Intent(getActivity(), FilterActivity.class);
		// The sort titles and the selected index are sent together. The index returned in
		// onActivityResult is a position in activity_sort_options.
		filterIntent.putExtra("sort.option.titles", getResources().getStringArray(R.array.activity_sort_options));
		filterIntent.putExtra("sort.selection.index", activityFilterPreferences.getSortOptionIndex());
		filterIntent.putExtra("display.filter.options", false);
		return filterIntent;
	}

	private String[] getQuerySelectionArgs() {
		// This binds the single '?' in QUERY_SELECTION. A missing "studentDcid" argument reads as
		// 0 and binds "0".
		return new String[] { Long.toString(getArguments().getLong("studentDcid")) };
	}

	private String getQuerySortOption() {
		// The index must be within SORT_OPTIONS, and its entries must be in the same order as
		// activity_sort_options. Otherwise the list sorts differently from what the user picked,
		// or an index past the end throws.
		return ActivityListProjection.SORT_OPTIONS[activityFilterPreferences.getSortOptionIndex()];
	}

	void initOrRestartLoader(int id) {

		LoaderManager laoderManager = getLoaderManager();
		// initLoader on an existing id returns the old loader with its old query, so a second
		// request must restart it.
		if ((Loader) laoderManager.getLoader(id) == null) {
			laoderManager.initLoader(id, null, this);
		} else {
			laoderManager.restartLoader(id, null, this);
		}
	}
}
