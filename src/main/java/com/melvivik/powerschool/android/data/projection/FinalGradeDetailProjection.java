/*
 * Describes the detail view of final grades for a content provider. Each grade row is tied to its
 * student, section, enrollment, teacher and reporting term. PROJECTION_MAP exposes the grade,
 * percent and comment alongside the term's suppression flags.
 */
package com.melvivik.powerschool.android.data.projection;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class FinalGradeDetailProjection {

    public static final String TABLE_NAME = "finalgrades";
    /**
     * All joins are inner. A grade appears only if the student has a sectionenrollments row for
     * that section and the section has a teacher. If a student has several enrollment rows for one
     * section, each grade repeats once per enrollment row. The reporting term must match both the
     * server term id and the student's school.
     */
    public static final String TABLE_PROJECTION = "students st JOIN finalgrades fg ON st._id = fg.studentDcId " +
            "JOIN sections s ON s._id = fg.sectionid " +
            "JOIN sectionenrollments se ON s._id = se.sectionId AND st._id = se.studentDcId " +
            "JOIN teachers t ON t._id = s.teacherID " +
            "JOIN reportingterms rt ON rt.reportingTermIdFromServer = fg.reportingTermId " +
            "AND rt.schoolid = st.schoolId";

    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();

    public static final String FINAL_GRADE_ID = "_id";
    /**
     * Qualified id for selection clauses. Several joined tables have their own _id column.
     */
    public static final String FINAL_GRADE_ID_FILTER = "fg._id";

    public static final String STUDENT_DCID = "studentDcid";

    public static final String REPORTING_TERM_ABBREVIATION = "reportingTermAbbreviation";
    public static final String REPORTING_TERM_ID_FROM_SERVER = "reportingTermIdFromServer";
    public static final String SCHOOL_ID = "schoolId";

    public static final String SECTION_TITLE = "sectionTitle";
    public static final String SECTION_EXPRESSION = "sectionExpression";

    public static final String TEACHER_ID = "teacherId";
    public static final String TEACHER_FIRST_NAME = "teacherFirstName";
    public static final String TEACHER_LAST_NAME = "teacherLastName";

    public static final String TEACHER_COMMENT = "teacherComment";
    public static final String FINAL_GRADE = "finalGrade";
    public static final String FINAL_PERCENT = "finalPercent";
    public static final String SUPRESS_GRADES = "suppressGrades";
    public static final String SUPRESS_PERCENTS = "suppressPercents";

    static {
        //These are the columns that will be returned by the query
        PROJECTION_MAP.put(FINAL_GRADE_ID, "fg._id AS " + FINAL_GRADE_ID);

        PROJECTION_MAP.put(STUDENT_DCID, "st._id AS " + STUDENT_DCID);

        PROJECTION_MAP.put(REPORTING_TERM_ABBREVIATION, "rt.abbreviation AS " + REPORTING_TERM_ABBREVIATION);

        // The join makes fg.reportingTermId equal rt.reportingTermIdFromServer and rt.schoolId
        // equal the student's school. Together these two columns identify the matched reporting
        // term.
        PROJECTION_MAP.put(REPORTING_TERM_ID_FROM_SERVER, "fg.reportingTermId AS " + REPORTING_TERM_ID_FROM_SERVER);
        PROJECTION_MAP.put(SCHOOL_ID, "rt.schoolId AS " + SCHOOL_ID);

        PROJECTION_MAP.put(SECTION_TITLE, "s.schoolCourseTitle AS " + SECTION_TITLE);
        PROJECTION_MAP.put(SECTION_EXPRESSION, "s.expression AS " + SECTION_EXPRESSION);

        PROJECTION_MAP.put(TEACHER_ID, "t._id AS " + TEACHER_ID);
        PROJECTION_MAP.put(TEACHER_FIRST_NAME, "t.firstName AS " + TEACHER_FIRST_NAME);
        PROJECTION_MAP.put(TEACHER_LAST_NAME, "t.lastName AS " + TEACHER_LAST_NAME);

        PROJECTION_MAP.put(TEACHER_COMMENT, "fg.commentValue AS " + TEACHER_COMMENT);
        PROJECTION_MAP.put(FINAL_GRADE, "fg.grade AS " + FINAL_GRADE);
        PROJECTION_MAP.put(FINAL_PERCENT, "fg.percent AS " + FINAL_PERCENT);
        // Suppression flags come from the reporting term, not the grade, so every grade in one
        // term carries the same values.
        PROJECTION_MAP.put(SUPRESS_GRADES, "rt.suppressGrades AS " + SUPRESS_GRADES);
        PROJECTION_MAP.put(SUPRESS_PERCENTS, "rt.suppressPercents AS " + SUPRESS_PERCENTS);
    }

    public static Uri getTableUri(String contentProviderAuthority) {
        return  Uri.parse("content://" + contentProviderAuthority + "/" + TABLE_NAME);
    }
}
