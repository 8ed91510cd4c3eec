/*
 * Defines the SQLite table that stores teachers and builds the content URI that addresses it. The
 * column-name constants repeat the names written into TABLE_CREATE, so a rename must change both
 * places.
 */
package com.melvivik.powerschool.android.data.api;

import android.net.Uri;
import android.provider.BaseColumns;

public class TeacherContract implements BaseColumns {

    public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS teachers (" +
            "_id INTEGER  NOT NULL PRIMARY KEY, " +
            "firstName TEXT, " +
            "lastName TEXT, " +
            "email TEXT, " +
            "schoolPhone TEXT" +
            ")";
    public static final String TABLE_NAME = "teachers";
    public static final String FIRST_NAME = "firstName";
    public static final String LAST_NAME = "lastName";
    public static final String EMAIL = "email";
    public static final String SCHOOL_PHONE = "schoolPhone";

    public static Uri getTableUri(String authority) {
        StringBuilder sb = new StringBuilder();
        sb.append("content://").append(authority).append("/").append(TABLE_NAME);

        return Uri.parse(sb.toString());
    }
}
