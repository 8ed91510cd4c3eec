package com.melvivik.powerschool.android.data.api;

import android.net.Uri;
import android.provider.BaseColumns;

public class SectionContract implements BaseColumns {
    public static final String TABLE_NAME = "sections";

    public static Uri getTableUri(String authorities) {
        return Uri.parse("content://" + authorities + "/" + TABLE_NAME);
    }

    /**
     * sectionNum and courseCode are TEXT, so ordering on them follows string order: '10' sorts
     * before '9'.
     */
    public static final String SECTION_NUM = "sectionNum"; // TEXT
    public static final String DESCRIPTION = "description";   // TEXT
    public static final String EXPRESSION = "expression";   // TEXT
    public static final String ROOM_NAME = "roomName";   // TEXT
    /**
     * schoolNumber is INTEGER, as in feetypes and notinsessiondays.
     */
    public static final String SCHOOL_NUMBER = "schoolNumber";   // INTEGER
    /**
     * termID and teacherID use upper-case ID, unlike termid elsewhere. SQLite ignores the case
     * difference, but Java keys such as ContentValues do not, so go through these constants.
     */
    public static final String TERM_ID = "termID";   // INTEGER
    public static final String TEACHER_ID = "teacherID";   // INTEGER
    public static final String COURSE_CODE = "courseCode";   // TEXT
    public static final String SCHOOL_COURSE_TITLE = "schoolCourseTitle";   // TEXT


    // Columns for sections table
    public static final String TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " +
                    TABLE_NAME + " (" +
                    _ID + " INTEGER  NOT NULL PRIMARY KEY, " +
                    SectionContract.SECTION_NUM + " TEXT, " +
                    SectionContract.DESCRIPTION + " TEXT, " +
                    SectionContract.EXPRESSION + " TEXT, " +
                    SectionContract.ROOM_NAME + " TEXT, " +
                    SectionContract.SCHOOL_NUMBER + " INTEGER," +
                    SectionContract.TERM_ID + " INTEGER, " +
                    SectionContract.TEACHER_ID + " INTEGER, " +
                    SectionContract.COURSE_CODE + " TEXT, " +
                    SectionContract.SCHOOL_COURSE_TITLE + " TEXT" +
                    ")";



}
