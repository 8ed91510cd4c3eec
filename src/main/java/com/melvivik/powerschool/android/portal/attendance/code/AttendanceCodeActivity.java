/*
 * Lists the attendance codes from the attendance legend table through a CursorLoader, sorted by
 * school and then by each code's sort order. onCreate builds the table URI and the adapter, then
 * starts loader 0, whose onCreateLoader builds the query from the intent's "schoolId" extra.
 * Finished cursors are swapped into the adapter, and a reset clears it.
 */
package com.melvivik.powerschool.android.portal.attendance.code;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.widget.ListView;

import com.melvivik.powerschool.android.attendance.list.AttendanceCodeListCursorAdapter;
import com.melvivik.powerschool.android.common.BaseActivity;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.data.projection.AttendanceLegendProjection;

public class AttendanceCodeActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
	private static final String TAG = "AttendanceCodeActivity";
	private static final String[] QUERY_COLUMNS = { "schoolId", "schoolName", "_id", "attendanceCode", "attendanceDescription",
			"sortorder" };
	/**
	 * Rows of one school stay together, which matches the "schoolName" column the adapter groups
	 * on.
	 */
	private static final String QUERY_SORT = "schoolName ASC, sortorder ASC";

	private Uri attendanceLegendProjectionUri;

	/**
	 * A schoolId of 0, which getLong also returns when the extra is absent, gives no filter, so
	 * codes for all schools are listed.
	 */
	private String getQuerySelection() {
		Bundle extras = getIntent().getExtras();
		Long schoolId = extras.getLong("schoolId");
		if (schoolId == null || schoolId == 0) {
			return null;
		} else {
			return "s._id=?";
		}
	}

	/**
	 * This must agree with getQuerySelection: for schoolId 42 it returns {"42"} to bind "s._id=?",
	 * and for 0 it returns null to match the null selection.
	 */
	private String[] getQuerySelectionArgs() {
		Bundle extras = getIntent().getExtras();
		String[] schoolSelectionArgs = { Long.toString(extras.getLong("schoolId")) };

		if (schoolSelectionArgs == null || "0".equals(schoolSelectionArgs[0])) {
			return null;
		} else {
			return schoolSelectionArgs;
		}
	}

	private AttendanceCodeListCursorAdapter attendanceCodeListCursorAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_list);

		getSupportActionBar().setTitle(getString(R.string.attendance_codes));

		// The URI must be set before initLoader, because onCreateLoader reads it.
		attendanceLegendProjectionUri = AttendanceLegendProjection
				.getTableUri(getString(R.string.powerschool_authority));

		attendanceCodeListCursorAdapter = new AttendanceCodeListCursorAdapter(this, R.layout.item_attendance_code, null,
				CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		getSupportLoaderManager().initLoader(0, null, this);

		ListView list = (ListView) findViewById(android.R.id.list);
		list.setAdapter(attendanceCodeListCursorAdapter);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Log.d(TAG, "onCreateLoader");
		return new CursorLoader(this, attendanceLegendProjectionUri, QUERY_COLUMNS, getQuerySelection(),
				getQuerySelectionArgs(), QUERY_SORT);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		Log.d(TAG, "onLoadFinished");
		attendanceCodeListCursorAdapter.setGroupByColumnName("schoolName");
		attendanceCodeListCursorAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		Log.d(TAG, "onLoaderReset");
		// Dropping the cursor here keeps the list from using one the loader is about to close.
		attendanceCodeListCursorAdapter.swapCursor(null);
	}
}
