/*
 * Shows every student from the student list projection, sorted by first name, last name and grade
 * level, and opens a per-student screen when a row is tapped. A CursorLoader hands its query
 * result to StudentListCursorAdapter through swapCursor. The INTENT_EXTRA_ACTION_MODE extra the
 * activity was started with decides whether a tap opens StudentPhotoDetailActivity or
 * PreferredNameActivity. In both cases the row id is passed on as the studentDcid extra.
 */
package com.melvivik.powerschool.android.settings;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvivik.powerschool.android.common.BaseActivity;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.data.projection.StudentListProjection;

public class StudentListActivity 
	extends BaseActivity 
	implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener  {
	
	// set when started to indicate different operations that can be performed with this activity
	public static final int ACTION_MODE_STUDENT_PHOTOS = 0;
	public static final int ACTION_MODE_STUDENT_PREFERRED_NAME = 1;
	public static final String INTENT_EXTRA_ACTION_MODE = "actionMode";
	
	private Uri studentListProjectionUri;
	
	private ListView listView;
	private StudentListCursorAdapter studentListCursorAdapter;
	
	// Activity requests
	private static final int ACTIVITY_REQUEST_CODE_PHOTO_DETAIL = 0;
	
	/**
	 * _id is required by the cursor adapter, supplies the id handed to onItemClick and is read by
	 * the adapter as the student dcid.
	 */
	private static final String[] STUDENT_QUERY_COLUMNS = {
		"_id",
		"firstName",
		"lastName",
		"gradeLevel",
		"preferredName"
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_list);
		
		getSupportActionBar().setTitle(getString(R.string.students_title));

		listView = (ListView)findViewById(android.R.id.list);
		studentListCursorAdapter = new StudentListCursorAdapter(
				this, R.layout.item_image_with_caption, null, 0, true);
		listView.setAdapter(studentListCursorAdapter);
		listView.setOnItemClickListener(this);

		studentListProjectionUri = StudentListProjection.getTableUri(getString(R.string.powerschool_authority));
		getSupportLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {
		return new CursorLoader(this, studentListProjectionUri, STUDENT_QUERY_COLUMNS, 
				null, null, "firstName ASC, lastName ASC, gradeLevel ASC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		studentListCursorAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> cursor) {
		// Drops the adapter's reference before the loader closes the old cursor.
		studentListCursorAdapter.swapCursor(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		// Without the extra the mode defaults to photos; a value matching neither case leaves the
		// tap doing nothing.
		int actionMode = getIntent().getIntExtra(INTENT_EXTRA_ACTION_MODE, ACTION_MODE_STUDENT_PHOTOS);
		switch(actionMode){
			case ACTION_MODE_STUDENT_PREFERRED_NAME:
				Intent preferredNameIntent = new Intent(this, PreferredNameActivity.class);
				preferredNameIntent.putExtra("studentDcid", id);
				startActivity(preferredNameIntent);	
				break;
			case ACTION_MODE_STUDENT_PHOTOS:
				Intent studentPhotoDetailIntent = new Intent(StudentListActivity.this, StudentPhotoDetailActivity.class);
				studentPhotoDetailIntent.putExtra("studentDcid", id);
				startActivityForResult(studentPhotoDetailIntent, ACTIVITY_REQUEST_CODE_PHOTO_DETAIL);
				break;
		}
	}

}
