/*
 * Runs sync requests sent as intents, one at a time on the IntentService worker thread, and
 * reports progress through local broadcasts with the sync-status action. onHandleIntent announces
 * that work has started, then either refreshes server info and the district code into preferences,
 * or optionally purges the database and hands the request to syncProtectedData. That method gets a
 * user session from preferences, runs the requested action through
 * executeCredentialProtectedActions and, in PCAS mode, retries once with a fresh login when the
 * token has expired. The preference manager and broadcast manager are set up in onCreate and
 * shared by every step.
 */
package com.melvivik.powerschool.android.data.sync;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.data.mo.Message;
import com.melvivik.powerschool.android.data.mo.NotificationSettings;
import com.melvivik.powerschool.android.data.mo.Result;
import com.melvivik.powerschool.android.data.mo.ServerInfo;
import com.melvivik.powerschool.android.data.mo.UserSession;
import com.melvivik.powerschool.android.webserviceclient.service.network.AuthTokenExpiredException;
import com.melvivik.powerschool.android.webserviceclient.service.network.ServerException;
import com.melvivik.powerschool.android.webserviceclient.service.powersource.PowerSourceServiceClient;
import com.melvivik.powerschool.android.webserviceclient.service.publicportal.PublicPortalServiceClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("unchecked")
public class SyncService extends IntentService {
    public static final String TAG = "SyncService";

    public static final String EXTRA_SYNC_ACTION = "com.melvivik.powerschool.android.intent.extra.SYNC_ACTION";

    public static final String EXTRA_PURGE_REQUIRED = "com.melvivik.powerschool.android.intent.extra.PURGE_REQUIRED";

    public static final String EXTRA_SYNC_REQUIRED = "com.melvivik.powerschool.android.intent.extra.SYNC_REQUIRED";

    public static final String EXTRA_USER_TYPE = "com.melvivik.powerschool.android.intent.extra.USER_TYPE";

    public static final String EXTRA_MESSAGE_CODE = "com.melvivik.powerschool.android.intent.extra.ERROR_CODE";

    public static final String EXTRA_ERROR_DESCRIPTION = "com.melvivik.powerschool.android.intent.extra.ERROR_DESCRIPTION";

    public static final String EXTRA_SYNC_STAUS = "com.melvivik.powerschool.android.intent.extra.SYNC_STATUS";

    public static final String EXTRA_DATA = "com.melvivik.powerschool.android.intent.extra.DATA";

    public static final String EXTRA_AUTHORITY = "com.melvivik.powerschool.android.intent.extra.AUTHORITY";

    /**
     * Default action when the intent has no action extra; the action values select the branches in
     * onHandleIntent and executeCredentialProtectedActions.
     */
    public static final int ACTION_SYNC_DATA = 0;

    public static final int ACTION_UPDATE_STUDENT_PHOTO = 2;

    public static final int ACTION_UPDATE_NOTIFICATION_SETTINGS = 3;

    public static final int ACTION_SYNC_DISTRICT_CODE = 4;

    public static final String INTENT_ACTION_SYNC_STATUS_CHANGED = "com.melvivik.powerschool.android.intent.action.SYNC_STATUS_CHANGED";

    /**
     * Values of the sync-status extra; SYNC_ERROR is sent only by broadcastError.
     */
    public final static int SYNC_IN_PROGRESS = 0;

    public final static int SYNC_COMPLETE = 1;

    public final static int STUDENT_PHOTO_UPDATE_COMPLETE = 2;

    public final static int SYNC_ERROR = 99;

    /**
     * Reads and writes stored settings such as server address, credentials, session JSON and sync
     * time; created in onCreate, so it is set before any intent is handled.
     */
    private PreferenceManager preferenceManager;

    private LocalBroadcastManager localBroadcastManager;

    public SyncService() {
        super("SyncService");
    }

    /**
     * Error broadcasts always carry the code and description extras, the description possibly
     * null, and never a data extra.
     */
    private void broadcastError(int errorCode, String errorDescription) {
        Intent errorIntent = new Intent(INTENT_ACTION_SYNC_STATUS_CHANGED);
        errorIntent.putExtra(EXTRA_SYNC_STAUS, SYNC_ERROR);
        errorIntent.putExtra(EXTRA_MESSAGE_CODE, errorCode);
        errorIntent.putExtra(EXTRA_ERROR_DESCRIPTION, errorDescription);
        localBroadcastManager.sendBroadcast(errorIntent);
    }

    private void broadcastSyncStatus(int syncStatus, int msgCode, Serializable data) {
        Intent sysncStatusIntent = new Intent(INTENT_ACTION_SYNC_STATUS_CHANGED);
        sysncStatusIntent.putExtra(EXTRA_SYNC_STAUS, syncStatus);
        sysncStatusIntent.putExtra(EXTRA_MESSAGE_CODE, msgCode);
        // The data extra is added only when non-null, so receivers must allow for it being absent.
        if (data != null) {
            sysncStatusIntent.putExtra(EXTRA_DATA, data);
        }
        localBroadcastManager.sendBroadcast(sysncStatusIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both fields are created here because onHandleIntent and every helper below use them
        // without null checks.
        this.preferenceManager = new PreferenceManager(getSharedPreferences("com.melvivik.powerschool.android", MODE_PRIVATE));
        this.localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            int msgCode = -1;
            // Every request starts with an in-progress broadcast whose message code is -1.
            broadcastSyncStatus(SYNC_IN_PROGRESS, msgCode, null);

            // A missing action extra means a data sync.
            int syncAction = intent.getIntExtra(EXTRA_SYNC_ACTION, ACTION_SYNC_DATA);
            String authority = intent.getStringExtra(EXTRA_AUTHORITY);

            Serializable data = null;
            // The district-code action needs no user session: it reads public server info, stores
            // API version and time-zone settings only when that info is returned, then stores the
            // district code.
            if (syncAction == ACTION_SYNC_DISTRICT_CODE) {
                ServerInfo serverInfo = PublicPortalServiceClient.getServerInfo(preferenceManager.getDistrictServerAddress());
                if (serverInfo != null) {
                    preferenceManager.setApiVersion(serverInfo.getApiVersion());
                    preferenceManager.setServerDaylightSavings(serverInfo.getDayLightSavings());
                    preferenceManager.setServerRawOffset(serverInfo.getRawOffset());
                }
                String districtCode = PowerSourceServiceClient.getDistrictCode(preferenceManager.getDistrictServerAddress());
                preferenceManager.setDistrictCode(districtCode);
            } else {
                // The purge runs only for data syncs, before any credentials are checked.
                if (syncAction == ACTION_SYNC_DATA) {
                    boolean purgeDb = intent.getBooleanExtra(EXTRA_PURGE_REQUIRED, false);
                    if (purgeDb) {
                        SyncHelper syncHelper = new SyncHelper(authority);
                        syncHelper.purgeDB(this, preferenceManager);
                    }
                }
                int userType = intent.getIntExtra(EXTRA_USER_TYPE, -1);
                // Defaults to 0 when absent, which makes the photo update skip its work.
                long studentDcid = intent.getLongExtra("studentDcid", 0L);
                data = intent.getSerializableExtra(EXTRA_DATA);
                msgCode = syncProtectedData(authority, userType, syncAction, studentDcid, data, intent);
            }
            // Completion is broadcast even when syncProtectedData has already broadcast an error;
            // msgCode then holds that error code, or -1 when no session was found.
            broadcastSyncStatus(SYNC_COMPLETE, msgCode, data);
        } catch (Throwable t) {
            Log.e(TAG, "SyncService error. Broadcasting unknown error condition", t);
            broadcastError(0, null);
        }
    }

    /**
     * Returns the action's message code, or the server error code after broadcasting it; -1 when
     * no session exists or the action yields no code.
     */
    private int syncProtectedData(String authority, int userType, int syncAction, long studentDcid, Serializable data, Intent intent) {
        int msgCode = -1;
        String districtServerAddress = preferenceManager.getDistrictServerAddress();
        try {
            // false means the stored session JSON is used even in PCAS mode; a fresh login is
            // tried only after a token expiry.
            UserSession session = getUserSession(userType, false);
            if (session == null) {
                broadcastError(104, null);
            } else {
                try {
                    msgCode = executeCredentialProtectedActions(authority, syncAction, studentDcid, data, intent, session, districtServerAddress, userType);

                    // Counted after each run that returns without throwing, whatever the action.
                    preferenceManager.incrementSuccessfulLoginCount();

                } catch (final AuthTokenExpiredException e) {
                    Log.d(TAG, "User Session expired");
                    // Only PCAS mode can recover: it logs in again, retries the same action once,
                    // and stores the refreshed session JSON when it serializes; any failure of the
                    // retry, and any expiry outside PCAS mode, becomes code 104.
                    if (preferenceManager.isPCASAuthenticationMode()) {
                        Log.d(TAG, "User Session expired. Retrieving a new service ticket  for PCAS authentication mode");
                        session = getUserSession(userType, true);
                        try {
                            Log.d(TAG, "Retrying sync with a new service ticket after login in pcas authentication mode ");
                            msgCode = executeCredentialProtectedActions(authority, syncAction, studentDcid, data, intent, session, districtServerAddress, userType);

                            preferenceManager.incrementSuccessfulLoginCount();

                            // Store the updated User session info
                            String userSessionJSON = PublicPortalServiceClient.serializeUserSessionJSON(session);
                            if (userSessionJSON != null) {
                                preferenceManager.setUserSessionJSON(userSessionJSON);
                            }
                        } catch (Exception ex) {
                            Log.e(TAG, "Sync failed even with a refreshed service ticket", ex);
                            throw new ServerException(104);
                        }
                    } else {
                        throw new ServerException(104);
                    }
                }
            }
        } catch (ServerException e) {
            // Server errors from session lookup, login or the action are broadcast here and
            // returned as the message code instead of being rethrown.
            broadcastError(e.getMessgeCode(), e.getMessageDescription());
            msgCode = e.getMessgeCode();
        }
        return msgCode;
    }

    /**
     * Package-private; throws AuthTokenExpiredException so the caller can decide on a retry, and
     * returns -1 for an action it does not handle or when an action's preconditions are not met.
     */
    int executeCredentialProtectedActions(String authority, int syncAction, long studentDcid, Serializable data, Intent intent, UserSession session, String districtServerAddress,
                                          int userType) throws ServerException, AuthTokenExpiredException {
        int msgCode = -1;
        SyncHelper syncHelper = new SyncHelper(authority);
        if (syncAction == ACTION_SYNC_DATA) {
            List<Integer> includeList = new ArrayList<Integer>();
            // The include list passed to the student sync holds the single value 1.
            includeList.add(1);

            // When EXTRA_SYNC_REQUIRED is absent the sync runs; the last-synced time is set only
            // after syncStudentData returns without throwing.
            boolean isSyncRequired = intent.getBooleanExtra(EXTRA_SYNC_REQUIRED, true);
            if (isSyncRequired) {
                syncHelper.syncStudentData(districtServerAddress, session, includeList, this, preferenceManager, userType);
                preferenceManager.setLastSyncedTime(new Date());
            }
        } else if (syncAction == ACTION_UPDATE_STUDENT_PHOTO) {
            if (studentDcid > 0) {
                syncHelper.updateStudentPhoto(districtServerAddress, session, this, studentDcid);
            }
        } else if (syncAction == ACTION_UPDATE_NOTIFICATION_SETTINGS) {
            // Other payload types are ignored and leave the code at -1.
            if (data != null && data instanceof NotificationSettings) {
                NotificationSettings notificationSettings = (NotificationSettings) data;
                Result notificationSettingsResult = PublicPortalServiceClient.storeNotificationSettings(districtServerAddress, session, notificationSettings);
                // An expired token is turned into an exception so syncProtectedData can retry with
                // a new session.
                if (syncHelper.hasAuthTokenExpired(notificationSettingsResult)) {
                    throw new AuthTokenExpiredException();
                } else {
                    // Example: a result whose message list starts with code 7 yields 7; a result
                    // with no messages yields 9.
                    if (notificationSettingsResult != null && notificationSettingsResult.getReturn() != null && notificationSettingsResult.getReturn().getMessageVOs() != null
                            && !notificationSettingsResult.getReturn().getMessageVOs().isEmpty()) {
                        Message resultMessage = (Message) notificationSettingsResult.getReturn().getMessageVOs().get(0);
                        msgCode = resultMessage.getMsgCode();
                    } else {
                        msgCode = 9;
                    }
                }
            }
        }
        return msgCode;
    }

    /**
     * With refresh true in PCAS mode this performs a new login and stores the session JSON;
     * otherwise it rebuilds the session from stored JSON and sets the given user type, throwing
     * code 104 when that JSON is null or blank.
     */
    private UserSession getUserSession(int userType, boolean refreshServiceTicketInPCASAuthenticationMode) throws ServerException {
        String districtServerAddress = preferenceManager.getDistrictServerAddress();

        String username = preferenceManager.getUsername();
        String password = preferenceManager.getPassword();

        // Get User Session
        UserSession session = null;

        if (preferenceManager.isPCASAuthenticationMode() && refreshServiceTicketInPCASAuthenticationMode) {
            session = executePCASLogin(userType, districtServerAddress, username, password);
            if (session != null) {
                // Store the updated User session info
                String userSessionJSON = PublicPortalServiceClient.serializeUserSessionJSON(session);
                preferenceManager.setUserSessionJSON(userSessionJSON);
            }
        } else {
            String userSessionJSON = preferenceManager.getUserSessionJSON();
            if (userSessionJSON != null && userSessionJSON.trim().length() > 0) {
                session = PublicPortalServiceClient.deSerializeUserSessionJSON(userSessionJSON);
                session.setUserType(userType);
            } else {
                throw new ServerException(104);
            }
        }
        return session;
    }

    /**
     * A null result or invalid response becomes code 0; a valid response with a failed login
     * throws the first returned message's code and description; otherwise the returned session is
     * given back.
     */
    private UserSession executePCASLogin(int userType, String districtServerAddress, String username, String password) throws ServerException {
        UserSession session = null;

        Result loginResult = PublicPortalServiceClient.login(districtServerAddress, username, password, userType);

        if ((loginResult == null) || !loginResult.isLoginResponseValid()) {
            throw new ServerException(0);
        }

        if (loginResult.isLoginValid()) {
            session = loginResult.getReturn().getUserSessionVO();
        } else {
            Message errorMessage = (Message) loginResult.getReturn().getMessageVOs().get(0);
            throw new ServerException(errorMessage.getMsgCode(), errorMessage.getDescription());

        }
        return session;
    }

}
