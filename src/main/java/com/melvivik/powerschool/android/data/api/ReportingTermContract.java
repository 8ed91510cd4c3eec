package com.melvivik.powerschool.android.data.api;

import android.net.Uri;
import android.provider.BaseColumns;

public class ReportingTermContract implements BaseColumns {
    public static final String TABLE_NAME = "reportingterms";

    public static Uri getTableUri(String authorities) {
        return Uri.parse("content://" + authorities + "/" + TABLE_NAME);
    }

    /**
     * reportingTermIdFromServer is a column of its own, separate from _id, so a lookup by that
     * value must filter on this column rather than use the row id.
     */
    public static final String REPORTING_TERM_ID_FROM_SERVER = "reportingTermIdFromServer";   // INTEGER
    /**
     * termid, schoolid and yearid are lower case here. SQLite treats column names without regard
     * to case, but ContentValues keys are case-sensitive, so use these constants.
     */
    public static final String TERM_ID = "termid";   // INTEGER
    public static final String SCHOOL_ID = "schoolid"; // INTEGER
    public static final String YEAR_ID = "yearid";   // INTEGER
    public static final String TITLE = "title";   // TEXT
    public static final String ABBREVIATION = "abbreviation";   // TEXT
    /**
     * startDate and endDate are INTEGER; the statement does not fix their unit.
     */
    public static final String START_DATE = "startDate";   // INTEGER
    public static final String END_DATE = "endDate";   // INTEGER
    public static final String SUPPRESS_GRADES = "suppressGrades";   // TINYINT
    public static final String SUPPRESS_PERCENTS = "suppressPercents";   // TINYINT
    public static final String SENDING_GRADES = "sendingGrades";   // TINYINT


    // Columns for reportingterms table
    public static final String TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " +
                    TABLE_NAME + " (" +
                    _ID + " INTEGER  NOT NULL PRIMARY KEY, " +
                    ReportingTermContract.REPORTING_TERM_ID_FROM_SERVER + " INTEGER, " +
                    ReportingTermContract.TERM_ID + " INTEGER, " +
                    ReportingTermContract.SCHOOL_ID + " INTEGER, " +
                    ReportingTermContract.YEAR_ID + " INTEGER, " +
                    ReportingTermContract.TITLE + " TEXT, " +
                    ReportingTermContract.ABBREVIATION + " TEXT, " +
                    ReportingTermContract.START_DATE + " INTEGER, " +
                    ReportingTermContract.END_DATE + " INTEGER, " +
                    ReportingTermContract.SUPPRESS_GRADES + " TINYINT, " +
                    ReportingTermContract.SUPPRESS_PERCENTS + " TINYINT, " +
                    ReportingTermContract.SENDING_GRADES + " TINYINT" +
                    ")";



}
