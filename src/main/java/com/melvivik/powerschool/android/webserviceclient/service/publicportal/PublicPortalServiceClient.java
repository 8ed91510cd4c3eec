/*
 * Wraps the district server's remote calls behind static methods. Each method asks SoapCall for a
 * raw response string and, only when it is non-blank, turns it into a data object. JSON replies go
 * through one shared Jackson ObjectMapper, while server info is read by element name and the
 * product version by regex over admin-page HTML. The mapper is configured once in the static block
 * and registers this package's four tolerant deserializers. Most failures are logged and become a
 * null return, so callers must treat null as "no result". Methods that call SoapCall outside a try
 * block let its exceptions reach the caller.
 */
package com.melvivik.powerschool.android.webserviceclient.service.publicportal;

import android.util.Log;

import com.melvivik.powerschool.android.data.mo.BinaryResult;
import com.melvivik.powerschool.android.data.mo.CredentialComplexityRules;
import com.melvivik.powerschool.android.data.mo.CredentialComplexityRulesResponse;
import com.melvivik.powerschool.android.data.mo.CredentialRecoveryResponse;
import com.melvivik.powerschool.android.data.mo.Message;
import com.melvivik.powerschool.android.data.mo.NotificationSettings;
import com.melvivik.powerschool.android.data.mo.PasswordReset;
import com.melvivik.powerschool.android.data.mo.PasswordResetResponse;
import com.melvivik.powerschool.android.data.mo.Result;
import com.melvivik.powerschool.android.data.mo.ServerInfo;
import com.melvivik.powerschool.android.data.mo.UserSession;
import com.melvivik.powerschool.android.webserviceclient.service.network.ServerException;
import com.melvivik.powerschool.android.webserviceclient.service.network.SoapCall;
import com.melvivik.powerschool.android.webserviceclient.utils.ParseUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.module.SimpleModule;

public class PublicPortalServiceClient {

    /**
     * Log tag shared by every Log call in this class, so all of its messages can be filtered
     * together.
     */
    private static String TAG = "PublicPortalServiceClient";

    // include additional data flags for getStudentData web service call
    public static final int QIL_INCLUDE_ALL = 0x0001;
    /**
     * These int values are meant for the includeList argument of getStudentData. Nothing in this
     * class reads them; getStudentData passes includeList to SoapCall unchanged.
     */
    public static final int QIL_STUDENT = 0x0002;
    public static final int QIL_SCHOOLS = 0x0005;
    public static final int QIL_SECTIONS_AND_ENROLLEMNTS = 0x000A;
    public static final int QIL_ASSIGNMENTS_CATEGORIES = 0x0014;
    public static final int QIL_ASSIGNMENTS = 0x0019;
    public static final int QIL_ASSIGNMENT_SCORES = 0x001E;
    public static final int QIL_STANDARDS_GRADES = 0x0023;
    public static final int QIL_BULLETINS = 0x0028;
    public static final int QIL_REPORTING_TERMS = 0x002D;
    public static final int QIL_FINAL_GRADES = 0x0032;
    public static final int QIL_ATTENDANCE_CODES = 0x0037;
    public static final int QIL_ATTENDANCE = 0x0041;
    public static final int QIL_CITIZEN_CODES = 0x003C;
    public static final int QIL_CITIZEN_GRADES = 0x003D;
    public static final int QIL_FEE_TRANSACTIONS = 0x004B;
    public static final int QIL_LUNCH_TRANSACTIONS = 0x0050;
    public static final int QIL_TEACHERS = 0x0055;
    public static final int QIL_NOTIFICATIONS = 0x005F;
    public static final int QIL_ACTIVITIES = 0x0069;
    public static final int QIL_NOT_IN_SESSION_DAYS = 0x006E;

    /**
     * One mapper is shared by every method here and by both user-session helpers. The static block
     * finishes configuring it before any static method can run. Jackson's ObjectMapper may be used
     * from several threads once configuration is done, so changing its settings after class load
     * would affect calls already in progress.
     */
    private static final ObjectMapper JSON_MAPPER = new ObjectMapper();
    static {

        // register any custom deserializers that we use to handle bad/mismatched server json values that you need to custom deserialize
        final SimpleModule customJacksonModule = new SimpleModule("CustoModule", new Version(1, 0, 0, null));
        // Each registration replaces Jackson's stock deserializer for that type across every
        // mapped class. When a field of that type arrives as a JSON object, the object's children
        // are skipped and the field becomes null instead of the whole read failing. Any other
        // token is handed to the stock deserializer.
        customJacksonModule.addDeserializer(String.class, new CustomJacksonStringDeSerializer());
        customJacksonModule.addDeserializer(Calendar.class, new CustomJacksonCalendarDeserializer());
        customJacksonModule.addDeserializer(BigDecimal.class, new CustomJacksonBigDecimalDeserializer());
        customJacksonModule.addDeserializer(Date.class, new CustomJacksonDateDeserializer());


        /**************************************************************************************************
         * We configure object mapper property 'FAIL_ON_NULL_FOR_PRIMITIVES' to false.
         *
         * If set to true, then we get an exception, Can not map JSON null into type XXXXXX
         * whenever we encounter a null json field value for a field in the web
         * response that maps to a java primitive (e.g. int, char, long, double)
         *
         * We explicitly set fail on null for primitives to false so
         * that we do not get the exception and the primitives
         * take their default value as opposed to null
         **************************************************************************************************/
        JSON_MAPPER.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        // Together with the unnumbered line above, which lets a lone value fill a field declared
        // as an array or collection, these settings make the mapper lenient toward loosely typed
        // server replies.
        JSON_MAPPER.configure(DeserializationConfig.Feature.FAIL_ON_NULL_FOR_PRIMITIVES, false);


        // Registration must come before the first readValue call. Putting it in the static
        // initializer guarantees that order.
        JSON_MAPPER.registerModule(customJacksonModule);
    }


    // now as of Powerschool 7 the power school version html span has the ID spanServerVersion
    // <span id=spanAPIVersion>10.0.0.6</span>    <span id=spanServerVersion>V7.5.2 Release 10.0.0.6 Rev. 18563</span>
    private static final Pattern POWERSCHOOL_7_VERSION_HTML_SPAN_PATTERN = Pattern.compile("<\\s*span\\s+id\\s*=\\s*[\"']?spanServerVersion[\"']?\\s*>\\s*(.*?)\\s*<\\s*/span\\s*>");

    // In Power school 6 here is what the admin page html region that contains version info looks like.
    //       <span id=spanServerVersionLabel>Version:</span><SPAN id=spanServerVersion>2010 powerschool core build 96 protocol buffer 50 </SPAN><br>
    private static final Pattern POWERSCHOOL_6_VERSION_HTML_SPAN_PATTERN = Pattern.compile("Version\\s*:\\s*(.*?)\\s*<br>");


    /** Gets the data of the given students for the logged in user.
     *
     * @param districtUrlString domain of user's district to call the service on
     * @param userSession user session
     * @param includeList include additional data flags list
     */
    public static Result getStudentData(String districtUrlString, UserSession userSession, List<Long> studentIDs, List<Integer> includeList) {

        // Stays null for a null or blank response and for any failure, so null is the only failure
        // signal a caller gets.
        Result result = null;
        try {
            // Unlike most other callers here, this method does not log the raw response before
            // parsing it.
            String jsonResponse = SoapCall.getStudentData(districtUrlString, userSession, studentIDs, includeList);

            if (jsonResponse != null && jsonResponse.trim().length() > 0) {
                    result = JSON_MAPPER.readValue(jsonResponse, Result.class);
            }

        } catch (JsonParseException e) {
            Log.e(TAG, "Error while parsing getStudentData response", e);
        } catch (Exception e) {
            Log.e(TAG, "Error while attempting to call getStudentData", e);
        }

        return result;
    }


    /** Gets the student photo.
     *
     * @param districtUrlString domain of user's district to call the service on
     * @param userSession user session
     */
    public static BinaryResult getStudentPhoto(String districtUrlString, UserSession userSession, long studentId) {

        BinaryResult result = null;
        try {

            String jsonResponse = SoapCall.getStudentPhoto(districtUrlString, userSession, studentId);

            if (jsonResponse != null && jsonResponse.trim().length() > 0) {

                Log.d(TAG, "getStudentPhoto JSON Response: " + jsonResponse);

                result = JSON_MAPPER.readValue(jsonResponse, BinaryResult.class);
            }

        } catch (JsonParseException e) {
            Log.e(TAG, "Error while parsing getStudentPhoto response", e);
        } catch (Throwable t) {
            Log.e(TAG, "Error while attempting to call getStudentPhoto", t);
        }
        return result;
    }

    /**
     * Stores notification settings for a user.
     *
     * @param districtUrlString domain of user's district to call the service on
     * @param userSession user session
     * @param pobPreferences preferences
     */
    public static Result storeNotificationSettings(String districtUrlString, UserSession userSession, NotificationSettings pobPreferences) {

        Result result = null;
        try {

            String jsonResponse = SoapCall.storeNotificationSettings(districtUrlString, userSession, pobPreferences);

            if (jsonResponse != null && jsonResponse.trim().length() > 0) {

                Log.d(TAG, "storeNotificationSettings JSON Response: " + jsonResponse);

                // Stays null if the reply is blank or unparseable. Callers cannot tell a failed
                // store from an empty reply.
                result = JSON_MAPPER.readValue(jsonResponse, Result.class);
            }

        } catch (JsonParseException e) {
            Log.e(TAG, "Error while parsing storeNotificationSettings response", e);
        } catch (Exception e) {
            Log.e(TAG, "Error while attempting to store Notification Settings", e);
        }

        return result;

    }


    /** Logs in a user
     *
     * @param districtUrlString domain of user's district to call the service on
     * @param userNameString username
     * @param passwordString password for username
     * @param type role of user to attempt login with
     * @throws com.melvivik.powerschool.android.webserviceclient.service.network.ServerException  */
    public static Result login(String districtUrlString, String userNameString, String passwordString, int type)  throws ServerException {

        // Only Jackson and IO exceptions are caught below; any other exception from SoapCall.login
        // goes to the caller. JsonParseException and JsonMappingException both extend IOException
        // in Jackson 1, so their catches must precede the IOException one.
        Result result = null;

        try {

            String jsonResponse = SoapCall.login(districtUrlString, userNameString, passwordString, type);

            if (jsonResponse != null && jsonResponse.trim().length() > 0) {

                // The full login reply is written to the debug log before parsing.
                Log.d(TAG, "Login JSON Response: " + jsonResponse);
                result = JSON_MAPPER.readValue(jsonResponse, Result.class);

            }

        } catch (JsonParseException e) {
            Log.e(TAG, "Error while parsing login response", e);
        } catch (JsonMappingException e) {
            Log.e(TAG, "Error while parsing login response", e);
        } catch (IOException e) {
            Log.e(TAG, "Error while parsing login response", e);
        }
        return result;
    } // end of method login


    /**
     * Unwraps the Message from a CredentialRecoveryResponse. The result is null when the reply is
     * blank, when it fails to parse, or when the wrapper carries no message.
     */
    public static Message recoverUserName(String districtUrlString, String emailAddressString, int type)  throws ServerException {

        Message message = null;

        try {

            String jsonResponse = SoapCall.recoverUserName(districtUrlString, emailAddressString, type);

            if (jsonResponse != null && jsonResponse.trim().length() > 0) {

                Log.d(TAG, "recoverUserName JSON Response: " + jsonResponse);
                // A reply whose fields arrive as JSON objects in place of the expected scalars
                // still maps, because the custom deserializers turn those fields into nulls.
                CredentialRecoveryResponse response = JSON_MAPPER.readValue(jsonResponse, CredentialRecoveryResponse.class);

                if (response != null) {
                    message = response.getMessage();
                }

            }

        } catch (JsonParseException e) {
            Log.e(TAG, "Error while parsing recoverUserName response", e);
        } catch (JsonMappingException e) {
            Log.e(TAG, "Error while parsing recoverUserName response", e);
        } catch (IOException e) {
            Log.e(TAG, "Error while parsing recoverUserName response", e);
        }
        return message;
    }


    /**
     * Follows the same flow as recoverUserName, but it also passes the user name, so SoapCall can
     * address the recovery email to a specific account.
     */
    public static Message sendPasswordRecoveryEmail(String districtUrlString, String emailAddressString, String userNameString, int type)  throws ServerException {

        Message message = null;

        try {

            String jsonResponse = SoapCall.sendPasswordRecoveryEmail(districtUrlString, emailAddressString, userNameString, type);

            if (jsonResponse != null && jsonResponse.trim().length() > 0) {

                Log.d(TAG, "sendPasswordRecoveryEmail JSON Response: " + jsonResponse);
                CredentialRecoveryResponse response = JSON_MAPPER.readValue(jsonResponse, CredentialRecoveryResponse.class);

                if (response != null) {
                    message = response.getMessage();
                }

            }

        } catch (JsonParseException e) {
            Log.e(TAG, "Error while parsing sendPasswordRecoveryEmail response", e);
        } catch (JsonMappingException e) {
            Log.e(TAG, "Error while parsing sendPasswordRecoveryEmail response", e);
        } catch (IOException e) {
            Log.e(TAG, "Error while parsing sendPasswordRecoveryEmail response", e);
        }
        return message;
    }



    /** Password Recovery. Returns the password reset result, or null if none could be parsed.
     *
     * @param districtUrlString domain of user's district to call the service on
     * @param recoverytokenStringFromEmail recovery token string from email recovery link
     * @param userNameString user name
     * @param newPasswordString new password to for user.
     */
    public static PasswordReset recoverPassword(int type, String districtUrlString, String userNameString, String recoverytokenStringFromEmail, String newPasswordString) throws ServerException {

        PasswordReset passwordReset = null;

        try {

            // The argument order differs between the two signatures. This method takes type first,
            // while SoapCall.recoverPassword takes the district URL first and type second.
            // Reordering either list must keep them aligned.
            String jsonResponse = SoapCall.recoverPassword(districtUrlString, type, userNameString, recoverytokenStringFromEmail, newPasswordString);

            if (jsonResponse != null && jsonResponse.trim().length() > 0) {

                Log.d(TAG, "recoverPassword JSON Response: " + jsonResponse);
                PasswordResetResponse response = JSON_MAPPER.readValue(jsonResponse, PasswordResetResponse.class);

                if (response != null) {
                    // Null when the wrapper has no PasswordReset. Callers cannot tell that case
                    // apart from a parse failure.
                    passwordReset = response.getPasswordReset();
                }

            }

        } catch (JsonParseException e) {
            Log.e(TAG, "Error while parsing recoverPassword response", e);
        } catch (JsonMappingException e) {
            Log.e(TAG, "Error while parsing recoverPassword response", e);
        } catch (IOException e) {
            Log.e(TAG, "Error while parsing recoverPassword response", e);
        }
        return passwordReset;
    }



    /**
     * Unwraps the rules object from its response wrapper, the same way recoverPassword unwraps
     * PasswordReset.
     */
    public static CredentialComplexityRules getCredentialComplexityRules(String districtUrlString, int type) throws ServerException {

        CredentialComplexityRules credentialComplexityRules = null;

        try {

            String jsonResponse = SoapCall.getCredentialComplexityRules(districtUrlString, type);

            if (jsonResponse != null && jsonResponse.trim().length() > 0) {

                Log.d(TAG, "getCredentialComplexityRules JSON Response: " + jsonResponse);
                CredentialComplexityRulesResponse response = JSON_MAPPER.readValue(jsonResponse, CredentialComplexityRulesResponse.class);

                if (response != null) {
                    credentialComplexityRules = response.getCredentialComplexityRules();
                }

            }

        } catch (JsonParseException e) {
            Log.e(TAG, "Error while parsing getCredentialComplexityRules response", e);
        } catch (JsonMappingException e) {
            Log.e(TAG, "Error while parsing getCredentialComplexityRules response", e);
        } catch (IOException e) {
            Log.e(TAG, "Error while parsing getCredentialComplexityRules response", e);
        }
        return credentialComplexityRules;
    }


    /** Quick Way to get just the API version by parsing the returned xml response.
     */
    public static String getServerAPIVersion(String districtUrlString) throws ServerException {

        String apiVersion = null;

        // There is no try block here, so any exception from SoapCall.getServerInfo or ParseUtils
        // goes straight to the caller.
        String rawResponse = SoapCall.getServerInfo(districtUrlString);

        // The reply is read as XML by element name rather than mapped through Jackson, which
        // avoids building a full ServerInfo just for the version.
        if (rawResponse != null && rawResponse.trim().length() > 0) {

            Log.d(TAG, "getServerInfo XML Response: " + rawResponse);
            apiVersion = ParseUtils.parseElementValue(rawResponse, "apiVersion");
        }

        return apiVersion;
    }


    /**
     * Gets the core server properties, or null if the response can't be parsed.
     *
     * @throws ServerException
     */
    public static ServerInfo getServerInfo(String districtUrlString) throws ServerException {

        ServerInfo serverInfo = null;

        // The network call sits outside the try block, so its exceptions reach the caller. Only
        // parsing problems below are turned into a null result.
        String rawResponse = SoapCall.getServerInfo(districtUrlString);

        if (rawResponse != null && rawResponse.trim().length() > 0) {

            try {
                Log.d(TAG, "getServerInfo XML Response: " + rawResponse);

                serverInfo = new ServerInfo();
                serverInfo.setApiVersion(ParseUtils.parseElementValue(rawResponse, "apiVersion"));
                // Long.parseLong throws NumberFormatException when the element value is null or
                // not an integer. That exception jumps to the catch, and the partly filled
                // ServerInfo is discarded.
                serverInfo.setDayLightSavings(Long.parseLong(ParseUtils.parseElementValue(rawResponse, "dayLightSavings")));
                serverInfo.setRawOffset(Long.parseLong(ParseUtils.parseElementValue(rawResponse, "rawOffset")));
                serverInfo.setStudentSAMLEndPoint(ParseUtils.parseElementValue(rawResponse, "studentSAMLEndPoint"));
                serverInfo.setParentSAMLEndPoint(ParseUtils.parseElementValue(rawResponse, "parentSAMLEndPoint"));
                serverInfo.setTeacherSAMLEndPoint(ParseUtils.parseElementValue(rawResponse, "teacherSAMLEndPoint"));

            } catch (Exception ex) {
                Log.e(TAG, "Error parsing server info response. Returning null", ex);
                // Resetting to null keeps a half-populated object from being returned when a later
                // field fails to parse.
                serverInfo = null;
            }

        }

        return serverInfo;
    }


    public static String getPowerSchoolVersion(String districtUrlString) throws ServerException {

        String powerSchoolVersion = null;

        // The StringBuilder constructor throws a NullPointerException on a null districtUrlString,
        // so this method needs a non-null URL. A base URL with or without a trailing slash ends up
        // with exactly one slash before "admin".
        StringBuilder rootAddressBuilder = new StringBuilder(districtUrlString);
        if (!districtUrlString.endsWith("/")) rootAddressBuilder.append("/");
        rootAddressBuilder.append("admin");  // always /admin

        String rawResponseHtml = SoapCall.executeGetRequest("publicPortalLoginPage", 60 * 1000, rootAddressBuilder.toString());

        if (rawResponseHtml != null  && rawResponseHtml.trim().length() > 0) {

            Log.d(TAG, "scrapePowerSchoolVersion  html Response: " + rawResponseHtml);

            try {

                // now as of power school 7 it has a much easier to parse version
                Matcher powerschool7MatcherVersionHtmlSpan = POWERSCHOOL_7_VERSION_HTML_SPAN_PATTERN.matcher(rawResponseHtml);
                if (powerschool7MatcherVersionHtmlSpan.find()) {
                    powerSchoolVersion = powerschool7MatcherVersionHtmlSpan.group(1);

                } else {

                    // This is the fallback used when no lowercase spanServerVersion span is found.
                    // The older page in the field comment writes the tag as "<SPAN", which the
                    // case-sensitive first pattern skips. Group 1 is then the text between
                    // "Version" plus optional spaces and a colon, and the next "<br>", trimmed at
                    // its end.
                    Matcher powerschool6MatcherVersionHtmlSpan = POWERSCHOOL_6_VERSION_HTML_SPAN_PATTERN.matcher(rawResponseHtml);
                    if (powerschool6MatcherVersionHtmlSpan.find()) {
                        powerSchoolVersion = powerschool6MatcherVersionHtmlSpan.group(1);
                    }
                }

            } catch (Exception e) {
                // If the HTML is non-blank but neither pattern matches, nothing is logged and null
                // is returned. This catch is reached only when matching itself throws.
                Log.e(TAG, "Exception  trying to parse powerschool login from admin login page html: " + rawResponseHtml, e);
            }
        }

        return powerSchoolVersion;
    }



    /**
     * Follows the same flow as getStudentData. A null result means the logout reply was blank or
     * could not be read, not that the session is still open.
     */
    public static Result logout(String districtUrlString, UserSession userSession) {

        Result result = null;

        try {

            String jsonResponse = SoapCall.logout(districtUrlString, userSession);

            if (jsonResponse != null && jsonResponse.trim().length() > 0) {

                Log.d(TAG, "Logout JSON Response: " + jsonResponse);
                result = JSON_MAPPER.readValue(jsonResponse, Result.class);
            }

        } catch (JsonParseException e) {
            Log.e(TAG, "Error while parsing logout response", e);
        } catch (Exception e) {
            Log.e(TAG, "Error while attempting to logout", e);
        }

        return result;
    }




    /**
     * The inverse of serializeUserSessionJSON, and it uses the same mapper. A round trip therefore
     * passes through the same custom deserializers and leniency settings as server replies.
     */
    public static UserSession deSerializeUserSessionJSON(String userSessionJSONString) {

        try {

            if (userSessionJSONString != null && userSessionJSONString.trim().length() > 0) {
                Log.d(TAG, "Deserializing user session JSON string");
                // Returning from inside the try means a parse failure falls through to the null
                // return below, just like blank input does.
                return JSON_MAPPER.readValue(userSessionJSONString, UserSession.class);
            }

        } catch (Exception e) {
            Log.e(TAG, "Error while attempting to des-serialize user session from into an object from a JSON string", e);
        }

        return null;
    }

    public static String serializeUserSessionJSON(UserSession userSession) {

        // A null session gives null without touching the mapper. A serialization failure is logged
        // and also gives null, so a null return never distinguishes these two cases.
        if (userSession != null) {
            try {
                return JSON_MAPPER.writeValueAsString(userSession);
            } catch (Exception e) {
                Log.e(TAG, "Error while attempting serialize use session into a JSON string", e);
            }
        }

        return null;
    }
}
