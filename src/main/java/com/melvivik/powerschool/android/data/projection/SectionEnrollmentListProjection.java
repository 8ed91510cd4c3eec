/*
 * Describes a SQL join that lists a student's section enrollments with course, teacher and term
 * dates. It also gives the two ORDER BY clauses offered for that list and a map from output column
 * names to aliased source expressions. Every map value ends in "AS <key>", so the constants double
 * as result column names and as sort keys in SORT_OPTIONS.
 */
package com.melvivik.powerschool.android.data.projection;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class SectionEnrollmentListProjection {

    public static final String TABLE_NAME = "sectionenrollments";

    /**
     * Terms are matched on the student's st.schoolId against ter.schoolNumber and on the section's
     * termID. Every join is inner, so an enrollment whose section, teacher or term row is missing
     * yields no row.
     */
    public static final String TABLE_PROJECTION =
            "students st JOIN " +
                    "sectionenrollments se ON st._id" +
                    "=se.studentDcId" + " JOIN " +
                    "sections s ON se.sectionId" +
                    "=s._id" + " JOIN " +
                    "teachers t ON s.teacherID" +
                    "=t._id" + " JOIN " +
                    "terms ter ON st.schoolId" +
                    "=ter.schoolNumber" +
                    " AND s.termID" +
                    "=ter.termId";

    public static final String STUDENT_DCID = "studentDcid";
    /**
     * The section key is exposed as _id, so each result row is identified by its section.
     */
    public static final String SECTION_ID = "_id";
    /**
     * Read from the student row (st.schoolId), which the term join also uses.
     */
    public static final String SCHOOL_ID = "schoolId";
    public static final String SECTION_EXPRESSION = "sectionExpression";
    public static final String SECTION_TITLE = "sectionTitle";
    /**
     * SECTION_TERM_START_DATE and SECTION_TERM_END_DATE come from the matched term (ter.startDate
     * and ter.endDate), not from the section.
     */
    public static final String SECTION_TERM_START_DATE = "sectionTermStartDate";
    public static final String SECTION_TERM_END_DATE = "sectionTermEndDate";
    public static final String TEACHER_FIRST_NAME = "teacherFirstName";
    public static final String TEACHER_LAST_NAME = "teacherLastName";

    /**
     * Each entry is a complete ORDER BY clause built from output aliases. Entry 0 expands to
     * "sectionExpression ASC, sectionTitle ASC, sectionTermStartDate ASC". Entry 1 puts the title
     * first, then expression and start date.
     */
    public static final String[] SORT_OPTIONS = {
            SECTION_EXPRESSION + " ASC, "
                    + SECTION_TITLE + " ASC, "
                    + SECTION_TERM_START_DATE + " ASC",

            SECTION_TITLE + " ASC, "
                    + SECTION_EXPRESSION + " ASC, "
                    + SECTION_TERM_START_DATE + " ASC",
    };

    /**
     * Keys equal their aliases; for example SECTION_TITLE maps to "s.schoolCourseTitle AS
     * sectionTitle".
     */
    public static final Map<String, String> PROJECTION_MAP;
    static {
        PROJECTION_MAP = new HashMap<String, String>();
        PROJECTION_MAP.put(SCHOOL_ID, "st.schoolId" +
                " AS " + SCHOOL_ID);
        PROJECTION_MAP.put(SECTION_EXPRESSION, "s.expression" +
                " AS " + SECTION_EXPRESSION);
        PROJECTION_MAP.put(SECTION_ID, "s._id" +
                " AS " + SECTION_ID);
        PROJECTION_MAP.put(SECTION_TITLE, "s.schoolCourseTitle" +
                " AS " + SECTION_TITLE);
        PROJECTION_MAP.put(STUDENT_DCID, "st._id" +
                " AS " + STUDENT_DCID);
        PROJECTION_MAP.put(TEACHER_FIRST_NAME, "t.firstName" +
                " AS " + TEACHER_FIRST_NAME);
        PROJECTION_MAP.put(TEACHER_LAST_NAME, "t.lastName" +
                " AS " + TEACHER_LAST_NAME);
        PROJECTION_MAP.put(SECTION_TERM_START_DATE, "ter.startDate" +
                " AS " + SECTION_TERM_START_DATE);
        PROJECTION_MAP.put(SECTION_TERM_END_DATE, "ter.endDate" +
                " AS " + SECTION_TERM_END_DATE);
    }

    public static Uri getTableUri(String authority) {
        return Uri.parse("content://" + authority + "/" + TABLE_NAME);
    }

}
