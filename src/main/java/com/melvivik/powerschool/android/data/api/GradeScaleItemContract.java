package com.melvivik.powerschool.android.data.api;

import android.net.Uri;
import android.provider.BaseColumns;

public class GradeScaleItemContract implements BaseColumns {
    public static final String TABLE_NAME = "gradescaleitems";
    public static Uri getTableUri(String authorities) {
        return Uri.parse("content://" + authorities + "/" + TABLE_NAME);
    }

    /**
     * gradeScaleId is a plain INTEGER column with no REFERENCES clause. SQLite checks no link to
     * another table, and deleting rows elsewhere leaves this value as it is.
     */
    public static final String GRADE_SCALE_ID = "gradeScaleId"; // INTEGER
    public static final String GRADE_LABEL = "gradeLabel";   // TEXT
    public static final String DESCRIPTION = "description";   // TEXT
    /**
     * pointsValue, percentValue and cutoffPercent are TEXT, so SQL comparison and ORDER BY on them
     * are string-wise ('9' sorts after '10'); use sortOrder or a CAST for numeric order.
     */
    public static final String POINTS_VALUE = "pointsValue";   // TEXT
    public static final String PERCENT_VALUE = "percentValue";   // TEXT
    public static final String CUT_OFF_PERCENT = "cutoffPercent";   // TEXT
    /**
     * TINYINT gives this column INTEGER affinity in SQLite.
     */
    public static final String DEFAULT_ZERO_CUT_OFF = "defaultZeroCutoff";   // TINYINT
    public static final String SORT_ORDER = "sortOrder";   // INTEGER

    // Columns for gradescaleitems table
    public static final String TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " +
                    TABLE_NAME + " (" +
                    _ID + " INTEGER  NOT NULL PRIMARY KEY, " +
                    GradeScaleItemContract.GRADE_SCALE_ID + " INTEGER, " +
                    GradeScaleItemContract.GRADE_LABEL + " TEXT, " +
                    GradeScaleItemContract.DESCRIPTION + " TEXT, " +
                    GradeScaleItemContract.POINTS_VALUE + " TEXT, " +
                    GradeScaleItemContract.PERCENT_VALUE + " TEXT, " +
                    GradeScaleItemContract.CUT_OFF_PERCENT + " TEXT," +
                    GradeScaleItemContract.DEFAULT_ZERO_CUT_OFF + " TINYINT, " +
                    GradeScaleItemContract.SORT_ORDER + " INTEGER" +
                    ")";




}
