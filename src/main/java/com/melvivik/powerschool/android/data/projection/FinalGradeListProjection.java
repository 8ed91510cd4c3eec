/*
 * Describes the final grade list view for a content provider. Each grade row is joined to its
 * student, section, teacher and reporting term. PROJECTION_MAP maps each public alias to its
 * source expression. SORT_OPTIONS and GROUP_OPTIONS offer ordering by term or by section and the
 * matching grouping keys.
 */
package com.melvivik.powerschool.android.data.projection;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class FinalGradeListProjection {

    public static final String TABLE_NAME = "finalgradelist";
    /**
     * Inner joins return a grade only when its student, section, teacher and reporting term exist.
     * Unlike the detail view, enrollment is not required. The term is matched on the server term
     * id and on the student's school.
     */
    public static final String TABLE_PROJECTION = "students st JOIN finalgrades fg ON st._id = fg.studentDcId " +
            "JOIN sections s ON fg.sectionid= s._id " +
            "JOIN teachers t ON t._id= s.teacherID " +
                "JOIN reportingterms rt ON rt.reportingTermIdFromServer= fg.reportingTermId " +
                    "AND rt.schoolid = st.schoolId";

    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();

    public static final String FINAL_GRADE_ID = "_id";
    /**
     * Qualified id for selection clauses. Students, finalgrades, sections, teachers and reporting
     * terms each have an _id column.
     */
    public static final String FINAL_GRADE_ID_FILTER = "fg._id";

    public static final String STUDENT_DCID = "finalGradeStudentDcId";
    public static final String STUDENT_FIRST_NAME = "studentFirstName";
    public static final String STUDENT_PREFERRED_NAME = "studentPreferredName";

    public static final String REPORTING_TERM_ABBREVIATION = "reportingTermAbbreviation";
    public static final String REPORTING_TERM_END_DATE = "reportingTermEndDate";
    public static final String REPORTING_TERM_START_DATE = "reportingTermStartDate";
    public static final String REPORTING_TERM_TITLE = "reportingTermTitle";
    public static final String REPORTING_TERM_ID_FROM_SERVER = "reportingTermIdFromServer";

    public static final String SECTION_ID = "sectionId";
    public static final String SECTION_TITLE = "sectionTitle";
    public static final String SECTION_EXPRESSION = "sectionExpression";

    public static final String TEACHER_FIRST_NAME = "teacherFirstName";
    public static final String TEACHER_LAST_NAME = "teacherLastName";

    public static final String FINAL_GRADE = "finalGrade";
    public static final String FINAL_PERCENT = "finalPercent";
    public static final String SUPRESS_GRADES = "suppressGrades";
    public static final String SUPRESS_PERCENTS = "suppressPercents";

    /**
     * Entry 0 orders by term end date and abbreviation, then section title and expression. Entry 1
     * orders by section first and term second. Both are written with output aliases.
     */
    public static final String[] SORT_OPTIONS = {
            REPORTING_TERM_END_DATE + " ASC, " + REPORTING_TERM_ABBREVIATION + " ASC, " + SECTION_TITLE + " ASC, " + SECTION_EXPRESSION + " ASC",
            SECTION_TITLE + " ASC, " + SECTION_EXPRESSION + " ASC, " + REPORTING_TERM_END_DATE + " ASC, " + REPORTING_TERM_ABBREVIATION + " ASC"
    };

    static {
        //These are the columns that will be returned by the query
        PROJECTION_MAP.put(FINAL_GRADE_ID, "distinct fg._id AS " + FINAL_GRADE_ID);

        PROJECTION_MAP.put(STUDENT_DCID, "st._id AS " + STUDENT_DCID);
        PROJECTION_MAP.put(STUDENT_FIRST_NAME, "st.firstName AS " + STUDENT_FIRST_NAME);
        PROJECTION_MAP.put(STUDENT_PREFERRED_NAME, "st.preferredNameLocal AS " + STUDENT_PREFERRED_NAME);

        PROJECTION_MAP.put(REPORTING_TERM_ABBREVIATION, "rt.abbreviation AS " + REPORTING_TERM_ABBREVIATION);
        PROJECTION_MAP.put(REPORTING_TERM_END_DATE, "rt.endDate AS " + REPORTING_TERM_END_DATE);
        PROJECTION_MAP.put(REPORTING_TERM_START_DATE, "rt.startDate AS " + REPORTING_TERM_START_DATE);
        PROJECTION_MAP.put(REPORTING_TERM_TITLE, "rt.title AS " + REPORTING_TERM_TITLE);
        PROJECTION_MAP.put(REPORTING_TERM_ID_FROM_SERVER, "fg.reportingTermId AS " + REPORTING_TERM_ID_FROM_SERVER);

        // Read from the grade row. Through the join it equals the section's _id.
        PROJECTION_MAP.put(SECTION_ID, "fg.sectionid AS " + SECTION_ID);
        PROJECTION_MAP.put(SECTION_TITLE, "s.schoolCourseTitle AS " + SECTION_TITLE);
        PROJECTION_MAP.put(SECTION_EXPRESSION, "s.expression AS " + SECTION_EXPRESSION);

        PROJECTION_MAP.put(TEACHER_FIRST_NAME, "t.firstName AS " + TEACHER_FIRST_NAME);
        PROJECTION_MAP.put(TEACHER_LAST_NAME, "t.lastName AS " + TEACHER_LAST_NAME);

        PROJECTION_MAP.put(FINAL_GRADE, "fg.grade AS " + FINAL_GRADE);
        PROJECTION_MAP.put(FINAL_PERCENT, "fg.percent AS " + FINAL_PERCENT);
        // Both suppression flags come from the reporting term, so they are shared by every grade
        // in that term.
        PROJECTION_MAP.put(SUPRESS_GRADES, "rt.suppressGrades AS " + SUPRESS_GRADES);
        PROJECTION_MAP.put(SUPRESS_PERCENTS, "rt.suppressPercents AS " + SUPRESS_PERCENTS);
    }

    /**
     * Grouping keys: term abbreviation and section title.
     */
    public static final String[] GROUP_OPTIONS = {
            REPORTING_TERM_ABBREVIATION,
            SECTION_TITLE
    };

    /**
     * Joins the authority and TABLE_NAME after the content scheme, with one slash between them.
     */
    public static Uri getTableUri(String contentProviderAuthority) {
        return  Uri.parse("content://" + contentProviderAuthority + "/" + TABLE_NAME);
    }
}
