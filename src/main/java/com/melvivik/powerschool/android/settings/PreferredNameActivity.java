/*
 * Lets the user view and change one student's preferred name, chosen by the studentDcid intent
 * extra. onCreate starts a loader that queries the student list projection for that row.
 * onLoadFinished fills the real-name label and the edit field, and records the stored value in
 * previousPreferredName. When the activity pauses, the trimmed field text is compared with that
 * value. If it differs, PreferredNameUpdateTask writes it to the student contract table off the
 * main thread, notifies the list projection URI and clears the per-student prompt flag.
 */
package com.melvivik.powerschool.android.settings;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvivik.powerschool.android.common.BaseActivity;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.data.api.StudentContract;
import com.melvivik.powerschool.android.data.projection.StudentListProjection;
import com.melvivik.powerschool.android.utilities.StudentUtils;

public class PreferredNameActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * The projection query qualifies _id with the alias st, while the contract update in
	 * STUDENT_CONTRACT_SELECTION uses the bare column.
	 */
	private static final String STUDENT_PROJECTION_SELECTION = "st._id = ?";
	private static String[] STUDENT_QUERY_COLUMNS = {
		"firstName",
		"middleName",
		"lastName",
		"preferredName"
	};
	
	ImageView studentPhoto; 
	TextView realNameText; 
	EditText preferredNameEditText;
	
	private static String STUDENT_CONTRACT_SELECTION = "_id = ? ";
	Uri studentContractUri;
	Uri studentListProjectionUri;
	
	String previousPreferredName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferred_name);
		getSupportActionBar().setTitle(getString(R.string.preferred_name));
		
		preferredNameEditText = (EditText) findViewById(R.id.preferredName);
		realNameText = (TextView) findViewById(R.id.personName);
		realNameText.setText("");
		// Opens the soft keyboard with the screen so the name can be typed at once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		studentPhoto = (ImageView) findViewById(R.id.personPhoto);
		studentPhoto.setImageDrawable(StudentUtils.getStudentPhoto(this, 
				getIntent().getLongExtra("studentDcid", 0), 
				64, 64, 
				R.drawable.icon_photo_grey, true, true));
		
		studentContractUri = StudentContract.getTableUri(getString(R.string.powerschool_authority));
		studentListProjectionUri = StudentListProjection.getTableUri(getString(R.string.powerschool_authority));
		getSupportLoaderManager().initLoader(0, null, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Trimming here matches the trim in onLoadFinished, so only a real edit triggers a write;
		// e.g. a stored " Sam " gives a previous value of "Sam", and leaving the field untouched
		// compares "Sam" with "Sam" and writes nothing.
		String newPreferredName = preferredNameEditText.getText().toString().trim();
		// previousPreferredName is only set once the load finds a row. Until then it is null, and
		// a pause writes nothing.
		if(previousPreferredName != null && !newPreferredName.equals(previousPreferredName)){
			PreferredNameUpdateTask updateTask = new PreferredNameUpdateTask();
			updateTask.studentDcid = getIntent().getLongExtra("studentDcid", 0);
			updateTask.preferredName = newPreferredName;
			updateTask.execute();
			Toast.makeText(this, R.string.preferred_name_update_success, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// A missing extra yields 0, so the query then looks for a row whose _id is 0.
		long studentDcid = getIntent().getLongExtra("studentDcid", 0);
		return new CursorLoader(this, studentListProjectionUri, STUDENT_QUERY_COLUMNS,
				STUDENT_PROJECTION_SELECTION, 
				new String[] {String.valueOf(studentDcid)}, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if(data.moveToFirst()){
		    realNameText.setText(
		    		StudentUtils.getStudentName(this, data, true, true, false));
			String preferredName = data.getString(data.getColumnIndexOrThrow(
					"preferredName"));
			// An empty string rather than null marks that the row was found, so a name typed for a
			// student with no preferred name still differs and is saved on pause.
			previousPreferredName = "";
			if(preferredName != null && preferredName.trim().length() > 0){
				preferredNameEditText.setText(preferredName);
				// Moves the cursor after the last character so typing appends to the shown name.
				preferredNameEditText.setSelection(preferredNameEditText.getText().length());
				previousPreferredName = preferredName.trim();
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {}
	
	class PreferredNameUpdateTask extends AsyncTask<Void, Void, Void> {
		long studentDcid;
		String preferredName;
		
		@Override
		protected Void doInBackground(Void... params) {
			ContentValues values = new ContentValues();
			// Writes preferredNameLocal, while the load reads preferredName from the projection;
			// clearing the field writes an empty string.
			values.put("preferredNameLocal", preferredName);
			getContentResolver().update(studentContractUri, values, 
					STUDENT_CONTRACT_SELECTION, new String[] {String.valueOf(studentDcid)});
			// The update targets the contract URI, so the list projection URI is notified
			// separately to let loaders that observe it reload with the new name.
			getContentResolver().notifyChange(StudentListProjection.getTableUri(getString(R.string.powerschool_authority)), null);
			// prompt user for nickname only once for each student
			if(StudentUtils.promptForPreferredName(PreferredNameActivity.this, studentDcid)){
				StudentUtils.setPromptForPreferredName(PreferredNameActivity.this, studentDcid, false);
			}
			return null;
		}
	}
	
}
