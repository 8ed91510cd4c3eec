/*
 * Supplies the seven day-name headers for the calendar grid, read once from string resources in
 * Sunday-to-Saturday order to match the Sunday-first columns CalendarAdapter builds. The cells are
 * not clickable and have no item or id. getView fills a recycled or newly inflated view with the
 * name at its position.
 */
package com.melvivik.powerschool.android.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvivik.powerschool.android.common.R;

public class CalendarDayOfWeekAdapter extends BaseAdapter {

	private final Context daysOfWeekContext;
	private String[] daysOfWeek;

    /**
     * Generic constructor for CalendarDayOfWeekAdapter.
     * @param context The context used to load the day names and inflate the views.
     */
	public CalendarDayOfWeekAdapter(final Context context) {
		this.daysOfWeekContext = context;
        buildDaysOfWeek();
	}

    /**
     * Array length comes from CalendarAdapter's week size, so index i is column i, with 0 for
     * Sunday.
     */
    private void buildDaysOfWeek() {
        daysOfWeek = new String[CalendarAdapter.NUMBER_OF_DAYS_IN_WEEK];
        daysOfWeek[0] = daysOfWeekContext.getString(R.string.sun);
        daysOfWeek[1] = daysOfWeekContext.getString(R.string.mon);
        daysOfWeek[2] = daysOfWeekContext.getString(R.string.tue);
        daysOfWeek[3] = daysOfWeekContext.getString(R.string.wed);
        daysOfWeek[4] = daysOfWeekContext.getString(R.string.thu);
        daysOfWeek[5] = daysOfWeekContext.getString(R.string.fri);
        daysOfWeek[6] = daysOfWeekContext.getString(R.string.sat);
    }

	@Override
	public int getCount() {
		return daysOfWeek.length;
	}

	@Override
	public Object getItem(final int position) {
		return null;
	}

	@Override
	public long getItemId(final int position) {
		return 0;
	}

	@Override
	public boolean isEnabled(final int position) {
		// Returning false for every position makes the header row unselectable in the grid.
		return false;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// Inflates only when the grid offers no recycled view; a recycled one just has its text
		// replaced.
		if (convertView == null) {

			final LayoutInflater vi = (LayoutInflater) daysOfWeekContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.item_calendar_day_of_week, null);
		}

		final TextView dayOfWeekView = (TextView) convertView.findViewById(R.id.dayOfWeek);
		dayOfWeekView.setText(daysOfWeek[position]);
		return convertView;
	}
}
