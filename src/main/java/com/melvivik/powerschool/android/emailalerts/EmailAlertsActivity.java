package com.melvivik.powerschool.android.emailalerts;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.melvivik.powerschool.android.common.BaseActivity;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.portal.DialogCallbackInterface;

/**
 * Hosts the e-mail alerts screen outside the portal, for trying a failed save again: the DATA extra
 * holds the settings that were not saved, and the screen shows them for the user to save.
 */
public class EmailAlertsActivity extends BaseActivity implements DialogCallbackInterface {

	private static final String EMAIL_ALERTS_FRAGMENT_TAG = "emailAlerts";
	private EmailAlertsFragment emailAlertsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			emailAlertsFragment = new EmailAlertsFragment();
			emailAlertsFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, emailAlertsFragment, EMAIL_ALERTS_FRAGMENT_TAG).commit();
		} else {
			emailAlertsFragment = (EmailAlertsFragment) getSupportFragmentManager().findFragmentByTag(EMAIL_ALERTS_FRAGMENT_TAG);
		}
	}

	@Override
	public void onBackPressed() {
		if (emailAlertsFragment.hasUnsavedChanges()) {
			emailAlertsFragment.showUnsavedChangesDialog();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * The unsaved-changes dialog was answered, so the screen closes.
	 */
	@Override
	public void navigateToNextFragment() {
		finish();
	}

	@Override
	public void displayContent() {
	}

	@Override
	protected void syncComplete(Intent intent) {
		super.syncComplete(intent);
		emailAlertsFragment.syncComplete(intent);
	}

	@Override
	protected void handleSaveNotificationsSettingsFailure(Intent intent) {
		Toast.makeText(this, getString(R.string.email_alerts_save_failure), Toast.LENGTH_LONG).show();
	}
}
