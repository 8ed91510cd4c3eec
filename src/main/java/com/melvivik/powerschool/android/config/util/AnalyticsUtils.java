/*
 * Thin static wrappers around the Flurry analytics agent that forward session start and end and
 * plain, parameterised and timed events. Each wrapper writes a matching debug log line after the
 * call it forwards. A null parameter map is replaced by an empty map before it reaches Flurry. A
 * timed event started through the three-argument logEvent is closed by endTimedEvent with the same
 * event name.
 */
package com.melvivik.powerschool.android.config.util;

import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsUtils {

    public static void startAnaltyics(Context ctx, String apiKey) {
        FlurryAgent.onStartSession(ctx, apiKey);
        Log.d(AnalyticsUtils.class.getSimpleName(), "Initializing Analytics Session");
    }

    public static void stopAnaltyics(Context ctx) {
        FlurryAgent.onEndSession(ctx);
        Log.d(AnalyticsUtils.class.getSimpleName(), "Ending Analytics Sessions");
    }

    public static void logEvent(final String eventName) {
        FlurryAgent.logEvent(eventName);
        Log.d(AnalyticsUtils.class.getSimpleName(), "Event: " + eventName);
    }

    public static void logEvent(final String eventName, Map<String, String> eventParams) {
        // A null map becomes an empty HashMap so Flurry always receives a map; a caller's own map
        // is passed through as it is.
        final Map<String, String> eventParamsNQ = (eventParams != null) ? eventParams : new HashMap<String, String>();
        FlurryAgent.logEvent(eventName, eventParamsNQ);
        Log.d(AnalyticsUtils.class.getSimpleName(), "Event (w/Parameters): " + eventName);
    }

    public static void logEvent(final String eventName, Map<String, String> eventParams, boolean timed) {
        final Map<String, String> eventParamsNQ = (eventParams != null) ? eventParams : new HashMap<String, String>();
        // When timed is true the event stays open until endTimedEvent is called with the same
        // name.
        FlurryAgent.logEvent(eventName, eventParamsNQ, timed);
        Log.d(AnalyticsUtils.class.getSimpleName(), "Event (w/Parameters and timed): " + eventName);
    }

    public static void endTimedEvent(final String eventName) {
        FlurryAgent.endTimedEvent(eventName);
        Log.d(AnalyticsUtils.class.getSimpleName(), "Event Ended: " + eventName);
    }
}
