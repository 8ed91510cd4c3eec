/*
 * Cursor adapter for a mixed list of events, where the integer eventType column (0 to 8) chooses
 * both the row layout and the helper that binds it. newView inflates the layout for the type and
 * stores a matching view holder as the view's tag. bindView hands the row to that type's helper
 * class, then adds the shared icon and date group header through the tag as a BaseItemViewHolder.
 * getItemViewType returns the eventType itself, which keeps recycled views of one type apart from
 * the others.
 */
package com.melvivik.powerschool.android.event.list;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.ResourceCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.utilities.Deploymentutils;
import com.melvivik.powerschool.android.utilities.PowerSchoolDateUtilities;
import com.melvivik.powerschool.android.utilities.StudentUtils;
import com.melvivik.powerschool.android.viewholder.AssignmentItemViewHolder;
import com.melvivik.powerschool.android.viewholder.AttendanceItemViewHolder;
import com.melvivik.powerschool.android.viewholder.BaseItemViewHolder;
import com.melvivik.powerschool.android.viewholder.BulletinItemViewHolder;
import com.melvivik.powerschool.android.viewholder.CitizenshipGradeItemViewHolder;
import com.melvivik.powerschool.android.viewholder.FeeTransactionEventItemViewHolder;
import com.melvivik.powerschool.android.viewholder.FinalGradeItemViewHolder;
import com.melvivik.powerschool.android.viewholder.LunchTransactionEventItemViewHolder;
import com.melvivik.powerschool.android.viewholder.NotInSessionDayItemViewHolder;
import com.melvivik.powerschool.android.viewholder.StandardGradeItemViewHolder;

import java.util.Calendar;
import java.util.Date;

public class EventListAdapter extends ResourceCursorAdapter {
	
	/**
	 * Must stay one more than the largest eventType handled below, because the raw eventType is
	 * used as the view type index.
	 */
	private static int VIEW_TYPE_COUNT = 9;
	private final boolean displayGroupHeaders;
	private final PreferenceManager preferenceManager;
	LayoutInflater inflater;
	
	public EventListAdapter(Context context, boolean displayGroupHeaders, PreferenceManager preferenceManager) {
		// No layout id and no cursor are given here: each known type inflates its own layout in
		// newView, and the adapter has no rows until a cursor is supplied to it.
		super(context, 0, null, 0);
		this.displayGroupHeaders = displayGroupHeaders;
		this.preferenceManager = preferenceManager;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = null;

		// Both newView and bindView receive a cursor already moved to the row being shown, so this
		// reads that row's type.
		final int eventType = cursor.getInt(cursor.getColumnIndexOrThrow("eventType"));
		
		switch (eventType) {

		// Every case sets its holder as the tag, because bindView and the helpers read it back
		// with getTag and cast it to the type-specific holder.
		case 0:
			view = inflater.inflate(R.layout.item_bulletin_live_feed, parent, false);
			BulletinItemViewHolder bulletinItemViewHolder  = new BulletinItemViewHolder(view);
			view.setTag(bulletinItemViewHolder);
			break;
		case 1:
			view = inflater.inflate(R.layout.item_not_in_session_day_live_feed, parent, false);
			NotInSessionDayItemViewHolder notInSessionDayItemViewHolder  = new NotInSessionDayItemViewHolder(view);
			view.setTag(notInSessionDayItemViewHolder);
			break;
		case 2:
			view = inflater.inflate(R.layout.item_attendance, parent, false);
			AttendanceItemViewHolder attendanceItemViewHolder  = new AttendanceItemViewHolder(view);
			view.setTag(attendanceItemViewHolder);
			break;
		case 3:
			view = inflater.inflate(R.layout.item_assignment, parent, false);
			AssignmentItemViewHolder assignmentItemViewHolder  = new AssignmentItemViewHolder(view);
			view.setTag(assignmentItemViewHolder);
			break;
		case 4:
			view = inflater.inflate(R.layout.item_fee_transaction_live_feed, parent, false);
			FeeTransactionEventItemViewHolder feeTransactionEventItemViewHolder = new FeeTransactionEventItemViewHolder(view);
			view.setTag(feeTransactionEventItemViewHolder);
			break;
		case 5:
			view = inflater.inflate(R.layout.item_lunch_transaction_live_feed, parent, false);
			LunchTransactionEventItemViewHolder lunchTransactionEventItemViewHolder = new LunchTransactionEventItemViewHolder(view);
			view.setTag(lunchTransactionEventItemViewHolder);
			break;
		case 6:
			view = inflater.inflate(R.layout.item_final_grade, parent, false);
			FinalGradeItemViewHolder finalGradeItemViewHolder  = new FinalGradeItemViewHolder(view);
			view.setTag(finalGradeItemViewHolder);
			break;
		case 7:
			view = inflater.inflate(R.layout.item_standard_grade_live_feed, parent, false);
			StandardGradeItemViewHolder standardGradeItemViewHolder  = new StandardGradeItemViewHolder(view);
			view.setTag(standardGradeItemViewHolder);
			break;
		case 8:
			view = inflater.inflate(R.layout.item_citizenship_grade_live_feed, parent, false);
			CitizenshipGradeItemViewHolder citizenshipGradeItemViewHolder  = new CitizenshipGradeItemViewHolder(view);
			view.setTag(citizenshipGradeItemViewHolder);
			break;
		default:
			view = super.newView(context, cursor, parent);
			break;
		}

		return view;
	}

	@Override
	public void bindView (View v, Context context, Cursor cursor) {

		final int eventType = cursor.getInt(cursor.getColumnIndexOrThrow("eventType"));
		
		switch (eventType) {
		case 0:
			BulletinEventListAdapterHelper.bindView(v, context, cursor);
			break;
		case 1:
			NotInSessionDayEventListAdapterHelper.bindView(v, context, cursor);
			break;
		case 2:
			AttendanceEventListAdapterHelper.bindView(v, context, cursor);
			break;
		case 3:
			AssignmentEventListAdapterHelper.bindView(v, context, cursor);
			break;
		case 4:
			FeeTransactionEventListAdapterHelper.bindView(v, context, cursor);
			break;
		case 5:
			LunchTransactionEventListAdapterHelper.bindView(v, context, cursor);
			break;
		case 6:
			FinalGradeEventListAdapterHelper.bindView(v, context, cursor);
			break;
		case 7:
			StandardGradeEventListAdapterHelper.bindView(v, context, cursor);
			break;
		case 8:
			CitizenshipGradeEventListAdapterHelper.bindView(v, context, cursor);
			break;
		default:
			// Returns before icon and header binding, so rows with an unknown type get neither.
			return;
		}
		
		// The tag of every handled type is cast to BaseItemViewHolder here, so each holder must
		// provide the icon and group header views that base declares.
		final BaseItemViewHolder baseItemViewHolder = (BaseItemViewHolder) v.getTag();
		bindEventIcon(context, cursor, baseItemViewHolder);
		bindGroupHeaderView(context, cursor, baseItemViewHolder);
	}
	
	@Override
	public int getViewTypeCount() {
		return EventListAdapter.VIEW_TYPE_COUNT;
		
	}
	
	@Override
	public int getItemViewType(int position) {
		// getItem moves the adapter's cursor to the position and returns it, so the type is read
		// from that row.
		final Cursor eventCursor = (Cursor) getItem(position);
		return getItemViewType(eventCursor);
	}
	
	/**
	 * A null cursor or null eventType gives ITEM_VIEW_TYPE_IGNORE instead of a type index.
	 */
	int getItemViewType(Cursor eventCursor) {
		// With a non-null eventType of 3 this returns 3, so assignment rows share recycled views
		// only with each other.
		if (eventCursor != null) {
			final int eventTypeColumnTypeIndex = eventCursor.getColumnIndexOrThrow("eventType");
			if (!eventCursor.isNull(eventTypeColumnTypeIndex)) {
				return eventCursor.getInt(eventTypeColumnTypeIndex);
			}
		}
		
		return AdapterView.ITEM_VIEW_TYPE_IGNORE;
	}
	
	/**
	 * A header is shown only on the first row of each run of equal eventDate values and is hidden
	 * on every other row, so reused views do not keep an old header.
	 */
	private void bindGroupHeaderView(Context context, Cursor cursor, BaseItemViewHolder baseItemViewHolder) {
		if (displayGroupHeaders && isNewGroup(cursor)) {
			final Date currentEventDate = new Date(cursor.getLong(cursor.getColumnIndexOrThrow(
					"eventDate")));
			if (currentEventDate != null) {
				String eventDateStr = PowerSchoolDateUtilities.getFormattedDate(currentEventDate,
						context.getString(R.string.date_format_eee_mmm_dd_yyyy),
						preferenceManager.getServerRawOffset());
				
				// Calculate today and tomorrow and compare to the current event date.
				final Calendar today = Calendar.getInstance();
				PowerSchoolDateUtilities.clearTimeFields(today);
				
				// Equality is exact to the millisecond, so the Today label appears only when the
				// stored eventDate equals this Calendar's instant after clearTimeFields; the
				// Tomorrow check below matches the same way one day later.
				if (today.getTime().equals(currentEventDate)) {
					eventDateStr += " " + context.getString(R.string.live_feed_event_date_label_template, context.getString(R.string.today_label));
					baseItemViewHolder.groupHeaderView.setTextColor(context.getResources().getColor(R.color.pss_highlight_color));
				} else {
					// Headers that are not today are reset to black, since the view may be reused
					// from a today row.
					baseItemViewHolder.groupHeaderView.setTextColor(context.getResources().getColor(R.color.pearson_black));
					
					today.add(Calendar.DAY_OF_MONTH, 1);
					if (today.getTime().equals(currentEventDate)) {
						eventDateStr += " " + context.getString(R.string.live_feed_event_date_label_template, context.getString(R.string.tomorrow_label));
					}
				}
				
				baseItemViewHolder.groupHeaderView.setText(eventDateStr);
								
				baseItemViewHolder.groupHeaderView.setVisibility(View.VISIBLE);
			}
		} else {
			baseItemViewHolder.groupHeaderView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Position 0 is always a new group. Otherwise the cursor steps back to read the previous date,
	 * then moveToNext returns it to the current row so later reads in bindView still see the right
	 * row. Dates that differ by even one millisecond start separate groups, even on the same day.
	 */
	private boolean isNewGroup(Cursor cursor) {
		boolean isNewGroup = true;
		
		if (cursor.getPosition() > 0 && cursor.moveToPrevious()) {
			final long previousEventDate = cursor.getLong(cursor.getColumnIndexOrThrow(
					"eventDate"));
			cursor.moveToNext();
			final long currentEventDate = cursor.getLong(cursor.getColumnIndexOrThrow(
					"eventDate"));
			if (currentEventDate == previousEventDate) {
				isNewGroup = false;
			}
		}
		
		return isNewGroup;
	}
	
	private void bindEventIcon(Context context, Cursor cursor, 
			BaseItemViewHolder baseItemViewHolder) {
		// Skipped entirely for holders whose layout has no icon view.
		if (baseItemViewHolder.iconView != null) {
			
			baseItemViewHolder.iconView.setVisibility(View.VISIBLE);
			final int itemViewType = getItemViewType(cursor);
			
			// The student photo and name are set only in the parent app and only for events tied
			// to a student; otherwise the icon view is just made visible.
			if (Deploymentutils.isParentApp(context) && !isGlobalEvent(itemViewType)) {
				baseItemViewHolder.iconView.setCompoundDrawablesWithIntrinsicBounds(null,
						StudentUtils.getStudentPhotoListItemIcon(context, 
								cursor.getLong(cursor.getColumnIndexOrThrow(
										"eventStudentDcid"))), null, null);
				
				baseItemViewHolder.iconView.setText(getStudentDisplayName(cursor));
			}
		}
	}
	
	private boolean isGlobalEvent(int itemViewType) {
		
		// Bulletins (0) and not-in-session days (1) are not tied to a student.
		return itemViewType == 0 ||
				itemViewType == 1;
	}
	
	/**
	 * The preferred name wins; a null or blank one falls back to the first name, which is returned
	 * as is even when it is null.
	 */
	private String getStudentDisplayName(Cursor cursor) {
		
		String displayName = cursor.getString(cursor.getColumnIndexOrThrow("eventStudentPreferredName"));
		if (displayName == null || displayName.trim().length() <= 0) {
			displayName = cursor.getString(cursor.getColumnIndexOrThrow("eventStudentFirstName"));
		}
		
		return displayName;
	}
}
