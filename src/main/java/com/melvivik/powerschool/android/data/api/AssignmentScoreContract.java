/*
 * Defines the assignmentscores table: one row per score, linked by value to an assignment id and a
 * student dcid, with the statement and content URI. The CREATE TABLE lists the columns
 * alphabetically after _id rather than in the order of the constants, which does not matter for
 * name-based access.
 */
package com.melvivik.powerschool.android.data.api;

import android.net.Uri;
import android.provider.BaseColumns;

public class AssignmentScoreContract implements BaseColumns {

    public static final String TABLE_NAME = "assignmentscores";
    
    public static final String ASSIGNMENT_ID = "assignmentId";
    public static final String STUDENT_DCID = "studentDcId";
    
    public static final String SCORE = "score";
    public static final String LETTER_GRADE = "letterGrade";
    /**
     * PERCENT and SCORE are TEXT columns, so ORDER BY on them sorts as strings; e.g. "9" sorts
     * after "10". Numeric sorting needs a CAST in the query.
     */
    public static final String PERCENT = "percent";
    public static final String COLLECTED = "collected";
    public static final String LATE = "late";
    /**
     * The boolean-style flags are TINYINT, so they hold integers under SQLite's INTEGER affinity
     * rather than true or false.
     */
    public static final String MISSING = "missing";
    public static final String EXEMPT = "exempt";
    public static final String SCORE_TYPE = "scoretype";
    public static final String COMMENT = "comment";
        
    public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME
            + " ("
            + _ID                     + " INTEGER  NOT NULL PRIMARY KEY" + ", "
            + ASSIGNMENT_ID           + " INTEGER" + ", "
            + COLLECTED               + " TINYINT" + ", "
            + COMMENT                 + " TEXT" + ", "
            + EXEMPT                  + " TINYINT" + ", "
            + LATE                    + " TINYINT" + ", "
            + LETTER_GRADE            + " TEXT" + ", "
            + MISSING                 + " TINYINT" + ", "
            + PERCENT                 + " TEXT" + ", "
            + SCORE                   + " TEXT" + ", "
            + SCORE_TYPE              + " TINYINT" + ", "
            + STUDENT_DCID            + " INTEGER"
            + ")";

    public static Uri getTableUri(final String authority) {
        return Uri.parse("content://" + authority + "/" + TABLE_NAME);
    }
}
