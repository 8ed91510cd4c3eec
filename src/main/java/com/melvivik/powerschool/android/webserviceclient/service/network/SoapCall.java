/*
 * Builds and sends the district server's web service calls. Each public operation writes its
 * arguments as XML child elements into a StringBuilder through element and userSession; post then
 * wraps them in an envelope named after the operation and hands the request to execute. execute
 * runs it on a fresh HTTP client and turns failures into ServerException, and executeGetRequest
 * reaches execute directly for plain GETs. The class holds only constants, and every call builds
 * its own client.
 */
package com.melvivik.powerschool.android.webserviceclient.service.network;

import android.util.Log;

import com.melvivik.powerschool.android.data.mo.NotificationSettings;
import com.melvivik.powerschool.android.data.mo.UserSession;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * Calls the district server. Each operation is a SOAP 1.1 POST to {districtUrl}/ws/PublicPortalService;
 * the server answers with JSON ({"return": ...}), except getServerInfo, which answers with SOAP XML.
 * Every method returns the raw body; the callers parse it.
 *
 * Errors: no connection (any IOException) gives ServerException(102); an HTTP status other than
 * 2xx, or an address the client can't use (such as a port out of range), gives ServerException(101).
 */
@SuppressWarnings("deprecation")
public final class SoapCall {

    private static final String TAG = "SoapCall";

    /**
     * Appended to the district URL after its trailing slashes are removed, so a URL given with or
     * without a final slash reaches the same path.
     */
    private static final String SERVICE_PATH = "ws/PublicPortalService";

    /**
     * Bound to the pp prefix of every envelope, which puts each operation element in this
     * namespace.
     */
    private static final String SERVICE_NS = "urn:melvivik:publicportal";

    /**
     * Used for both the connect and the read timeout of every POST; executeGetRequest takes its
     * own.
     */
    private static final int DEFAULT_TIMEOUT_MILLIS = 60 * 1000;

    private SoapCall() {
    }

    /**
     * Elements are written in argument order; a null username or password is left out entirely
     * rather than sent empty.
     */
    public static String login(String districtUrlString, String userNameString, String passwordString, int type) throws ServerException {
        StringBuilder params = new StringBuilder();
        element(params, "username", userNameString);
        element(params, "password", passwordString);
        element(params, "userType", type);
        return post("login", districtUrlString, params);
    }

    /**
     * A null session still sends an empty userSessionVO element, since userSession writes the
     * wrapper tags either way.
     */
    public static String logout(String districtUrlString, UserSession userSession) throws ServerException {
        StringBuilder params = new StringBuilder();
        userSession(params, userSession);
        return post("logout", districtUrlString, params);
    }

    public static String recoverUserName(String districtUrlString, String emailAddressString, int type) throws ServerException {
        StringBuilder params = new StringBuilder();
        element(params, "emailAddress", emailAddressString);
        element(params, "userType", type);
        return post("recoverUserName", districtUrlString, params);
    }

    public static String sendPasswordRecoveryEmail(String districtUrlString, String emailAddressString, String userNameString, int type) throws ServerException {
        StringBuilder params = new StringBuilder();
        element(params, "emailAddress", emailAddressString);
        element(params, "username", userNameString);
        element(params, "userType", type);
        return post("sendPasswordRecoveryEmail", districtUrlString, params);
    }

    public static String recoverPassword(String districtUrlString, int type, String userNameString, String recoveryToken, String newPasswordString) throws ServerException {
        StringBuilder params = new StringBuilder();
        element(params, "userType", type);
        element(params, "username", userNameString);
        element(params, "recoveryToken", recoveryToken);
        element(params, "newPassword", newPasswordString);
        return post("recoverPassword", districtUrlString, params);
    }

    public static String getCredentialComplexityRules(String districtUrlString, int type) throws ServerException {
        StringBuilder params = new StringBuilder();
        element(params, "userType", type);
        return post("getCredentialComplexityRules", districtUrlString, params);
    }

    /**
     * No arguments, so the operation element is sent empty.
     */
    public static String getServerInfo(String districtUrlString) throws ServerException {
        return post("getServerInfo", districtUrlString, new StringBuilder());
    }

    public static String getStudentData(String districtUrlString, UserSession userSession, List<Long> studentIDs, List<Integer> includeList) throws ServerException {
        StringBuilder params = new StringBuilder();
        userSession(params, userSession);
        // Each id becomes its own studentIDs element, so ids 12 and 34 give two studentIDs
        // elements holding 12 and 34; a null list sends none, and includeList works the same way.
        if (studentIDs != null) {
            for (Long studentID : studentIDs) {
                element(params, "studentIDs", studentID);
            }
        }
        if (includeList != null) {
            for (Integer include : includeList) {
                element(params, "includeList", include);
            }
        }
        return post("getStudentData", districtUrlString, params);
    }

    public static String getStudentPhoto(String districtUrlString, UserSession userSession, long studentId) throws ServerException {
        StringBuilder params = new StringBuilder();
        userSession(params, userSession);
        element(params, "studentDcid", studentId);
        return post("getStudentPhoto", districtUrlString, params);
    }

    public static String storeNotificationSettings(String districtUrlString, UserSession userSession, NotificationSettings settings) throws ServerException {
        StringBuilder params = new StringBuilder();
        userSession(params, userSession);
        // Appended directly because this wrapper encloses several child elements rather than one
        // value.
        params.append("<notificationSettingsVO>");
        element(params, "guardianStudentId", settings.getGuardianStudentId());
        element(params, "frequency", settings.getFrequency());
        // Booleans are written as true or false by String.valueOf.
        element(params, "gradeAndAttSummary", settings.isGradeAndAttSummary());
        element(params, "detailedAssignments", settings.isDetailedAssignments());
        element(params, "detailedAttendance", settings.isDetailedAttendance());
        element(params, "schoolAnnouncements", settings.isSchoolAnnouncements());
        element(params, "balanceAlerts", settings.isBalanceAlerts());
        element(params, "sendNow", settings.isSendNow());
        element(params, "applyToAllStudents", settings.isApplyToAllStudents());
        element(params, "additionalguardianEmailOnlySync", settings.isAdditionalguardianEmailOnlySync());
        // A null mainEmail or address list leaves those elements out; each address becomes its own
        // emailAddresses element.
        element(params, "mainEmail", settings.getMainEmail());
        if (settings.getEmailAddresses() != null) {
            for (String emailAddress : settings.getEmailAddresses()) {
                element(params, "emailAddresses", emailAddress);
            }
        }
        params.append("</notificationSettingsVO>");
        return post("storeNotificationSettings", districtUrlString, params);
    }

    /**
     * A plain GET. Returns the body for a 2xx answer and null for 404.
     */
    public static String executeGetRequest(String requestName, int timeoutMillis, String url) throws ServerException {
        Log.d(TAG, "GET " + requestName + ": " + url);
        HttpGet httpGet = new HttpGet(url);
        httpGet.setHeader("Accept", "*/*");
        return execute(httpGet, timeoutMillis, true);
    }

    private static String post(String operation, String districtUrlString, StringBuilder params) throws ServerException {
        // Trailing slashes are trimmed before the path is added: a URL ending in two slashes and
        // one ending in none both get exactly one slash before ws/PublicPortalService.
        String url = districtUrlString.replaceAll("/+$", "") + "/" + SERVICE_PATH;
        // The parameter text is inserted as it stands; each value in it was already escaped by
        // element.
        String envelope = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:pp=\"" + SERVICE_NS + "\">"
                + "<soapenv:Body><pp:" + operation + ">" + params + "</pp:" + operation + "></soapenv:Body></soapenv:Envelope>";
        HttpPost httpPost = new HttpPost(url);
        httpPost.setEntity(new StringEntity(envelope, "UTF-8"));
        httpPost.setHeader("Content-Type", "text/xml; charset=UTF-8");
        // The action is quoted and prefixed with urn:, so login sends the header value "urn:login"
        // with its quotes.
        httpPost.setHeader("SOAPAction", "\"urn:" + operation + "\"");
        Log.d(TAG, "POST " + operation + ": " + url);
        // false: a 404 on a POST is an error like any other non-2xx status.
        return execute(httpPost, DEFAULT_TIMEOUT_MILLIS, false);
    }

    private static String execute(HttpUriRequest request, int timeoutMillis, boolean notFoundIsNull) throws ServerException {
        // A new client per request, shut down in the finally block, so no connection is shared
        // between calls.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            httpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeoutMillis);
            httpClient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, timeoutMillis);
            HttpResponse response = httpClient.execute(request);
            int status = response.getStatusLine().getStatusCode();
            // The body is read before the status checks, and is null when the response carries no
            // entity.
            String body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
            // Checked before the 2xx test, so a GET answering 404 returns null rather than
            // throwing.
            if (notFoundIsNull && status == HttpStatus.SC_NOT_FOUND) {
                return null;
            }
            // A 500 answer, for example, throws ServerException(101, "HTTP status 500").
            if (status < 200 || status >= 300) {
                throw new ServerException(101, "HTTP status " + status);
            }
            return body;
        } catch (IOException e) {
            Log.e(TAG, "Could not reach " + request.getURI(), e);
            throw new ServerException(102, e.getMessage());
        } catch (RuntimeException e) {
            // Runtime failures raised while executing the request become 101 instead of escaping
            // unchecked.
            Log.e(TAG, "Bad request " + request.getURI(), e);
            throw new ServerException(101, e.getMessage());
        } finally {
            // Runs on success and on every failure path, releasing the client's connections.
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Writes the wrapper even for a null session; inside it, a null service ticket is left out
     * while userId and userType are always written.
     */
    private static void userSession(StringBuilder params, UserSession userSession) {
        params.append("<userSessionVO>");
        if (userSession != null) {
            element(params, "serviceTicket", userSession.getServiceTicket());
            element(params, "userId", userSession.getUserId());
            element(params, "userType", userSession.getUserType());
        }
        params.append("</userSessionVO>");
    }

    /**
     * A null value writes no element at all, not an empty one.
     */
    private static void element(StringBuilder params, String name, Object value) {
        if (value == null) {
            return;
        }
        // & is replaced first so the entities made by later replacements are not escaped again:
        // a<b&c becomes a&lt;b&amp;c, whereas escaping < first would turn its &lt; into &amp;lt;.
        String text = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
        params.append('<').append(name).append('>').append(text).append("</").append(name).append('>');
    }
}
