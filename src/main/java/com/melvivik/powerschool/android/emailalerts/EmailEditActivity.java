/*
 * Lets the user add or change one guardian email address for a notification setting, then sends
 * the result through UpdateEmailToServerAsyncTask. The setting and record ids come from intent
 * extras, and a positive record id starts a cursor loader that fills the field and stores the
 * loaded text in previousEmailValue, the baseline for detecting unsaved changes. Saving validates
 * the trimmed text, then disables the field and hides Save until the task finishes the activity,
 * or until syncComplete reports error code 8 or 9 and turns them back on. Pressing back with
 * changed text opens a yes/no dialog whose listener either saves or leaves. ignoreUnsavedChanges,
 * previousEmailValue and saveButtonVisible are kept across recreation through the saved-state
 * bundle.
 */
package com.melvivik.powerschool.android.emailalerts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.melvivik.powerschool.android.common.BaseActivity;
import com.melvivik.powerschool.android.common.EmailAlertsHelper;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.config.util.PowerSchoolTextUtilities;
import com.melvivik.powerschool.android.data.api.GuardianEmailContract;
import com.melvivik.powerschool.android.data.api.NotificationSettingsContract;
import com.melvivik.powerschool.android.uifeedback.AlertDialogFragment;

public class EmailEditActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
	
	private static final int MENU_ID_SAVE = 0;
	private static final String STATE_IGNORE_UNSAVED_CHANGES = "ignoreUnsavedChanges";
	private static final String STATE_PREVIOUS_EMAIL_VALUE = "previousEmailValue";
	private static final String STATE_SAVE_BUTTON_VISIBLE = "saveButtonVisible";
	/**
	 * Read by onPrepareOptionsMenu; it starts true so a fresh screen shows Save.
	 */
	private boolean saveButtonVisible = true;
	private DialogInterface.OnClickListener onsaveChangesDialogListener;
	long notificationSettingId;
	long emailRecordId;
	/**
	 * While true, hasUnsavedChanges reports false, so back leaves without the dialog. It is set
	 * before a save or a dialog exit, and cleared again on an invalid address or on error code 8
	 * or 9.
	 */
	boolean ignoreUnsavedChanges;
	String previousEmailValue;
	Uri notificationSettingsUri;
	Uri guardianEmailUri;
	EditText emailAddressValue;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email_edit);
		
		if(savedInstanceState != null) {
			ignoreUnsavedChanges = savedInstanceState.getBoolean(STATE_IGNORE_UNSAVED_CHANGES);
			previousEmailValue = savedInstanceState.getString(STATE_PREVIOUS_EMAIL_VALUE);
			saveButtonVisible = savedInstanceState.getBoolean(STATE_SAVE_BUTTON_VISIBLE);
		} else {
			// On a fresh start the baseline is empty, so for a new record any typed text counts as
			// a change; onLoadFinished replaces it for an existing record.
			previousEmailValue = "";
		}
		
		onsaveChangesDialogListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Set before either branch so the onBackPressed call in the default branch passes
				// the hasUnsavedChanges check and exits instead of reopening this dialog. In the
				// save branch, saveNotificationEmail clears it again if the address is invalid.
				ignoreUnsavedChanges = true;
	       		switch (which){
	       		case DialogInterface.BUTTON_POSITIVE:
                    //Save button pushed
	       			saveNotificationEmail();
	       			break;
	       		default:
                    //Any other button - exit screen without saving
	       			dialog.dismiss();
	       			onBackPressed();
	       			break;
	       		}

			}
			
		};

		notificationSettingsUri = NotificationSettingsContract.getTableUri(getString(R.string.powerschool_authority));
		guardianEmailUri = GuardianEmailContract.getTableUri(getString(R.string.powerschool_authority));
		// Missing extras default to 0; an email record id of 0 means a new address, so no loader
		// is started below.
		notificationSettingId = getIntent().getLongExtra("com.melvivik.powerschool.android.intent.extra.NOTIFICATION_SETTING_ID", 0);
		emailRecordId = getIntent().getLongExtra("com.melvivik.powerschool.android.intent.extra.NOTIFICATION_EMAIL_ID", 0);
		getSupportActionBar().setTitle(getString(R.string.add_update_label));
        emailAddressValue = (EditText) findViewById(R.id.emailAddressValue);

        //If user is editing an existing email record, then load this record, otherwise we are done.
        if(emailRecordId > 0) {
	        getSupportLoaderManager().initLoader(0, null, this);
        }

	}
	
	@Override
	protected void syncComplete(Intent intent) {
		super.syncComplete(intent);
		// A missing error code reads as -1 and falls to the default branch, leaving the controls
		// as they are.
		int msgCode = intent.getIntExtra("com.melvivik.powerschool.android.intent.extra.ERROR_CODE", -1);
		switch (msgCode) {
				// Codes 8 and 9 undo the lockout from saveNotificationEmail: the field is enabled,
				// Save shows again and back-press checks return.
				case 8:
				case 9:
				    //Reenable dialog
		       		emailAddressValue.setEnabled(true);
		       		saveButtonVisible  = true;
		       		// Makes onPrepareOptionsMenu run again so the new saveButtonVisible value
		       		// takes effect.
		       		supportInvalidateOptionsMenu();
		       		ignoreUnsavedChanges = false;
		       		break;
				default:
					break;
		}
	}

    @Override
    protected void handleSaveNotificationsSettingsFailure(Intent intent) {
        Toast.makeText(this, getString(R.string.email_alerts_save_failure), Toast.LENGTH_LONG).show();
    }

    @Override
	public void onBackPressed() {
		// Also reached from the dialog's negative branch after ignoreUnsavedChanges is set, so
		// that call falls through to the normal exit.
		if(hasUnsavedChanges()) {
			showUnsavedChangesDialog();
		} else {
			super.onBackPressed();
		}
	}
	
	public void showUnsavedChangesDialog() {
        // Both buttons share one listener, which tells them apart by the which argument.
        AlertDialog saveChangesDialog = new AlertDialog.Builder(this)
        .setTitle(R.string.unsaved_changes_title)
        .setMessage(R.string.unsaved_changes_msg)
        .setPositiveButton(getString(R.string.yes), onsaveChangesDialogListener)
        .setNegativeButton(getString(R.string.no), onsaveChangesDialogListener)
        .create();
        saveChangesDialog.show();
	}
	
	void saveNotificationEmail() {
		
		String email = emailAddressValue.getText().toString().trim();
		if(PowerSchoolTextUtilities.isValidEmail(email)) {

	        ignoreUnsavedChanges = true;

            UpdateEmailToServerAsyncTask updateToServerAsyncTask = new UpdateEmailToServerAsyncTask();
            // Disabling the field and hiding Save keeps a second save from starting while the task
            // runs.
            emailAddressValue.setEnabled(false);
            saveButtonVisible = false;
            supportInvalidateOptionsMenu();
            updateToServerAsyncTask.emailAddress = email;
            updateToServerAsyncTask.emailRecordId = emailRecordId;
            updateToServerAsyncTask.context = this;
            updateToServerAsyncTask.notificationSettingId = notificationSettingId;
            // Makes the task's onPostExecute close this screen once the background work is done.
            updateToServerAsyncTask.finishActivityAfterExecution = true;
            updateToServerAsyncTask.execute();

		} else {
            //Invalid email address, so prompt the user to fix the address
            ignoreUnsavedChanges = false;
            AlertDialogFragment alertDialogFragment = AlertDialogFragment.getInstance(1, 0, R.string.problem_with_email, R.string.invalid_email_msg, R.string.ok_label, 0, 0, null);
			showDialogFragment(alertDialogFragment);
		}
	}
	
	boolean hasUnsavedChanges() {
		boolean hasUnsavedChanges = false;
		
		if(!ignoreUnsavedChanges) {
			if(previousEmailValue != null && !previousEmailValue.equals(emailAddressValue.getText().toString())) {
				hasUnsavedChanges = true;
			}
		}
		return hasUnsavedChanges;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These three values restore the save lockout and the change baseline after the activity
		// is recreated.
		outState.putBoolean(STATE_IGNORE_UNSAVED_CHANGES, ignoreUnsavedChanges);
		outState.putString(STATE_PREVIOUS_EMAIL_VALUE, previousEmailValue);
		outState.putBoolean(STATE_SAVE_BUTTON_VISIBLE, saveButtonVisible);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {

		// Selects with EmailAlertsHelper.ID_SELECTION and the record id as its single argument,
		// unsorted.
		return new CursorLoader(this, guardianEmailUri, EmailAlertsHelper.GUARDIAN_EMAIL_PROJECTION, EmailAlertsHelper.ID_SELECTION,
				new String[] { String.valueOf(emailRecordId) }, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        //If a record is found, then we are editing an existing record, otherwise we must be adding a new record
        if(cursor.moveToNext()) {
			String email = cursor.getString(cursor.getColumnIndexOrThrow(GuardianEmailContract.EMAIL));
			// The baseline is set to the loaded value, so the text set next does not count as an
			// unsaved change.
			previousEmailValue = email;
			emailAddressValue.setText(email);		
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		//Do nothing
	}	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		/*Create Save button in action bar*/
		MenuItem saveMenuItem = menu.add(Menu.NONE, MENU_ID_SAVE, 1, R.string.save_label);
		saveMenuItem.setIcon(R.drawable.icon_menu_save);
		MenuItemCompat.setShowAsAction(saveMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Assumes Save is the first item; the size check skips the call when the menu is empty.
		if(menu.size() > 0) {
			MenuItem saveMenuItem = menu.getItem(0);
			saveMenuItem.setVisible(saveButtonVisible);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = false;
		switch(item.getItemId()) {
		case MENU_ID_SAVE:
			saveNotificationEmail();
			returnValue = true;
			break;
		default:
			// Any other item, such as Up, goes to BaseActivity.
			returnValue = super.onOptionsItemSelected(item);
			break;
		}
		return returnValue;
	}
	
	

}
