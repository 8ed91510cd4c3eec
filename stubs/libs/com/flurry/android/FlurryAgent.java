/*
 * Stand-in for the Flurry Analytics SDK's FlurryAgent (not served by any reachable registry).
 * Only the members this app calls; analytics are not collected and nothing is sent.
 */
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {

    private FlurryAgent() {}

    public static void onStartSession(Context context, String apiKey) {}

    public static void onEndSession(Context context) {}

    public static void logEvent(String eventName) {}

    public static void logEvent(String eventName, Map<String, String> parameters) {}

    public static void logEvent(String eventName, Map<String, String> parameters, boolean timed) {}

    public static void endTimedEvent(String eventName) {}
}
