/*
 * Stores one event through a content provider and makes observers of the events list reload.
 * syncEvent looks up an existing row with the same event key, carries its _id into the values it
 * inserts, then calls notifyEventObservers before returning the stored id.
 */
package com.melvivik.powerschool.android.data.sync;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.melvivik.powerschool.android.data.DataMapper;
import com.melvivik.powerschool.android.data.api.EventContract;
import com.melvivik.powerschool.android.data.mo.Event;
import com.melvivik.powerschool.android.data.projection.EventsListProjection;

public class EventSyncHelper {
	private static final String[] ID_PROJECTION = { "_id" };

	private static final String GLOBAL_EVENT_FILTER = "eventType = ? AND eventEntityId = ?";

	private static final String STUDENT_EVENT_FILTER = "eventType = ? AND eventEntityId = ? AND studentDcId = ?";

	/**
	 * Syncs a given event(see: {@link Event}) to the database.
	 * <p>
	 * Handles both inserts and updates transparently.
	 *
	 * @return the id of the stored event
	 */
	public static final Long syncEvent(String authority, Context ctx, Event event) {
		Cursor eventCursor = null;
		Uri eventUri = EventContract.getTableUri(authority);
		final ContentResolver contentResolver = ctx.getContentResolver();
		try {
			ContentValues values = DataMapper.getEventContent(event);
			// event types 0 and 1 are not tied to a single student
			boolean isGlobalEvent = event.getEventType() == 0 || event.getEventType() == 1;
			String whereClause = null;
			String[] whereClauseArgs = null;
			if (isGlobalEvent) {
				whereClause = GLOBAL_EVENT_FILTER;
				// Example: type 0, entity 12 binds {"0","12"}; type 2, entity 12, student 7 binds
				// {"2","12","7"} under the student filter.
				whereClauseArgs = new String[] { String.valueOf(event.getEventType()), String.valueOf(event.getEventEntityId()) };
			} else {
				whereClause = STUDENT_EVENT_FILTER;
				whereClauseArgs = new String[] { String.valueOf(event.getEventType()), String.valueOf(event.getEventEntityId()),
						String.valueOf(event.getStudentDcId()) };
			}
			eventCursor = contentResolver.query(eventUri, ID_PROJECTION, whereClause, whereClauseArgs, null);

			// On a match the existing row's _id is put in the values, so the insert is sent with
			// that id; with no match no _id is set.
			if (eventCursor.moveToFirst()) {
				int idCol = eventCursor.getColumnIndexOrThrow("_id");
				Long dbEventId = eventCursor.getLong(idCol);
				values.put("_id", dbEventId);
			}
			final Uri insertUri = contentResolver.insert(eventUri, values);

			//notify observers for updates of results for events query
			notifyEventObservers(ctx, authority);

			// The id is parsed from the last path segment of the URI the provider returned.
			return ContentUris.parseId(insertUri);
		} finally {
			if (eventCursor != null) {
				eventCursor.close();
			}
		}
	}

	public static void notifyEventObservers(Context context, String authority) {
		// Notifies the events list projection URI, not the table URI used for the insert.
		final Uri locationUpdateUri = EventsListProjection.getTableUri(authority);
		context.getContentResolver().notifyChange(locationUpdateUri, null);
	}

}
