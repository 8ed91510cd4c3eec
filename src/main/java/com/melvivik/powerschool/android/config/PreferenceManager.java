/*
 * Wraps one SharedPreferences store and gives typed access to server address, district and API
 * details, credentials, authentication mode, live-feed toggles, sync flags and app-usage counters.
 * Every setter opens its own editor, writes, and commits synchronously, while each getter falls
 * back to a per-key default when the key is absent. Several methods span keys: clearOnBoarding
 * runs clearServer then clearLogin, setUserName raises the purge flag when the name differs, and
 * setDataPurgeRequired(true) also drops the last-sync time. Usage counters are bumped by key name,
 * read together by getAppUsage, and recognised by isAppUsagePref.
 */
package com.melvivik.powerschool.android.config;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Holds no state besides the injected store, so two instances built on the same store see each
 * other's writes at once.
 */
public class PreferenceManager
{
	private static final String TAG = "PreferenceManager";
	
	/**
	 * In java.text.SimpleDateFormat syntax the quoted 'T' and 'Z' are literal characters, so the
	 * pattern carries no zone information of its own.
	 */
	public static final String JSON_ISO8601_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
	
	public static final String KEY_SHARED_PREFERENCES = "com.melvivik.powerschool.android";

	/**
	 * Read with a default of true by getCrdentialRecoveryMode, and left untouched by clearServer,
	 * clearLogin and clearOnBoarding.
	 */
	public static final String PREF_CREDENTIAL_RECOVERY_MODE = "credentialRecoveryMode";

	// All persisted preferences defined below
	public static final String PREF_DISPLAY_FEEDBACK_DIALOG = "displayFeedbackDialog";
	
	/**
	 * Stored as epoch milliseconds; an absent key means no sync is recorded, and getLastSyncedtime
	 * then returns null.
	 */
	public static final String PREF_LAST_SYNCED_TIME = "lastSyncedTime";
	public static final String PREF_DATA_PURGE_REQUIRED = "dataPurgeRequired";
	public static final String PREF_DATA_SYNC_REQUIRED = "dataSyncRequired";

	/**
	 * The server keys below are stored as strings except SSL, which is a boolean; clearServer
	 * removes all six together.
	 */
	public static final String PREF_SERVER_HOST = "server.host";
	public static final String PREF_SERVER_PORT = "server.port";
	public static final String PREF_SERVER_SSL = "server.ssl";
	public static final String PREF_DISTRICT_NAME = "server.district.name";
	public static final String PREF_DISTRICT_CODE = "server.district.code";
	public static final String PREF_API_VERSION = "server.api.version";

	/**
	 * Both time-zone values are longs, read back as 0 when absent, and clearServer does not remove
	 * them.
	 */
	public static final String PREF_SERVER_DAYLIGHT_SAVINGS = "server.daylight.savings";

	public static final String PREF_SERVER_RAW_OFFSET = "server.raw.offset";

	public static final String PREF_CREDENTIALS_USERNAME = "credentials.username";
	/**
	 * Holds the password only in the form returned by EncryptionUtils.encrypt; getPassword
	 * reverses it.
	 */
	public static final String PREF_CREDENTIALS_PASSWORD = "credentials.password";
	public static final String PREF_CUSTOMER_WARNING = "customer.warning";

	/**
	 * These key texts are what is persisted, so renaming any of them makes previously saved
	 * toggles read as the default true.
	 */
	public static final String PREF_LIVE_FEED_ATTENDANCE = "attendanceEnabled";
	public static final String PREF_LIVE_FEED_ASSIGNMENTS_DUE = "assignmentsDueEnabled";
	public static final String PREF_LIVE_FEED_ASSIGNMENT_SCORES = "assignmentScoresEnabled";
	public static final String PREF_LIVE_FEED_FINAL_GRADES = "finalGradesEnabled";
	public static final String PREF_LIVE_FEED_STANDARD_GRADES = "standardGradesEnabled";
	public static final String PREF_LIVE_FEED_CITIZENSHIP_GRADES = "citizenshipGradesEnabled";
	public static final String PREF_LIVE_FEED_ANNOUNCEMENTS = "announcementsEnabled";
	public static final String PREF_LIVE_FEED_FEE_TRANSACTIONS = "feeTransactionsEnabled";
	public static final String PREF_LIVE_FEED_MEAL_TRANSACTIONS = "mealTransactionsEnabled";
	public static final String PREF_LIVE_FEED_CALENDAR_EVENTS = "calenarEventsEnabled";
	public static final String PREF_AUTO_SYNC_ENABLED = "autosyncEnabled";

	/**
	 * Both remote-auth keys are removed by clearServer along with the server address.
	 */
	public static final String PREF_REMOTE_AUTH_DISABLED = "remoteAuthDisabled";
	
	public static final String PREF_REMOTE_AUTH_MSG = "remoteAuthMsg";

	public static final String PREF_AUTHENTICATION_MODE = "authenticationMode";
	public static final String PREF_SAML_ENDPOINT = "samlEndpoint";
	/**
	 * The stored session text is what isSAMLLoginvalid checks; clearLogin and clearServer both
	 * remove it.
	 */
	public static final String PREF_USER_SESSION_JSON = "userSessionJSON";

	/**
	 * Both mode names are compared case-insensitively against the stored mode.
	 */
	public static final String AUTHENTICATION_MODE_PCAS = "pcas";
	public static final String AUTHENTICATION_MODE_SAML = "saml";

	public static final String PREF_USAGE_APP_REVIEW_THRESHOLD_DAYS = "appReviewThresholdDays";
	public static final String PREF_USAGE_DAYS_SINCE_INITIAL_APP_LAUNCH = "daysSinceInitialAppLaunch";
	public static final String PREF_USAGE_INITIAL_APP_LAUNCH_MILLI_SECONDS = "initialAppLaunchMilliSeconds";
	/**
	 * These usage keys are static but not final; the trigger list below copies their values once,
	 * when the class loads.
	 */
	public static String PREF_USAGE_SUCCESSFUL_LOGIN_COUNT = "successfulLoginCount";
	public static String PREF_USAGE_ANNOUNCEMENT_LIST_VIEW_COUNT = "announcementListViewCount";
	public static String PREF_USAGE_CALENDAR_VIEW_COUNT = "calendarViewCount";
	public static String PREF_USAGE_SCHEDULE_LIST_VIEW_COUNT = "scheduleListViewCount";
	public static String PREF_USAGE_ASSIGNMENT_LIST_VIEW_COUNT = "assignmentListViewCount";
	public static String PREF_USAGE_FINAL_GRADE_LIST_VIEW_COUNT = "finalGradeListViewCount";
	public static String PREF_USAGE_ATTENDANCE_LIST_VIEW_COUNT = "attendanceListViewCount";
	public static String PREF_USAGE_TEACHER_LIST_VIEW_COUNT = "teacherListViewCount";
	public static String PREF_USAGE_BALANCE_VIEW_COUNT = "balanceViewCount";
	public static String PREF_USAGE_ACTIVITY_LIST_VIEW_COUNT = "activityListViewCount";
	public static String PREF_USAGE_APP_SETTINGS_VIEW_COUNT = "appSettingsViewCount";

	/**
	 * Twelve keys: the eleven login and view counters plus the days-since-launch value; the review
	 * threshold and initial-launch time are left out.
	 */
	private static final List<String> APP_USAGE_CHECK_TRIGGER_PREFS;
	
	static {

		APP_USAGE_CHECK_TRIGGER_PREFS = new ArrayList<>();
		APP_USAGE_CHECK_TRIGGER_PREFS.add(PREF_USAGE_SUCCESSFUL_LOGIN_COUNT);
		APP_USAGE_CHECK_TRIGGER_PREFS.add(PREF_USAGE_ANNOUNCEMENT_LIST_VIEW_COUNT);
		APP_USAGE_CHECK_TRIGGER_PREFS.add(PREF_USAGE_CALENDAR_VIEW_COUNT);
		APP_USAGE_CHECK_TRIGGER_PREFS.add(PREF_USAGE_SCHEDULE_LIST_VIEW_COUNT);
		APP_USAGE_CHECK_TRIGGER_PREFS.add(PREF_USAGE_ASSIGNMENT_LIST_VIEW_COUNT);
		APP_USAGE_CHECK_TRIGGER_PREFS.add(PREF_USAGE_FINAL_GRADE_LIST_VIEW_COUNT);
		APP_USAGE_CHECK_TRIGGER_PREFS.add(PREF_USAGE_ATTENDANCE_LIST_VIEW_COUNT);
		APP_USAGE_CHECK_TRIGGER_PREFS.add(PREF_USAGE_TEACHER_LIST_VIEW_COUNT);
		APP_USAGE_CHECK_TRIGGER_PREFS.add(PREF_USAGE_BALANCE_VIEW_COUNT);
		APP_USAGE_CHECK_TRIGGER_PREFS.add(PREF_USAGE_ACTIVITY_LIST_VIEW_COUNT);
		APP_USAGE_CHECK_TRIGGER_PREFS.add(PREF_USAGE_APP_SETTINGS_VIEW_COUNT);
		APP_USAGE_CHECK_TRIGGER_PREFS.add(PREF_USAGE_DAYS_SINCE_INITIAL_APP_LAUNCH);

	}

	/**
	 * The single backing store; every read and write in this class goes through it.
	 */
	private final SharedPreferences sharedPreferences;

	public PreferenceManager(SharedPreferences sharedPreferences)
	{
		this.sharedPreferences = sharedPreferences;
	}
	
	/**
	 * Removes only the password, so a PCAS login stops being valid while the username, and a SAML
	 * session if present, remain.
	 */
	public void clearPassword()
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove(PreferenceManager.PREF_CREDENTIALS_PASSWORD);
        editor.commit();
	}
	
	/**
	 * Removing the session text as well makes both isPCASLoginvalid and isSAMLLoginvalid false.
	 */
	public void clearLogin()
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove(PreferenceManager.PREF_CREDENTIALS_USERNAME);
        editor.remove(PreferenceManager.PREF_CREDENTIALS_PASSWORD);
        editor.remove(PreferenceManager.PREF_USER_SESSION_JSON);
        editor.commit();
	}
	
	/**
	 * Leaves time-zone offsets, live-feed toggles, sync flags and usage counters in place; only
	 * connection and authentication keys go.
	 */
	public void clearServer()
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove(PreferenceManager.PREF_SERVER_HOST);
        editor.remove(PreferenceManager.PREF_SERVER_PORT);
        editor.remove(PreferenceManager.PREF_SERVER_SSL);
        editor.remove(PreferenceManager.PREF_DISTRICT_NAME);
        editor.remove(PreferenceManager.PREF_DISTRICT_CODE);
        editor.remove(PreferenceManager.PREF_API_VERSION);
        editor.remove(PreferenceManager.PREF_AUTHENTICATION_MODE);
        editor.remove(PreferenceManager.PREF_SAML_ENDPOINT);
        editor.remove(PreferenceManager.PREF_USER_SESSION_JSON);
        editor.remove(PreferenceManager.PREF_REMOTE_AUTH_DISABLED);
        editor.remove(PreferenceManager.PREF_REMOTE_AUTH_MSG);
        editor.commit();
	}

	/**
	 * Runs as two separate commits; the session key is removed by both, which is harmless.
	 */
	public void clearOnBoarding()
	{
		clearServer();
		clearLogin();
	}

    /**
     * Defaults to true, so the dialog is enabled until setDisplayFeedbackDialog(false) is stored.
     */
    public boolean getDisplayFeedbackDialog()
    {
    	return sharedPreferences.getBoolean(PREF_DISPLAY_FEEDBACK_DIALOG, true);
    }

	public String getDistrictServerAddress()
	{
		StringBuilder url = new StringBuilder();
		url.append(isServerSSL() ? "https://" : "http://");
		url.append(getServerHost());
		url.append(":");
		url.append(getServerPort());

		return url.toString();
	}
	
	/**
	 * The -1 default marks an absent key; any stored value of zero or more, including 0 for the
	 * epoch itself, becomes a Date.
	 */
	public Date getLastSyncedtime()
	{
		long storedDateInMillisec = sharedPreferences.getLong(PREF_LAST_SYNCED_TIME, -1);
		
		Date lastSynced = null;
		
		if (storedDateInMillisec >= 0)
		{
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(storedDateInMillisec);
			lastSynced = calendar.getTime();
		}
		
		return lastSynced;
	}

	/**
	 * Returns an empty string both when nothing is stored and when decryption throws; the
	 * exception is logged, not rethrown.
	 */
	public String getPassword()
	{
		String password = "";

		try
		{
			String encPassword = sharedPreferences.getString(PREF_CREDENTIALS_PASSWORD, "");

			// An empty stored value is never passed to decrypt.
			if (encPassword.length() > 0)
			{
				password = EncryptionUtils.decrypt(encPassword);
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "Error decrypting password. Will be returning blank", e);
		}

		return password;
	}

	public String getServerHost()
	{
		return sharedPreferences.getString(PREF_SERVER_HOST, "");
	}

	/**
	 * Port is kept as text and defaults to "443", unlike isServerChanging, which compares against
	 * an empty default.
	 */
	public String getServerPort()
	{
		return sharedPreferences.getString(PREF_SERVER_PORT, "443");
	}

	public String getUsername()
	{
		return sharedPreferences.getString(PREF_CREDENTIALS_USERNAME, "");
	}

	public boolean isAutoSyncEnabled()
	{
		return sharedPreferences.getBoolean(PREF_AUTO_SYNC_ENABLED, true);
	}
	
	/**
	 * Defaults to false; within this class only setCustomerWarning writes it, and only ever as
	 * true.
	 */
	public boolean isCustomerWarningValid()
	{
		return sharedPreferences.getBoolean(PREF_CUSTOMER_WARNING, false);
	}

	/**
	 * All live-feed getters default to true, matching what resetLiveFeedDisplaySettings writes.
	 */
	public boolean isLiveFeedAnnouncementsEnabled()
	{
		return sharedPreferences.getBoolean(PREF_LIVE_FEED_ANNOUNCEMENTS, true);
	}

	public boolean isLiveFeedAssignmentScoresEnabled()
	{
		return sharedPreferences.getBoolean(PREF_LIVE_FEED_ASSIGNMENT_SCORES, true);
	}

	public boolean isLiveFeedAssignmentsDueEnabled()
	{
		return sharedPreferences.getBoolean(PREF_LIVE_FEED_ASSIGNMENTS_DUE, true);
	}
	
	public boolean isLiveFeedAttendanceEnabled()
	{
		return sharedPreferences.getBoolean(PREF_LIVE_FEED_ATTENDANCE, true);
	}
	
	public boolean isLiveFeedCalendarEventsEnabled()
	{
		return sharedPreferences.getBoolean(PREF_LIVE_FEED_CALENDAR_EVENTS, true);
	}

	public boolean isLiveFeedCitizenshipGradesEnabled()
	{
		return sharedPreferences.getBoolean(PREF_LIVE_FEED_CITIZENSHIP_GRADES, true);
	}

	public boolean isLiveFeedFeeTransactionsEnabled()
	{
		return sharedPreferences.getBoolean(PREF_LIVE_FEED_FEE_TRANSACTIONS, true);
	}

	public boolean isLiveFeedFinalGradesEnabled()
	{
		return sharedPreferences.getBoolean(PREF_LIVE_FEED_FINAL_GRADES, true);
	}
	
	public boolean isLiveFeedMealTransactionsEnable()
	{
		return sharedPreferences.getBoolean(PREF_LIVE_FEED_MEAL_TRANSACTIONS, true);
	}

	public boolean isLiveFeedStandardGradesEnabled()
	{
		return sharedPreferences.getBoolean(PREF_LIVE_FEED_STANDARD_GRADES, true);
	}
	
	/**
	 * True if the stored state satisfies either the PCAS or the SAML rule below.
	 */
	public boolean isLoginValid()
	{
		return isPCASLoginvalid() || isSAMLLoginvalid();
	}

	/**
	 * Requires the stored mode to equal "pcas"; because getAuthenticationMode returns "" when
	 * unset, an unset mode fails here even though isPCASAuthenticationMode treats it as PCAS.
	 * getPassword is called twice, so decryption runs twice.
	 */
	private boolean isPCASLoginvalid() {
		boolean isPCASAuth = AUTHENTICATION_MODE_PCAS.equalsIgnoreCase(getAuthenticationMode());
		return isPCASAuth
				&& sharedPreferences.contains(PREF_CREDENTIALS_USERNAME)
				&& getPassword() != null
				&& getPassword().length() > 0;
	}

	/**
	 * Requires mode "saml", a stored username key (any value, even empty) and a non-empty session
	 * text.
	 */
	private boolean isSAMLLoginvalid() {
		boolean isSAMLMode = AUTHENTICATION_MODE_SAML.equalsIgnoreCase(getAuthenticationMode());
		return isSAMLMode
				&& sharedPreferences.contains(PREF_CREDENTIALS_USERNAME)
				&& getUserSessionJSON() != null
				&& getUserSessionJSON().length() > 0;
	}

	/**
	 * SAML also needs a non-blank endpoint; mode "saml" with an endpoint of "  " returns false.
	 */
	public boolean isSAMLAuthenicationMode() {
		String authenticattionMode = getAuthenticationMode();
		String samlEndPoint = getSamlEndpoint();
		return AUTHENTICATION_MODE_SAML.equalsIgnoreCase(authenticattionMode) && samlEndPoint != null
				&& samlEndPoint.trim().length() > 0;
	}

	/**
	 * A blank or missing mode counts as PCAS, so a fresh store reports PCAS mode while
	 * isLoginValid is still false.
	 */
	public boolean isPCASAuthenticationMode() {
		String authenticationMode = getAuthenticationMode();
		return authenticationMode == null || authenticationMode.trim().length() == 0
				|| AUTHENTICATION_MODE_PCAS.equalsIgnoreCase(authenticationMode);
	}

	/**
	 * Defaults to true, so an address built before setServer runs uses https.
	 */
	public boolean isServerSSL()
	{
		return sharedPreferences.getBoolean(PREF_SERVER_SSL, true);
	}

	/**
	 * True only when host, port and SSL keys all exist, whatever their values; the double negation
	 * reads as "none of the three is missing".
	 */
	public boolean isServerSet()
	{
		return (!(!sharedPreferences.contains(PREF_SERVER_HOST) || !sharedPreferences.contains(PREF_SERVER_PORT)
				|| !sharedPreferences.contains(PREF_SERVER_SSL)));
	}

	public void setAutoSyncEnabled(boolean autosyncEnabled)
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(PREF_AUTO_SYNC_ENABLED, autosyncEnabled);
        editor.commit();
	}
	
	/**
	 * Always writes true; no parameter allows clearing it.
	 */
	public void setCustomerWarning()
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(PREF_CUSTOMER_WARNING, true);
        editor.commit();
	}
	
	public void setDisplayFeedbackDialog(boolean displayFeedbackDialog)
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(PREF_DISPLAY_FEEDBACK_DIALOG, displayFeedbackDialog);
        editor.commit();
	}
	
	/**
	 * Stores getTime() of the given date, so a null argument throws before anything is committed.
	 */
	public void setLastSyncedTime(Date lastSynced)
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(PREF_LAST_SYNCED_TIME, lastSynced.getTime());
        editor.commit();
	}

	public void setLiveFeedAnnouncementsEnabled(boolean liveFeedAnnouncementsEnabled)
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(PREF_LIVE_FEED_ANNOUNCEMENTS, liveFeedAnnouncementsEnabled);
        editor.commit();
	}

	public void setLiveFeedAssignmentScoresEnabled(boolean liveFeedAssignmentScoresEnabled)
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(PREF_LIVE_FEED_ASSIGNMENT_SCORES, liveFeedAssignmentScoresEnabled);
		editor.commit();
	}

	public void setLiveFeedAssignmentsDueEnabled(boolean liveFeedAssignmentsDueEnabled)
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(PREF_LIVE_FEED_ASSIGNMENTS_DUE, liveFeedAssignmentsDueEnabled);
		editor.commit();
	}
	
	public void setLiveFeedAttendanceEnabled(boolean liveFeedAttendanceEnabled)
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(PREF_LIVE_FEED_ATTENDANCE, liveFeedAttendanceEnabled);
        editor.commit();
	}

	public void setLiveFeedCalendarEventsEnabled(boolean liveFeedCalendarEventsEnabled)
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(PREF_LIVE_FEED_CALENDAR_EVENTS, liveFeedCalendarEventsEnabled);
        editor.commit();
	}

	public void setLiveFeedCitizenshipGradesEnabled(boolean liveFeedCitizenshipGradesEnabled)
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(PREF_LIVE_FEED_CITIZENSHIP_GRADES, liveFeedCitizenshipGradesEnabled);
        editor.commit();
	}

	public void setLiveFeedFeeTransactionsEnabled(boolean liveFeedFeeTransactionsEnabled)
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(PREF_LIVE_FEED_FEE_TRANSACTIONS, liveFeedFeeTransactionsEnabled);
        editor.commit();
	}
	
	public void setLiveFeedFinalGradesEnabled(boolean liveFeedFinalGradesEnabled)
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(PREF_LIVE_FEED_FINAL_GRADES, liveFeedFinalGradesEnabled);
        editor.commit();
	}

	public void setLiveFeedMealTransactionsEnabled(boolean liveFeedMealTransationsEnable)
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(PREF_LIVE_FEED_MEAL_TRANSACTIONS, liveFeedMealTransationsEnable);
        editor.commit();
	}

	public void setLiveFeedStandardGradesEnabled(boolean liveFeedStandardGradesEnabled)
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(PREF_LIVE_FEED_STANDARD_GRADES, liveFeedStandardGradesEnabled);
        editor.commit();
	}

	/**
	 * Encrypts the password before storing it and, unlike setUserName, does not compare the old
	 * username or raise the purge flag.
	 */
	public void setLogin(String username, String password)
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(PREF_CREDENTIALS_USERNAME, username);
		editor.putString(PREF_CREDENTIALS_PASSWORD, EncryptionUtils.encrypt(password));
		editor.commit();
	}
	
	/**
	 * The comparison must run before the new name is written, or it would always see the names as
	 * equal. The purge flag is committed first, in its own commit. Example: stored name absent
	 * (reads ""), new name "a" gives a change, so the purge flag is set and the last-sync time is
	 * removed.
	 */
	public void setUserName(String userName)
	{
		if (this.isUserChanging(userName))
		{
			this.setDataPurgeRequired(true);
		}

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(PREF_CREDENTIALS_USERNAME, userName);
        editor.commit();
	}

	/**
	 * Writes all three values in one commit without calling isServerChanging; callers wanting
	 * change detection must check first.
	 */
	public void setServer(String host, String port, boolean ssl)
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(PREF_SERVER_HOST, host);
		editor.putString(PREF_SERVER_PORT, port);
		editor.putBoolean(PREF_SERVER_SSL, ssl);
		editor.commit();
	}

	public void setDistrictName(String districtName)
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(PREF_DISTRICT_NAME, districtName);
		editor.commit();
	}

	public String getDistrictName()
	{
		return sharedPreferences.getString(PREF_DISTRICT_NAME, "");
	}

	public void setDistrictCode(String districtCode)
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(PREF_DISTRICT_CODE, districtCode);
		editor.commit();
	}

	public String getDistrictCode()
	{
		return sharedPreferences.getString(PREF_DISTRICT_CODE, "");
	}

	public String getApiVersion()
	{
		return sharedPreferences.getString(PREF_API_VERSION, "");
	}

	public void setApiVersion(String apiVersion)
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(PREF_API_VERSION, apiVersion);
		editor.commit();
	}

	public long getServerDaylightSavings()
	{
		return sharedPreferences.getLong(PREF_SERVER_DAYLIGHT_SAVINGS, 0L);
	}

	public void setServerDaylightSavings(long serverDaylightSavings)
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(PREF_SERVER_DAYLIGHT_SAVINGS, serverDaylightSavings);
		editor.commit();
	}

	public long getServerRawOffset()
	{
		return sharedPreferences.getLong(PREF_SERVER_RAW_OFFSET, 0L);
	}

	public void setServerRawOffset(long serverRawOffset)
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(PREF_SERVER_RAW_OFFSET, serverRawOffset);
		editor.commit();
	}

	public boolean getDataPurgeRequired()
	{
		return sharedPreferences.getBoolean(PREF_DATA_PURGE_REQUIRED, false);
	}

	/**
	 * When a purge is requested, the flag and the removal of the last-sync time land in the same
	 * commit, so getLastSyncedtime returns null afterward; passing false leaves the sync time
	 * alone.
	 */
	public void setDataPurgeRequired(boolean dataPurgeRequired)
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(PREF_DATA_PURGE_REQUIRED, dataPurgeRequired);

		// Reset last sync time when a purge is required
		if (dataPurgeRequired)
		{
			editor.remove(PREF_LAST_SYNCED_TIME);
		}

		editor.commit();
	}

	/**
	 * Defaults to true, so a fresh store reports that a sync is needed.
	 */
	public boolean getDataSyncRequired()
	{
		return sharedPreferences.getBoolean(PREF_DATA_SYNC_REQUIRED, true);
	}

	public void setDataSyncRequired(boolean dataSyncRequired)
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(PREF_DATA_SYNC_REQUIRED, dataSyncRequired);
		editor.commit();
	}

	/**
	 * Compares against defaults of "" for host and port and true for SSL. With nothing stored,
	 * ("h", "443", true) counts as changing because the stored port reads as "", even though
	 * getServerPort would report "443". A null host or port also counts as changing.
	 */
	public boolean isServerChanging(String serverHost, String serverPort, boolean serverSSL)
	{
		return (!sharedPreferences.getString(PREF_SERVER_HOST, "").equals(serverHost)
				|| !sharedPreferences.getString(PREF_SERVER_PORT, "").equals(serverPort) || sharedPreferences
				.getBoolean(PREF_SERVER_SSL, true) != serverSSL);
	}

	/**
	 * Uses equals on the stored value, so a null argument counts as a change, and so does any name
	 * when none is stored unless the name is "".
	 */
	public boolean isUserChanging(String userName)
	{
		return (!sharedPreferences.getString(PREF_CREDENTIALS_USERNAME, "").equals(userName));
	}

	/**
	 * Each toggle is written through its own setter, so this performs ten separate commits rather
	 * than one.
	 */
	public void resetLiveFeedDisplaySettings()
	{
		setLiveFeedAttendanceEnabled(true);
		setLiveFeedAssignmentsDueEnabled(true);
		setLiveFeedAssignmentScoresEnabled(true);
		setLiveFeedFinalGradesEnabled(true);
		setLiveFeedStandardGradesEnabled(true);
		setLiveFeedCitizenshipGradesEnabled(true);
		setLiveFeedAnnouncementsEnabled(true);
		setLiveFeedFeeTransactionsEnabled(true);
		setLiveFeedMealTransactionsEnabled(true);
		setLiveFeedCalendarEventsEnabled(true);
	}

	/**
	 * Written only by this setter; getCrdentialRecoveryMode reads it with a default of true.
	 */
	public void setCredentialRecoveryMode(boolean credentialRecoveryMode)
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(PREF_CREDENTIAL_RECOVERY_MODE, credentialRecoveryMode);
		editor.commit();
	}

	public boolean isRemoteAuthDisabled() {
		return sharedPreferences.getBoolean(PREF_REMOTE_AUTH_DISABLED, false);
	}

	public void setRemoteAuthDisabled(boolean disabled) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(PREF_REMOTE_AUTH_DISABLED, disabled);
		editor.commit();
	}

	public String getRemoteAuthMsg() {
		return sharedPreferences.getString(PREF_REMOTE_AUTH_MSG, "");
	}

	public void setRemoteAuthMsg(String msg) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(PREF_REMOTE_AUTH_MSG, msg);
		editor.commit();
	}

	/**
	 * Defaults to true when the key has never been written.
	 */
	public boolean getCrdentialRecoveryMode() {
		return sharedPreferences.getBoolean(PREF_CREDENTIAL_RECOVERY_MODE, true);
	}

	/**
	 * Returns "" when unset; the two mode checks above interpret that value differently.
	 */
	public String getAuthenticationMode()
	{
		return sharedPreferences.getString(PREF_AUTHENTICATION_MODE, "");
	}

	public void setAuthenticationMode(String authenticationMode) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(PREF_AUTHENTICATION_MODE, authenticationMode);
		editor.commit();
	}

	/**
	 * Returns "" when unset, which isSAMLAuthenicationMode treats as no endpoint.
	 */
	public String getSamlEndpoint() {
		return sharedPreferences.getString(PREF_SAML_ENDPOINT, "");
	}

	public void setSamlEndpoint(String samlEndpoint)
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(PREF_SAML_ENDPOINT, samlEndpoint);
		editor.commit();
	}

	/**
	 * Android's SharedPreferences holds listeners weakly, so the caller needs its own strong
	 * reference to keep receiving callbacks.
	 */
	public void registerPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener)
	{
		sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
	}

	public void unregisterPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener)
	{
		sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);
	}

	public void setUserSessionJSON(String userSessionJSON)
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(PREF_USER_SESSION_JSON, userSessionJSON);
		editor.commit();
	}

	public String getUserSessionJSON()
	{
		return sharedPreferences.getString(PREF_USER_SESSION_JSON, "");
	}

	/**
	 * Each increment method below delegates to incrementAppUsageCount with its own counter key.
	 */
	public void incrementSuccessfulLoginCount() {
		incrementAppUsageCount(PREF_USAGE_SUCCESSFUL_LOGIN_COUNT);
	}

	public void incrementAnnouncementListViewCount() {
		incrementAppUsageCount(PREF_USAGE_ANNOUNCEMENT_LIST_VIEW_COUNT);
	}

	public void incrementCalendarViewCount() {
		incrementAppUsageCount(PREF_USAGE_CALENDAR_VIEW_COUNT);
	}

	public void incrementScheduleListViewCount() {
		incrementAppUsageCount(PREF_USAGE_SCHEDULE_LIST_VIEW_COUNT);
	}

	public void incrementAssignmentListViewCount() {
		incrementAppUsageCount(PREF_USAGE_ASSIGNMENT_LIST_VIEW_COUNT);
	}

	public void incrementFinalGradeListViewCount() {
		incrementAppUsageCount(PREF_USAGE_FINAL_GRADE_LIST_VIEW_COUNT);
	}

	public void incrementAttendanceListViewCount() {
		incrementAppUsageCount(PREF_USAGE_ATTENDANCE_LIST_VIEW_COUNT);
	}

	public void incrementTeacherListViewCount() {
		incrementAppUsageCount(PREF_USAGE_TEACHER_LIST_VIEW_COUNT);
	}

	public void incrementBalanceViewCount() {
		incrementAppUsageCount(PREF_USAGE_BALANCE_VIEW_COUNT);
	}

	public void incrementActivityListViewCount() {
		incrementAppUsageCount(PREF_USAGE_ACTIVITY_LIST_VIEW_COUNT);
	}

	public void incrementAppSettingsViewCount() {
		incrementAppUsageCount(PREF_USAGE_APP_SETTINGS_VIEW_COUNT);
	}

	/**
	 * Reads the threshold and the eleven counters, each defaulting to 0; the days-since-launch
	 * value is not copied into the result and is read through getDaysSinceInitialAppLaunch
	 * instead.
	 */
	public AppUsage getAppUsage() {

		AppUsage appUsage = new AppUsage();
		appUsage.thresholdDays = sharedPreferences.getInt(PREF_USAGE_APP_REVIEW_THRESHOLD_DAYS, 0);
		appUsage.successfulLoginCount = sharedPreferences.getInt(PREF_USAGE_SUCCESSFUL_LOGIN_COUNT, 0);
		appUsage.announcementListViewCount = sharedPreferences.getInt(PREF_USAGE_ANNOUNCEMENT_LIST_VIEW_COUNT, 0);
		appUsage.calendarViewCount = sharedPreferences.getInt(PREF_USAGE_CALENDAR_VIEW_COUNT, 0);
		appUsage.scheduleListViewCount = sharedPreferences.getInt(PREF_USAGE_SCHEDULE_LIST_VIEW_COUNT, 0);
		appUsage.assignmentListViewCount = sharedPreferences.getInt(PREF_USAGE_ASSIGNMENT_LIST_VIEW_COUNT, 0);
		appUsage.finalGradeListViewCount = sharedPreferences.getInt(PREF_USAGE_FINAL_GRADE_LIST_VIEW_COUNT, 0);
		appUsage.attendanceListViewCount = sharedPreferences.getInt(PREF_USAGE_ATTENDANCE_LIST_VIEW_COUNT, 0);
		appUsage.teacherListViewCount = sharedPreferences.getInt(PREF_USAGE_TEACHER_LIST_VIEW_COUNT, 0);
		appUsage.balanceViewCount = sharedPreferences.getInt(PREF_USAGE_BALANCE_VIEW_COUNT, 0);
		appUsage.activityListViewCount = sharedPreferences.getInt(PREF_USAGE_ACTIVITY_LIST_VIEW_COUNT, 0);
		appUsage.appSettingsViewCount = sharedPreferences.getInt(PREF_USAGE_APP_SETTINGS_VIEW_COUNT, 0);

		return appUsage;
	}

	/**
	 * True for the twelve keys in the trigger list; the review threshold and initial-launch time
	 * keys return false.
	 */
	public boolean isAppUsagePref(String prefName) {
		return APP_USAGE_CHECK_TRIGGER_PREFS.contains(prefName);
	}

	/**
	 * Records the first-launch time once, then recomputes whole days since then. Integer division
	 * truncates, so 36 hours after first launch gives 129600000 / 86400000 = 1, and 23 h 59 min
	 * gives 0. The day count is written only when it differs from the stored one, avoiding a
	 * commit on every call.
	 */
	public void setInitialAppLaunchPrefs() {

		// contains is checked so that later calls never move the first-launch time forward.
		if (!sharedPreferences.contains(PREF_USAGE_INITIAL_APP_LAUNCH_MILLI_SECONDS)) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putLong(PREF_USAGE_INITIAL_APP_LAUNCH_MILLI_SECONDS, new Date().getTime());
			editor.commit();
		}

		long daysSinceInitialAppLaunch;

		long initialAppLaunchMilliSeconds = sharedPreferences.getLong(PREF_USAGE_INITIAL_APP_LAUNCH_MILLI_SECONDS, -1L);
		long currentMilliSeconds = new Date().getTime();
		// 86400000 ms = one day
		daysSinceInitialAppLaunch  = (currentMilliSeconds - initialAppLaunchMilliSeconds) / 86400000L;

		// Reads the stored day count, defaulting to 0, so on the first day no write happens.
		long previousDaysSinceInitialAppLaunch = getDaysSinceInitialAppLaunch();

		if (daysSinceInitialAppLaunch != previousDaysSinceInitialAppLaunch) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putLong(PREF_USAGE_DAYS_SINCE_INITIAL_APP_LAUNCH, daysSinceInitialAppLaunch);
			editor.commit();
		}

	}

	public long getDaysSinceInitialAppLaunch() {
		return sharedPreferences.getLong(PREF_USAGE_DAYS_SINCE_INITIAL_APP_LAUNCH, 0);
	}

	/**
	 * Stored as an int and read back by getAppUsage with a default of 0.
	 */
	public void setAppReviewThresholdDays(int appReviewThresholdDays) {

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(PREF_USAGE_APP_REVIEW_THRESHOLD_DAYS, appReviewThresholdDays);
		editor.commit();

	}

	/**
	 * Removes all fourteen usage keys, including the first-launch time, so the next
	 * setInitialAppLaunchPrefs call starts the day count again from that moment.
	 */
	public void clearUsagePrefs() {
		SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		prefsEditor.remove(PREF_USAGE_ACTIVITY_LIST_VIEW_COUNT);
		prefsEditor.remove(PREF_USAGE_ANNOUNCEMENT_LIST_VIEW_COUNT);
		prefsEditor.remove(PREF_USAGE_APP_REVIEW_THRESHOLD_DAYS);
		prefsEditor.remove(PREF_USAGE_APP_SETTINGS_VIEW_COUNT);
		prefsEditor.remove(PREF_USAGE_ASSIGNMENT_LIST_VIEW_COUNT);
		prefsEditor.remove(PREF_USAGE_ATTENDANCE_LIST_VIEW_COUNT);
		prefsEditor.remove(PREF_USAGE_BALANCE_VIEW_COUNT);
		prefsEditor.remove(PREF_USAGE_CALENDAR_VIEW_COUNT);
		prefsEditor.remove(PREF_USAGE_DAYS_SINCE_INITIAL_APP_LAUNCH);
		prefsEditor.remove(PREF_USAGE_FINAL_GRADE_LIST_VIEW_COUNT);
		prefsEditor.remove(PREF_USAGE_INITIAL_APP_LAUNCH_MILLI_SECONDS);
		prefsEditor.remove(PREF_USAGE_SCHEDULE_LIST_VIEW_COUNT);
		prefsEditor.remove(PREF_USAGE_SUCCESSFUL_LOGIN_COUNT);
		prefsEditor.remove(PREF_USAGE_TEACHER_LIST_VIEW_COUNT);
		prefsEditor.commit();
	}

	/**
	 * Reads the current value with a default of 0 and pre-increments it, so the first call stores
	 * 1.
	 */
	private void incrementAppUsageCount(String appUsageCountPrefName) {

		int appUsageCount = sharedPreferences.getInt(appUsageCountPrefName, 0);

		SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		prefsEditor.putInt(appUsageCountPrefName, ++appUsageCount);
		prefsEditor.commit();

	}

}
