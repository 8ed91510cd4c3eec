package com.melvivik.powerschool.android.data.api;

import android.net.Uri;
import android.provider.BaseColumns;

public class StandardGradeContract implements BaseColumns {
    public static final String TABLE_NAME = "standardgrades";

    public static Uri getTableUri(String authorities) {
        return Uri.parse("content://" + authorities + "/" + TABLE_NAME);
    }

    /**
     * gradeEntered is TEXT, so numeric-looking grades compare as strings in SQL.
     */
    public static final String GRADE_ENTERED = "gradeEntered"; // TEXT
    public static final String COMMENT = "comment";   // TEXT
    /**
     * isMissing, isExempt, isLate and gradeType are TINYINT, which SQLite gives INTEGER affinity;
     * no CHECK limits their values.
     */
    public static final String IS_MISSING = "isMissing";   // TINYINT
    public static final String IS_EXEMPT = "isExempt";   // TINYINT
    public static final String IS_LATE = "isLate";   // TINYINT
    /**
     * Grade and comment each have their own INTEGER last-updated column. Writing one does not
     * change the other unless the writer sets both.
     */
    public static final String GRADE_LAST_UPDATED = "gradeLastUpdated";   // INTEGER
    public static final String COMMENT_LAST_UPDATED = "commentLastUpdated";   // INTEGER
    public static final String STANDARD_ID = "standardId";   // INTEGER
    public static final String REPORTING_TERM_ID = "reportingTermId";   // INTEGER
    public static final String SECTION_ID = "sectionId";   // INTEGER
    public static final String GRADE_TYPE = "gradeType";   // TINYINT
    /**
     * studentDcId also appears in finalgrades and other tables of this package; qualify it in
     * joins.
     */
    public static final String STUDENT_DCID = "studentDcId"; // INTEGER

    // Columns for standardgrades table
    public static final String TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " +
                    TABLE_NAME + " (" +
                    _ID + " INTEGER  NOT NULL PRIMARY KEY, " +
                    StandardGradeContract.GRADE_ENTERED + " TEXT, " +
                    StandardGradeContract.COMMENT + " TEXT, " +
                    StandardGradeContract.IS_MISSING + " TINYINT, " +
                    StandardGradeContract.IS_EXEMPT + " TINYINT, " +
                    StandardGradeContract.IS_LATE + " TINYINT, " +
                    StandardGradeContract.GRADE_LAST_UPDATED + " INTEGER, " +
                    StandardGradeContract.COMMENT_LAST_UPDATED + " INTEGER, " +
                    StandardGradeContract.STANDARD_ID + " INTEGER, " +
                    StandardGradeContract.REPORTING_TERM_ID + " INTEGER, " +
                    StandardGradeContract.SECTION_ID + " INTEGER, " +
                    StandardGradeContract.GRADE_TYPE + " TINYINT, " +
                    StandardGradeContract.STUDENT_DCID + " INTEGER" +
                    ")";




}
