/*
 * Describes a read-only view of students' citizenship grades for a content provider.
 * TABLE_PROJECTION is the FROM clause, and PROJECTION_MAP turns each public column alias into the
 * SQL expression behind it. SORT_OPTIONS and GROUP_OPTIONS are ready ORDER BY strings and grouping
 * keys written with those aliases. All members are static, and the map is filled once, when the
 * class is initialized.
 */
package com.melvivik.powerschool.android.data.projection;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class CitizenshipGradeListProjection {

    public static final String TABLE_NAME = "citizenshipgradelist";
    /**
     * Every join is inner, so a grade row comes back only when its student, citizenship code,
     * section, section teacher and reporting term all exist. The reporting term is matched on its
     * server id and also on the student's school. If the same server term id exists for several
     * schools, only the row for the student's own school matches.
     */
    public static final String TABLE_PROJECTION = "students st JOIN citizengrades cg ON st._id = cg.studentDcId " +
            "JOIN citizencodes cc ON cg.codeId= cc._id " +
                "JOIN sections s ON cg.sectionId= s._id " +
                "JOIN teachers t ON t._id= s.teacherID " +
                "JOIN reportingterms rt ON rt.reportingTermIdFromServer= cg.reportingTermId " +
                "AND rt.schoolid = st.schoolId";

    /**
     * Keys are the column names callers see, and each value is the expression that yields that
     * column, aliased back to the same name. The static block below fills it and must stay after
     * this declaration.
     */
    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();

    public static final String CITIZENSHIP_GRADE_ID = "_id";
    /**
     * Table-qualified id for selection clauses. A bare _id would be ambiguous in this join, since
     * students and citizengrades both have an _id column.
     */
    public static final String CITIZENSHIP_GRADE_ID_FILTER = "cg._id";

    public static final String STUDENT_DCID = "citizenshipGradeStudentDcId";

    public static final String REPORTING_TERM_ABBREVIATION = "reportingTermAbbreviation";
    public static final String REPORTING_TERM_END_DATE = "reportingTermEndDate";
    public static final String REPORTING_TERM_START_DATE = "reportingTermStartDate";
    public static final String REPORTING_TERM_TITLE = "reportingTermTitle";

    public static final String SECTION_TITLE = "sectionTitle";
    public static final String SECTION_EXPRESSION = "sectionExpression";

    public static final String TEACHER_FIRST_NAME = "teacherFirstName";
    public static final String TEACHER_LAST_NAME = "teacherLastName";

    public static final String CITIZENSHIP_CODE = "citizenshipCode";
    public static final String CITIZENSHIP_DESCRIPTION = "citizenshipDescription";

    /**
     * Entry 0 orders by term end date, then abbreviation, then section title and expression. Entry
     * 1 puts section title and expression first and the term keys after. Both use output aliases,
     * not table columns.
     */
    public static final String[] SORT_OPTIONS = {
            REPORTING_TERM_END_DATE + " ASC, " + REPORTING_TERM_ABBREVIATION + " ASC, " + SECTION_TITLE + " ASC, " + SECTION_EXPRESSION + " ASC",
            SECTION_TITLE + " ASC, " + SECTION_EXPRESSION + " ASC, " + REPORTING_TERM_END_DATE + " ASC, " + REPORTING_TERM_ABBREVIATION + " ASC"
    };

    static {
        //These are the columns that will be returned by the query
        PROJECTION_MAP.put(CITIZENSHIP_GRADE_ID, "cg._id AS " + CITIZENSHIP_GRADE_ID);

        PROJECTION_MAP.put(STUDENT_DCID, "st._id AS " + STUDENT_DCID);

        PROJECTION_MAP.put(REPORTING_TERM_ABBREVIATION, "rt.abbreviation AS " + REPORTING_TERM_ABBREVIATION);
        PROJECTION_MAP.put(REPORTING_TERM_END_DATE, "rt.endDate AS " + REPORTING_TERM_END_DATE);
        PROJECTION_MAP.put(REPORTING_TERM_START_DATE, "rt.startDate AS " + REPORTING_TERM_START_DATE);
        PROJECTION_MAP.put(REPORTING_TERM_TITLE, "rt.title AS " + REPORTING_TERM_TITLE);

        PROJECTION_MAP.put(SECTION_TITLE, "s.schoolCourseTitle AS " + SECTION_TITLE);
        PROJECTION_MAP.put(SECTION_EXPRESSION, "s.expression AS " + SECTION_EXPRESSION);

        PROJECTION_MAP.put(TEACHER_FIRST_NAME, "t.firstName AS " + TEACHER_FIRST_NAME);
        PROJECTION_MAP.put(TEACHER_LAST_NAME, "t.lastName AS " + TEACHER_LAST_NAME);

        PROJECTION_MAP.put(CITIZENSHIP_CODE, "cc.codeName AS " + CITIZENSHIP_CODE);
        PROJECTION_MAP.put(CITIZENSHIP_DESCRIPTION, "cc.description AS " + CITIZENSHIP_DESCRIPTION);
    }

    /**
     * Grouping keys: term abbreviation and section title, which are the leading term and section
     * keys of the two sort options.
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
