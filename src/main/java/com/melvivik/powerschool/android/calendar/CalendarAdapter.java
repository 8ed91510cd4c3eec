/*
 * Builds the day cells of a month grid for an Android grid view; it serves them from a list of
 * DayHolder entries, not from the cursor passed to the base adapter. refreshDays fills that list
 * in a Sunday-first layout of 28, 35 or 42 cells: trailing days of the previous month, every day
 * of the shown month, then leading days of the next month. It also records the first and last
 * dates shown. getView then paints each cell, greying days outside the month and highlighting the
 * selected date. It shows an event icon when the map from setDateEventCounts holds that day after
 * translateDeviceDateToServerDate converts it.
 */
package com.melvivik.powerschool.android.calendar;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvivik.powerschool.android.common.BaseCursorAdapter;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.config.PreferenceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class CalendarAdapter extends BaseCursorAdapter {

	/**
	 * Possible grid sizes of four, five or six rows of seven days; refreshDays picks the smallest
	 * that holds the leading padding plus the month.
	 */
	static final int THIRTY_FIVE_DAY_SLOTS = 35;
	static final int TWENTY_EIGHT_DAY_SLOTS = 28;
	/**
	 * Used as numPrePaddedDaysRequired in refreshDays, where every padding formula adds it; at 0
	 * the first column is Sunday.
	 */
	static final int FIRST_DAY_OF_WEEK = 0; // Sunday = 0, Monday = 1
	static final int FORTY_TWO_DAY_SLOTS = 42;
	static final int NUMBER_OF_DAYS_IN_WEEK = 7;
	private final List<DayHolder> days = new ArrayList<CalendarAdapter.DayHolder>();
	/**
	 * Shared with the caller and moved to day 1 in the constructor; refreshDays reads it as the
	 * month to lay out.
	 */
	private final Calendar month;
	private final ArrayList<String> items;
	private final Context mContext;
	private Calendar selectedDate;
	private View selectedDayView;
	private final int disabledDayColor;
	private final int enabledDayColor;
	private final int selectedDayColor;
	private Date selectedDateForEventSearch = null;
	private Calendar firstDayInCalendar;
	private Calendar lastDayInCalendar;
	/**
	 * Looked up with dates passed through translateDeviceDateToServerDate; refreshDays clears
	 * whichever map is held, including one handed in through setDateEventCounts.
	 */
	private Map<Date, Integer> dateEventCounts;
	private PreferenceManager preferenceManager;

	public CalendarAdapter(final Context context, final int itemResourceId, final Cursor cursor, final int flags,
			final Calendar month, PreferenceManager preferenceManager) {
		super(context, itemResourceId, cursor, flags);
		this.preferenceManager = preferenceManager;
		this.month = month;
		// Cloned before month is moved to day 1 below, so the initial selection keeps the caller's
		// day of month.
		selectedDate = (Calendar) month.clone();
		mContext = context;
		this.month.set(Calendar.DAY_OF_MONTH, 1);
		this.items = new ArrayList<String>();
		this.dateEventCounts = new LinkedHashMap<Date, Integer>();
		this.disabledDayColor = context.getResources().getColor(R.color.pss_calendar_disabled_color);
		this.enabledDayColor = context.getResources().getColor(R.color.pss_calendar_day_number_color);
		this.selectedDayColor = context.getResources().getColor(R.color.pss_calendar_selected_color);
		refreshDays();
	}

	@Override
	public int getCount() {
		return days.size();
	}

	public Calendar getFirstDayInCalendar() {
		return firstDayInCalendar;
	}

	@Override
	public DayHolder getItem(final int position) {
		return days.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return 0;
	}

	public Calendar getLastDayInCalendar() {
		return lastDayInCalendar;
	}

	/**
	 * Called with a day-1 calendar, so stepping back one month cannot overflow the day; the copy
	 * keeps the time of day of c and uses the device default zone.
	 */
	private Calendar getLastDayOfPreviousMonth(final Calendar c) {
		final Calendar previousMonthCal = Calendar.getInstance();

		// Copy a new calendar instance using the date passed into function
		previousMonthCal.setTime(c.getTime());

		// Go to the previous month...
		previousMonthCal.add(Calendar.MONTH, -1);

		// ...go to the last day of the given month...
		previousMonthCal.set(Calendar.DAY_OF_MONTH, previousMonthCal.getActualMaximum(Calendar.DAY_OF_MONTH));

		// ...and return the date in this new calendar instance
		return previousMonthCal;
	}

	public Date getSelectedDateForEventSearch() {
		return selectedDateForEventSearch;
	}

	public View getSelectedDayView() {
		return selectedDayView;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		if (view == null) {
			final LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.item_calendar, null);
		}

		// Grab the day value from the encapsulating DayHolder object
		final TextView dayTextView = (TextView) view.findViewById(R.id.date);
		if (days.get(position).disabled) {
			view.setBackgroundResource(R.drawable.list_item_background);
			dayTextView.setTextColor(disabledDayColor);
		} else {

			final Calendar currentDateItem = Calendar.getInstance();
			currentDateItem.setTime(days.get(position).calDate);

			// zeroTime moves selectedDate itself to midnight; Calendar.equals needs the same
			// instant and the same calendar settings, so the cell date must match to the
			// millisecond.
			if (currentDateItem.equals(zeroTime(selectedDate))) {
				view.setBackgroundResource(R.color.pss_calendar_selected_bg_cell_color);
				dayTextView.setTextColor(selectedDayColor);
				// Remembered so setSelectedDayView can later reset this cell's colours when
				// another view becomes selected.
				selectedDayView = view;
				selectedDateForEventSearch = days.get(position).calDate;
			} else {
				view.setBackgroundResource(R.drawable.list_item_background);
				dayTextView.setTextColor(enabledDayColor);
			}
		}

		dayTextView.setText(days.get(position).dayValue);

		// Grab the calendar item indicator from the encapsulating DayHolder object
		final Date calDate = days.get(position).calDate;
		final ImageView calItem = (ImageView) view.findViewById(R.id.icon_calendar_item);
		// Cell dates are device midnights, so each is shifted to the same wall-clock midnight at
		// the server offset before the map lookup.
		if ((dateEventCounts != null) && dateEventCounts.containsKey(translateDeviceDateToServerDate(calDate))) {
			days.get(position).showIcon = true;
			calItem.setVisibility(View.VISIBLE);
			calItem.setImageResource(R.drawable.icon_calendar_item);
		} else {
			calItem.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	public void refreshDays() {
		items.clear();
		dateEventCounts.clear();
		days.clear();

		int lastDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		int firstDay = month.get(Calendar.DAY_OF_WEEK);
		int numPrePaddedDaysRequired = FIRST_DAY_OF_WEEK; // Sunday = 0, Monday = 1

		// Number of slots needed for the month's days plus the leading days of the previous month
		int totalRequiredDays = 0;
		// firstDay runs from 1 (Sunday) to 7 (Saturday), so a month starting on weekday n needs n
		// - 1 leading cells before its own days.
		if (firstDay == Calendar.SUNDAY) {
			totalRequiredDays = lastDay + numPrePaddedDaysRequired;
		} else {
			totalRequiredDays = lastDay + firstDay - 1;
		}

		// E.g. a 31-day month starting Wednesday (4) needs 31 + 3 = 34 slots, giving 35; a 28-day
		// month starting Sunday fits exactly 28; a 31-day month starting Saturday needs 37, giving
		// 42.
		int totalGridSlots = THIRTY_FIVE_DAY_SLOTS;
		if (totalRequiredDays == TWENTY_EIGHT_DAY_SLOTS) {
			totalGridSlots = TWENTY_EIGHT_DAY_SLOTS;
		} else if (totalRequiredDays > THIRTY_FIVE_DAY_SLOTS) {
			totalGridSlots = FORTY_TWO_DAY_SLOTS;
		}

		final Calendar lastDayOfPreviousMonth = getLastDayOfPreviousMonth(month);
		int previousMonthDay = lastDayOfPreviousMonth.get(Calendar.DAY_OF_MONTH);
		// For a Wednesday start after a 30-day month: 30 - (4 - 2) = 28, the label of the first
		// leading cell.
		previousMonthDay -= (firstDay + numPrePaddedDaysRequired) - 2;

		// Moves back the same distance so the calendar points at the first displayed cell; for a
		// Sunday start the shift is +1, landing on day 1 of the month itself.
		lastDayOfPreviousMonth.add(Calendar.DAY_OF_MONTH, -(firstDay + numPrePaddedDaysRequired - 2));
		this.firstDayInCalendar = zeroTime((Calendar) lastDayOfPreviousMonth.clone());
		// Copy the calendar instance of the first displayed day as the basis for generating the slot list
		Calendar tmpMonth = (Calendar) lastDayOfPreviousMonth.clone();

		int i = 0;
		int j = 0;

		// If the month doesn't start on a Sunday, fill the leading slots with days of the previous month
		if (firstDay > 1) {
			// Makes one cell more than the padding needs (28, 29, 30, 31 for a Wednesday start);
			// the extra one is dropped below and i points at its slot, so day 1 starts there.
			for (j = 0; j < (firstDay + numPrePaddedDaysRequired); j++) {
				days.add(j, new DayHolder(Integer.toString(previousMonthDay), true, false, zeroTime(tmpMonth)
						.getTime()));
				previousMonthDay++;
				tmpMonth.add(Calendar.DAY_OF_MONTH, 1);
			}

			// Position is where we'll begin filling in the cell values
			i = j - 1;

			// Remove the last day "holder", since there's already one
			days.remove(j - 1);
		}

		int monthDay = 1;
		int tmpMonthDay = 0;
		int freshItemIndex = 0;
		tmpMonth = (Calendar) month.clone();
		// Breaks right after day lastDay is added, leaving freshItemIndex at the first free slot;
		// continuing would label days beyond the month.
		for (; i < totalGridSlots; i++) {

			final DayHolder dayHolder = new DayHolder(Integer.toString(monthDay), false, false,
					zeroTime(tmpMonth).getTime());

			days.add(i, dayHolder);
			monthDay++;
			tmpMonth.add(Calendar.DAY_OF_MONTH, 1);

			// Find a fresh position for the next fill-in (future For-loops)
			if (monthDay > lastDay) {
				freshItemIndex = i + 1;
				break;
			}
		}

		tmpMonthDay = 1;

		final Calendar nextMonth = (Calendar) month.clone();
		nextMonth.add(Calendar.MONTH, +1);
		i = freshItemIndex;
		// Fills the rest of the grid with next-month days counted from 1; in the Wednesday example
		// this adds one cell, the next month's 1st, at slot 34.
		for (; i < totalGridSlots; i++) {
			days.add(i, new DayHolder(Integer.toString(tmpMonthDay), true, false, zeroTime(nextMonth).getTime()));
			tmpMonthDay++;
			nextMonth.add(Calendar.DAY_OF_MONTH, 1);
		}

		// nextMonth has moved one past the last filled cell, so stepping back gives the last
		// displayed date; with no trailing cells this is the month's last day.
		nextMonth.add(Calendar.DAY_OF_MONTH, -1);
		lastDayInCalendar = zeroTime(nextMonth);
	}

	/**
	 * Stored by reference, not copied, and read by getView on each draw.
	 */
	public void setDateEventCounts(final Map<Date, Integer> dateEventCounts) {
		this.dateEventCounts = dateEventCounts;
	}

	/**
	 * The previous view is dereferenced without a null check, so getView must already have drawn
	 * the selected date; the previous cell always goes back to the enabled colour.
	 */
	public void setSelectedDayView(final View selectedDayView) {
		final View previousDayView = this.selectedDayView;

		final TextView previousDayTextView = (TextView) previousDayView.findViewById(R.id.date);
		final TextView selectedDayTextView = (TextView) selectedDayView.findViewById(R.id.date);

		previousDayView.setBackgroundResource(R.drawable.list_item_background);
		previousDayTextView.setTextColor(enabledDayColor);

		selectedDayView.setBackgroundResource(R.color.pss_calendar_selected_bg_cell_color);
		selectedDayTextView.setTextColor(selectedDayColor);

		this.selectedDayView = selectedDayView;
	}

	/**
	 * Set the time to 00:00 for the given calendar instance.
	 *
	 * @param c a calendar instance
	 */
	public Calendar zeroTime(final Calendar c) {
		// Changes c in place as well as returning it, which is why callers clone first when the
		// original calendar must stay untouched.
		c.set(Calendar.HOUR_OF_DAY, c.getActualMinimum(Calendar.HOUR_OF_DAY));
		c.set(Calendar.MINUTE, c.getActualMinimum(Calendar.MINUTE));
		c.set(Calendar.SECOND, c.getActualMinimum(Calendar.SECOND));
		c.set(Calendar.MILLISECOND, c.getActualMinimum(Calendar.MILLISECOND));
		return c;
	}

	public void setSelectedDate(final Calendar selectedDate) {
		// Cloned so later zeroTime calls in getView leave the caller's calendar alone; the new
		// selection shows on the next getView.
		this.selectedDate = (Calendar) selectedDate.clone();
	}

	/**
	 * Translate date from device raw offset to server raw offset.
	 */
	public Date translateDeviceDateToServerDate(final Date dateToConvert) {
		// calculate local time by adding device default timezone offset
		long time = dateToConvert.getTime();
		final TimeZone deviceTimeZone = TimeZone.getDefault();
		// Shifts the UTC instant by the device offset so its UTC fields read as device wall-clock
		// time; e.g. local midnight in UTC+2 is 22:00 UTC the day before, and adding 2 hours gives
		// 00:00 UTC of that date.
		time += deviceTimeZone.getOffset(dateToConvert.getTime());

		// calculate server time by subtracting server timezone offset
		final TimeZone serverTimeZone = TimeZone.getDefault();
		// The server raw offset from preferences replaces this zone's base offset, while getOffset
		// still applies the default zone's daylight-saving rules; with a server raw offset of -5
		// hours the example becomes 05:00 UTC, midnight of that date at the server offset.
		serverTimeZone.setRawOffset((int) preferenceManager.getServerRawOffset());
		time -= serverTimeZone.getOffset(time);

		final Calendar outTime = Calendar.getInstance();
		outTime.setTimeInMillis(time);

		return outTime.getTime();
	}

	/**
	 * One grid cell: its label, whether it lies outside the shown month, whether its event icon
	 * was shown, and its date at device midnight.
	 */
	public class DayHolder {

		Date calDate = new Date();
		boolean disabled = false;
		String dayValue = "";
		boolean showIcon = false;

		public DayHolder(final String dayValue, final boolean disabled, final boolean showIcon, final Date calDate) {
			this.dayValue = dayValue;
			this.disabled = disabled;
			this.showIcon = showIcon;
			this.calDate = calDate;
		}
	}

}
