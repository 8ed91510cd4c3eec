package com.melvivik.powerschool.android.data.api;

import android.net.Uri;
import android.provider.BaseColumns;

public class AssignmentContract implements BaseColumns {

    public static final String TABLE_NAME = "assignments";
    
    /**
     * SQLite compares column names case-insensitively, so queries may write these lowercase names
     * in any case.
     */
    public static final String SECTION_ID = "sectionid";
    public static final String ASSIGNMENT_ID = "assignmentid";
    
    public static final String NAME = "name";
    public static final String ABBREVIATION = "abbreviation";
    public static final String CATEGORY_ID = "categoryId";
    public static final String DUE_DATE = "dueDate";
    public static final String POINTS_POSSIBLE = "pointspossible";
    public static final String WEIGHT = "weight";
    public static final String DESCRIPTION = "description";
    public static final String TYPE = "type";
    public static final String PUBLISH_STATE = "publishState";
    public static final String PUBLISH_ON_SPECIFIC_DATE = "publishonspecificdate";
    public static final String PUBLISH_DAYS_BEFORE_DUE = "publishDaysBeforeDue";
    /**
     * TINYINT is not a separate SQLite type: any type name containing "INT" gets INTEGER affinity,
     * so these flag columns hold ordinary integers.
     */
    public static final String PUBLISH_SCORES = "publishscores";
    public static final String INCLUDE_IN_FINAL_GRADES = "includeinfinalgrades";
    
    public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME
            + " ("
            + _ID                     + " INTEGER  NOT NULL PRIMARY KEY" + ", "
            + SECTION_ID              + " INTEGER" + ", "
            + ASSIGNMENT_ID           + " INTEGER" + ", "
            + NAME                    + " TEXT" + ", "
            + ABBREVIATION            + " TEXT" + ", "
            + CATEGORY_ID             + " INTEGER" + ", "
            + DUE_DATE                + " INTEGER" + ", "
            + POINTS_POSSIBLE         + " REAL" + ", "
            + WEIGHT                  + " REAL" + ", "
            + DESCRIPTION             + " TEXT" + ", "
            + TYPE                    + " TINYINT" + ", "
            + PUBLISH_STATE           + " TINYINT" + ", "
            + PUBLISH_ON_SPECIFIC_DATE + " INTEGER" + ", "
            + PUBLISH_DAYS_BEFORE_DUE  + " TINYINT" + ", "
            + PUBLISH_SCORES          + " TINYINT" + ", "
            + INCLUDE_IN_FINAL_GRADES + " TINYINT"
            + ")";

    public static Uri getTableUri(final String authority) {
        return Uri.parse("content://" + authority + "/" + TABLE_NAME);
    }
}
