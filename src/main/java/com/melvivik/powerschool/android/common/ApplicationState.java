/*
 * Process-wide flag that screens set and read while a sync runs.
 */
package com.melvivik.powerschool.android.common;

public class ApplicationState {

    public static boolean SYNC_IN_PROGRESS = false;

    private ApplicationState() {

    }
}
