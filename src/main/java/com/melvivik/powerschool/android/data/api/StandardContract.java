package com.melvivik.powerschool.android.data.api;

import android.net.Uri;
import android.provider.BaseColumns;

public class StandardContract implements BaseColumns {
    public static final String TABLE_NAME = "standards";

    public static Uri getTableUri(String authorities) {
        return Uri.parse("content://" + authorities + "/" + TABLE_NAME);
    }

    public static final String NAME = "name"; // TEXT
    public static final String DESCRIPTION = "description";   // TEXT
    public static final String IDENTIFIER = "identifier";   // TEXT
    /**
     * sortOrder is INTEGER, so ORDER BY on it is numeric.
     */
    public static final String SORT_ORDER = "sortOrder";   // INTEGER
    /**
     * parentStandardID and gradeScaleID are plain INTEGER columns with no REFERENCES clause.
     * SQLite does not check that they point at existing rows, and deletes do not cascade to them.
     */
    public static final String PARENT_STANDARD_ID = "parentStandardID";   // INTEGER
    public static final String GRADE_SCALE_ID = "gradeScaleID";   // INTEGER

    // Columns for standards table
    public static final String TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " +
                    TABLE_NAME + " (" +
                    _ID + " INTEGER  NOT NULL PRIMARY KEY, " +
                    StandardContract.NAME + " TEXT, " +
                    StandardContract.DESCRIPTION + " TEXT, " +
                    StandardContract.IDENTIFIER + " TEXT, " +
                    StandardContract.SORT_ORDER + " INTEGER, " +
                    StandardContract.PARENT_STANDARD_ID + " INTEGER, " +
                    StandardContract.GRADE_SCALE_ID + " INTEGER" +
                    ")";




}
