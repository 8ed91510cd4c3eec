package com.melvivik.powerschool.android.grade.detail;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvivik.powerschool.android.common.BaseActivity;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.data.api.GradeScaleItemContract;
import com.melvivik.powerschool.android.data.projection.StandardGradeDetailProjection;
import com.melvivik.powerschool.android.grade.list.GradeScaleItemListCursorAdapter;
import com.melvivik.powerschool.android.teacher.detail.TeacherDetailActivity;
import com.melvivik.powerschool.android.webview.PowerSchoolWebView;

/**
 * The <code>StandardGradeDetailActivity</code> class is currently implemented as a list view, which displays the 
 * detail information belonging to a single Standard grade.  The list view has a header view/footer view and a list of 
 * items underneath.  The header view contains the Grade detail information which includes the following:
 * <ol>
 * <li>The name of the standard grade</li>
 * <li>The grade for the standard</li>
 * <li>The name of the course section that this standard grade belongs to</li>
 * <li>The expression of the course section that this standard grade belongs to</li>
 * <li>The reporting term name that this standard grade belongs to</li>
 * <li>The name of the teacher who is assigning this standard grade</li>
 * <li>The description of the standard</li>
 * <li>The name of the grade scale</li>
 * <li>The description of the grade scale</li>
 * </ol>  
 * 
 * The footer view contains the optional teacher comments for the standard grade, formatted in HTML.
 * 
 * The list underneath the header view contains the items of the grade scale.
 */
public class StandardGradeDetailActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

	
	private static final String TAG = "StandardGradeDetailActivity";

	
	/* Loader IDs */
	private static final int STANDARD_GRADE_DETAIL_LOADER = 1;	
	private static final int GRADE_SCALE_ITEM_LIST_LOADER = 2;

	
	private ListView gradeScaleItemListView;	
	private View headerStandardGradeDetailViewContainer;
	private TextView standardGradeNameTextView;
	private TextView standardGradeTextView;
	private TextView sectionNameTextView;
	private TextView sectionExpressionTextView;
	private TextView reportingTermTextView;
	private View teacherContainerView;
	private TextView teacherNameTextView;
	private TextView standardsDescriptionWebView;
	private TextView gradeScaleNameTextView;
	private TextView gradeScaleDescriptionTextView;
	private View footerStandardGradeTeacherCommentsViewContainer;
	private PowerSchoolWebView standardGradeTeacherCommentsWebView;
	
	private GradeScaleItemListCursorAdapter gradeScaleItemListCursorAdapter;
	
	private long standardGradeId;
	private long gradeScaleId;
	
	private Uri standardGradeDetailUri;
	private Uri gradeScaleItemListUri;
	
	
	/* 
	 * Columns taken straight from the columns in the GradeScaleItem database table.
	 */
	private static final String[] GRADE_SCALE_ITEM_LIST_QUERY_COLUMNS = {
			"_id",
			"gradeLabel",
			"description",
	};
	
			
	/**
	 * Query cursor selection for obtaining the grade scale items of a grade scale by the gradeScaleId.
	 */
	private static final String GRADE_SCALE_ITEM_LIST_QUERY_CURSOR_SELECTION = "gradeScaleId=?";
	
	
	/**
	 * Constructs the query cursor selection arguments for obtaining the grades scale and its grade items for an individual Standard Grade 
	 * for a set of constraints like the gradeScaleId. 
	 * 
	 * @return The query cursor selection arguments.
	 */
	private String[] getGradeScaleItemListQuerySelectionArgs() {
		// Selection arguments are strings, so the id is bound as text, for example 42 becomes
		// "42".
		return new String[] {
				Long.toString(gradeScaleId),
		};
	}
		
	
	/**
	 * Query cursor selection for obtaining an individual Standard Grade provided the standard grade id.
	 */	
	private static final String STANDARD_GRADE_QUERY_CURSOR_SELECTION = "sg._id=?";
	
	
	/**
	 * Constructs the query cursor selection arguments for obtaining an individual Standard Grade provided the 
	 * standard grade id.
	 * 
	 * @return The query cursor selection arguments.
	 */
	private String[] getStandardGradeDetailQuerySelectionArgs() {
		return new String[] {
				Long.toString(standardGradeId),
		};
	}	
    
	
	/**
	 * Sets up the layout, the header/footer views, the adapter and the loaders.
	 * 
	 * @param savedInstanceState The state of the activity from the previous run-time instance
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_list);
		getSupportActionBar().setTitle(getString(R.string.standard_grade_detail_title));

		initStandardGradeDetailViews();
		// Header and footer go on before setAdapter at 153, because older ListView versions reject
		// addHeaderView once an adapter is set. Passing false makes them non-selectable, so
		// tapping them never counts as a list item click.
		gradeScaleItemListView.addHeaderView(headerStandardGradeDetailViewContainer, null, false);
		gradeScaleItemListView.addFooterView(footerStandardGradeTeacherCommentsViewContainer, null, false);
		// The launching intent must carry extras. A missing key yields 0, which is then used as
		// the id in both URIs and selection arguments.
		standardGradeId = getIntent().getExtras().getLong("standardGradeId");
		gradeScaleId = getIntent().getExtras().getLong("gradeScaleId");
		// The adapter starts without a cursor and is filled when the grade scale item loader
		// finishes.
		gradeScaleItemListCursorAdapter = new GradeScaleItemListCursorAdapter(this, R.layout.item_grade_scale_item, null,
				CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		// The id is both appended to the URI and bound in the selection. The selection refers to
		// the alias "sg", so the provider's query for this URI must expose the standard grade
		// table under that alias.
		standardGradeDetailUri = StandardGradeDetailProjection.getTableUri(getString(R.string.powerschool_authority)).buildUpon().appendPath(Long.toString(standardGradeId)).build();
		gradeScaleItemListUri = GradeScaleItemContract.getTableUri(getString(R.string.powerschool_authority)).buildUpon().appendPath(Long.toString(gradeScaleId)).build();
		gradeScaleItemListView.setAdapter(gradeScaleItemListCursorAdapter);
		// Both URIs and ids must already be set here, since onCreateLoader reads these fields to
		// build the queries. initLoader reuses an existing loader with the same id, for example
		// after rotation, and then delivers its last cursor again instead of querying anew.
		getSupportLoaderManager().initLoader(STANDARD_GRADE_DETAIL_LOADER, null, this);
		getSupportLoaderManager().initLoader(GRADE_SCALE_ITEM_LIST_LOADER, null, this);
	}
	

    /**
     * Initializes all views that live inside the header and footer views.
     */
    private void initStandardGradeDetailViews() {
		// Inflated without a parent. The ListView supplies layout params when it adds the view as
		// a header.
		headerStandardGradeDetailViewContainer = getLayoutInflater().inflate(R.layout.list_header_standard_grade_detail, null);
		View gradeScaleSectionHeaderView = headerStandardGradeDetailViewContainer.findViewById(R.id.standard_grade_detail_grade_text);
		TextView titleView = (TextView) gradeScaleSectionHeaderView.findViewById(R.id.sectionText);
		titleView.setText(getString(R.string.standard_grade_detail_grade_scale_title));
		titleView.setGravity(Gravity.LEFT);
		standardGradeNameTextView = (TextView) headerStandardGradeDetailViewContainer.findViewById(R.id.standard_grade_name);
		standardGradeTextView = (TextView) headerStandardGradeDetailViewContainer.findViewById(R.id.standard_grade_grade);
		sectionNameTextView = (TextView) headerStandardGradeDetailViewContainer.findViewById(R.id.standard_grade_section_name);
		sectionExpressionTextView = (TextView) headerStandardGradeDetailViewContainer.findViewById(R.id.standard_grade_section_expression);
		reportingTermTextView = (TextView) headerStandardGradeDetailViewContainer.findViewById(R.id.standard_grade_reporting_term);
		teacherContainerView = headerStandardGradeDetailViewContainer.findViewById(R.id.standard_grade_teacher_container);
		teacherNameTextView = (TextView) headerStandardGradeDetailViewContainer.findViewById(R.id.standard_grade_teacher_name);
		standardsDescriptionWebView = (TextView) headerStandardGradeDetailViewContainer.findViewById(R.id.standards_description);
		// The list comes from the activity layout, not the header, and has to exist before
		// onCreate adds the header and footer to it.
		gradeScaleItemListView = (ListView) findViewById(android.R.id.list);
		gradeScaleNameTextView = (TextView) headerStandardGradeDetailViewContainer.findViewById(R.id.grade_scale_name);
		gradeScaleDescriptionTextView = (TextView) headerStandardGradeDetailViewContainer.findViewById(R.id.grade_scale_description);
		footerStandardGradeTeacherCommentsViewContainer = getLayoutInflater().inflate(R.layout.list_footer_standard_grade_detail, null);
		View sectionHeaderView = footerStandardGradeTeacherCommentsViewContainer.findViewById(R.id.standard_grade_teacher_comment_text);
		TextView titleView1 = (TextView) sectionHeaderView.findViewById(R.id.sectionText);
		titleView1.setText(getString(R.string.standard_grade_detail_teacher_comments_title));
		titleView1.setGravity(Gravity.LEFT);
		standardGradeTeacherCommentsWebView = (PowerSchoolWebView) footerStandardGradeTeacherCommentsViewContainer.findViewById(R.id.standard_grade_teacher_comments);
		standardGradeTeacherCommentsWebView.setHorizontalScrollBarEnabled(true);
		standardGradeTeacherCommentsWebView.setVerticalScrollBarEnabled(true);
		standardGradeTeacherCommentsWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings standardGradeTeacherCommentsWebSettings = standardGradeTeacherCommentsWebView.getSettings();
		standardGradeTeacherCommentsWebSettings.setPluginState(WebSettings.PluginState.OFF);
		// JavaScript and plugins are off, so the comment HTML is shown only as static markup.
		standardGradeTeacherCommentsWebSettings.setJavaScriptEnabled(false);
		standardGradeTeacherCommentsWebSettings.setSupportMultipleWindows(true);
    }
    
    
	/**
	 * Creates the loader for the given id.
	 * 
	 * @param loaderId The id of the Loader
	 * @param bundle The arguments
	 * @return The new loader, or null for an unknown id
	 */
	@Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {
		// Stays null for an id other than the two declared loaders.
		Loader<Cursor> loader = null;    	
		switch (loaderId) {
			case STANDARD_GRADE_DETAIL_LOADER:
	        loader = new CursorLoader(this, standardGradeDetailUri, null, STANDARD_GRADE_QUERY_CURSOR_SELECTION,
					getStandardGradeDetailQuerySelectionArgs(), null);
				break;
			case GRADE_SCALE_ITEM_LIST_LOADER:
				loader = new CursorLoader(this, gradeScaleItemListUri, GRADE_SCALE_ITEM_LIST_QUERY_COLUMNS,
						GRADE_SCALE_ITEM_LIST_QUERY_CURSOR_SELECTION,
						getGradeScaleItemListQuerySelectionArgs(), null);
				break;
		}
		return loader;
	}

	
	/**
	 * Called when a previously created loader is reset, making the data unavailable.
	 * 
	 * @param loader The Loader being reset
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {		
		switch (loader.getId()) {
			case GRADE_SCALE_ITEM_LIST_LOADER:
				// Only the grade scale item cursor is held by the adapter and must be released
				// here. The detail cursor is read once in populateStandardGradeDetail and kept
				// nowhere.
				gradeScaleItemListCursorAdapter.swapCursor(null);
				break;
		}
	}	

	
	/**
	 * Called whenever a load operation has completed populating the cursor with its data.
	 * 
	 * @param loader The type of loader
	 * @param cursor The cursor that contains the data 
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {		
		switch (loader.getId()) {
			case STANDARD_GRADE_DETAIL_LOADER:	//there should only be one row at most
				populateStandardGradeDetail(cursor);
				break;
			case GRADE_SCALE_ITEM_LIST_LOADER:					
				gradeScaleItemListCursorAdapter.swapCursor(cursor);
				break;
		}
	}
	
	private void populateStandardGradeDetail(Cursor standardGradeCursor) {
		// Only the first row is read. On an empty cursor the header keeps its inflated text, the
		// footer stays as it was, and the teacher row gets no click listener.
		if (standardGradeCursor.moveToFirst()) {
		final String standardGradeName = standardGradeCursor.getString(standardGradeCursor.getColumnIndexOrThrow("standardName"));
		final String standardGrade = standardGradeCursor.getString(standardGradeCursor.getColumnIndexOrThrow("standardGrade"));
		final String sectionTitle = standardGradeCursor.getString(standardGradeCursor.getColumnIndexOrThrow("sectionTitle"));
		final String sectionExpression = standardGradeCursor.getString(standardGradeCursor.getColumnIndexOrThrow("sectionExpression"));
		final String reportingTerm = standardGradeCursor.getString(standardGradeCursor.getColumnIndexOrThrow("reportingTermAbbreviation"));
		final String teacherLastName = standardGradeCursor.getString(standardGradeCursor.getColumnIndexOrThrow("teacherLastName"));
		final String standardGradeDescription = standardGradeCursor.getString(standardGradeCursor.getColumnIndexOrThrow("standardDescription"));
		final String gradeScaleName = standardGradeCursor.getString(standardGradeCursor.getColumnIndexOrThrow("gradeScaleName"));
		final String gradeScaleDescription = standardGradeCursor.getString(standardGradeCursor.getColumnIndexOrThrow("gradeScaleDescription"));					
		final String standardGradeTeacherComment = standardGradeCursor.getString(standardGradeCursor.getColumnIndexOrThrow("standardGradeComment"));					
		final String teacherFirstName = standardGradeCursor.getString(standardGradeCursor.getColumnIndexOrThrow("teacherFirstName"));
		final long teacherId = standardGradeCursor.getLong(standardGradeCursor.getColumnIndexOrThrow("teacherId"));
        final long studentDcid = standardGradeCursor.getLong(standardGradeCursor.getColumnIndexOrThrow("studentDcid"));
        final long schoolId = standardGradeCursor.getLong(standardGradeCursor.getColumnIndexOrThrow("schoolId"));
			standardGradeNameTextView.setText(standardGradeName);
			standardGradeTextView.setText(standardGrade);			
			sectionNameTextView.setText(sectionTitle);
			sectionExpressionTextView.setText("Section - " + sectionExpression);
			reportingTermTextView.setText(reportingTerm);
			teacherNameTextView.setText(teacherFirstName + " " + teacherLastName);
			standardsDescriptionWebView.setText(standardGradeDescription);
			gradeScaleNameTextView.setText(gradeScaleName);
			gradeScaleDescriptionTextView.setText(gradeScaleDescription);
			// Null or empty comments hide the whole footer. A non-empty comment shows it again.
			if (standardGradeTeacherComment != null && standardGradeTeacherComment.length() > 0) {
				footerStandardGradeTeacherCommentsViewContainer.setVisibility(View.VISIBLE);
				// The comment is treated as HTML text encoded in UTF-8.
				standardGradeTeacherCommentsWebView.loadDataWithBaseURL(null, standardGradeTeacherComment, "text/html", "utf-8", null);
			} else {
				footerStandardGradeTeacherCommentsViewContainer.setVisibility(View.GONE);
			}
			// The listener is replaced on every load and captures this row's ids, so the teacher
			// screen always gets the values from the latest load.
			teacherContainerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent teacherDetailIntent = new Intent(StandardGradeDetailActivity.this, TeacherDetailActivity.class);
					teacherDetailIntent.putExtra("teacherId", teacherId);
					teacherDetailIntent.putExtra("studentDcid", studentDcid);
					teacherDetailIntent.putExtra("schoolId", schoolId);
					startActivity(teacherDetailIntent);
				}
			});			
		}
	}    
    
    
}
