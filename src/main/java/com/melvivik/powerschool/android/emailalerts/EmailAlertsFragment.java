/*
 * Keeps three copies of the settings apart: savedSettings mirrors what the server last accepted,
 * unsavedSettings is bound once after the first load, and pendingSettings covers the time between
 * saveSettings and the sync result. The loader fills savedSettings, which controls the save item,
 * the additional-emails button and the unsaved-changes check. Back presses and drawer navigation
 * ask hasUnsavedChanges first, and the dialog then calls back into the hosting activity.
 * syncComplete, forwarded by the activity, settles the pending save.
 */
package com.melvivik.powerschool.android.emailalerts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.melvivik.powerschool.android.common.BaseFragment;
import com.melvivik.powerschool.android.common.EmailAlertsHelper;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.data.api.NotificationSettingsContract;
import com.melvivik.powerschool.android.data.mo.NotificationSettings;
import com.melvivik.powerschool.android.portal.DialogCallbackInterface;

/**
 * Lets a guardian choose the e-mail alerts of one student. The settings row is read by studentDcid
 * (with the school's emailalertsDisabled flag), or by its own _id when the DATA argument holds
 * settings whose save failed; those are then shown instead of the stored values. Save sends the
 * settings through the sync service; the stored row is updated when the server accepts them.
 */
public class EmailAlertsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Only menu item this fragment adds; onPrepareOptionsMenu finds it as item 0.
	 */
	private static final int MENU_ID_SAVE = 0;

	private View emailAlertsForm;
	private TextView emailAlertsMessage;
	private TextView mainEmail;
	private CheckBox gradeAndAttSummary;
	private CheckBox detailedAssignments;
	private CheckBox detailedAttendance;
	private CheckBox schoolAnnouncements;
	private CheckBox balanceAlerts;
	private Spinner frequency;

	/**
	 * The stored settings, null until loaded or when the student has none.
	 */
	private NotificationSettings savedSettings;
	/**
	 * Settings whose save failed earlier; shown once, over the stored values.
	 */
	private NotificationSettings unsavedSettings;
	/**
	 * Settings sent to the server and not yet answered. While set, the screen reports no unsaved
	 * changes.
	 */
	private NotificationSettings pendingSettings;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_email_alerts, container, false);
		emailAlertsForm = view.findViewById(R.id.emailAlertsForm);
		emailAlertsMessage = (TextView) view.findViewById(R.id.emailAlertsMessage);
		mainEmail = (TextView) view.findViewById(R.id.mainEmail);
		gradeAndAttSummary = (CheckBox) view.findViewById(R.id.gradeAndAttSummary);
		detailedAssignments = (CheckBox) view.findViewById(R.id.detailedAssignments);
		detailedAttendance = (CheckBox) view.findViewById(R.id.detailedAttendance);
		schoolAnnouncements = (CheckBox) view.findViewById(R.id.schoolAnnouncements);
		balanceAlerts = (CheckBox) view.findViewById(R.id.balanceAlerts);
		frequency = (Spinner) view.findViewById(R.id.frequency);
		// Clicks go to onClick below, which only acts once settings are loaded.
		view.findViewById(R.id.additionalEmailsButton).setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		setTitle(getString(R.string.email_alerts));
		if (getArguments() != null) {
			// Must be read before initLoader, because onCreateLoader chooses its query by whether
			// this is set.
			unsavedSettings = (NotificationSettings) getArguments().getSerializable("com.melvivik.powerschool.android.intent.extra.DATA");
		}
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String authority = getString(R.string.powerschool_authority);
		// This projection has no school config column, so onLoadFinished cannot hide the form
		// here.
		if (unsavedSettings != null) {
			return new CursorLoader(getActivity(), NotificationSettingsContract.getTableUri(authority), EmailAlertsHelper.NOTIFICATION_SETTINGS_PROJECTION,
					EmailAlertsHelper.ID_SELECTION, new String[] { String.valueOf(unsavedSettings.getGuardianStudentId()) }, null);
		}
		// The school id binds the ? of the projection's subquery, which comes before the selection.
		return new CursorLoader(getActivity(), NotificationSettingsContract.getTableUri(authority), EmailAlertsHelper.NOTIFICATION_SETTINGS_WITH_SCHOOL_CONFIG_PROJECTION,
				EmailAlertsHelper.NOTIFICATION_SETTINGS_SELECTION, new String[] { String.valueOf(getArguments().getLong("schoolId")),
						String.valueOf(getArguments().getLong("studentDcid")) }, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		savedSettings = EmailAlertsHelper.getNotificationSettingsFromCursor(cursor);
		// getColumnIndex returns -1 when the projection lacks the column, as it does in the
		// unsaved-settings query, so the flag is only checked when present.
		int disabledColumn = cursor.getColumnIndex("emailalertsDisabled");
		if (savedSettings == null || (disabledColumn >= 0 && cursor.getInt(disabledColumn) == 1)) {
			// Cleared so the disabled case behaves like no settings: save hidden, no
			// unsaved-changes prompt, button inert.
			savedSettings = null;
			emailAlertsForm.setVisibility(View.GONE);
			emailAlertsMessage.setVisibility(View.VISIBLE);
		} else {
			emailAlertsMessage.setVisibility(View.GONE);
			emailAlertsForm.setVisibility(View.VISIBLE);
			// getColumnIndexOrThrow throws IllegalArgumentException if the loaded projection has
			// no mainEmail column.
			mainEmail.setText(cursor.getString(cursor.getColumnIndexOrThrow("mainEmail")));
			bindSettings(unsavedSettings != null ? unsavedSettings : savedSettings);
			// Cleared after the first bind, so a later reload, such as after a successful save,
			// shows the stored row.
			unsavedSettings = null;
		}
		// Re-runs onPrepareOptionsMenu, since the save item's visibility depends on savedSettings.
		getActivity().supportInvalidateOptionsMenu();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	private void bindSettings(NotificationSettings settings) {
		gradeAndAttSummary.setChecked(settings.isGradeAndAttSummary());
		detailedAssignments.setChecked(settings.isDetailedAssignments());
		detailedAttendance.setChecked(settings.isDetailedAttendance());
		schoolAnnouncements.setChecked(settings.isSchoolAnnouncements());
		balanceAlerts.setChecked(settings.isBalanceAlerts());
		// The stored frequency is used as a spinner position; getShownSettings reads the position
		// back the same way.
		frequency.setSelection(settings.getFrequency());
	}

	/**
	 * The frequency is the position of the chosen entry.
	 */
	private NotificationSettings getShownSettings() {
		// Callers must have savedSettings set. The menu item and dialog are only reachable when it
		// is, and hasUnsavedChanges checks it first.
		NotificationSettings settings = new NotificationSettings();
		// The id is copied from the stored row, not edited, so hasUnsavedChanges does not compare
		// it.
		settings.setGuardianStudentId(savedSettings.getGuardianStudentId());
		settings.setGradeAndAttSummary(gradeAndAttSummary.isChecked());
		settings.setDetailedAssignments(detailedAssignments.isChecked());
		settings.setDetailedAttendance(detailedAttendance.isChecked());
		settings.setSchoolAnnouncements(schoolAnnouncements.isChecked());
		settings.setBalanceAlerts(balanceAlerts.isChecked());
		settings.setFrequency(frequency.getSelectedItemPosition());
		return settings;
	}

	public boolean hasUnsavedChanges() {
		if (savedSettings == null || pendingSettings != null) {
			return false;
		}
		NotificationSettings shown = getShownSettings();
		// For example, stored balanceAlerts false and the box now checked makes this true, even if
		// every other field matches.
		return shown.isGradeAndAttSummary() != savedSettings.isGradeAndAttSummary()
				|| shown.isDetailedAssignments() != savedSettings.isDetailedAssignments()
				|| shown.isDetailedAttendance() != savedSettings.isDetailedAttendance()
				|| shown.isSchoolAnnouncements() != savedSettings.isSchoolAnnouncements()
				|| shown.isBalanceAlerts() != savedSettings.isBalanceAlerts()
				|| shown.getFrequency() != savedSettings.getFrequency();
	}

	void saveSettings() {
		// Set before sending so syncComplete can tell the result belongs to this save, and so the
		// back press meanwhile does not prompt again.
		pendingSettings = getShownSettings();
		EmailAlertsHelper.invokeNotificationSettingsIntent(getActivity(), pendingSettings);
	}

	/**
	 * Yes saves, No puts the stored values back; either way the held-back navigation then goes on.
	 */
	public void showUnsavedChangesDialog() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Both buttons share this listener; which tells Yes from No.
				if (which == DialogInterface.BUTTON_POSITIVE) {
					saveSettings();
				} else {
					bindSettings(savedSettings);
				}
				dialog.dismiss();
				// Navigation only resumes in a host that implements the callback;
				// EmailAlertsActivity finishes there.
				if (getActivity() instanceof DialogCallbackInterface) {
					((DialogCallbackInterface) getActivity()).navigateToNextFragment();
				}
			}
		};
		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.unsaved_changes_title)
				.setMessage(R.string.unsaved_changes_msg)
				.setPositiveButton(getString(R.string.yes), listener)
				.setNegativeButton(getString(R.string.no), listener)
				.create().show();
	}

	/**
	 * Code 8: the server took the sent settings, which are now the stored ones. Code 9: the save
	 * failed and the shown values count as unsaved again.
	 */
	@Override
	public void syncComplete(Intent intent) {
		// -1 when the extra is absent, which matches neither code.
		int msgCode = intent.getIntExtra("com.melvivik.powerschool.android.intent.extra.ERROR_CODE", -1);
		// Results of other syncs, or arriving with no save pending, leave the state unchanged.
		if (pendingSettings != null && (msgCode == 8 || msgCode == 9)) {
			if (msgCode == 8) {
				// Later checks compare against the values just accepted, so the shown form counts
				// as saved.
				savedSettings = pendingSettings;
			}
			pendingSettings = null;
		}
	}

	@Override
	public void onClick(View v) {
		// savedSettings is null when the student has no settings or alerts are disabled, and then
		// the button does nothing.
		if (v.getId() == R.id.additionalEmailsButton && savedSettings != null) {
			EmailAlertsHelper.invokeAddtionalEmailListActivity(getActivity(), savedSettings.getGuardianStudentId());
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		MenuItem saveMenuItem = menu.add(Menu.NONE, MENU_ID_SAVE, 1, R.string.save_label);
		saveMenuItem.setIcon(R.drawable.icon_menu_save);
		MenuItemCompat.setShowAsAction(saveMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		if (menu.size() > 0) {
			// Item 0 is the save item; it needs the inherited showMenu flag and loaded settings.
			menu.getItem(0).setVisible(showMenu && savedSettings != null);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_ID_SAVE) {
			saveSettings();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public Intent getFilterIntent() {
		// This screen has no filter, so no filter screen is opened for it.
		return null;
	}
}
