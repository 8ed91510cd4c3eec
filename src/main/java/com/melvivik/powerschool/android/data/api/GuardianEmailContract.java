/*
 * Describes the guardianemails SQLite table, whose rows pair a required notificationSettingId with
 * an email, and builds its content URI from a provider authority.
 */
package com.melvivik.powerschool.android.data.api;

import android.net.Uri;
import android.provider.BaseColumns;

public class GuardianEmailContract implements BaseColumns {

    public static final String TABLE_NAME = "guardianemails";
    /**
     * Declared NOT NULL in the statement, so SQLite rejects an insert that omits it or passes
     * null.
     */
    public static String NOTIFICATION_SETTING_ID = "notificationSettingId";
    public static String EMAIL = "email";

    public static Uri getTableUri(String authorities) {
        return Uri.parse("content://" + authorities + "/" + TABLE_NAME);
    }

    public static final String TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " +
                    TABLE_NAME + " (" +
                    _ID + " INTEGER  NOT NULL PRIMARY KEY, " +
                    NOTIFICATION_SETTING_ID + " INTEGER NOT NULL, " +
                    EMAIL + " TEXT" +
                    ")";

}
