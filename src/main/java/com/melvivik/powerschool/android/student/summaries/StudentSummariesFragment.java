/*
 * Shows a list of students loaded from a content provider, one row per student with a photo, name,
 * absence count, GPA with term, fee balance and meal balance. onActivityCreated builds the table
 * URI and an adapter with no cursor, then starts loader 0. onCreateLoader queries that URI, and
 * onLoadFinished and onLoaderReset swap the resulting cursor into or out of the adapter. The inner
 * adapter's bindView fills each recycled row, blanking or hiding fields that are disabled or empty
 * and coloring balances by amount. Tapping a row opens the student photo detail screen for that
 * row's id.
 */
package com.melvivik.powerschool.android.student.summaries;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvivik.powerschool.android.common.BaseCursorAdapter;
import com.melvivik.powerschool.android.common.BaseListFragment;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.config.util.PowerSchoolTextUtilities;
import com.melvivik.powerschool.android.data.projection.StudentListProjection;
import com.melvivik.powerschool.android.settings.StudentPhotoDetailActivity;
import com.melvivik.powerschool.android.utilities.StudentUtils;

public class StudentSummariesFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, AdapterView.OnItemClickListener {
	
	private static final String TAG = "StudentSummariesFragment";
	/**
	 * Every column that bindView reads with getColumnIndexOrThrow must appear here, spelled
	 * exactly as the provider names it, or binding throws IllegalArgumentException; _id is also
	 * what CursorAdapter reports as each row's item id.
	 */
	private static final String[] STUDENT_QUERY_COLUMNS = new String[] {
		"_id",
		"firstName",
		"lastName",
		"gradeLevel",
		"schoolId",
		"mealTrxnCount",
		"mealBalance",
		"feebalanace",
		"absenceCount",
		"currentTerm",
		"currentGPA",
		"preferredName",
		"feesDisabled",
		"attendanceDisabled",
	};

	private Uri studentUri;
	private CursorAdapter studentSummariesCursorAdapter;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.d(TAG, "onActivityCreated");
		
		super.onActivityCreated(savedInstanceState);
		
		// studentUri and the adapter must exist before initLoader, because onCreateLoader reads
		// studentUri and the result is swapped into the adapter.
		studentUri = StudentListProjection.getTableUri(getString(R.string.powerschool_authority));
		// Starts with a null cursor, so rows appear only once onLoadFinished swaps the loaded
		// cursor in.
		studentSummariesCursorAdapter = new StudentSummariesCursorAdapter(getActivity(), R.layout.item_student_summary, null, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		
		setListAdapter(studentSummariesCursorAdapter);
		getListView().setOnItemClickListener(this);
		getLoaderManager().initLoader(0, null, this);
		
		setHasOptionsMenu(false);
		setTitle(getString(R.string.main_menu_student_summaries_title));
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		Log.d(TAG, "onCreateLoader");
		
		// There is no selection, so every row of the table is listed, sorted by first name, then
		// last name, then grade level.
		return new CursorLoader(getActivity(), studentUri, STUDENT_QUERY_COLUMNS, null, null, "firstName ASC, lastName ASC, gradeLevel ASC");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		
		// Inflate the layout for this fragment
		View studentSummariesView = inflater.inflate(R.layout.frag_list, container, false);
		
		return studentSummariesView;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		Log.d(TAG, "onLoaderReset");
		
		// Drops the adapter's reference to the cursor that the loader is about to close, so the
		// list never reads a closed cursor.
		studentSummariesCursorAdapter.swapCursor(null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		Log.d(TAG, "onLoadFinished");
		
		studentSummariesCursorAdapter.swapCursor(cursor);
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		
		Intent studentPhotoDetailIntent = new Intent(getActivity(), StudentPhotoDetailActivity.class);
		// id is the row's _id value, passed on as the student's identifier for the detail screen.
		studentPhotoDetailIntent.putExtra("studentDcid", id);
		startActivity(studentPhotoDetailIntent);
	}

	@Override
	public boolean isPullToRefreshAvailable() {
		return false;
	}
	
	@Override
	public Intent getFilterIntent() {
		return null;
	}

	private class StudentSummariesCursorAdapter extends BaseCursorAdapter {

		private StudentSummariesCursorAdapter(Context context, int layout, Cursor c, int flags) {			
			super(context, layout, c, flags);
		}

		@Override
		public void bindView(View view, Context ctx, Cursor cursor) {
			
			super.bindView(view, ctx, cursor);
			
			Log.d(TAG, "bindView");
			
			// Term and GPA are read as strings so that null or empty values can be detected below.
			String currentTerm = cursor.getString(cursor.getColumnIndexOrThrow("currentTerm"));
			String currentGpa = cursor.getString(cursor.getColumnIndexOrThrow("currentGPA"));
			Double currentMealBalance = cursor.getDouble(cursor.getColumnIndexOrThrow("mealBalance"));
			int currentMealTransactionCount = cursor.getInt(cursor.getColumnIndexOrThrow("mealTrxnCount"));
			// The _id value also serves as the key for the student's photo icon.
			long studentDcId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
			
			ImageView studentPhotoImageView = (ImageView) view.findViewById(R.id.student_summary_student_photo);
			studentPhotoImageView.setImageDrawable(StudentUtils.getStudentPhotoListItemIcon(getActivity(), studentDcId));
			
			TextView tv = (TextView) view.findViewById(R.id.student_summary_student_name);
			tv.setText(StudentUtils.getStudentName(getActivity(), cursor, false, true, true));
			
			// Display the current student's absence count.
			
			boolean attendanceDisabled = cursor.getInt(cursor.getColumnIndexOrThrow("attendanceDisabled")) == 1 ? true : false;
			
			// A flag value of 1 means attendance is disabled and shows the blank indicator; any
			// other value shows the absence count.
			TextView absencesTextView = (TextView) view.findViewById(R.id.student_summary_absences);
			
			if (attendanceDisabled) {
				absencesTextView.setText(getString(R.string.blank_indicator));
			}
			else {
				int absences = cursor.getInt(cursor.getColumnIndexOrThrow("absenceCount"));
				absencesTextView.setText(Integer.toString(absences));
			}
			
			// The combined test holds only when term and GPA are both non-null and non-empty. For
			// example, term "Q1" with GPA "3.5" shows 3.5 and "(Q1):", while a GPA with no term
			// sets all three views INVISIBLE, which keeps their space in the row.
			if (
				((currentTerm != null && currentTerm.length() > 0) || 
				 (currentGpa != null && currentGpa.length() > 0))
				&&
				(currentTerm != null && currentTerm.length() > 0 && currentGpa != null && currentGpa.length() > 0)
				) {
				
				((TextView) view.findViewById(R.id.student_summary_gpa)).setText(currentGpa);
				((TextView) view.findViewById(R.id.student_summary_term)).setText(new StringBuilder().append("(").append(currentTerm).append("):").toString());
				
				((TextView) view.findViewById(R.id.student_summary_gpa_label)).setVisibility(View.VISIBLE);
				((TextView) view.findViewById(R.id.student_summary_gpa)).setVisibility(View.VISIBLE);
				((TextView) view.findViewById(R.id.student_summary_term)).setVisibility(View.VISIBLE);
			}
			else {
				((TextView) view.findViewById(R.id.student_summary_gpa_label)).setVisibility(View.INVISIBLE);
				((TextView) view.findViewById(R.id.student_summary_gpa)).setVisibility(View.INVISIBLE);
				((TextView) view.findViewById(R.id.student_summary_term)).setVisibility(View.INVISIBLE);
			}
			
			// Each branch sets both text and color, because a recycled row may still carry the
			// values of the student it showed before.
			boolean feesDisabled = cursor.getInt(cursor.getColumnIndexOrThrow("feesDisabled")) == 1 ? true : false;
			
			TextView feeBalanceTextView = (TextView) view.findViewById(R.id.student_summary_fee_balance);
			
			if (feesDisabled) {
				
				feeBalanceTextView.setText(getString(R.string.blank_indicator));				
				feeBalanceTextView.setTextColor(getResources().getColor(R.color.pss_light_grey));
			}
			else {
				
				Double feeBalance = cursor.getDouble(cursor.getColumnIndexOrThrow("feebalanace"));
				// Fee colors follow the amount owed: 0 or less is green, 10 or more is red, and
				// anything between is orange; for example, a balance of 4.50 shows orange.
				feeBalanceTextView.setText(PowerSchoolTextUtilities.getMonetaryValue(feeBalance, true));
				
				// Display fee balance text in green, red, or orange.
				if (feeBalance <= 0) {
					feeBalanceTextView.setTextColor(getResources().getColor(R.color.pss_student_summaries_green));
				}
				else if (feeBalance >= 10) {
					feeBalanceTextView.setTextColor(getResources().getColor(R.color.pss_student_summaries_red));
				}
				else {
					feeBalanceTextView.setTextColor(getResources().getColor(R.color.pss_student_summaries_orange));
				}
			}
			
			// Meal views show only for students with at least one meal transaction; otherwise both
			// are set to GONE, so they take no space in the row.
			if (currentMealTransactionCount > 0) {
			
				// Display the current student's meal balance.
				TextView mealBalanceTextView = ((TextView) view.findViewById(R.id.student_summary_meal_balance));
				// Meal colors run the other way from fees: 0 or less is red, 10 or more is green,
				// and anything between is orange; for example, 2.75 shows orange.
				mealBalanceTextView.setText(PowerSchoolTextUtilities.getMonetaryValue(currentMealBalance, true));
				// Recycled rows may have hidden the meal views.
				view.findViewById(R.id.student_summary_meal_label).setVisibility(View.VISIBLE);
				mealBalanceTextView.setVisibility(View.VISIBLE);
				
				// Display meal balance text in red, green, or orange.
				// TODO: Make these thresholds less-magic and pull from preferences or some other configuration location.
				if (currentMealBalance <= 0) {
					mealBalanceTextView.setTextColor(getResources().getColor(R.color.pss_student_summaries_red));
				}
				else if (currentMealBalance >= 10) {
					mealBalanceTextView.setTextColor(getResources().getColor(R.color.pss_student_summaries_green));
				}
				else {
					mealBalanceTextView.setTextColor(getResources().getColor(R.color.pss_student_summaries_orange));
				}
			}
			else {
				
				View mealBalanceLabelTextView = view.findViewById(R.id.student_summary_meal_label);
				View mealBalanceValueTextView = view.findViewById(R.id.student_summary_meal_balance);
				mealBalanceLabelTextView.setVisibility(View.GONE);
				mealBalanceValueTextView.setVisibility(View.GONE);
			}
		}		
	}
}
