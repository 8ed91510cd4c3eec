/*
 * Sets up process-wide state when the app starts and turns server message codes into user-facing
 * alert text and dialogs. On start it enables cookie handling for WebView pages. The title and
 * description lookups each map a numeric code, plus an optional server description, to localized
 * strings. getAlertDialogFragment calls both lookups before it chooses the dialog id and button
 * label, so the three methods must agree on how they treat each code.
 */
package com.melvivik.powerschool.android.app;

import android.app.Application;
import android.os.AsyncTask;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.uifeedback.AlertDialogFragment;
import com.melvivik.powerschool.android.uifeedback.MessageInterpreter;

public class ParentStudentApplication extends Application implements MessageInterpreter {

	@Override
	public void onCreate() {
		super.onCreate();

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}
		}.execute();

		// The sync manager is created before CookieManager is used, as older Android releases
		// require, and accepting cookies lets WebView pages keep their session cookies.
		CookieSyncManager.createInstance(getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
	}

	@Override
	public String getMessageTitleForErrorCode(int msgCode, String msgDesc) {

		// Codes with no case below get an empty title, including 23 to 29, which only have
		// descriptions.
		String title = "";

		switch (msgCode) {
			case 16:
			case 17:
			case 18:
				title = this.getString(R.string.server_error);
				break;
			case 20:
			case 21:
				title = this.getString(R.string.problem_with_email);
				break;
			case 100:
				title = this.getString(R.string.msg_code_old_api_version_title);
				break;
			case 1:
				title = this.getString(R.string.sign_in_error);
				break;
			case 10:
				// A code of 10 whose description matches the SSO message, ignoring case, reuses
				// code 4's title; a null description falls through to the general code 10 title.
				if (msgDesc != null && msgDesc.equalsIgnoreCase("SSO not enabled at District")) {
					// Special case: SSO is not enabled at the district
					title = this.getString(R.string.msg_code_4_title);
				} else {
					title = this.getString(R.string.msg_code_10_title);
				}
				break;
			case 4:
				title = this.getString(R.string.msg_code_4_title);
				break;
			case 13:
				title = this.getString(R.string.msg_code_13_title);
				break;
			case 102:
				title = this.getString(R.string.msg_code_18_title);
				break;
			case 103:
				title = this.getString(R.string.verification_not_available);
				break;
			case 0:
				title = this.getString(R.string.msg_code_0_title);
				break;
			case 12:
				title = this.getString(R.string.msg_code_12_title);
				break;
			default:
				title = "";
				break;
		}

		return title;
	}

	@Override
	public String getMessageDescriptionForErrorCode(int msgCode, String msgDesc) {

		// Unlike titles, unknown codes fall back to a generic description rather than an empty
		// string, so a dialog always has body text.
		String description = "";

		switch (msgCode) {
			case 16:
			case 17:
			case 18:
				description = this.getString(R.string.msg_code_credential_recovery_config_error_description);
				break;
			case 20:
			case 21:
				description = this.getString(R.string.invalid_email_msg);
				break;
			case 100:
				description = this.getString(R.string.msg_code_old_api_version_description);
				break;
			case 1:
				description = this.getString(R.string.sign_in_error_msg);
				break;
			case 10:
				// This is the same SSO check as in the title lookup, so the pair shown is code 4's
				// title and description.
				if (msgDesc != null && msgDesc.equalsIgnoreCase("SSO not enabled at District")) {
					description = this.getString(R.string.msg_code_4_description);
				} else {
					description = this.getString(R.string.msg_code_10_description);
				}
				break;
			case 4:
				description = this.getString(R.string.msg_code_4_description);
				break;
			case 13:
				description = this.getString(R.string.msg_code_13_description);
				break;
			case 102:
				description = this.getString(R.string.msg_code_18_description);
				break;
			case 103:
				description = this.getString(R.string.verification_not_available_msg);
				break;
			case 0:
				description = this.getString(R.string.msg_code_0_description);
				break;
			case 12:
				description = this.getString(R.string.msg_code_12_description);
				break;
			// Codes 23 to 29, except 27, have descriptions but no title; code 27 gets the generic
			// default description.
			case 23:
				description = this.getString(R.string.password_reset_invalid_recovery_token_msg);
				break;
			case 24:
				description = this.getString(R.string.password_reset_exceeds_max_length_msg);
				break;
			case 25:
				description = this.getString(R.string.password_reset_reuse_violation_message);
				break;
			case 26:
				description = this.getString(R.string.password_reset_alphanumeric_validation_msg);
				break;
			case 28:
				description = this.getString(R.string.password_reset_mixed_case_validation_msg);
				break;
			case 29:
				description = this.getString(R.string.password_reset_special_char_validation_msg);
				break;
			default:
				description = this.getString(R.string.msg_code_17_description);
				break;
		}

		return description;
	}

	@Override
	public AlertDialogFragment getAlertDialogFragment(int msgCode, String msgDesc) {

		AlertDialogFragment alertDialogFragment;

		// Both texts are resolved before the switch, so each branch only picks the dialog id and
		// button label.
		String title = getMessageTitleForErrorCode(msgCode, msgDesc);
		String description = getMessageDescriptionForErrorCode(msgCode, msgDesc);

		// dialog ids: -90 default, 90 and 91 for the dialogs that lead elsewhere; 0 means no resource
		switch (msgCode) {
			// Codes 16 to 18, 20, 21 and 103 use the ok_label button string; code 12 uses its own
			// button, and the other branches use ok.
			case 16:
			case 17:
			case 18:
				alertDialogFragment = AlertDialogFragment.getInstance(
						-90,
						0,
						title, description,
						R.string.ok_label,
						0,
						0,
						null);
				break;
			case 20:
			case 21:
				alertDialogFragment = AlertDialogFragment.getInstance(
						-90,
						0,
						title,
						description,
						R.string.ok_label,
						0,
						0,
						null);
				break;
			case 10:
				if (msgDesc != null && msgDesc.equalsIgnoreCase("SSO not enabled at District")) {
					alertDialogFragment = AlertDialogFragment.getInstance(
							-90,
							0,
							title,
							description,
							R.string.ok,
							0,
							0,
							null);
				} else {
					alertDialogFragment = AlertDialogFragment.getInstance(
							-90,
							0,
							title, description,
							R.string.ok,
							0,
							0,
							null);
				}
				break;
			case 13:
				alertDialogFragment = AlertDialogFragment.getInstance(
						90,
						0,
						title,
						description,
						R.string.ok,
						0,
						0,
						null);
				break;
			case 1:
			case 4:
				// Codes 1, 4, 13 and 100 get id 90, code 12 gets 91, and the rest, including 102
				// and unknown codes, get -90.
				alertDialogFragment = AlertDialogFragment.getInstance(
						90,
						0,
						title, description,
						R.string.ok,
						0,
						0,
						null);
				break;
			case 100:
				alertDialogFragment = AlertDialogFragment.getInstance(
						90,
						0,
						title,
						description,
						R.string.ok,
						0,
						0,
						null);
				break;
			case 12:
				alertDialogFragment = AlertDialogFragment.getInstance(
						91,
						0,
						title,
						description,
						R.string.msg_code_12_button,
						0,
						0,
						null);
				break;
			case 102:
				alertDialogFragment = AlertDialogFragment.getInstance(
						-90,
						0,
						title,
						description,
						R.string.ok,
						0,
						0,
						null);
				break;
			case 103:
				alertDialogFragment = AlertDialogFragment.getInstance(
						-90,
						0,
						title, description,
						R.string.ok_label,
						0,
						0,
						null);
				break;
			default:
				// Any unlisted code lands here; for example, code 23 shows an empty title, the
				// invalid-recovery-token description and an ok button with id -90.
				alertDialogFragment = AlertDialogFragment.getInstance(
						-90,
						0,
						title,
						description,
						R.string.ok,
						0,
						0,
						null);
				break;
		}

		return alertDialogFragment;
	}

}
