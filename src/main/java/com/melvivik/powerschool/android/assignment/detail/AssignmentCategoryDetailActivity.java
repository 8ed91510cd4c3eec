/*
 * Shows one assignment category's name, abbreviation and description. onCreate reads the category
 * id from the launching intent, builds the category table URI with that id appended as a path
 * segment, and starts loader 0. onCreateLoader queries that URI with an _id selection bound to the
 * same id. onLoadFinished then fills the three text views from the first row.
 */
package com.melvivik.powerschool.android.assignment.detail;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.widget.TextView;

import com.melvivik.powerschool.android.common.BaseActivity;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.data.api.AssignmentCategoryContract;

public class AssignmentCategoryDetailActivity extends BaseActivity implements
		LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Bound in onCreateLoader to assignmentCategoryId, so the query filters on the id again on top
	 * of the id already in the URI path.
	 */
	private static final String CATEGORY_DETAIL_QUERY_SELECTION = "_id=?";

	private static final String[] CATEGORY_DETAIL_QUERY_COLUMS = {
			"_id", 
			"name",
			"abbreviation",
            "description"
	};

	private TextView categoryNameTextView;
	private TextView categoryAbbreviationTextView;
	private TextView categoryDescriptionTextView;
	
	private long assignmentCategoryId;
	
	private Uri assignmentCategoryDetailUri;

	private void initializeViews() {
		categoryNameTextView = (TextView) findViewById(R.id.categoryName);
		categoryAbbreviationTextView = (TextView) findViewById(R.id.categoryAbbreviation);
		categoryDescriptionTextView = (TextView) findViewById(R.id.categoryDescription);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_assignment_category_detail);

		getSupportActionBar().setTitle(
				getString(R.string.act_category_detail_heading));

		initializeViews();

		// The key must match the extra that AssignmentDetailActivity puts on its intent when the
		// category row is tapped.
		assignmentCategoryId = getIntent().getExtras().getLong("assignmentCategoryId");
		
		assignmentCategoryDetailUri = AssignmentCategoryContract.getTableUri(getString(R.string.powerschool_authority));
	    // For example, id 42 yields the category table URI with "/42" appended.
	    assignmentCategoryDetailUri = assignmentCategoryDetailUri.buildUpon().appendPath(Long.toString(assignmentCategoryId)).build();

		// Must run after the id and URI are set, because onCreateLoader reads both of them.
		getSupportLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
		return new CursorLoader(this, assignmentCategoryDetailUri, CATEGORY_DETAIL_QUERY_COLUMS, CATEGORY_DETAIL_QUERY_SELECTION,
                new String[] {String.valueOf(assignmentCategoryId)}, null);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Do Nothing
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		populateCategoryDetails(data);
	}
	
	private void populateCategoryDetails(Cursor cursor) {
		// When no row matches, the cursor is empty and every view keeps its layout text.
		if (cursor.moveToFirst() == true) {
			String categoryName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
			categoryNameTextView.setText(categoryName);
			
			String categoryAbbreviation = cursor.getString(cursor.getColumnIndexOrThrow("abbreviation"));
			categoryAbbreviationTextView.setText(categoryAbbreviation);
			
			String categoryDescription = cursor.getString(cursor.getColumnIndexOrThrow("description"));
			
			// Null or whitespace-only descriptions are replaced with a localized placeholder, so a
			// stored "  " shows the placeholder rather than a blank line.
			if ((categoryDescription == null) || (categoryDescription.trim().length() == 0)) {
				categoryDescription = getString(R.string.act_category_no_description);
			}
			categoryDescriptionTextView.setText(categoryDescription);
		}
	}
}
