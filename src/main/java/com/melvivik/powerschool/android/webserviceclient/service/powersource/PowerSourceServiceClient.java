/*
 * Builds request paths under a shared, settable base URL, sends each through
 * SoapCall.executeGetRequest with a fixed timeout, and maps the reply onto model classes with one
 * shared Jackson mapper. Each public method goes through get(), which yields null for an empty
 * reply and raises ServerException with code 101 when parsing fails; callers then unwrap or
 * reshape that result. Query strings come from parameter(), which skips null values, and encode()
 * URL-encodes each value as UTF-8.
 */
package com.melvivik.powerschool.android.webserviceclient.service.powersource;

import android.util.Log;

import com.melvivik.powerschool.android.data.mo.District;
import com.melvivik.powerschool.android.data.mo.DistrictResponse;
import com.melvivik.powerschool.android.data.mo.FAQ;
import com.melvivik.powerschool.android.webserviceclient.service.network.ServerException;
import com.melvivik.powerschool.android.webserviceclient.service.network.SoapCall;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Client of the district directory: district lookup by code or by server, district search, FAQs
 * and the troubleshooting tree. Plain GETs under a base URL, answered with JSON.
 *
 * The base URL defaults to DEFAULT_BASE_URL; the system property "powersource.url" or
 * setBaseUrl(String) points it elsewhere.
 */
public class PowerSourceServiceClient {

    private static final String TAG = "PowerSourceServiceClient";

    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8642/powersource";

    /**
     * Sent with every request: 30 * 1000 = 30000 ms.
     */
    private static final int TIMEOUT_MILLIS = 30 * 1000;

    /**
     * Static and mutable, so one setBaseUrl call changes the target of every later request in the
     * process; each get() reads it anew.
     */
    private static String baseUrl = System.getProperty("powersource.url", DEFAULT_BASE_URL);

    private static final ObjectMapper JSON_MAPPER = new ObjectMapper();
    static {
        // Lets a reply holding a single object parse into FAQ[], so getFAQs gets a one-element
        // array instead of an error.
        JSON_MAPPER.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        // A JSON null for a primitive field leaves that field at its default, such as 0 or false,
        // instead of failing the parse.
        JSON_MAPPER.configure(DeserializationConfig.Feature.FAIL_ON_NULL_FOR_PRIMITIVES, false);
    }

    private PowerSourceServiceClient() {
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /** Returns null for an unknown code. */
    public static District getDistrict(String districtCode) throws ServerException {
        // The code is URL-encoded, so "A B" is sent as /districts/A+B.
        return get("getDistrict", "/districts/" + encode(districtCode), District.class);
    }

    /** Returns the code of the district served at the given address, or null if none is known. */
    public static String getDistrictCode(String districtServerAddress) throws ServerException {
        District district = get("getDistrictCode", "/districts?serverUrl=" + encode(districtServerAddress), District.class);
        return district == null ? null : district.getCode();
    }

    public static DistrictResponse findDistricts(String zip, String districtName, String schoolName, Double latitude, Double longitude) throws ServerException {
        // Every filter is optional: with only zip 12345 given the path is
        // /districts/search?zip=12345, and with none it stays /districts/search?.
        StringBuilder query = new StringBuilder("/districts/search?");
        parameter(query, "zip", zip);
        parameter(query, "districtName", districtName);
        parameter(query, "schoolName", schoolName);
        parameter(query, "latitude", latitude);
        parameter(query, "longitude", longitude);
        return get("findDistricts", query.toString(), DistrictResponse.class);
    }

    /** radius is in miles. */
    public static DistrictResponse findDistrictsByGeoLocation(double latitude, double longitude, int radius) throws ServerException {
        StringBuilder query = new StringBuilder("/districts/near?");
        // The arguments are boxed and never null, so all three are always sent: 40.5, -73.25 and
        // 10 give ?latitude=40.5&longitude=-73.25&radius=10.
        parameter(query, "latitude", latitude);
        parameter(query, "longitude", longitude);
        parameter(query, "radius", radius);
        return get("findDistrictsByGeoLocation", query.toString(), DistrictResponse.class);
    }

    public static List<FAQ> getFAQs(int userType) throws ServerException {
        FAQ[] faqs = get("getFAQs", "/faqs?userType=" + userType, FAQ[].class);
        // Copied into an ArrayList, so callers can add or remove items; the list from
        // Arrays.asList alone is fixed-size.
        return faqs == null ? null : new ArrayList<FAQ>(Arrays.asList(faqs));
    }

    /** The troubleshooting nodes keyed by id; the tree starts at id 1. */
    public static Map<Integer, FAQ> getTroubleShootingMap() throws ServerException {
        FAQ[] nodes = get("getTroubleShootingMap", "/troubleshooting", FAQ[].class);
        if (nodes == null) {
            return null;
        }
        // LinkedHashMap keeps the reply's order; a repeated id replaces the earlier node but keeps
        // its first position.
        Map<Integer, FAQ> troubleshootingMap = new LinkedHashMap<Integer, FAQ>();
        for (FAQ node : nodes) {
            troubleshootingMap.put(node.getId(), node);
        }
        return troubleshootingMap;
    }

    private static <T> T get(String requestName, String pathAndQuery, Class<T> type) throws ServerException {
        String json = SoapCall.executeGetRequest(requestName, TIMEOUT_MILLIS, baseUrl + pathAndQuery);
        // Null, empty and whitespace-only replies all count as no result.
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            // Jackson reports both malformed JSON and mapping errors as IOExceptions, so either
            // lands in the catch.
            return JSON_MAPPER.readValue(json, type);
        } catch (IOException e) {
            Log.e(TAG, "Error while parsing " + requestName + " response", e);
            throw new ServerException(101, e.getMessage());
        }
    }

    private static void parameter(StringBuilder query, String name, Object value) {
        if (value != null) {
            // The builder starts out ending in '?', so only the first parameter present gets no
            // '&': zip 12345 and schoolName Oak give ?zip=12345&schoolName=Oak.
            if (query.charAt(query.length() - 1) != '?') {
                query.append('&');
            }
            query.append(name).append('=').append(encode(String.valueOf(value)));
        }
    }

    private static String encode(String value) {
        try {
            // A null value is sent as an empty string, not as the text "null"; UTF-8 is always
            // available, so the catch only satisfies the checked exception.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
