/*
 * Builds a diagnostic text about the saved district and its schools and hands it to an e-mail
 * intent, so the user can send feedback or a support request. The submit button calls
 * submitFeedback. With a server set and a valid login, it starts a loader over the support-info
 * table; onLoadFinished turns each school row into a line and posts the send step. Otherwise it
 * sends only the saved district settings at once. invokeFeedbackEmailIntent picks the subject,
 * then launches a mail app or shows an alert when none can handle it, and onActivityResult leaves
 * the screen once the mail app returns. onActivityCreated must run before any click, since it
 * creates the preference manager and table URI used later.
 */
package com.melvivik.powerschool.android.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melvivik.powerschool.android.activity.search.R;
import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.config.util.IntentUtils;
import com.melvivik.powerschool.android.data.projection.SupportEmailInfoProjection;
import com.melvivik.powerschool.android.data.utils.ContentUtils;
import com.melvivik.powerschool.android.onboarding.OnBoardingActivity;
import com.melvivik.powerschool.android.onboarding.OnBoardingBaseFragment;
import com.melvivik.powerschool.android.uifeedback.AlertDialogFragment;

import java.util.HashSet;
import java.util.Set;

/**
 *
 * Class representing feedback fragment
 */
public class FeedbackFragment extends OnBoardingBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>  {

	public static String TAG = "FeedbackFragment";

	// Request to sending email
	public static int SENDING_EMAIL = 0;

	/**
	 * Created in onActivityCreated and read both for the login check and for the saved district
	 * lines that head the message on either path.
	 */
	private PreferenceManager preferenceManager = null;
	private TextView bottomPanelTitleText;
	private Button sendFeedbackButton;
	/**
	 * Content URI of the support e-mail info table; the loader queries it, so it must be set
	 * before submitFeedback takes the logged-in path.
	 */
	private Uri supportEmailInfoProjectionUri;

	/**
	 * Projection for the loader; onLoadFinished reads the name, the two term columns and the ten
	 * disabled flags by column name, so renaming a column here needs the same change there.
	 */
	private static final String[] SUPPORT_EMAIL_INFO_QUERY_COLUMNS = { "schoolId", "schoolName",
			"finalGradesDisabled", "standardsDisabled",
			"citizenshipDisabled", "assignmentsDisabled",
			"attendanceDisabled", "feesDisabled",
			"mealsDisabled", "emailalertsDisabled",
			"currentGpaDisabled", "activitiesDisabled",
			"reportingTerms", "terms" };

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// Uses the same shared-preferences file name as HeadLessGetServerInfoFragment, so both
		// read and write the same stored settings.
		preferenceManager = new PreferenceManager(getActivity().getSharedPreferences("com.melvivik.powerschool.android", Context.MODE_PRIVATE));
		supportEmailInfoProjectionUri = SupportEmailInfoProjection.getTableUri(ContentUtils.getContentProviderAuthority(getActivity()));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View fragmentRootView = inflater.inflate(R.layout.frag_feedback, container, false);

		TextView feedbackDescriptionTextView = (TextView) fragmentRootView.findViewById(R.id.feedbackDescription);
		// Lets the description scroll inside its own view when the text is longer than the space
		// it is given.
		feedbackDescriptionTextView.setMovementMethod(new ScrollingMovementMethod());

		bottomPanelTitleText = (TextView) fragmentRootView.findViewById(R.id.bottomOneButtonPanelTitleText);
		bottomPanelTitleText.setText(R.string.feedback_msg);

		sendFeedbackButton = (Button) fragmentRootView.findViewById(R.id.bottomOneButtonPanelSubmitButton);
		sendFeedbackButton.setText(R.string.send_feedback_email);

		// Every click goes through submitFeedback, which chooses between the loader path and the
		// direct path.
		sendFeedbackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitFeedback();
			}
		});

		return fragmentRootView;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {

		// Queries all rows with no selection or sort order; the resulting cursor arrives in
		// onLoadFinished.
		return new CursorLoader(getActivity(), supportEmailInfoProjectionUri, SUPPORT_EMAIL_INFO_QUERY_COLUMNS, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

		// One builder is reused: first for each row's disabled list, then, after the loop, for the
		// joined school lines.
		StringBuilder disabledStrBuilder = new StringBuilder();
		// A set drops rows that produce identical lines. Its iteration order, not the cursor
		// order, decides the order of lines in the message.
		Set<String> schoolInfoList = new HashSet<String>();

		// An empty cursor skips the loop, leaving only the saved district settings in the message.
		if (cursor.moveToFirst()) {

			do {

				// Clears what the previous row left, so each school gets its own list.
				disabledStrBuilder.setLength(0);

				String schoolName = cursor.getString(cursor.getColumnIndexOrThrow("schoolName"));
				String reportingTerms = cursor.getString(cursor.getColumnIndexOrThrow("reportingTerms"));
				String terms = cursor.getString(cursor.getColumnIndexOrThrow("terms"));

				// A flag counts as disabled only when its integer value is above zero.
				boolean finalGradesDisabled = cursor.getInt(cursor.getColumnIndex("finalGradesDisabled")) > 0;
				boolean standardsDisabled = cursor.getInt(cursor.getColumnIndex("standardsDisabled")) > 0;
				boolean citizenshipDisabled = cursor.getInt(cursor.getColumnIndex("citizenshipDisabled")) > 0;
				boolean assignmentsDisabled = cursor.getInt(cursor.getColumnIndex("assignmentsDisabled")) > 0;
				boolean attendanceDisabled = cursor.getInt(cursor.getColumnIndex("attendanceDisabled")) > 0;
				boolean feesDisabled = cursor.getInt(cursor.getColumnIndex("feesDisabled")) > 0;
				boolean mealsDisabled = cursor.getInt(cursor.getColumnIndex("mealsDisabled")) > 0;
				boolean emailalertsDisabled = cursor.getInt(cursor.getColumnIndex("emailalertsDisabled")) > 0;
				boolean currentGpaDisabled = cursor.getInt(cursor.getColumnIndex("currentGpaDisabled")) > 0;
				boolean activitiesDisabled = cursor.getInt(cursor.getColumnIndex("activitiesDisabled")) > 0;

				// Features are appended in a fixed order, each followed by a comma and a space,
				// except Current GPA, which comes last with no separator.
				if (activitiesDisabled) {
					disabledStrBuilder.append("Activities, ");
				}

				if (assignmentsDisabled) {
					disabledStrBuilder.append("Assignments, ");
				}

				if (attendanceDisabled) {
					disabledStrBuilder.append("Attendance, ");
				}

				if (feesDisabled) {
					disabledStrBuilder.append("Fees, ");
				}

				if (mealsDisabled) {
					disabledStrBuilder.append("Meals, ");
				}

				if (emailalertsDisabled) {
					disabledStrBuilder.append("Email Alerts, ");
				}

				if (finalGradesDisabled) {
					disabledStrBuilder.append("Final Grades, ");
				}

				if (standardsDisabled) {
					disabledStrBuilder.append("Standard Grades, ");
				}

				if (citizenshipDisabled) {
					disabledStrBuilder.append("Citizenship Grades, ");
				}

				if (currentGpaDisabled) {
					disabledStrBuilder.append("Current GPA");
				}

				if (disabledStrBuilder.length() > 0) {

					// Strips the trailing separator. With Fees and Meals disabled, the text is
					// "Fees, Meals, "; trim gives "Fees, Meals," and the regex removes the final
					// comma, giving "(Disabled: Fees, Meals)". When Current GPA is set, nothing
					// trails and the regex changes nothing.
					String disabledFeaturesTemp = disabledStrBuilder.toString().trim().replaceAll(",$", "");
					disabledStrBuilder.setLength(0);
					disabledStrBuilder.append(disabledFeaturesTemp);
					disabledStrBuilder.insert(0, "(Disabled: ");
					disabledStrBuilder.append(")");

				} else {

					// A row with no flag set still gets an explicit entry rather than an empty
					// one.
					disabledStrBuilder.append("(Disabled: None)");
				}

				// The school name, disabled list and both term values are joined into one line per
				// row, with the term values inserted exactly as read from the cursor.
				final String schoolInfo = schoolName + ": " + disabledStrBuilder.toString() + " (Terms: " + terms + " / Reporting: " + reportingTerms + ")";
				schoolInfoList.add(schoolInfo);

			} while (cursor.moveToNext());
		}

		// Reset so the builder now collects one line per school, each ended by a newline.
		disabledStrBuilder.setLength(0);

		for (String supportInfo : schoolInfoList) {

			disabledStrBuilder.append(supportInfo).append("\n");
		}

		// Saved settings go first and the school lines follow; trimming drops the final newline.
		StringBuilder supportEmailInfoBuilder = getSavedDistrictInfo();
		supportEmailInfoBuilder.append(disabledStrBuilder.toString().trim());

		final Bundle supportEmailBundle = new Bundle();
		// Same key as the direct path in submitFeedback, so the intent helper receives the text
		// under one name either way.
		supportEmailBundle.putString("supportEmailInfo", supportEmailInfoBuilder.toString());

		// Runs after onLoadFinished returns: the dialog shown when no e-mail app is there can't be
		// committed inside it.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				invokeFeedbackEmailIntent(supportEmailBundle, isFeedback());
			}
		});
	}

	/**
	 * Builds four "label: value" lines from the stored API version, district code, server address
	 * and district name, each ended with a newline. Callers append to or stringify the returned
	 * builder.
	 */
	private StringBuilder getSavedDistrictInfo() {

		StringBuilder supportEmailInfoBuilder = new StringBuilder();
		supportEmailInfoBuilder.append("Saved API Version").append(": ").append(preferenceManager.getApiVersion()).append("\n");
		supportEmailInfoBuilder.append("Saved District Code").append(": ").append(preferenceManager.getDistrictCode()).append("\n");
		supportEmailInfoBuilder.append("Saved Server URL").append(": ").append(preferenceManager.getDistrictServerAddress()).append("\n");
		supportEmailInfoBuilder.append("Saved District Name").append(": ").append(preferenceManager.getDistrictName()).append("\n");

		return supportEmailInfoBuilder;
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// do nothing
	}

	private void querySchoolDataForFeedbackEmail() {

		// Uses loader id 0 with this fragment as the callback. On a later click, the LoaderManager
		// reuses the existing loader rather than creating a new one and can deliver its cursor
		// again.
		getLoaderManager().initLoader(0, null, this);
	}

	private void submitFeedback() {

		// School data is read only with a set server plus a valid login; otherwise the message
		// holds just the saved settings.
		if ((preferenceManager.isServerSet() == true) && (preferenceManager.isLoginValid() == true)) {
			querySchoolDataForFeedbackEmail();

		} else {

			// The fragment's own arguments are reused when present, so their other keys reach the
			// intent helper along with the added text.
			Bundle emailInfoArgs = getArguments();
			if (emailInfoArgs == null) {
				emailInfoArgs = new Bundle();
			}
			emailInfoArgs.putString("supportEmailInfo", getSavedDistrictInfo().toString());

			invokeFeedbackEmailIntent(emailInfoArgs, isFeedback());
		}

	}

	private void invokeFeedbackEmailIntent(Bundle arguments, boolean feedback) {

		// Casts the host to OnBoardingActivity; any other host fails with a ClassCastException
		// here.
		boolean parentApp = ((OnBoardingActivity) getActivity()).isParentApp();

		// The subject is "Feedback" or "Support", followed by an app-variant name chosen by
		// parentApp.
		String emailSubjectPrefix = feedback ? "Feedback" : "Support";
		String emailSubject = emailSubjectPrefix + ": "
				+ (parentApp ? "PowerSchool for Parents" : "PowerSchool for Students");

		Intent supportEmailIntent = IntentUtils.getSupportEmailIntent(getActivity(), "mobile.support@company.example", emailSubject, null,
				parentApp, arguments);

		// Checks that some activity can handle the intent before launching, so a device without a
		// mail app gets the dialog rather than an ActivityNotFoundException.
		if (IntentUtils.isIntentAvialable(getActivity(), supportEmailIntent)) {

			// Started for result with SENDING_EMAIL so that onActivityResult can tell when the
			// mail app returns.
			startActivityForResult(supportEmailIntent, SENDING_EMAIL);

		} else {

			AlertDialogFragment dialogFragment = AlertDialogFragment.getInstance(-90, 0, R.string.mobile_support,
					R.string.email_app_not_available_msg, R.string.ok, 0, 0, null);
			((OnBoardingActivity) getActivity()).showDialogFragment(dialogFragment);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only the request code is checked; any result code leads to leaving the screen, whether
		// or not a mail was sent.
		if (requestCode == SENDING_EMAIL) {

			// When opened from the troubleshooter, the activity's intent gets the hideKeyboard
			// extra before navigating to login; otherwise the activity goes back as if Back were
			// pressed.
			if ((getArguments() != null) && (getArguments().getBoolean("isFromTroubleshooter", false) == true)) {

				Activity currentActivity = getActivity();
				currentActivity.getIntent().putExtra("hideKeyboard", true);
				((OnBoardingActivity) currentActivity).navigateToLogin();

			} else {

				((OnBoardingActivity) getActivity()).onBackPressed();
			}
		}
	}

	private boolean isFeedback() {

		// Missing arguments and a missing flag both mean a support request rather than feedback.
		Bundle arguments = getArguments();
		return (arguments != null) && (arguments.getBoolean("isFeedback", false) == true);
	}

}
