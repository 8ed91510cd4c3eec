/*
 * Shows the stored events in a cursor-backed list, building the SQL selection and arguments from
 * the fragment arguments, the student and school ids, a date range and the live-feed type
 * preferences. onActivityCreated reads the arguments and starts the event loader, whose id depends
 * on the date-filter flag. Each delivered event cursor is swapped into the adapter and, while
 * auto-scroll applies, restarts a second loader that queries the same URI for a single
 * currentEventPosition value. Calls to refresh restart the event loader, and two flags make a
 * restart asked for mid-load run after the pending cursor arrives. A touch scroll sets
 * userScrolled, which is saved across recreation and turns automatic scrolling off.
 */
package com.melvivik.powerschool.android.event.list;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.melvivik.powerschool.android.common.BaseListFragment;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.data.projection.EventsListProjection;
import com.melvivik.powerschool.android.data.sync.SyncUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A list fragment that reads the events stored in the database and displays them, newest first. It runs two loaders,
 * one to load the events from the database and a second to find the list position of the current event, so the list
 * can be scrolled to it until the user scrolls on their own.
 */
public class EventListFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<Cursor>,
		AbsListView.OnScrollListener {

	private static final String TAG = "EventListFragment";

	/**
	 * Keys of the fragment arguments read in onActivityCreated and the query builders;
	 * display-group-headers, filter-by-dates and honor-type-filter default to true when absent,
	 * while scroll-to-current defaults to false.
	 */
	public static final String INTENT_EXTRA_STUDENT_DCID = "studentDcid";
	public static final String INTENT_EXTRA_SCHOOL_ID = "schoolId";
	public static final String INTENT_EXTRA_DISPLAY_GROUP_HEADERS = "displayGroupHeaders";
	public static final String INTENT_EXTRA_EVENT_START_DATE = "eventStartDate";
	public static final String INTENT_EXTRA_EVENT_END_DATE = "eventEndDate";
	public static final String INTENT_EXTRA_FILTER_EVENTS_BY_DATES = "filterEventsByDates";
	public static final String INTENT_EXTRA_SCROLL_TO_CURRENT_VIEW = "scrollToCurrentView";
	public static final String INTENT_EXTRA_HONOR_EVENT_TYPE_FILTER_PREFS = "honorEventTypeFilterPrefs";

	private static final String SAVED_STATE_USER_SCROLLED = "userScrolled";

	/**
	 * Each fragment uses only one of the first two ids, picked by getEventLoaderId;
	 * onCreateLoader, onLoadFinished and onLoaderReset all compare against that same method.
	 */
	private static final int EVENT_LOADER_WITH_DATE_FILTER = 0;
	private static final int EVENT_LOADER_WITH_NO_FILTER = 1;
	private static final int CURRENT_EVENT_DATE_LOADER = 2;

	/**
	 * Appended last by getCurrentEventPositionSelection, so its placeholder takes the last
	 * argument, the current time added in getCurrentEventPositionSelectionArgs.
	 */
	private static final String CURRENT_EVENT_POSITION_FILTER = "eventDate>= ?";

	/**
	 * The per-type bind helpers read these columns by name with getColumnIndexOrThrow, so a column
	 * they read that is missing here throws while binding.
	 */
	private static final String[] EVENT_QUERY_COLUMNS = { "doubleData1", "doubleData2", "doubleData3", "eventDate",
			"eventEntityId", "_id", "eventSchoolId", "eventStudentDcid", "eventStudentFirstName",
			"eventStudentLastName", "eventStudentPreferredName", "eventStudentSchoolId", "eventType", "longData1", "longData2", "sortInt1",
			"sortInt2", "sortString1", "sortString2", "stringData1", "stringData2", "stringData3", "stringData4",
			"stringData5", "stringData6", "stringData7", "tinyIntData1", "tinyIntData2" };

	/**
	 * onLoadFinished reads this single column from the first row and uses it directly as the list
	 * position to scroll to.
	 */
	private static final String[] CURRENT_EVENT_POITION_QUERY_COLUMNS = { "currentEventPosition" };

	private EventListAdapter eventListAdapter;
	Uri eventListUri;

	/**
	 * 0 lists events for every student; above 0, the query keeps that student's events and, when
	 * schoolId is also above 0, that school's type 0 and type 1 events.
	 */
	long studentDcid = 0;
	long schoolId = 0;
	/**
	 * Set by a touch scroll and never cleared here; restored in onActivityCreated so a recreated
	 * fragment does not jump back to the current event.
	 */
	boolean userScrolled;
	/**
	 * Inclusive bounds on eventDate, bound as strings in start-then-end order; refresh(long, long)
	 * replaces them before restarting the loader.
	 */
	long eventStartDate;
	long eventEndDate;
	/** From a restart of the event loader until its cursor arrives; a refresh asked for meanwhile waits for it. */
	boolean eventLoaderRestarting;
	/**
	 * Several refresh calls during one restart collapse into a single refresh run from
	 * onLoadFinished.
	 */
	boolean refreshWaiting;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View liveFeedListView = inflater.inflate(R.layout.frag_list, container, false);
		return liveFeedListView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Restored before the loader starts so the first cursor already respects an earlier manual
		// scroll.
		if (savedInstanceState != null) userScrolled = savedInstanceState.getBoolean(SAVED_STATE_USER_SCROLLED);
		eventStartDate = getArguments().getLong(INTENT_EXTRA_EVENT_START_DATE);
		eventEndDate = getArguments().getLong(INTENT_EXTRA_EVENT_END_DATE);
		studentDcid = getArguments().getLong(INTENT_EXTRA_STUDENT_DCID);
		schoolId = getArguments().getLong(INTENT_EXTRA_SCHOOL_ID);
		// Built before the loader is started because getExcludedEventTypes reads these preferences
		// when the loader builds its query.
		preferenceManager = new PreferenceManager(getActivity().getSharedPreferences("com.melvivik.powerschool.android", Context.MODE_PRIVATE));
		eventListUri = EventsListProjection.getTableUri(getString(R.string.powerschool_authority));
		eventListAdapter = new EventListAdapter(getActivity(), getArguments().getBoolean(INTENT_EXTRA_DISPLAY_GROUP_HEADERS, true), preferenceManager);
		setListAdapter(eventListAdapter);
		getListView().setOnScrollListener(this);
		// initLoader reuses an existing loader with this id instead of querying again, so a
		// recreated fragment receives the cursor already loaded.
		getActivity().getSupportLoaderManager().initLoader(getEventLoaderId(), null, this);
		setHasOptionsMenu(false);
		setEmptyListView(getView(), R.drawable.no_data_live_feed, getString(R.string.no_events));
	}

	/**
	 * With the filter flag absent or true the filtered id 0 is used, otherwise id 1.
	 */
	private int getEventLoaderId() {
		return getArguments().getBoolean(INTENT_EXTRA_FILTER_EVENTS_BY_DATES, true) ?
				EVENT_LOADER_WITH_DATE_FILTER : EVENT_LOADER_WITH_NO_FILTER;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(SAVED_STATE_USER_SCROLLED, userScrolled);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int loader, Bundle args) {
		// Selection and arguments are read from the fields and preferences at creation time, so
		// new dates or preferences take effect only after a restart. The sort puts the newest date
		// first, and within one date rows with a higher isGlobalEvent come before the rest, then
		// student name, type and the sort keys. Any other id gives null.
		if (loader == getEventLoaderId()) return new CursorLoader(getActivity(), eventListUri,
				EVENT_QUERY_COLUMNS, getEventQuerySelection(), getEventSelectionArgs(),
				"eventDate DESC, isGlobalEvent DESC, eventStudentFirstName ASC, eventStudentLastName ASC, eventType ASC, sortInt1 ASC, sortInt2 ASC, sortString1 ASC, sortString2 ASC");
		else if (loader == CURRENT_EVENT_DATE_LOADER) return new CursorLoader(getActivity(), eventListUri,
				CURRENT_EVENT_POITION_QUERY_COLUMNS, getCurrentEventPositionSelection(), getCurrentEventPositionSelectionArgs(), null);
		else return null;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// A cursor delivered after the fragment has left its activity is ignored.
		if (getActivity() == null || isDetached()) return;
		if (loader.getId() == getEventLoaderId()) {
			Log.v(TAG, "Events list cursor count: " + data.getCount());
			eventListAdapter.swapCursor(data);
			// The flag is cleared before the waiting refresh runs; otherwise refresh would see a
			// restart still pending and only queue itself again.
			eventLoaderRestarting = false;
			if (refreshWaiting) {
				refreshWaiting = false;
				refresh();
			}
			// The position loader is restarted so its query is rebuilt from the current dates and
			// filters each time the events are delivered.
			if (autoScrollToCurrentEvent()) getLoaderManager().restartLoader(CURRENT_EVENT_DATE_LOADER, null, this);
		} else if (loader.getId() == CURRENT_EVENT_DATE_LOADER) {
			// The user may have scrolled while this loader ran, so the flag is checked again; an
			// empty cursor leaves the list where it is.
			if (autoScrollToCurrentEvent() && data.moveToFirst()) {
				final int currentPosition = data.getInt(data.getColumnIndexOrThrow("currentEventPosition"));
				// Puts that row at the top edge of the list with no offset.
				getListView().setSelectionFromTop(currentPosition, 0);
			}
		}
	}

	/**
	 * True only when scroll-to-current was passed as true and the user has not touch-scrolled yet.
	 */
	public boolean autoScrollToCurrentEvent() {
		return !userScrolled && getArguments().getBoolean(INTENT_EXTRA_SCROLL_TO_CURRENT_VIEW);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Only the event cursor is held by the adapter; the position cursor is read once and not
		// kept.
		if (loader.getId() == getEventLoaderId()) eventListAdapter.swapCursor(null);
	}

	/**
	 * Replaces the date range, then restarts through refresh() so the same pending-restart rule
	 * applies.
	 */
	public void refresh(final long eventStartDate, final long eventEndDate) {
		this.eventStartDate = eventStartDate;
		this.eventEndDate = eventEndDate;
		refresh();
	}

	public void refresh() {
		// support-v4 23.2 loses a restart made while an earlier restart is still loading (its loader is
		// never started), so the second one is made once the first cursor is delivered.
		if (eventLoaderRestarting) {
			refreshWaiting = true;
			return;
		}
		// Set before the restart so a refresh arriving before the cursor is queued rather than
		// issued.
		eventLoaderRestarting = true;
		getActivity().getSupportLoaderManager().restartLoader(getEventLoaderId(), null, this);
	}

	/**
	 * Each disabled live-feed preference adds its event type code; with every preference enabled
	 * the list is empty and the query gets no type clause.
	 */
	List<Integer> getExcludedEventTypes() {
		final List<Integer> excludedEventypes = new ArrayList<Integer>();
		if (!preferenceManager.isLiveFeedAnnouncementsEnabled()) excludedEventypes.add(0);
		if (!preferenceManager.isLiveFeedAssignmentsDueEnabled()) excludedEventypes.add(3);
		if (!preferenceManager.isLiveFeedAttendanceEnabled()) excludedEventypes.add(2);
		if (!preferenceManager.isLiveFeedCalendarEventsEnabled()) excludedEventypes.add(1);
		if (!preferenceManager.isLiveFeedCitizenshipGradesEnabled()) excludedEventypes.add(8);
		if (!preferenceManager.isLiveFeedFeeTransactionsEnabled()) excludedEventypes.add(4);
		if (!preferenceManager.isLiveFeedFinalGradesEnabled()) excludedEventypes.add(6);
		if (!preferenceManager.isLiveFeedMealTransactionsEnable()) excludedEventypes.add(5);
		if (!preferenceManager.isLiveFeedStandardGradesEnabled()) excludedEventypes.add(7);
		return excludedEventypes;
	}

	/**
	 * Builds a WHERE clause whose placeholders match getEventSelectionArgsList in order. For
	 * student 5, school 2, date filter on and one type disabled it gives "(eventStudentDcid= ? OR
	 * ((eventType=0 OR eventType=1) AND eventSchoolId=?)) AND eventDate >= ? AND eventDate <= ?
	 * AND eventType NOT IN " plus the list, with args 5, 2, start, end. With no student, no date
	 * filter and nothing excluded it returns null, which selects all rows.
	 */
	private final String getEventQuerySelection() {
		final boolean filterEventsByDate = getArguments().getBoolean(INTENT_EXTRA_FILTER_EVENTS_BY_DATES, true);
		String selection = null;
		String eventDateTimeSelection = "eventDate >= ? AND eventDate <= ?";
		if (studentDcid == 0) {
			if (filterEventsByDate) selection = eventDateTimeSelection;
		} else {
			selection = "eventStudentDcid= ?";
			if (schoolId > 0) {
				// Announcements and calendar events of the student's school are included too
				selection = "(" + selection + " OR ((eventType=0 OR eventType=1) AND eventSchoolId=?))";
			}
			// The parentheses around the student-or-school clause make this date range apply to
			// both alternatives, since AND binds tighter than OR in SQL.
			if (filterEventsByDate) selection = selection + " AND " + eventDateTimeSelection;
		}
		// If configured, filter by the event type
		if (getArguments().getBoolean(INTENT_EXTRA_HONOR_EVENT_TYPE_FILTER_PREFS, true)) {
			final String excludedEventTypesSelection = SyncUtils.getSQLListForInClause(getExcludedEventTypes(), Integer.class);
			// An empty list string means nothing is excluded, so no NOT IN clause is added.
			if (!TextUtils.isEmpty(excludedEventTypesSelection)) {
				final String eventTypeSelection = "eventType NOT IN " + excludedEventTypesSelection;
				if (selection == null) selection = eventTypeSelection;
				else selection = selection + " AND " + eventTypeSelection;
			}
		}
		return selection;
	}

	/**
	 * Reuses the full event selection so the position is counted over the same rows the list
	 * shows, then narrows to events dated at or after now.
	 */
	private final String getCurrentEventPositionSelection() {
		String selection = getEventQuerySelection();
		if (selection == null) selection = CURRENT_EVENT_POSITION_FILTER;
		else selection = selection + " AND " + CURRENT_EVENT_POSITION_FILTER;
		return selection;
	}

	private final String[] getCurrentEventPositionSelectionArgs() {
		List<String> argsList = getEventSelectionArgsList();
		if (argsList == null) argsList = new ArrayList<String>();
		// Now, in milliseconds since the epoch, binds to the final eventDate>= placeholder.
		argsList.add(String.valueOf(new Date().getTime()));
		final String[] argsArray = argsList.toArray(new String[] {});
		return argsArray;
	}

	private final String[] getEventSelectionArgs() {
		final List<String> argsList = getEventSelectionArgsList();
		// null when the selection has no placeholders, e.g. no student and no date filter.
		final String[] argsArray = argsList.isEmpty() ? null : argsList.toArray(new String[] {});
		return argsArray;
	}

	/**
	 * Argument order is student id, school id, start, end, each added only when
	 * getEventQuerySelection adds the matching placeholder; student 5 with no school and the date
	 * filter on gives 5, start, end.
	 */
	public List<String> getEventSelectionArgsList() {
		final List<String> argsList = new ArrayList<String>();
		final boolean filterEventsByDate = getArguments().getBoolean(INTENT_EXTRA_FILTER_EVENTS_BY_DATES, true);
		if (studentDcid > 0) {
			argsList.add(String.valueOf(studentDcid));
			if (schoolId > 0) argsList.add(String.valueOf(schoolId));
			if (filterEventsByDate) {
				argsList.add(String.valueOf(String.valueOf(eventStartDate)));
				argsList.add(String.valueOf(String.valueOf(eventEndDate)));
			}
		} else if (filterEventsByDate) {
			argsList.add(String.valueOf(String.valueOf(eventStartDate)));
			argsList.add(String.valueOf(String.valueOf(eventEndDate)));
		}
		return argsList;
	}

	@Override
	public Intent getFilterIntent() {
		return null;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// No op
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a finger drag on the list counts; flings alone and the programmatic
		// setSelectionFromTop do not enter this state.
		if (view.getId() == android.R.id.list && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			userScrolled = true;
		}
	}
}
