package com.melvivik.powerschool.android.data.api;

import android.net.Uri;
import android.provider.BaseColumns;

public class StudentContract implements BaseColumns {

    public static final String TABLE_NAME = "students";
    public static Uri getTableUri(String authorities) {
        return Uri.parse("content://" + authorities + "/" + TABLE_NAME);
    }

    /**
     * studentId is the only column besides _id declared NOT NULL; SQLite rejects an insert without
     * it.
     */
    public static final String STUDENT_ID = "studentId";
    public static final String FIRST_NAME = "firstName";
    public static final String MIDDLE_NAME = "middleName";
    public static final String LAST_NAME = "lastName";
    public static final String PREFERRED_NAME = "preferredNameLocal";

    public static final String GENDER = "gender";
    /**
     * dob and photoDate are INTEGER columns; the statement does not fix their unit.
     */
    public static final String DOB = "dob";
    public static final String ETHNICITY = "ethnicity";
    public static final String GRADE_LEVEL = "gradeLevel";

    public static final String PHOTO_DATE = "photoDate";
    /**
     * Both photo columns are plain INTEGER, not TINYINT as in other tables; SQLite gives both
     * types the same INTEGER affinity.
     */
    public static final String IS_PHOTO_DELETED = "isPhotoDeletedLocal";
    public static final String IS_PHOTO_CUSTOMIZED = "isPhotoCustomizedLocal";
    /**
     * Meal balances are REAL, so they are floating point and can show rounding such as
     * 0.30000000000000004.
     */
    public static final String CURRENT_MEAL_BALANCE = "currentMealBalance";
    public static final String STARTING_MEAL_BALANCE = "startingMealBalance";

    /**
     * currentGPA is TEXT, so a value compared or sorted in SQL is compared as a string: '12.0'
     * sorts before '9.5'.
     */
    public static final String CURRENT_GPA = "currentGPA";
    public static final String CURRENT_TERM = "currentTerm";
    public static final String SCHOOL_ID = "schoolId";


    // Columns for students table
    public static final String TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " +
                    TABLE_NAME + " (" +
                    _ID + " INTEGER  NOT NULL PRIMARY KEY, " +
                    StudentContract.STUDENT_ID + " INTEGER NOT NULL, " +
                    StudentContract.FIRST_NAME + " TEXT, " +
                    StudentContract.LAST_NAME + " TEXT, " +
                    StudentContract.MIDDLE_NAME + " TEXT, " +
                    StudentContract.PREFERRED_NAME + " TEXT, " +
                    StudentContract.GENDER + " TEXT, " +
                    StudentContract.DOB + " INTEGER, " +
                    StudentContract.ETHNICITY + " TEXT, " +
                    StudentContract.GRADE_LEVEL + " INTEGER, " +
                    StudentContract.PHOTO_DATE + " INTEGER, " +
                    StudentContract.IS_PHOTO_DELETED + " INTEGER, " +
                    StudentContract.IS_PHOTO_CUSTOMIZED + " INTEGER, " +
                    StudentContract.CURRENT_MEAL_BALANCE + " REAL, " +
                    StudentContract.STARTING_MEAL_BALANCE + " REAL, " +
                    StudentContract.CURRENT_GPA + " TEXT, " +
                    StudentContract.CURRENT_TERM + " TEXT, " +
                    StudentContract.SCHOOL_ID + " INTEGER" +
                    ")";


}
