/*
 * Rebuilds the full email list for one notification setting and hands it to
 * EmailAlertsHelper.invokeNotificationSettingsIntent; the same task serves both editing and
 * deleting. In the background it reads the setting's row and every address for that setting, keeps
 * each address whose _id differs from emailRecordId, then adds emailAddress if it is not blank.
 * Callers fill the package-visible fields before execute(), and context must be an Activity. When
 * finishActivityAfterExecution is set, onPostExecute closes that activity.
 */
package com.melvivik.powerschool.android.emailalerts;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;

import com.melvivik.powerschool.android.common.EmailAlertsHelper;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.data.api.GuardianEmailContract;
import com.melvivik.powerschool.android.data.api.NotificationSettingsContract;
import com.melvivik.powerschool.android.data.mo.NotificationSettings;

import java.util.ArrayList;
import java.util.List;

class UpdateEmailToServerAsyncTask extends AsyncTask<Void, Void, Void> {

    Activity context;
    long emailRecordId;
    long notificationSettingId;
    String emailAddress;
    boolean finishActivityAfterExecution;

    @Override
    protected Void doInBackground(Void... params) {
        Cursor notificationSettingsCursor = null;
        Cursor emailCursor = null;
        try {
            notificationSettingsCursor = context.getContentResolver().query(NotificationSettingsContract.getTableUri(context.getResources().getString(R.string.powerschool_authority)),
                    EmailAlertsHelper.NOTIFICATION_SETTINGS_PROJECTION, EmailAlertsHelper.ID_SELECTION, new String[] { String.valueOf(notificationSettingId) }, null);
            // If this yields null, nothing is sent and the task just ends.
            NotificationSettings notificationSettings = EmailAlertsHelper.getNotificationSettingsFromCursor(notificationSettingsCursor);

            if (notificationSettings != null) {
                emailCursor = context.getContentResolver().query(GuardianEmailContract.getTableUri(context.getResources().getString(R.string.powerschool_authority)),
                        EmailAlertsHelper.GUARDIAN_EMAIL_PROJECTION, EmailAlertsHelper.GUARDIAN_EMAIL_SELECTION, new String[] { String.valueOf(notificationSettingId) }, null);
                List<String> emailList = new ArrayList<String>();
                while (emailCursor.moveToNext()) {

                    //Keep every address except the edited record
                    long recordId = emailCursor.getLong(emailCursor.getColumnIndexOrThrow("_id"));
                    // Example: rows 3, 5 and 7 with emailRecordId 5 keep 3 and 7. A new address
                    // passes 0, so only a row whose id is 0 would be dropped.
                    if (recordId != emailRecordId) {
                        emailList.add(emailCursor.getString(emailCursor.getColumnIndexOrThrow(GuardianEmailContract.EMAIL)));
                    }
                }
                // An edit appends the new text in place of the dropped old row. A delete passes no
                // address, so the list just shrinks; whitespace-only text is treated the same way.
                if (emailAddress != null && emailAddress.trim().length() > 0) {
                    emailList.add(emailAddress);
                    notificationSettings.setEnteredEmailAddress(emailAddress);
                }
                notificationSettings.setEmailAddresses(emailList);

                notificationSettings.setAdditionalguardianEmailOnlySync(true);
                notificationSettings.setEditedEmailRecordId(emailRecordId);
                EmailAlertsHelper.invokeNotificationSettingsIntent(context, notificationSettings);
            }
        } finally {
            // The finally block closes both cursors even when a query or read throws. emailCursor
            // is still null when no settings were found.
            if (notificationSettingsCursor != null) {
                notificationSettingsCursor.close();
            }
            if (emailCursor != null) {
                emailCursor.close();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Only the edit screen sets the flag; the delete path from the list leaves it false, so
        // that screen stays open.
        if(context != null && finishActivityAfterExecution) {
            context.finish();
        }
    }

}
