/*
 * Stand-in for the Crashlytics kit (not served by any reachable registry). It is only handed to
 * Fabric.with; crashes are not reported and nothing is sent.
 */
package com.crashlytics.android;

public class Crashlytics {
}
