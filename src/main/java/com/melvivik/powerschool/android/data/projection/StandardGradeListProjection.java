/*
 * Describes a SQL join that lists a student's standard grades with section, teacher, standard name
 * and reporting term. It also offers two ORDER BY clauses and two matching grouping columns.
 * PROJECTION_MAP maps each output name to a qualified expression aliased back to that name, and
 * SORT_OPTIONS and GROUP_OPTIONS refer to those aliases. getTableUri builds the URI from
 * TABLE_NAME, which names no table in the join.
 */
package com.melvivik.powerschool.android.data.projection;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class StandardGradeListProjection {

    public static final String TABLE_NAME = "standardgradelist";

    /**
     * Unlike StandardGradeDetailProjection, there is no gradescales or sectionenrollments join. A
     * grade is listed even if the student has no matching enrollment row, and the grade scale id
     * comes straight from the standard. Reporting terms are matched on the server term id and the
     * student's school, and all joins are inner.
     */
    public static final String TABLE_PROJECTION =
            "students st JOIN " +
                    "standardgrades sg ON st._id" +
                    " = sg.studentDcId" + " JOIN " +
                    "standards stnd ON sg.standardId" +
                    "= stnd._id" + " JOIN " +
                    "sections s ON sg.sectionId" +
                    "= s._id" + " JOIN " +
                    "teachers t ON t._id" +
                    "= s.teacherID" + " JOIN " +
                    "reportingterms rt ON rt.reportingTermIdFromServer" +
                    "= sg.reportingTermId" +
                    " AND rt.schoolid" +
                    " = st.schoolId";

    /**
     * Borrows SectionDetailProjection.SECTION_ID, so the grade key is exposed as _id.
     */
    public static final String STANDARD_GRADE_ID = SectionDetailProjection.SECTION_ID;
    public static final String STANDARD_GRADE_ID_FILTER = "st._id";
    /**
     * This alias ("standardGradeStudentDcId") differs from the "studentDcid" used by the other
     * projections, though it is also st._id.
     */
    public static final String STUDENT_DCID = "standardGradeStudentDcId";
    public static final String REPORTING_TERM_ABBREVIATION = "reportingTermAbbreviation";
    public static final String REPORTING_TERM_END_DATE = "reportingTermEndDate";
    public static final String REPORTING_TERM_START_DATE = "reportingTermStartDate";
    public static final String REPORTING_TERM_TITLE = "reportingTermTitle";
    public static final String SECTION_TITLE = "sectionTitle";
    public static final String SECTION_EXPRESSION = "sectionExpression";
    public static final String TEACHER_FIRST_NAME = "teacherFirstName";
    public static final String TEACHER_LAST_NAME = "teacherLastName";
    public static final String STANDARD_NAME = "standardName";
    public static final String STANDARD_GRADE = "standardGrade";
    public static final String GRADE_SCALE_ID = "gradeScaleId";

    /**
     * Entry 0 orders by term end date, term abbreviation, section title, expression, then standard
     * name. Entry 1 starts with section title and expression and then the term columns. Standard
     * name is the last key in both.
     */
    public static final String[] SORT_OPTIONS = {
            REPORTING_TERM_END_DATE + " ASC, "
                    + REPORTING_TERM_ABBREVIATION + " ASC, "
                    + SECTION_TITLE + " ASC, "
                    + SECTION_EXPRESSION + " ASC,"
                    + STANDARD_NAME + " ASC",

            SECTION_TITLE + " ASC, "
                    + SECTION_EXPRESSION + " ASC, "
                    + REPORTING_TERM_END_DATE + " ASC, "
                    + REPORTING_TERM_ABBREVIATION + " ASC,"
                    + STANDARD_NAME + " ASC",
    };

    /**
     * Entry 0 is the reporting term abbreviation, which SORT_OPTIONS[0] sorts on right after the
     * end date. Entry 1 is the section title, the first key of SORT_OPTIONS[1].
     */
    public static final String[] GROUP_OPTIONS = {
            REPORTING_TERM_ABBREVIATION,
            SECTION_TITLE
    };

    /**
     * Every value has the form "<alias>.<column> AS <key>". Here the standards table is aliased
     * stnd, not std as in the detail projection.
     */
    public static final Map<String, String> PROJECTION_MAP;
    static {
        PROJECTION_MAP = new HashMap<String, String>();
        PROJECTION_MAP.put(STANDARD_GRADE_ID, "sg._id" +
                " AS " + STANDARD_GRADE_ID);
        PROJECTION_MAP.put(STUDENT_DCID, "st._id" +
                " AS " + STUDENT_DCID);
        PROJECTION_MAP.put(REPORTING_TERM_ABBREVIATION, "rt.abbreviation" +
                " AS " + REPORTING_TERM_ABBREVIATION);
        PROJECTION_MAP.put(REPORTING_TERM_END_DATE, "rt.endDate" +
                " AS " + REPORTING_TERM_END_DATE);
        PROJECTION_MAP.put(REPORTING_TERM_START_DATE, "rt.startDate" +
                " AS " + REPORTING_TERM_START_DATE);
        PROJECTION_MAP.put(REPORTING_TERM_TITLE, "rt.title" +
                " AS " + REPORTING_TERM_TITLE);
        PROJECTION_MAP.put(SECTION_TITLE, "s.schoolCourseTitle" +
                " AS " + SECTION_TITLE);
        PROJECTION_MAP.put(SECTION_EXPRESSION, "s.expression" +
                " AS " + SECTION_EXPRESSION);
        PROJECTION_MAP.put(TEACHER_FIRST_NAME, "t.firstName" +
                " AS " + TEACHER_FIRST_NAME);
        PROJECTION_MAP.put(TEACHER_LAST_NAME, "t.lastName" +
                " AS " + TEACHER_LAST_NAME);
        PROJECTION_MAP.put(STANDARD_GRADE, "sg.gradeEntered" +
                " AS " + STANDARD_GRADE);
        PROJECTION_MAP.put(STANDARD_NAME, "stnd.name" +
                " AS " + STANDARD_NAME);
        // The grade scale id is read from the standard row. No gradescales row is required.
        PROJECTION_MAP.put(GRADE_SCALE_ID, "stnd.gradeScaleID" +
                " AS " + GRADE_SCALE_ID);
    }

    public static Uri getTableUri(String authority) {
        return Uri.parse("content://" + authority + "/" + TABLE_NAME);
    }

}
