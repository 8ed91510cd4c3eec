package com.melvivik.powerschool.android.data.api;

import android.net.Uri;
import android.provider.BaseColumns;

public class FinalGradeContract implements BaseColumns {
    public static final String TABLE_NAME = "finalgrades";

    public static Uri getTableUri(String authorities) {
        return Uri.parse("content://" + authorities + "/" + TABLE_NAME);
    }

    public static final String SECTION_ID = "sectionid"; // INTEGER
    public static final String REPORTING_TERM_ID = "reportingTermId";   // INTEGER
    public static final String DATE_STORED = "dateStored";   // INTEGER
    public static final String GRADE = "grade";   // TEXT
    /**
     * grade holds text and percent a floating-point number; each is nullable on its own.
     */
    public static final String PERCENT = "percent";   // REAL
    public static final String COMMENT_VALUE = "commentValue";   // TEXT
    /**
     * TINYINT is not a distinct SQLite type: the name contains INT, so the column gets INTEGER
     * affinity and accepts any integer value.
     */
    public static final String STORE_TYPE = "storeType";   // TINYINT
    public static final String STUDENT_DCID = "studentDcId"; // INTEGER

    // Columns for finalgrades table
    public static final String TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " +
                    TABLE_NAME + " (" +
                    _ID + " INTEGER  NOT NULL PRIMARY KEY, " +
                    FinalGradeContract.SECTION_ID + " INTEGER, " +
                    FinalGradeContract.REPORTING_TERM_ID + " INTEGER, " +
                    FinalGradeContract.DATE_STORED + " INTEGER, " +
                    FinalGradeContract.GRADE + " TEXT, " +
                    FinalGradeContract.PERCENT + " REAL, " +
                    FinalGradeContract.COMMENT_VALUE + " TEXT, " +
                    FinalGradeContract.STORE_TYPE + " TINYINT, " +
                    FinalGradeContract.STUDENT_DCID + " INTEGER" +
                    ")";


}
