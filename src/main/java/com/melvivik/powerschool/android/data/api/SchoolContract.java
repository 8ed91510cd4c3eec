package com.melvivik.powerschool.android.data.api;

import android.net.Uri;
import android.provider.BaseColumns;

    /**
     * BaseColumns brings in _ID, "_id", the table's INTEGER PRIMARY KEY and so its SQLite rowid.
     */
    public class SchoolContract implements BaseColumns {

    public static final String TABLE_NAME = "schools";
    public static Uri getTableUri(String authorities) {
        return Uri.parse("content://" + authorities + "/" + TABLE_NAME);
    }

    /**
     * schoolId matches the spelling in students, while the fee tables use schoolid. SQLite treats
     * these as the same name, so a join must qualify them with table names.
     */
    public static String SCHOOL_ID = "schoolId";
    public static String NAME = "name";
    public static String ABBREVIATION = "abbreviation";
    /**
     * address and schooladdress are two separate TEXT columns, each written and read on its own.
     */
    public static String ADDRESS = "address";
    public static String SCHOOL_ADDRESS = "schooladdress";
    public static String SCHOOL_CITY = "schoolcity";
    public static String SCHOOL_STATE = "schoolstate";
    public static String SCHOOL_ZIP = "schoolzip";
    public static String SCHOOL_PHONE = "schoolphone";
    public static String SCHOOL_FAX = "schoolfax";
    public static String SCHOOL_COUNTRY = "schoolcountry";
    /**
     * lowGrade and highGrade are INTEGER columns, so ORDER BY and range tests on them compare
     * numbers.
     */
    public static String LOW_GRADE = "lowGrade";
    public static String HIGH_GRADE = "highGrade";
    public static String SCHOOL_MAP_MODIFIED_DATE = "schoolMapModifiedDate";
    public static final String MAP_MIME_TYPE = "mapMimeType";
    public static final String FINAL_GRADES_DISABLED = "finalGradesDisabled";
    public static final String STANDARDS_DISABLED = "standardsDisabled";
    public static final String CITIZENSHIP_DISABLED = "citizenshipDisabled";
    public static final String ASSIGNMENTS_DISABLED = "assignmentsDisabled";
    /**
     * The constant is spelled ATTENDACE_DISABLED while its value is attendanceDisabled; search for
     * both spellings when tracing uses.
     */
    public static final String ATTENDACE_DISABLED = "attendanceDisabled";
    public static final String ACTIVITIES_DISABLED = "activitiesDisabled";
    public static final String FEES_DISABLED = "feesDisabled";
    public static final String MEALS_DISABLED = "mealsDisabled";
    public static final String EMAIL_ALERTS_DISABLED = "emailalertsDisabled";
    public static final String CURRENT_GPA_DISABLED = "currentGpaDisabled";


    // Columns for schools table
    public static final String TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " +
                    TABLE_NAME + " (" +
                    _ID + " INTEGER  NOT NULL PRIMARY KEY, " +
                    SchoolContract.SCHOOL_ID + " INTEGER, " +
                    SchoolContract.NAME + " TEXT, " +
                    SchoolContract.ABBREVIATION + " TEXT, " +
                    SchoolContract.ADDRESS + " TEXT, " +
                    SchoolContract.SCHOOL_ADDRESS + " TEXT, " +
                    SchoolContract.SCHOOL_CITY + " TEXT, " +
                    SchoolContract.SCHOOL_STATE + " TEXT, " +
                    SchoolContract.SCHOOL_ZIP + " TEXT, " +
                    SchoolContract.SCHOOL_PHONE + " TEXT, " +
                    SchoolContract.SCHOOL_FAX + " TEXT, " +
                    SchoolContract.SCHOOL_COUNTRY + " TEXT, " +
                    SchoolContract.LOW_GRADE + " INTEGER, " +
                    SchoolContract.HIGH_GRADE + " INTEGER, " +
                    SchoolContract.SCHOOL_MAP_MODIFIED_DATE + " INTEGER, " +
                    SchoolContract.MAP_MIME_TYPE + " TEXT, " +
                    SchoolContract.FINAL_GRADES_DISABLED + " TINYINT, " +
                    SchoolContract.STANDARDS_DISABLED + " TINYINT, " +
                    SchoolContract.CITIZENSHIP_DISABLED + " TINYINT, " +
                    SchoolContract.ASSIGNMENTS_DISABLED + " TINYINT, " +
                    SchoolContract.ATTENDACE_DISABLED + " TINYINT, " +
                    SchoolContract.FEES_DISABLED + " TINYINT, " +
                    SchoolContract.MEALS_DISABLED + " TINYINT, " +
                    SchoolContract.EMAIL_ALERTS_DISABLED + " TINYINT, " +
                    SchoolContract.CURRENT_GPA_DISABLED + " TINYINT" +
                ")";



}
