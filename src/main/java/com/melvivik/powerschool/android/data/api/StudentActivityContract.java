/*
 * Names the studentactivity SQLite table, which pairs a studentDcId with an activityId, and builds
 * its content URI.
 */
package com.melvivik.powerschool.android.data.api;

import android.net.Uri;
import android.provider.BaseColumns;

public class StudentActivityContract implements BaseColumns {
    public static final String TABLE_NAME = "studentactivity";

    public static Uri getTableUri(String authorities) {
        return Uri.parse("content://" + authorities + "/" + TABLE_NAME);
    }

    /**
     * Neither column is NOT NULL or unique, so SQLite accepts duplicate pairs and rows with either
     * value missing.
     */
    public static final String STUDENT_DCID = "studentDcId"; // INTEGER
    public static final String ACTIVITY_ID = "activityId";   // INTEGER

    // Columns for studentactivity table
    public static final String TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " +
                    TABLE_NAME + " (" +
                    _ID + " INTEGER  NOT NULL PRIMARY KEY, " +
                    StudentActivityContract.STUDENT_DCID + " INTEGER, " +
                    StudentActivityContract.ACTIVITY_ID + " INTEGER " +
                    ")";


}
