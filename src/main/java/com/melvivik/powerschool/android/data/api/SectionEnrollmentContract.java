/*
 * Declares the sectionenrollments SQLite table and its columns, the CREATE TABLE statement built
 * from them, and getTableUri for its content URI.
 */
package com.melvivik.powerschool.android.data.api;

import android.net.Uri;
import android.provider.BaseColumns;

public class SectionEnrollmentContract implements BaseColumns {
    public static final String TABLE_NAME = "sectionenrollments";

    public static Uri getTableUri(String authorities) {
        return Uri.parse("content://" + authorities + "/" + TABLE_NAME);
    }

    /**
     * sectionId and studentDcId are both NOT NULL, so SQLite rejects an insert missing either.
     * With no UNIQUE constraint, the same pair can be stored twice.
     */
    public static final String SECTION_ID = "sectionId"; // INTEGER
    public static final String STUDENT_DCID = "studentDcId";   // INTEGER
    /**
     * The constant is named ENROLL_STAUS but maps to the column enrollStatus.
     */
    public static final String ENROLL_STAUS = "enrollStatus";   // INTEGER
    public static final String START_DATE = "startDate";   // INTEGER
    public static final String END_DATE = "endDate";   // INTEGER

    // Columns for sectionenrollments table
    public static final String TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " +
                    TABLE_NAME + " (" +
                    _ID + " INTEGER  NOT NULL PRIMARY KEY, " +
                    SectionEnrollmentContract.SECTION_ID + " INTEGER NOT NULL, " +
                    SectionEnrollmentContract.STUDENT_DCID + " INTEGER NOT NULL, " +
                    SectionEnrollmentContract.ENROLL_STAUS + " INTEGER, " +
                    SectionEnrollmentContract.START_DATE + " INTEGER, " +
                    SectionEnrollmentContract.END_DATE + " INTEGER" +
                    ")";




}
