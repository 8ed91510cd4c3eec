/*
 * Static helpers for email-alert settings: they hold the projection and selection strings for
 * querying notification settings and guardian emails, and they convert between
 * NotificationSettings and Cursor rows or ContentValues. Other helpers build intents that send
 * updated settings to SyncService or open the email edit and email list screens. A caller
 * typically queries with these constants, turns the first row into a NotificationSettings with
 * getNotificationSettingsFromCursor, and then hands the edited object to
 * invokeNotificationSettingsIntent. The private constructor keeps the class from being
 * instantiated.
 */
package com.melvivik.powerschool.android.common;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.melvivik.powerschool.android.data.api.GuardianEmailContract;
import com.melvivik.powerschool.android.data.mo.NotificationSettings;
import com.melvivik.powerschool.android.data.sync.SyncService;
import com.melvivik.powerschool.android.emailalerts.EmailEditActivity;
import com.melvivik.powerschool.android.emailalerts.EmailListActivity;

public class EmailAlertsHelper {
	
	/**
	 * One placeholder, bound to the student id.
	 */
	public static final String NOTIFICATION_SETTINGS_SELECTION = "studentDcId = ? ";
	/**
	 * The last column is a correlated subquery with its own placeholder; in the SQLite statement
	 * the column list comes before WHERE, so combined with NOTIFICATION_SETTINGS_SELECTION the
	 * selection args are the school id first, then the student id.
	 */
	public static final String[] NOTIFICATION_SETTINGS_WITH_SCHOOL_CONFIG_PROJECTION = { "_id", "mainEmail", "gradeAndAttSummary",
												          "detailedAssignments", "detailedAttendance", "schoolAnnouncements",
												          "balanceAlerts", "frequency", 
												          "(SELECT emailalertsDisabled FROM schools WHERE _id = ? ) AS emailalertsDisabled" };
															
	/**
	 * The same columns without the school flag, so only the student id placeholder needs an
	 * argument.
	 */
	public static final String[] NOTIFICATION_SETTINGS_PROJECTION = {  "_id",  "mainEmail",  "gradeAndAttSummary",
							        "detailedAssignments",  "detailedAttendance",  "schoolAnnouncements",
							        "balanceAlerts",  "frequency"};

	
	public static String[] GUARDIAN_EMAIL_PROJECTION = { "_id", GuardianEmailContract.EMAIL };
	/**
	 * One placeholder, bound to the notification setting id that the guardian emails belong to.
	 */
	public static String GUARDIAN_EMAIL_SELECTION = GuardianEmailContract.NOTIFICATION_SETTING_ID + " = ?";
	public static String ID_SELECTION = "_id = ?";
	
	private EmailAlertsHelper() {}

	
	public static void invokeNotificationSettingsIntent(Activity activity, NotificationSettings notificationSettings) {
		// SyncService receives the settings object as an extra, so NotificationSettings must be
		// Parcelable or Serializable for putExtra to accept it; SYNC_ACTION 3 picks the service's
		// action, and USER_TYPE and AUTHORITY come from resources.
		Intent notificationSetingsIntent = new Intent(activity, SyncService.class);
		
		notificationSetingsIntent.putExtra("com.melvivik.powerschool.android.intent.extra.USER_TYPE", activity.getResources().getInteger(R.integer.deployment_prop_user_type));
		notificationSetingsIntent.putExtra("com.melvivik.powerschool.android.intent.extra.AUTHORITY", activity.getString(R.string.powerschool_authority));
		notificationSetingsIntent.putExtra("com.melvivik.powerschool.android.intent.extra.SYNC_ACTION", 3);
		notificationSetingsIntent.putExtra("com.melvivik.powerschool.android.intent.extra.DATA", notificationSettings);
		activity.startService(notificationSetingsIntent);
	}
	
	
	
	/**
	 * Booleans are written as 1 or 0; mainEmail and _id are not written, so an update built from
	 * these values leaves them as they are.
	 */
	static ContentValues getNotificationSetingsContentToUpdate(NotificationSettings notificationSettings) {
		
		ContentValues values = new ContentValues();
		values.put("balanceAlerts", notificationSettings.isBalanceAlerts() ? 1 : 0);
		values.put("detailedAssignments", notificationSettings.isDetailedAssignments() ? 1 : 0);
		values.put("detailedAttendance", notificationSettings.isDetailedAttendance() ? 1 : 0);
		values.put("frequency", notificationSettings.getFrequency());
		values.put("gradeAndAttSummary", notificationSettings.isGradeAndAttSummary() ? 1 : 0);
		values.put("schoolAnnouncements", notificationSettings.isSchoolAnnouncements() ? 1 : 0);
		
		return values;
	}
	
	/**
	 * Reads only the first row and returns null when the cursor is empty; the cursor is not closed
	 * here, so the caller still owns it.
	 */
	public static NotificationSettings getNotificationSettingsFromCursor(Cursor notificationSettingsCursor) {
		NotificationSettings notificationSettings = null;
		// getColumnIndexOrThrow throws IllegalArgumentException if a column is absent; both
		// projections above supply every column read here.
		if(notificationSettingsCursor.moveToFirst()) {
			notificationSettings = new NotificationSettings();
			// Only an exact 1 counts as true, so a stored 2 reads as false.
			notificationSettings.setBalanceAlerts(notificationSettingsCursor.getInt(notificationSettingsCursor.getColumnIndexOrThrow("balanceAlerts")) == 1);
			notificationSettings.setDetailedAssignments(notificationSettingsCursor.getInt(notificationSettingsCursor.getColumnIndexOrThrow("detailedAssignments")) == 1);
			notificationSettings.setDetailedAttendance(notificationSettingsCursor.getInt(notificationSettingsCursor.getColumnIndexOrThrow("detailedAttendance")) == 1);
			notificationSettings.setFrequency(notificationSettingsCursor.getInt(notificationSettingsCursor.getColumnIndexOrThrow("frequency")));
			notificationSettings.setGradeAndAttSummary(notificationSettingsCursor.getInt(notificationSettingsCursor.getColumnIndexOrThrow("gradeAndAttSummary")) == 1);
			// The row's _id is stored as the guardian student id.
			notificationSettings.setGuardianStudentId(notificationSettingsCursor.getLong(notificationSettingsCursor.getColumnIndexOrThrow("_id")));
			notificationSettings.setSchoolAnnouncements(notificationSettingsCursor.getInt(notificationSettingsCursor.getColumnIndexOrThrow("schoolAnnouncements")) == 1);
		}
		
		return notificationSettings;
	}
	
	/**
	 * Both ids are always sent; the email extra is added only when the text is non-blank, so "   "
	 * sends no email.
	 */
	public static void invokeEmailEditActivity(Activity contextActivity, long notificationSettingId, long emailRecordId, String email) {
		Intent emailEditIntent = new Intent(contextActivity, EmailEditActivity.class);
		emailEditIntent.putExtra("com.melvivik.powerschool.android.intent.extra.NOTIFICATION_EMAIL_ID", emailRecordId);
		emailEditIntent.putExtra("com.melvivik.powerschool.android.intent.extra.NOTIFICATION_SETTING_ID", notificationSettingId);
		if(email != null && email.trim().length() > 0) {
			emailEditIntent.putExtra("com.melvivik.powerschool.android.intent.extra.EMAIL", email);
		}
		contextActivity.startActivity(emailEditIntent);
	}
	
	public static void invokeAddtionalEmailListActivity(Activity activity, long notificationSettingId) {
		Intent emailListIntent = new Intent(activity, EmailListActivity.class);
		emailListIntent.putExtra("com.melvivik.powerschool.android.intent.extra.NOTIFICATION_SETTING_ID", notificationSettingId);
		activity.startActivity(emailListIntent);
	}

}
