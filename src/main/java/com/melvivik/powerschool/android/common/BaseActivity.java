/*
 * Base screen that ties the pull-to-refresh indicator, the background sync service and dialog
 * handling together. onCreate builds the preference wrapper and the sync service intent, then
 * registers a local receiver for sync status broadcasts. onResume shows the shared sync flag in
 * the refresh indicator and may start an automatic sync. Sync requests set
 * ApplicationState.SYNC_IN_PROGRESS before starting the service, and the receiver clears it on a
 * completion or error status, so all screens share one flag. Dialogs all use one fragment tag, so
 * a new dialog replaces the one showing, and button clicks come back through their request id.
 */
package com.melvivik.powerschool.android.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBarActivity;
import android.text.format.DateUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.melvivik.powerschool.android.config.AppUsage;
import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.config.util.AnalyticsUtils;
import com.melvivik.powerschool.android.config.util.UserFeedbackEvents;
import com.melvivik.powerschool.android.data.api.GuardianEmailContract;
import com.melvivik.powerschool.android.data.api.NotificationSettingsContract;
import com.melvivik.powerschool.android.data.mo.NotificationSettings;
import com.melvivik.powerschool.android.data.sync.SyncHelper;
import com.melvivik.powerschool.android.data.sync.SyncService;
import com.melvivik.powerschool.android.emailalerts.EmailAlertsActivity;
import com.melvivik.powerschool.android.feedback.AppUsageUtils;
import com.melvivik.powerschool.android.feedback.RateAppDialogueFragment;
import com.melvivik.powerschool.android.onboarding.OnBoardingActivity;
import com.melvivik.powerschool.android.settings.PreferredNameActivity;
import com.melvivik.powerschool.android.social.SocialActionProvider;
import com.melvivik.powerschool.android.uifeedback.AlertDialogFragment;
import com.melvivik.powerschool.android.uifeedback.DialogFragmentListener;
import com.melvivik.powerschool.android.uifeedback.MessageInterpreter;
import com.melvivik.powerschool.android.utilities.StudentUtils;
import com.melvivik.powerschool.android.webserviceclient.service.network.NetworkUtils;

import java.util.Date;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

/**
 * Implements the dialog listener, pull-to-refresh and preference-change callbacks itself, so
 * subclasses inherit all three; a subclass that overrides onResume or onPause must call super to
 * keep the listener registration and pausedState correct.
 */
public class BaseActivity extends ActionBarActivity implements DialogFragmentListener, PullToRefreshAttacher.OnRefreshListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    public final static int REQUEST_SPLASH = 0;
    public final static int REQUEST_INITIAL_SERVER_SETTINGS = 1;
    public final static int REQUEST_LOGIN_DETAILS = 2;
    public final static int REQUEST_CHANGE_SERVER_SETTINGS = 3;
    /**
     * Dialog request ids passed back to onDialogPositiveButtonClick; that method also handles the
     * raw ids 90 and 91, which these values must not collide with.
     */
    public final static int DIALOG_STORE_NOTIFICATION_SETTING_FEEDBACK = 0;
    public final static int DIALOG_VALIDATION_ERROR = 1;
    public final static int DIALOG_PREFERRED_NAME = 2;
    /**
     * Minimum gap between automatic syncs: 30 × 60,000 ms = 1,800,000 ms.
     */
    public final static long SYNC_INTERVAL = 30 * DateUtils.MINUTE_IN_MILLIS;

    /**
     * Every dialog is shown under this one tag, so showDialogFragment and hideDialogFragment look
     * up the current dialog by it.
     */
    private final static String DIALOG_FRAGMENT_TAG = "dialog";


    /**
     * Starts true and is false only between onResume and onPause; error and save-failure dialogs
     * are not shown while it is true.
     */
    protected boolean pausedState = true;
    /**
     * Built once in onCreate and reused; syncData and syncDistrictCode overwrite its SYNC_ACTION
     * extra before each start, and the SYNC_REQUIRED and PURGE_REQUIRED extras set by syncData
     * stay on it for later district-code requests.
     */
    protected Intent syncServiceIntent;
    protected PreferenceManager preferenceManager;
    protected LocalBroadcastManager localBroadcastManager;
    protected SyncBroadcastReceiver syncBroadcastReceiver;
    protected uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshAttacher pullToRefreshAttacher;
    /**
     * Listener that only dismisses the dialog it is attached to.
     */
    protected DialogInterface.OnClickListener defaultClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
        }
    };

    public uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshAttacher getPullToRefreshAttacher() {
        return pullToRefreshAttacher;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Checks app usage whenever a usage preference changes and prompts for a rating once the threshold is met
        if (preferenceManager.isAppUsagePref(key)
                && preferenceManager.isServerSet()
                && preferenceManager.isLoginValid()) {
            // The threshold depends on whether the app is debuggable; with a null threshold no
            // rating dialog is shown.
            AppUsage thresholdUsage = AppUsageUtils.getThresholdUsage(preferenceManager,
                    NetworkUtils.isAppDebuggable(BaseActivity.this));
            if (thresholdUsage != null) {
                AppUsage currentUsage = preferenceManager.getAppUsage();
                if (currentUsage.meetsOrExceeds(thresholdUsage)) {
                    preferenceManager.setAppReviewThresholdDays(thresholdUsage.thresholdDays);
                    RateAppDialogueFragment rateAppDialogueFragment = new RateAppDialogueFragment();
                    Bundle args = new Bundle();
                    // The dialog is made non-cancelable below, so the user has to choose a button,
                    // and its negative button reads as a reminder for later.
                    args.putString("negativeButtonLabel",
                            getString(R.string.remind_me_later));
                    rateAppDialogueFragment.setArguments(args);
                    rateAppDialogueFragment.setCancelable(false);
                    showDialogFragment(rateAppDialogueFragment);
                    UserFeedbackEvents.logUserFeedbackPrompt(currentUsage,
                            preferenceManager.getDaysSinceInitialAppLaunch());
                }
            }
        }
    }

    /**
     * The user type and content authority extras set here stay on the intent for every later sync
     * request; only the action-specific extras are added per call.
     */
    private void initializeSyncServiceIntent() {
        syncServiceIntent = new Intent(this, SyncService.class);
        syncServiceIntent.putExtra("com.melvivik.powerschool.android.intent.extra.USER_TYPE", getResources().getInteger(
                R.integer.deployment_prop_user_type));
        syncServiceIntent.putExtra("com.melvivik.powerschool.android.intent.extra.AUTHORITY",
                getString(R.string.powerschool_authority));
    }

    /**
     * Opens onboarding for a result with request code 1; only when resetPassword is true are the
     * reset-password request and the recovery token added.
     */
    public void invokeLogin(boolean resetPassword) {
        Intent onBoardingIntent = new Intent(this, OnBoardingActivity.class);
        onBoardingIntent.putExtra("deployment_prop_user_type", getResources().getInteger(
                R.integer.deployment_prop_user_type));
        if (resetPassword) {
            onBoardingIntent.putExtra("com.melvivik.powerschool.android.intent.extra.ONBOARDING_REQUEST",
                    "resetPassword");
            // Comes from the intent that launched this activity (the recovery link's recoveryToken
            // query parameter) and is null when that intent had no recoveryToken.
            onBoardingIntent.putExtra("com.melvivik.powerschool.android.intent.extra.RECOVERY_TOKEN", getRecoveryToken());
        }
        startActivityForResult(onBoardingIntent, 1);
    }

    /**
     * A data URI takes priority: when the launching intent has one, its query parameter is
     * returned even if absent, and the recoveryToken string extra is read only when there is no
     * URI.
     */
    public String getRecoveryToken() {
        Uri data = getIntent().getData();
        return data != null ? data.getQueryParameter("recoveryToken") : getIntent().getStringExtra("recoveryToken");
    }

    /**
     * clearUserName picks between clearing the whole login and clearing only the password; either
     * way social sessions and all web cookies are cleared before onboarding opens.
     */
    public void logOut(boolean clearUserName, boolean resetPassword) {
        AnalyticsUtils.logEvent("Logout");
        if (clearUserName)
            preferenceManager.clearLogin();
        else
            preferenceManager.clearPassword();
        SocialActionProvider.logOutFromSocialNerworks();
        CookieManager.getInstance().removeAllCookie();
        invokeLogin(resetPassword);
    }

    /**
     * preferenceManager and syncServiceIntent must exist before onResume uses them, and the
     * receiver registered here stays registered across pause and resume until onDestroy removes
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.logEvent(this.getClass().getSimpleName(), null, true); // Start timed event
        // Must be created before any setRequestInProgress call, which uses it without a null
        // check.
        pullToRefreshAttacher = uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshAttacher.get(this);
        preferenceManager = new PreferenceManager(getSharedPreferences("com.melvivik.powerschool.android", Context.MODE_PRIVATE));
        initializeSyncServiceIntent();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        syncBroadcastReceiver = new SyncBroadcastReceiver();
        // Status broadcasts arrive for as long as the activity lives, including while paused;
        // pausedState then decides whether dialogs are shown.
        localBroadcastManager.registerReceiver(syncBroadcastReceiver, new IntentFilter("com.melvivik.powerschool.android.intent.action.SYNC_STATUS_CHANGED"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AnalyticsUtils.endTimedEvent(this.getClass().getSimpleName());
        localBroadcastManager.unregisterReceiver(syncBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered only while resumed, so no rating prompt can open on a paused
        // screen.
        preferenceManager.registerPreferenceChangeListener(this);
        pausedState = false;
        // Restores the indicator from the shared flag, because a sync may have started or ended on
        // another screen while this one was paused.
        setRequestInProgress(ApplicationState.SYNC_IN_PROGRESS);
        syncDataIfNeeded();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregister the preference change listener
        preferenceManager.unregisterPreferenceChangeListener(this);
        pausedState = true;
    }

    /**
     * Removes any dialog already under the tag in the same transaction and adds this one to the
     * back stack, so one dialog shows at a time and Back pops it.
     */
    public void showDialogFragment(DialogFragment df) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(DIALOG_FRAGMENT_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        df.show(ft, DIALOG_FRAGMENT_TAG);
    }

    /**
     * Does nothing when nothing is under the tag or when the fragment there is not a
     * DialogFragment.
     */
    public void hideDialogFragment() {
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(DIALOG_FRAGMENT_TAG);
        if (dialog != null && dialog instanceof DialogFragment) {
            ((DialogFragment) dialog).dismiss();
        }
    }

    /**
     * Error code 8 carries the saved NotificationSettings, which are written to the local database
     * on a background task, and code 9 reports a save failure; with no code (-1) or any other
     * value only the indicator and flag are reset.
     */
    protected void syncComplete(Intent i) {
        setRequestInProgress(false);
        ApplicationState.SYNC_IN_PROGRESS = false; // Sync is no longer in progress.
        int msgCode = i.getIntExtra("com.melvivik.powerschool.android.intent.extra.ERROR_CODE", -1);
        if (msgCode == 8) {
            SaveNotificationSettingsToDBAsyncTask savetoDBTask = new SaveNotificationSettingsToDBAsyncTask();
            savetoDBTask.notificationSettings = (NotificationSettings) i
                    .getSerializableExtra("com.melvivik.powerschool.android.intent.extra.DATA");
            savetoDBTask.execute();
        } else if (msgCode == 9) {
            handleSaveNotificationsSettingsFailure(i);
        }
    }

    /**
     * Inner class, so its callbacks go straight to this activity's overridable methods.
     */
    protected class SyncBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent i) {
            // Status 0 marks a running sync, 99 an error and 1 completion; a missing extra
            // defaults to 1, and any other value is ignored.
            switch (i.getIntExtra("com.melvivik.powerschool.android.intent.extra.SYNC_STATUS", 1)) {
                case 1:
                    syncComplete(i);
                    break;
                case 0:
                    syncInProgress();
                    break;
                case 99:
                    setRequestInProgress(false);
                    ApplicationState.SYNC_IN_PROGRESS = false; // Sync is no longer in progress.
                    handleErrorMessageCode(i.getIntExtra("com.melvivik.powerschool.android.intent.extra.ERROR_CODE", -1), i.getStringExtra("com.melvivik.powerschool.android.intent.extra.ERROR_DESCRIPTION"));
                    break;
            }
        }

    }

    /**
     * onDialogPositiveButtonClick reads a NotificationSettings back from the dialog's "data"
     * argument for this request id, so the user can retry from the right screen.
     */
    protected void handleSaveNotificationsSettingsFailure(Intent i) {
        NotificationSettings lastChangedNotificationSettings = (NotificationSettings) i
                .getSerializableExtra("com.melvivik.powerschool.android.intent.extra.DATA");
        AlertDialogFragment alertDialogFragment = AlertDialogFragment.getInstance(
                BaseActivity.DIALOG_STORE_NOTIFICATION_SETTING_FEEDBACK, 0, 0,
                R.string.email_alerts_save_failure, R.string.try_again_label, 0, R.string.cancel,
                lastChangedNotificationSettings);
        // A paused screen shows no dialog (its state may be saved); the screen in front gives the message.
        if (!pausedState)
            showDialogFragment(alertDialogFragment);
    }

    /**
     * The flag is set before the service starts, so a resume or refresh in between does not start
     * a second sync.
     */
    protected void syncData(boolean isSyncRequired, boolean isPurgeRequired) {
        syncServiceIntent.putExtra("com.melvivik.powerschool.android.intent.extra.SYNC_ACTION",
                0);
        syncServiceIntent.putExtra("com.melvivik.powerschool.android.intent.extra.SYNC_REQUIRED", isSyncRequired);
        syncServiceIntent.putExtra("com.melvivik.powerschool.android.intent.extra.PURGE_REQUIRED", isPurgeRequired);
        ApplicationState.SYNC_IN_PROGRESS = true;
        startService(syncServiceIntent);
    }

    /**
     * Like syncData, marks a sync as running before starting the service, so resumes and refreshes
     * elsewhere do not start another.
     */
    protected void syncDistrictCode() {
        syncServiceIntent.putExtra("com.melvivik.powerschool.android.intent.extra.SYNC_ACTION",
                4);
        ApplicationState.SYNC_IN_PROGRESS = true;
        startService(syncServiceIntent);
    }

    /**
     * Package-private so BaseFragment can call it from onResume. With no recorded last sync time,
     * or with auto-sync turned off in the sync settings, nothing is started. Example: a sync 29
     * minutes ago is skipped, while one 30 or more minutes ago triggers a sync.
     */
    void syncDataIfNeeded() {
        // Called from this onResume and from each BaseFragment's onResume, so when both fire
        // together the flag set by the first call stops a second start.
        if (!ApplicationState.SYNC_IN_PROGRESS && preferenceManager.isLoginValid() && preferenceManager.isAutoSyncEnabled()) {
            Date lastSyncedTime = preferenceManager.getLastSyncedtime();
            Date currentTime = new Date();
            if (lastSyncedTime != null
                    && currentTime.getTime() - lastSyncedTime.getTime() >= SYNC_INTERVAL) {
                // Shows the indicator at once instead of waiting for the service's in-progress
                // broadcast.
                setRequestInProgress(true);
                syncData(true, false);
            }
        }
    }

    /**
     * Runs on status 0; setting the flag here also covers syncs started from another screen, so
     * they block new ones.
     */
    protected void syncInProgress() {
        setRequestInProgress(true);
        ApplicationState.SYNC_IN_PROGRESS = true;
    }

    protected void handleErrorMessageCode(int msgCode, String errDescription) {
        if (!pausedState)// Show alert dialog fragments only if the activity (not fragment)
        // is not in paused state.
        {
            // Code 104 reopens onboarding instead of showing a message; all other codes go to the
            // application's message lookup.
            if (msgCode == 104) {
                invokeLogin(false);
            } else {
                displayMessageForErrorCode(msgCode, errDescription);
            }
        }
    }

    /**
     * The Application object must implement MessageInterpreter, or the cast throws; when it
     * returns no fragment for a code, nothing is shown.
     */
    protected void displayMessageForErrorCode(int msgCode, String errDescription) {
        AlertDialogFragment fragment = ((MessageInterpreter) getApplication())
                .getAlertDialogFragment(msgCode, errDescription);
        if (fragment != null) {
            showDialogFragment(fragment);
        }
    }

    /**
     * Empty, so clicks routed to the activity do nothing unless a subclass overrides it.
     */
    public void onClick(View v) {
    }

    @Override
    public void onDialogPositiveButtonClick(int requestId, DialogFragment dialog) {
        // Ids 90 and 91 have no named constant here: 90 reopens login, and 91 opens the district
        // server address in a browser.
        switch (requestId) {
            case DIALOG_STORE_NOTIFICATION_SETTING_FEEDBACK:
                if (dialog.getArguments() != null) {
                    NotificationSettings lastSavedNotificationSettings = (NotificationSettings) dialog
                            .getArguments().getSerializable(
                                    "data");
                    if (lastSavedNotificationSettings != null) {
                        // Guardian-email-only saves return to an email screen, editing when an
                        // address was entered and listing otherwise; other saves reopen the email
                        // alerts settings screen with the settings attached.
                        if (lastSavedNotificationSettings.isAdditionalguardianEmailOnlySync()) {
                            // Check guardian has email or not, if not then invoke email list screen.
                            if (lastSavedNotificationSettings.getEnteredEmailAddress() != null) {
                                EmailAlertsHelper.invokeEmailEditActivity(this, lastSavedNotificationSettings.getGuardianStudentId(),
                                        lastSavedNotificationSettings.getEditedEmailRecordId(), lastSavedNotificationSettings.getEnteredEmailAddress());
                            } else {
                                EmailAlertsHelper.invokeAddtionalEmailListActivity(this, lastSavedNotificationSettings.getGuardianStudentId());
                            }
                        } else {
                            Intent emailalertsSettingsIntent = new Intent(this,
                                    EmailAlertsActivity.class);
                            emailalertsSettingsIntent.putExtra("com.melvivik.powerschool.android.intent.extra.DATA",
                                    lastSavedNotificationSettings);
                            startActivity(emailalertsSettingsIntent);
                        }
                    }
                }
                break;

            case 90:
                invokeLogin(false);
                break;
            case DIALOG_PREFERRED_NAME:
                dialog.dismiss();
                // Expects a Long under "data"; a missing value throws NullPointerException when
                // unboxed.
                long studentDcid = (Long) dialog.getArguments().getSerializable("data");
                Intent preferredNameIntent = new Intent(this, PreferredNameActivity.class);
                preferredNameIntent.putExtra("studentDcid", studentDcid);
                startActivity(preferredNameIntent);
                break;
            case 91:
                dialog.dismiss();
                // Builds a fresh PreferenceManager over the same preferences file; this local
                // variable hides the field of the same name.
                PreferenceManager preferenceManager = new PreferenceManager(getSharedPreferences("com.melvivik.powerschool.android", Context.MODE_PRIVATE));
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(preferenceManager.getDistrictServerAddress()));
                startActivity(browserIntent);
                break;
            default:
                dialog.dismiss();
                break;
        }
    }

    @Override
    public void onDialogNeutralButtonClick(int requestId, DialogFragment dialog) {
        dialog.dismiss();

    }

    @Override
    public void onDialogNegativeButtonClick(int requestId, DialogFragment dialog) {
        dialog.dismiss();

    }

    /**
     * Not static, so it keeps the activity while it runs and uses its content resolver and
     * dialogs; notificationSettings must be set before execute.
     */
    class SaveNotificationSettingsToDBAsyncTask extends
            AsyncTask<Void, Void, Void> {

        NotificationSettings notificationSettings;

        @Override
        protected Void doInBackground(Void... params) {
            // Guardian-email-only saves delete the student's stored guardian emails and sync them
            // again from the settings; other saves update the notification settings row for the
            // guardian student id in place.
            if (notificationSettings.isAdditionalguardianEmailOnlySync()) {
                getContentResolver().delete(GuardianEmailContract.getTableUri(getString(R.string.powerschool_authority))
                        , EmailAlertsHelper.GUARDIAN_EMAIL_SELECTION, new String[]{String.valueOf(notificationSettings.getGuardianStudentId())});
                new SyncHelper(getString(R.string.powerschool_authority)).syncGuardianEmails(notificationSettings, getContentResolver());
            } else {
                getContentResolver().update(NotificationSettingsContract.getTableUri(getString(R.string.powerschool_authority)),
                        EmailAlertsHelper
                                .getNotificationSetingsContentToUpdate(notificationSettings),
                        EmailAlertsHelper.ID_SELECTION,
                        new String[]{String.valueOf(notificationSettings.getGuardianStudentId())});
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread after the database write, closing whatever dialog is under
            // the shared tag and then confirming success.
            hideDialogFragment();
            Toast
                    .makeText(BaseActivity.this,
                            getString(R.string.email_alerts_save_success),
                            Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onRefreshStarted(View view) {
        // A pull while any sync runs starts nothing new; the running sync's completion broadcast
        // ends the indicator.
        if (!ApplicationState.SYNC_IN_PROGRESS) {
            syncData(true, false);
        }
    }

    /**
     * Prompts only when the args hold a positive studentDcid, a non-blank first name and
     * StudentUtils reports a prompt is due; the prompt is then switched off for that student right
     * after the dialog is shown.
     */
    public void promptForPreferredNameIfNeeded(Bundle args) {
        if(args != null && args.getLong("studentDcid") > 0) {
            long studentDcId = args.getLong("studentDcid");
            String studentFirstName = args.getString("com.melvivik.powerschool.android.intent.extra.STUDENT_FIRST_NAME");
            if(studentFirstName != null && !studentFirstName.trim().isEmpty()) {
                boolean prompt = StudentUtils.promptForPreferredName(this, studentDcId);
                if(prompt) {
                    AlertDialogFragment fragment = AlertDialogFragment.getInstance(DIALOG_PREFERRED_NAME, 0, R.string.preferred_name,
                            getString(R.string.preferred_name_prompt_template, studentFirstName), R.string.set_name, 0, R.string.cancel, studentDcId);
                    showDialogFragment(fragment);
                    StudentUtils.setPromptForPreferredName(this, studentDcId, false);
                }
            }
        }
    }

    /**
     * Turning the indicator off calls setRefreshComplete only while it is showing, so repeated
     * completions do nothing.
     */
    protected void setRequestInProgress(boolean show) {
        if(show) {
            pullToRefreshAttacher.setRefreshing(true);
        } else {
            if (pullToRefreshAttacher.isRefreshing()) {
                pullToRefreshAttacher.setRefreshComplete();
            }
        }
    }

    /**
     * Sets the support action bar title; BaseFragment.setTitle forwards here.
     */
    public void setTitle(String title) {
                getSupportActionBar().setTitle(title);
    }
}
