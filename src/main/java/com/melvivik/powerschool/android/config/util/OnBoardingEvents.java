/*
 * Defines the event names and parameter keys used to report onboarding: server selection and
 * validation, sign-in, district code lookup, FAQ and troubleshooting. It offers one static helper
 * per event. Each helper builds a fresh HashMap<String, String> from its arguments and passes it
 * with a fixed event name to AnalyticsUtils.logEvent, so the helpers keep no state and can be
 * called in any order. Server-related helpers start from getDistrictServerParams and then add
 * their event-specific keys, and both authentication outcomes go through logAuthenticationEvent.
 */
package com.melvivik.powerschool.android.config.util;

import java.util.HashMap;
import java.util.Map;

public class OnBoardingEvents {

    //// Events ////
    public static final String EVENT_ONBOARDING_STARTED = "OnBoardingStarted";
    /**
     * Completion and incompletion are reported under separate names; the incomplete event also
     * records which of the server and login steps had passed.
     */
    public static final String EVENT_ONBOARDING_COMPLETED = "OnBoardingCompleted";
    public static final String EVENT_ONBOARDING_INCOMPLETE = "OnBoardingIncomplete";
    public static final String EVENT_SERVER_SELECTED = "ServerSelected";
    public static final String EVENT_SERVER_MANUALLY_ENTERED = "ServerManuallyEntered";
    public static final String EVENT_INVALID_SERVER_ADDRESS = "InvalidServer";

    /**
     * ServerValidationSuccessful, UnSupportedAPIVersion, OlderAPIVersion and MisconfiguredServer
     * each carry the district server keys plus one version value.
     */
    public static final String EVENT_SERVER_VALIDATION_SUCCESSFUL = "ServerValidationSuccessful";
    public static final String EVENT_UNSUPPORTED_API_VERSION = "UnSupportedAPIVersion";
    public static final String EVENT_OLDER_API_VERSION = "OlderAPIVersion";
    public static final String EVENT_MISCONFIGURED_SERVER = "MisconfiguredServer";
    public static final String EVENT_CONNECTION_FAILED = "OnBoardingConnectionFailed";
    /**
     * One event name covers every authentication outcome; the outcome is sent in the Action
     * parameter rather than in the name.
     */
    public static final String EVENT_AUTEHNTICATION = "Authentication";
    public static final String EVENT_DISTRICT_CODE_VALIDATION_SUCCESSFUL = "DistrictCodeValidationSuccessful";
    public static final String EVENT_DISTRICT_CODE_VALIDATION_FAILED = "DistrictCodeValidationFailed";
    public static final String EVENT_FAQ_SELECTED = "FaqSelected";
    public static final String EVENT_FAQ_FEEDBACK = "FaqFeedback";
    public static final String EVENT_TROUBLESHOOTING = "Troubleshooting";
    public static final String EVENT_TROUBLESHOOTING_FEEDBACK = "TroubleshootingFeedback";
    public static final String EVENT_TROUBLESHOOTING_ERROR = "TroubleshootingError";




    //// Parameters ////

    public static final String PARAM_IS_INITIAL_LAUNCH = "IsInitialLaunch";
    /**
     * ServerHost, ServerPort, SSLEnabled and DistrictName are always filled together by
     * getDistrictServerParams for every server event.
     */
    public static final String PARAM_SERVER_VALIDATED = "ServerValidated";
    public static final String PARAM_LOGIN_VALIDATED = "LoginValidated";
    public static final String PARAM_SERVER_HOST = "ServerHost";
    public static final String PARAM_SERVER_PORT = "ServerPort";
    public static final String PARAM_IS_SERVER_SSL = "SSLEnabled";
    public static final String PARAM_IS_SERVER_VERIFIED = "IsServerVerified";
    public static final String PARAM_POWERSCHOOL_VERSION = "PowerSchoolVersion";
    public static final String PARAM_API_VERSION = "ApiVersion";
    public static final String PARAM_SERVER_SOURCE = "SeverSource";
    /**
     * Type and Action appear only on the Authentication event in this class.
     */
    public static final String PARAM_AUTHENTICATION_TYPE = "Type";
    public static final String PARAM_AUTHENTICATION_ACTION = "Action";
    public static final String PARAM_DISTRICT_CODE = "DistrictCode";
    public static final String PARAM_DISTRICT_NAME = "DistrictName";
    public static final String PARAM_FAQ_TITLE = "Title";
    public static final String PARAM_FAQ_ANSWERED = "Answered";
    /**
     * Sent only when a FAQ id is known; the troubleshooting helpers omit it for a null id.
     */
    public static final String PARAM_FAQ_ID = "id";
    public static final String PARAM_TROUBLESHOOTING_SOLVED = "Solved";



    //// Param values for Server Source ////
    public static final String SERVER_SOURCE_CRITERIA_SEARCH = "CriteriaSearch";
    /**
     * Values for the ServerSource key, which callers pass to logServerSelected and
     * logInvalidServerAddress as severSource.
     */
    public static final String SERVER_SOURCE_PROXIMITY_SEARCH = "ProximitySearch";
    public static final String SERVER_SOURCE_MANUAL_ENTRY = "ManualEntry";


    //// Param Values for Authentication
    public static final String AUTHENTICATION_TYPE_SAML = "SAML";
    /**
     * Values for the Type key; logAuthenticationEvent passes authenticationType through unchanged,
     * so any other string is sent as given.
     */
    public static final String AUTHENTICATION_TYPE_PCAS = "PCAS";

    /**
     * Values for the Action key; the success and failure helpers each fix one of the first two.
     */
    public static final String ACTION_AUTHENTICATION_SUCCESS = "Success";
    public static final String ACTION_AUTHENTICATION_FAILURE = "Failure";
    public static final String ACTION_AUTHENTICATION_VERIFICATION = "Verification";



    //// Values ////

    public static final String PARAM_ERROR_CODE = "ErrorCode";
    public static final String NO_INTERNET = "NoInternet";



    public static void logOnBoardingStarted(boolean initialLaunch) {

        Map<String, String> params = new HashMap<>();
        // Booleans are sent as the strings "true" or "false", because every parameter value is a
        // String.
        params.put(OnBoardingEvents.PARAM_IS_INITIAL_LAUNCH, String.valueOf(initialLaunch));

        AnalyticsUtils.logEvent(OnBoardingEvents.EVENT_ONBOARDING_STARTED, params);
    }

    public static void logOnBoardingCompleted(boolean initialLaunch) {

        Map<String, String> params = new HashMap<>();
        params.put(OnBoardingEvents.PARAM_IS_INITIAL_LAUNCH, String.valueOf(initialLaunch));

        AnalyticsUtils.logEvent(OnBoardingEvents.EVENT_ONBOARDING_COMPLETED, params);
    }

    /**
     * serveValidated and loginValidated record how far onboarding got before it stopped.
     */
    public static void logOnBoardingIncomplete(boolean initialLaunch, boolean serveValidated, boolean loginValidated) {

        Map<String, String> params = new HashMap<>();
        params.put(OnBoardingEvents.PARAM_IS_INITIAL_LAUNCH, String.valueOf(initialLaunch));
        params.put(OnBoardingEvents.PARAM_SERVER_VALIDATED, String.valueOf(serveValidated));
        params.put(OnBoardingEvents.PARAM_LOGIN_VALIDATED, String.valueOf(loginValidated));

        AnalyticsUtils.logEvent(OnBoardingEvents.EVENT_ONBOARDING_INCOMPLETE, params);
    }

    public static void logServerSelected(String severSource, String serverHost, String serverPort, boolean isSSL, String districtName, boolean isServerVerified) {

        Map<String, String> params = new HashMap<>();
        params.putAll(getDistrictServerParams(serverHost, serverPort, isSSL, districtName));
        // String.valueOf turns a null severSource into the text "null" instead of a null value.
        params.put(OnBoardingEvents.PARAM_SERVER_SOURCE, String.valueOf(severSource));
        params.put(OnBoardingEvents.PARAM_IS_SERVER_VERIFIED, String.valueOf(String.valueOf(isServerVerified)));

        AnalyticsUtils.logEvent(OnBoardingEvents.EVENT_SERVER_SELECTED, params);
    }

    public static void logInvalidServerAddress(String severSource, String serverHost, String serverPort, boolean isSSL, String districtName) {

        Map<String, String> params = new HashMap<>();
        params.putAll(getDistrictServerParams(serverHost, serverPort, isSSL, districtName));
        params.put(OnBoardingEvents.PARAM_SERVER_SOURCE, String.valueOf(severSource));

        AnalyticsUtils.logEvent(OnBoardingEvents.EVENT_INVALID_SERVER_ADDRESS, params);
    }

    /**
     * Builds the shared base map for server events. Host and port pass through String.valueOf, so
     * null becomes "null", while districtName is stored as given and may be a null value. Callers
     * putAll this map into their own before adding keys; none of their added keys match these
     * four, so nothing is overwritten.
     */
    public static Map<String, String> getDistrictServerParams(String serverHost, String serverPort, boolean isSSL, String districtName) {

        Map<String, String> params = new HashMap<>();
        params.put(OnBoardingEvents.PARAM_SERVER_HOST, String.valueOf(serverHost));
        params.put(OnBoardingEvents.PARAM_SERVER_PORT, String.valueOf(serverPort));
        params.put(OnBoardingEvents.PARAM_IS_SERVER_SSL, String.valueOf(String.valueOf(isSSL)));
        params.put(OnBoardingEvents.PARAM_DISTRICT_NAME, districtName);

        return params;
    }

    /**
     * Sends only the four district server keys, without a ServerSource value.
     */
    public static void logServerManuallyEntered(String serverHost, String serverPort, boolean isSSL, String districtName) {

        Map<String, String> params = new HashMap<>();
        params.putAll(getDistrictServerParams(serverHost, serverPort, isSSL, districtName));
        AnalyticsUtils.logEvent(OnBoardingEvents.EVENT_SERVER_MANUALLY_ENTERED, params);
    }

    public static void logServerValidationSuccessful(String serverHost, String serverPort, boolean isSSL, String districtName, String apiVersion) {

        Map<String, String> params = new HashMap<>();
        params.putAll(getDistrictServerParams(serverHost, serverPort, isSSL, districtName));
        // apiVersion is stored as given, so a null version is sent as a null value, unlike host
        // and port.
        params.put(OnBoardingEvents.PARAM_API_VERSION, apiVersion);
        AnalyticsUtils.logEvent(OnBoardingEvents.EVENT_SERVER_VALIDATION_SUCCESSFUL, params);
    }

    public static void logUnsupportedAPIVersion(String serverHost, String serverPort, boolean isSSL, String districtName, String apiVersion) {

        Map<String, String> params = new HashMap<>();
        params.putAll(getDistrictServerParams(serverHost, serverPort, isSSL, districtName));
        params.put(OnBoardingEvents.PARAM_API_VERSION, apiVersion);
        AnalyticsUtils.logEvent(OnBoardingEvents.EVENT_UNSUPPORTED_API_VERSION, params);
    }

    public static void logOlderAPIVersion(String serverHost, String serverPort, boolean isSSL, String districtName, String apiVersion) {

        Map<String, String> params = new HashMap<>();
        params.putAll(getDistrictServerParams(serverHost, serverPort, isSSL, districtName));
        params.put(OnBoardingEvents.PARAM_API_VERSION, apiVersion);
        AnalyticsUtils.logEvent(OnBoardingEvents.EVENT_OLDER_API_VERSION, params);
    }

    public static void logMisconfiguredPowerSchool(String serverHost, String serverPort, boolean isSSL, String districtName, String powerschoolVersion) {

        Map<String, String> params = new HashMap<>();
        params.putAll(getDistrictServerParams(serverHost, serverPort, isSSL, districtName));
        // Uses the PowerSchoolVersion key instead of ApiVersion for the MisconfiguredServer event.
        params.put(OnBoardingEvents.PARAM_POWERSCHOOL_VERSION, powerschoolVersion);
        AnalyticsUtils.logEvent(OnBoardingEvents.EVENT_MISCONFIGURED_SERVER, params);
    }

    public static void logOnBoardingConnectionFailed(String serverHost, String serverPort, boolean isSSL, String districtName) {

        Map<String, String> params = new HashMap<>();
        params.putAll(getDistrictServerParams(serverHost, serverPort, isSSL, districtName));

        AnalyticsUtils.logEvent(OnBoardingEvents.EVENT_CONNECTION_FAILED, params);
    }

    public static void logAuthenticationSuccessful(String serverHost, String serverPort, boolean isSSL, String districtName, String authenticationType) {

        // A null errorCode makes logAuthenticationEvent omit ErrorCode, so a success carries only
        // Type and Action beyond the server keys.
        logAuthenticationEvent(serverHost,serverPort,isSSL,districtName,null, authenticationType,ACTION_AUTHENTICATION_SUCCESS);
    }

    public static void logAuthenticationFailed(String serverHost, String serverPort, boolean isSSL, String districtName, Integer errorCode, String authenticationType) {

        logAuthenticationEvent(serverHost,serverPort,isSSL,districtName,errorCode, authenticationType,ACTION_AUTHENTICATION_FAILURE);
    }

    /**
     * Both outcome helpers call this, and it also accepts any other Action value, including
     * ACTION_AUTHENTICATION_VERIFICATION. ErrorCode is added only for a non-null errorCode; for
     * example, 401 is sent as "401".
     */
    public static void logAuthenticationEvent(String serverHost, String serverPort, boolean isSSL, String districtName, Integer errorCode, String authenticationType, String authenticationAction) {

        Map<String, String> params = new HashMap<>();
        params.putAll(getDistrictServerParams(serverHost, serverPort, isSSL, districtName));
        params.put(PARAM_AUTHENTICATION_TYPE,authenticationType);
        params.put(PARAM_AUTHENTICATION_ACTION,authenticationAction);

        if(errorCode != null) {

            params.put(PARAM_ERROR_CODE, String.valueOf(errorCode));
        }

        AnalyticsUtils.logEvent(OnBoardingEvents.EVENT_AUTEHNTICATION, params);
    }

    /**
     * The district code is added on top of the server keys, and the verified flag is sent as in
     * logServerSelected.
     */
    public static void logDistrictCodeValidationSuccessful(String districtCode, String serverHost, String serverPort, boolean isSSL, String districtName, boolean isServerVerified) {

        Map<String, String> params = new HashMap<>();
        params.putAll(getDistrictServerParams(serverHost, serverPort, isSSL, districtName));
        params.put(OnBoardingEvents.PARAM_DISTRICT_CODE, String.valueOf(districtCode));
        params.put(OnBoardingEvents.PARAM_IS_SERVER_VERIFIED, String.valueOf(String.valueOf(isServerVerified)));

        AnalyticsUtils.logEvent(OnBoardingEvents.EVENT_DISTRICT_CODE_VALIDATION_SUCCESSFUL, params);
    }

    /**
     * Unlike the success case, no server keys are sent here, only the district code and the error
     * number as a string.
     */
    public static void logDistrictCodeValidationFailed(String districtCode, int errorCode) {

        Map<String, String> params = new HashMap<>();
        params.put(OnBoardingEvents.PARAM_DISTRICT_CODE, String.valueOf(districtCode));
        params.put(OnBoardingEvents.PARAM_ERROR_CODE, String.valueOf(String.valueOf(errorCode)));

        AnalyticsUtils.logEvent(OnBoardingEvents.EVENT_DISTRICT_CODE_VALIDATION_FAILED, params);
    }

    public static void logFAQSelected(String faqTitle) {

        Map<String, String> params = new HashMap<>();
        params.put(OnBoardingEvents.PARAM_FAQ_TITLE, faqTitle);

        AnalyticsUtils.logEvent(OnBoardingEvents.EVENT_FAQ_SELECTED, params);
    }

    /**
     * isAnswered is sent under the Answered key as "true" or "false".
     */
    public static void logFAQFeedBack(String faqTitle, boolean isAnswered) {

        Map<String, String> params = new HashMap<>();
        params.put(OnBoardingEvents.PARAM_FAQ_TITLE, faqTitle);
        params.put(OnBoardingEvents.PARAM_FAQ_ANSWERED, String.valueOf(isAnswered));

        AnalyticsUtils.logEvent(OnBoardingEvents.EVENT_FAQ_FEEDBACK, params);
    }

    /**
     * Builds the same Title and optional id entries as logTroubleshootingFeedback, which
     * additionally sends Solved.
     */
    public static void logTroubleshooting(Integer faqId, String faqTitle) {

        Map<String, String> params = new HashMap<>();
        params.put(OnBoardingEvents.PARAM_FAQ_TITLE, faqTitle);

        if(faqId != null) {

            params.put(PARAM_FAQ_ID, String.valueOf(faqId));
        }

        AnalyticsUtils.logEvent(OnBoardingEvents.EVENT_TROUBLESHOOTING, params);
    }

    public static void logTroubleshootingFeedback(Integer faqId, String faqTitle, boolean isSolved) {

        Map<String, String> params = new HashMap<>();
        params.put(OnBoardingEvents.PARAM_FAQ_TITLE, faqTitle);

        if(faqId != null) {

            params.put(PARAM_FAQ_ID, String.valueOf(faqId));
        }

        params.put(OnBoardingEvents.PARAM_TROUBLESHOOTING_SOLVED, String.valueOf(isSolved));

        AnalyticsUtils.logEvent(OnBoardingEvents.EVENT_TROUBLESHOOTING_FEEDBACK, params);
    }

    /**
     * Only the error code is sent, as its decimal string.
     */
    public static void logTroubleShootingError(int errorCode) {

        Map<String, String> params = new HashMap<>();
        params.put(OnBoardingEvents.PARAM_ERROR_CODE, String.valueOf(errorCode));

        AnalyticsUtils.logEvent(OnBoardingEvents.EVENT_TROUBLESHOOTING_ERROR, params);
    }
}
