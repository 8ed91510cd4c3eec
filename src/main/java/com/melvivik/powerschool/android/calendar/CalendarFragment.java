/*
 * Shows a month grid of events for one student, or for all students when no student and school id
 * are supplied, and refreshes an embedded event list for the chosen day. The notification
 * preferences decide which numeric event type codes are queried. onCreateLoader builds a
 * CursorLoader over the event table for the date range that refreshCalendar last set.
 * onLoadFinished turns the rows into per-timestamp counts for the grid adapter. Month navigation
 * changes the shared month field, recomputes the grid and range, and then restarts the loader;
 * preference changes also restart it so the type lists are rebuilt.
 */
package com.melvivik.powerschool.android.calendar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvivik.powerschool.android.common.BaseActivity;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.data.api.EventContract;
import com.melvivik.powerschool.android.event.list.EventContainerBaseFragment;
import com.melvivik.powerschool.android.utilities.PowerSchoolDateUtilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class CalendarFragment extends EventContainerBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {
	
	private static final String TAG = "CalendarFragment";
	/**
	 * The loader reads only these columns; onLoadFinished relies on eventDate being among them.
	 */
	private static final String[] QUERY_COLUMNS = new String[] { "_id", 
		                                                     "studentDcId", 
		                                                     "eventType", 
		                                                     "eventDate", 
		                                                     "eventSchoolId" };
	private static final String QUERY_SORT = "eventDate ASC";
    public static final String EVENT_COUNT = "eventCount";
    /**
     * The month being shown; navigation changes this one object in place, and the same instance is
     * handed to CalendarAdapter in onCreateView.
     */
    public Calendar month;
    public CalendarAdapter calendarAdapter;
    public CalendarDayOfWeekAdapter dayOfWeekAdapter;
    public Handler handler;
    public ArrayList<String> items;
    private TextView monthTitle;
    /**
     * Keyed by exact event timestamp, not by day; the map is reused and cleared on each load.
     */
    Map<Date, Integer> dateEventCounts;
    private Uri eventListProjectionUri;
    private PreferenceManager preferenceManager;
    private GridView gridview;
    private GridView daysOfWeekGridview;
    private ImageView next;
    private ImageView previous;
    /**
     * These three lists are rebuilt in onCreateLoader and are null when no matching preference is
     * enabled; getQuerySelection and getQuerySelectionArgs branch on which of them are null.
     */
    private String nonGlobalEventTypesToQuery;
	private String globalEventTypesToQuery;
	private String allEventTypesToQuery;
    private View headerView;
        
	/**
	 * Builds a comma-separated list of student-specific type codes, one per enabled preference, by
	 * appending a trailing comma to each and cutting the last one off. For example, with only
	 * attendance and final grades enabled the builder holds "2,6," and the method returns "2,6".
	 */
	private String getNonGlobalEventTypesToQuery() {	
		StringBuilder sb = new StringBuilder();
		
		if (preferenceManager.isLiveFeedAttendanceEnabled()) {
			sb.append(2);
			sb.append(",");
		}
			
		if (preferenceManager.isLiveFeedAssignmentsDueEnabled()) {
			sb.append(3);
			sb.append(",");
		}
		
		if (preferenceManager.isLiveFeedFinalGradesEnabled()) {
			sb.append(6);
			sb.append(",");
		}
			
		if (preferenceManager.isLiveFeedStandardGradesEnabled()) {
			sb.append(7);
			sb.append(",");
		}
			
		if (preferenceManager.isLiveFeedCitizenshipGradesEnabled()) {
			sb.append(8);
			sb.append(",");
		}
			
		if (preferenceManager.isLiveFeedFeeTransactionsEnabled()) {
			sb.append(4);
			sb.append(",");
		}	
			
		if (preferenceManager.isLiveFeedMealTransactionsEnable()) {
			sb.append(5);
			sb.append(",");
		}
			
		return ((sb.length() == 0) ? null : sb.substring(0, sb.length() - 1));
	}

	/**
	 * Same approach as the student-specific list, but also includes the announcement and calendar
	 * event codes; it is used only when no student and school filter applies.
	 */
	private String getAllEventTypesToQuery() {
		StringBuilder sb = new StringBuilder();
			
		if (preferenceManager.isLiveFeedAttendanceEnabled()) {
			sb.append(2);
			sb.append(",");
		}
	
		if (preferenceManager.isLiveFeedAssignmentsDueEnabled()) {
			sb.append(3);
			sb.append(",");
		}
			
		if (preferenceManager.isLiveFeedFinalGradesEnabled()) {
			sb.append(6);
			sb.append(",");
		}
	
		if (preferenceManager.isLiveFeedStandardGradesEnabled()) {
			sb.append(7);
			sb.append(",");
		}
			
		if (preferenceManager.isLiveFeedCitizenshipGradesEnabled()) {
			sb.append(8);
			sb.append(",");
		}
			
		if (preferenceManager.isLiveFeedAnnouncementsEnabled()) {
			sb.append(0);
			sb.append(",");
		}	
			
		if (preferenceManager.isLiveFeedFeeTransactionsEnabled()) {
			sb.append(4);
			sb.append(",");
		}
				
		if (preferenceManager.isLiveFeedMealTransactionsEnable()) {
			sb.append(5);
			sb.append(",");
		}
				
		if (preferenceManager.isLiveFeedCalendarEventsEnabled()) {
			sb.append(1);
			sb.append(",");
		}
			
		return ((sb.length() == 0) ? null : sb.substring(0, sb.length() - 1));
	}

	/**
	 * School-wide types, matched by school id rather than student id in the combined selection.
	 */
	private String getGlobalEventTypesToQuery() {	
		StringBuilder sb = new StringBuilder();
			
		if (preferenceManager.isLiveFeedAnnouncementsEnabled()) {
			sb.append(0);
			sb.append(",");
		}	
			
		if (preferenceManager.isLiveFeedCalendarEventsEnabled()) {
			sb.append(1);
			sb.append(",");
		}
			
		return ((sb.length() == 0) ? null : sb.substring(0, sb.length() - 1));
	}

	/**
	 * Builds the SQL selection from the date range and type lists. With a student and school id,
	 * the query may match student rows of student types OR school rows of school types, depending
	 * on which lists are non-null. Otherwise it filters by date and the full type list alone.
	 */
	private String getQuerySelection() {
		String querySelection = null;

		// With no enabled student event types, "_id = 0" matches nothing
		String nonGlobalSQL = (nonGlobalEventTypesToQuery != null) 
				            ? " AND eventType IN (" + nonGlobalEventTypesToQuery + ")" 
				            : " AND _id = 0";
				
		// eventStartDate and eventEndDate are inserted as literal numbers, so they must already be
		// set, by refreshCalendar or initializeEventListParameters, before the loader is created.
		String dateSQL = "(eventDate >= "
				       + eventStartDate + " AND "
                	   + "eventDate <= "
				       + eventEndDate + ")";
				
		if (studentDcid != 0 && schoolId != 0) {
			String selectStudentId = "studentDcId=?";
			String selectSchoolId  = "eventSchoolId=?";
			
			if (globalEventTypesToQuery != null && nonGlobalEventTypesToQuery != null) {
				querySelection = dateSQL 
				               + " AND ("
			                   + selectStudentId + nonGlobalSQL
            	               + " OR " 
            			       + selectSchoolId  + " AND "
            	               + "eventType IN (" + globalEventTypesToQuery + ")"
            	               + ")";
			}
			else if (globalEventTypesToQuery != null && nonGlobalEventTypesToQuery == null) {
				querySelection = dateSQL
                               + " AND " + selectSchoolId + " AND "
                               + "eventType IN (" + globalEventTypesToQuery + ")";
			}
			else {
				// Reached when no school types are enabled; if no student types are enabled
				// either, nonGlobalSQL adds "_id = 0" and the query returns nothing.
				querySelection = selectStudentId + " AND " + dateSQL + nonGlobalSQL;
			}
		}
		else {
			querySelection = dateSQL 
			               + " AND eventType IN (" + allEventTypesToQuery + ")";
		}
		
		return querySelection;
	}
	
	/**
	 * Supplies one value for each "?" in getQuerySelection, in the same order: the student id,
	 * then the school id. The values come from the fragment arguments, the same values
	 * onActivityCreated copies into the fields. It returns null when the selection has no
	 * placeholders.
	 */
	private String[] getQuerySelectionArgs() {
		String[] querySelectionArgs = null;
        
		if (studentDcid != 0 && schoolId != 0) {
			if (schoolId > 0 && globalEventTypesToQuery != null && nonGlobalEventTypesToQuery != null) {
				querySelectionArgs = new String[] {Long.toString(this.getArguments().getLong("studentDcid")), Long.toString(this.getArguments().getLong("schoolId"))};
			}
			else if (schoolId > 0 && globalEventTypesToQuery != null && nonGlobalEventTypesToQuery == null) {
				querySelectionArgs = new String[] {Long.toString(this.getArguments().getLong("schoolId"))};
			}
			else {
				querySelectionArgs = new String[] {Long.toString(this.getArguments().getLong("studentDcid"))};
			}
		}

		return querySelectionArgs;
	}

    private void initCalendarFragmentViews(View rootView) {
        gridview = ((GridView) rootView.findViewById(R.id.gridview));
    	monthTitle = ((TextView) rootView.findViewById(R.id.title));
        headerView = rootView.findViewById(R.id.header);
        // A listener that does nothing still makes the header clickable, so taps on it are handled
        // by the header itself.
        headerView.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { } });             
    	daysOfWeekGridview = ((GridView) rootView.findViewById(R.id.daysOfWeekGridview));
        previous = ((ImageView) rootView.findViewById(R.id.previous));
        next = ((ImageView) rootView.findViewById(R.id.next));
    }
	
    @Override
    public void initializeEventListParameters() {
        Calendar selectedDate = calendarAdapter.zeroTime(Calendar.getInstance());
        long selectedDateServerTimeInMs = (calendarAdapter.translateDeviceDateToServerDate(selectedDate.getTime())).getTime();
        eventStartDate = selectedDateServerTimeInMs;
        eventEndDate = selectedDateServerTimeInMs;
        displayGroupHeaders = false;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The ids are assigned before the superclass call, so anything that reads them during that
		// call sees the argument values.
		studentDcid = getArguments().getLong("studentDcid");
		schoolId = getArguments().getLong("schoolId");

		super.onActivityCreated(savedInstanceState);
		
		// preferenceManager already exists here because onCreateView runs before
		// onActivityCreated; the listener is removed again in onDetach.
		preferenceManager.registerPreferenceChangeListener(this);
		eventListProjectionUri = EventContract.getTableUri(getString(R.string.powerschool_authority));
        Calendar defaultSelectedCalendar = getDefaultSelectedCalendar();
        // The date range must be computed before initLoader, since onCreateLoader reads it to
        // build the selection.
        refreshCalendar(defaultSelectedCalendar);
		getLoaderManager().initLoader(0, null, this);
		this.setTitle(getString(R.string.calendar));
	}

	@Override
	public void onDetach() {
		super.onDetach();
		preferenceManager.unregisterPreferenceChangeListener(this);
    }
	
	@Override
	public Loader<Cursor> onCreateLoader(int queryType, Bundle queryArgs) {
		Log.d(TAG, "onCreateLoader");
		// The type lists are recomputed here rather than cached, so a restartLoader after a
		// preference change picks up the new settings.
		nonGlobalEventTypesToQuery = getNonGlobalEventTypesToQuery();
		globalEventTypesToQuery = getGlobalEventTypesToQuery();
		allEventTypesToQuery = getAllEventTypesToQuery();
	    return new CursorLoader(getActivity(), eventListProjectionUri, QUERY_COLUMNS, getQuerySelection(), getQuerySelectionArgs(), QUERY_SORT);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {        	
		fragmentRootView = inflater.inflate(R.layout.frag_calendar, container, false);	
    	initCalendarFragmentViews(fragmentRootView);
    	// Creates the preference wrapper and the adapters here, so they exist before
    	// onActivityCreated registers the listener and loads data.
    	preferenceManager = new PreferenceManager(getActivity().getSharedPreferences("com.melvivik.powerschool.android", Context.MODE_PRIVATE));
        month = Calendar.getInstance();
        dateEventCounts = new LinkedHashMap<Date, Integer>();
        calendarAdapter = new CalendarAdapter(getActivity(), R.layout.item_calendar, null, 2, month, preferenceManager);
        dayOfWeekAdapter = new CalendarDayOfWeekAdapter(getActivity());
    	gridview.setAdapter(calendarAdapter);
    	daysOfWeekGridview.setAdapter(dayOfWeekAdapter);
        handler = new Handler();        
    	monthTitle.setText(PowerSchoolDateUtilities.getFormattedDate(month.getTime(), getString(R.string.date_format_mmmm_yyyy)));
    	
    	previous.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View view) {
        		navigateToPreviousMonth(null);
        	}
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	navigateToNextMonth(null);
            }
        });
	        
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cells from the adjacent months that fill the edges of the grid switch the
                // calendar to that month with the tapped date selected. A cell in the shown month
                // only selects that day and refreshes the list for that single instant, without
                // reloading the grid.
                CalendarAdapter.DayHolder dayHolder = calendarAdapter.getItem(position);
                
                if (dayHolder != null) {
	                if (isNextMonth(dayHolder.calDate)) {
		        		navigateToNextMonth(dayHolder.calDate);
	                }
	                else if (isPreviousMonth(dayHolder.calDate)) {
		        		navigateToPreviousMonth(dayHolder.calDate);
	                }
	                else {
				        Calendar selectedDate = Calendar.getInstance();
		                selectedDate.setTime(dayHolder.calDate);
	                	calendarAdapter.setSelectedDate(selectedDate);        	
	        			calendarAdapter.setSelectedDayView(view);
	                    Date date = calendarAdapter.translateDeviceDateToServerDate(dayHolder.calDate);
	        			eventListFragment.refresh(date.getTime(), date.getTime());
	                }
                }
            }
		});
        
       	return fragmentRootView;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Removes the adapter's reference to the cursor the loader is about to close.
		calendarAdapter.swapCursor(null);
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor c) {	
	    // Counts events per exact eventDate instant. Three rows with the same timestamp give a
	    // count of 3; rows on the same day with different times get separate entries. Counts of an
	    // earlier load are dropped first, so days whose events are gone lose their icon.
	    dateEventCounts.clear();
	    // Rewinds before iterating, so every row is counted even if the cursor was read before.
	    c.moveToPosition(-1);
	    while (c.moveToNext()) {
			Date eventDate = new Date(c.getLong(c.getColumnIndexOrThrow("eventDate")));	
	    	if (dateEventCounts.containsKey(eventDate)) {
	    		int eventCount = dateEventCounts.get(eventDate) + 1;
	    		dateEventCounts.put(eventDate, eventCount);
	    	}
	    	else {
	    		dateEventCounts.put(eventDate, 1);
	    	}
	    }
	    
    	// The adapter receives the same map instance on every load.
    	calendarAdapter.setDateEventCounts(dateEventCounts);
    	calendarAdapter.notifyDataSetChanged();
        
    	// Re-queries the embedded list for the selected day, so it matches the freshly loaded
    	// data.
    	if (calendarAdapter.getSelectedDateForEventSearch() != null) {
    		long selectedDateServerTimeInMs = calendarAdapter.translateDeviceDateToServerDate(calendarAdapter.getSelectedDateForEventSearch()).getTime();
            eventListFragment.refresh(selectedDateServerTimeInMs, selectedDateServerTimeInMs);
    	}

	    // The cursor is swapped in only after the counts and list refresh are done.
	    calendarAdapter.swapCursor(c);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		((BaseActivity) getActivity()).promptForPreferredNameIfNeeded(getArguments());	
	}
     
    /**
     * Recomputes the grid's days for month, updates the title and sets the query range to span the
     * first through the last cell shown, which can include days of the adjacent months. It does
     * not reload data, so callers restart the loader afterwards.
     */
    public void refreshCalendar(Calendar selectedDate) {
    	if (selectedDate != null) {
    		calendarAdapter.setSelectedDate(selectedDate);
    	}
		
		calendarAdapter.refreshDays();
    	calendarAdapter.notifyDataSetChanged();
    	monthTitle.setText(PowerSchoolDateUtilities.getFormattedDate(month.getTime(), getString(R.string.date_format_mmmm_yyyy)));
        eventStartDate = (calendarAdapter.translateDeviceDateToServerDate(calendarAdapter.getFirstDayInCalendar().getTime())).getTime();
        eventEndDate = (calendarAdapter.translateDeviceDateToServerDate(calendarAdapter.getLastDayInCalendar().getTime())).getTime();
    }

    /**
     * Moving from January sets the month to December of the previous year. For other months, the
     * day is set to 1 before decrementing, because the lenient Calendar would otherwise roll over:
     * March 31 minus one month gives February 31, which becomes March 3.
     */
    void navigateToPreviousMonth(Date selectedDate) {
    	if (month.get(Calendar.MONTH) == month.getActualMinimum(Calendar.MONTH)) {
    		month.set((month.get(Calendar.YEAR) - 1), month.getActualMaximum(Calendar.MONTH), 1);
    	}
    	else {
    		month.set(Calendar.DAY_OF_MONTH, 1);
    		month.set(Calendar.MONTH, month.get(Calendar.MONTH) - 1);
       	}
    	
		// A null date, as from the arrow buttons, falls back to today or to the first of the new
		// month.
		Calendar selectedCalendar = getSelectedCalendar(selectedDate);
        refreshCalendar(selectedCalendar);
		// The loader is restarted so onCreateLoader builds a new selection with the range set by
		// refreshCalendar.
		getLoaderManager().restartLoader(0, null, this);
    }

	Calendar getSelectedCalendar(Date selectedDate) {
		Calendar selectedCalendar = null;
		
		if (selectedDate != null) {
			selectedCalendar = Calendar.getInstance();
			selectedCalendar.setTime(selectedDate);
		}
		else {
			selectedCalendar = getDefaultSelectedCalendar();
		}
		
		return selectedCalendar;
	}
        
    /**
     * Mirror of navigateToPreviousMonth: December moves to January of the next year; otherwise the
     * day is set to 1 first, so January 31 advances to February 1 and not into March.
     */
    void navigateToNextMonth(Date selectedDate) {
    	if (month.get(Calendar.MONTH) == month.getActualMaximum(Calendar.MONTH)) {
    		month.set((month.get(Calendar.YEAR) + 1), month.getActualMinimum(Calendar.MONTH), 1);
    	}
    	else {
    		month.set(Calendar.DAY_OF_MONTH, 1);
    		month.set(Calendar.MONTH, month.get(Calendar.MONTH) + 1);
    	}
    	
    	Calendar selectedCalendar = getSelectedCalendar(selectedDate);
        refreshCalendar(selectedCalendar);
    	getLoaderManager().restartLoader(0, null, this);
    }
    
    /**
     * Decides whether a tapped date lies in the month after month. For December it needs January
     * of the following year. Otherwise only the month numbers are compared (month + 1) and the
     * year is not checked.
     */
    boolean isNextMonth(Date selectedDate) {
    	boolean isNextMonth = true;
    	Calendar selectedCalendar = Calendar.getInstance();
    	selectedCalendar.setTime(selectedDate);
    	
    	if (month.get(Calendar.MONTH) == month.getActualMaximum(Calendar.MONTH)) {
    		isNextMonth = (selectedCalendar.get(Calendar.MONTH) == selectedCalendar.getActualMinimum(Calendar.MONTH)) && (selectedCalendar.get(Calendar.YEAR) == month.get(Calendar.YEAR) + 1);
    	}
    	else {
    		isNextMonth = (selectedCalendar.get(Calendar.MONTH) == month.get(Calendar.MONTH) + 1);
    	}
		
    	return isNextMonth;
    }
        
    /**
     * Mirror of isNextMonth: from January it needs December of the previous year; otherwise it
     * compares month number minus one without checking the year.
     */
    boolean isPreviousMonth(Date selectedDate) {  	
    	boolean isPreviousMonth = true;
    	Calendar selectedCalendar = Calendar.getInstance();
    	selectedCalendar.setTime(selectedDate);
    	
    	if (month.get(Calendar.MONTH) == month.getActualMinimum(Calendar.MONTH)) {
    		isPreviousMonth = (selectedCalendar.get(Calendar.MONTH) == selectedCalendar.getActualMaximum(Calendar.MONTH)) && (selectedCalendar.get(Calendar.YEAR) == month.get(Calendar.YEAR) - 1);
    	}
    	else {
    		isPreviousMonth = (selectedCalendar.get(Calendar.MONTH) == month.get(Calendar.MONTH) - 1);
    	}
		
    	return isPreviousMonth;
    }

	/**
	 * Returns now when month is the current month; otherwise it returns the first day of month,
	 * keeping the current time of day. For example, viewing a later month gives that month's 1st.
	 */
	Calendar getDefaultSelectedCalendar() {
		Calendar selectedCalendar = Calendar.getInstance();
		
		if (selectedCalendar.get(Calendar.YEAR) != month.get(Calendar.YEAR) || selectedCalendar.get(Calendar.MONTH) != month.get(Calendar.MONTH)) {
			selectedCalendar.set(Calendar.YEAR, month.get(Calendar.YEAR));
			selectedCalendar.set(Calendar.MONTH, month.get(Calendar.MONTH));
			selectedCalendar.set(Calendar.DAY_OF_MONTH, month.getActualMinimum(Calendar.DAY_OF_MONTH));
		}
		
		return selectedCalendar;
	}
        
    @Override
	public Intent getFilterIntent() {
		return null;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Only the listed event type keys trigger a reload, and only while the fragment is
		// attached to an activity. The reload rebuilds the type lists in onCreateLoader.
		if (this.getActivity() != null && ("announcementsEnabled".equals(key) ||
		    "assignmentsDueEnabled".equals(key) ||
		    "attendanceEnabled".equals(key) ||
		    "calenarEventsEnabled".equals(key) ||
		    "citizenshipGradesEnabled".equals(key) ||
		    "feeTransactionsEnabled".equals(key) ||
		    "finalGradesEnabled".equals(key) ||
		    "mealTransactionsEnabled".equals(key) ||
		    "standardGradesEnabled".equals(key))) {
			getLoaderManager().restartLoader(0, null, this);
		}
	}
}
