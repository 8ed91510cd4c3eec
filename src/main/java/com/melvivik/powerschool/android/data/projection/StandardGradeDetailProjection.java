/*
 * Describes a SQL join that gives detail rows for a student's standard grades. Each row carries
 * the standard, its grade scale, the section with its teacher, and the reporting term.
 * PROJECTION_MAP maps each output column name to a qualified expression aliased back to that name.
 * Two aliases are borrowed from other projection classes. STANDARD_GRADE_ID_FILTER gives the
 * qualified id for row selection, and getTableUri builds the content URI.
 */
package com.melvivik.powerschool.android.data.projection;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class StandardGradeDetailProjection {

    public static final String TABLE_NAME = "standardgrades";

    /**
     * The sectionenrollments join must match both the grade's section and the grade's student. As
     * a result, a grade only appears while that student is enrolled in that section. Reporting
     * terms are matched on the server-side term id and on the student's school. The grade scale is
     * reached through the standard (std.gradeScaleID). All joins are inner, so a missing link
     * drops the grade.
     */
    public static final String TABLE_PROJECTION =
            "students st JOIN " +
                    "standardgrades sg ON st._id" +
                      " = sg.studentDcId" + " JOIN " +
                    "standards std ON std._id" +
                      " = sg.standardId" + " JOIN " +
                    "gradescales gs ON gs._id" +
                      " = std.gradeScaleID" + " JOIN " +
                    "sections s ON s._id" +
                      " = sg.sectionId" + " JOIN " +
                    "sectionenrollments se ON s._id" +
                      " = se.sectionId" +
                    " AND st._id" +
                      " = se.studentDcId" + " JOIN " +
                    "teachers t ON t._id" +
                      " = s.teacherID" + " JOIN " +
                    "reportingterms rt ON rt.reportingTermIdFromServer" +
                      " = sg.reportingTermId" +
                    " AND rt.schoolid" +
                      " = st.schoolId";

    /**
     * Borrows SectionDetailProjection.SECTION_ID ("_id"). It is a compile-time constant, so it is
     * inlined without loading that class, but renaming it there also renames this column.
     */
    public static final String STANDARD_GRADE_ID = SectionDetailProjection.SECTION_ID;
    /**
     * Qualified grade key for WHERE clauses. A bare _id would be ambiguous because st, std, gs, s
     * and t all carry _id in this join.
     */
    public static final String STANDARD_GRADE_ID_FILTER = "sg._id";
    public static final String STUDENT_DCID = "studentDcid";
    public static final String REPORTING_TERM_ABBREVIATION = "reportingTermAbbreviation";
    public static final String SCHOOL_ID = "schoolId";
    /**
     * Borrowed from StandardGradeListProjection, so the two grade views share the "sectionTitle"
     * alias.
     */
    public static final String SECTION_TITLE = StandardGradeListProjection.SECTION_TITLE;
    public static final String SECTION_EXPRESSION = "sectionExpression";
    /**
     * Spelled "teacherId" here, unlike the "teacherID" alias in SectionDetailProjection. Readers
     * must use this exact constant.
     */
    public static final String TEACHER_ID = "teacherId";
    public static final String TEACHER_FIRST_NAME = "teacherFirstName";
    public static final String TEACHER_LAST_NAME = "teacherLastName";
    public static final String STANDARD_NAME = "standardName";
    public static final String STANDARD_GRADE = "standardGrade";
    public static final String STANDARD_GRADE_COMMENT = "standardGradeComment";
    public static final String GRADE_SCALE_ID = "gradeScaleId";
    public static final String GRADE_SCALE_NAME = "gradeScaleName";
    public static final String GRADE_SCALE_DESCRIPTION = "gradeScaleDescription";
    public static final String STANDARD_DESCRIPTION = "standardDescription";


    public static final Map<String, String> PROJECTION_MAP;
    static {
        PROJECTION_MAP = new HashMap<String, String>();
        PROJECTION_MAP.put(STANDARD_GRADE_ID, "sg._id" +
                " AS " + STANDARD_GRADE_ID);
        PROJECTION_MAP.put(STUDENT_DCID, "st._id" +
                " AS " + STUDENT_DCID);
        PROJECTION_MAP.put(REPORTING_TERM_ABBREVIATION, "rt.abbreviation" +
                " AS " + REPORTING_TERM_ABBREVIATION);
        // Read from the reporting term. The join ties it to st.schoolId, and SQLite treats
        // rt.schoolid and rt.schoolId as the same column.
        PROJECTION_MAP.put(SCHOOL_ID, "rt.schoolId" +
                " AS " + SCHOOL_ID);
        PROJECTION_MAP.put(SECTION_TITLE, "s.schoolCourseTitle" +
                " AS " + SECTION_TITLE);
        PROJECTION_MAP.put(SECTION_EXPRESSION, "s.expression" +
                " AS " + SECTION_EXPRESSION);
        PROJECTION_MAP.put(TEACHER_ID, "t._id" +
                " AS " + TEACHER_ID);
        PROJECTION_MAP.put(TEACHER_FIRST_NAME, "t.firstName" +
                " AS " + TEACHER_FIRST_NAME);
        PROJECTION_MAP.put(TEACHER_LAST_NAME, "t.lastName" +
                " AS " + TEACHER_LAST_NAME);
        PROJECTION_MAP.put(STANDARD_NAME, "std.name" +
                " AS " + STANDARD_NAME);
        // STANDARD_GRADE is the entered grade (sg.gradeEntered), and STANDARD_GRADE_COMMENT is
        // sg.comment.
        PROJECTION_MAP.put(STANDARD_GRADE, "sg.gradeEntered" +
                " AS " + STANDARD_GRADE);
        PROJECTION_MAP.put(STANDARD_GRADE_COMMENT, "sg.comment" +
                " AS " + STANDARD_GRADE_COMMENT);
        // gs._id is equal to std.gradeScaleID through the grade scale join.
        PROJECTION_MAP.put(GRADE_SCALE_ID, "gs._id" +
                " AS " + GRADE_SCALE_ID);
        PROJECTION_MAP.put(GRADE_SCALE_NAME, "gs.name" +
                " AS " + GRADE_SCALE_NAME);
        PROJECTION_MAP.put(GRADE_SCALE_DESCRIPTION, "gs.description" +
                " AS " + GRADE_SCALE_DESCRIPTION);
        PROJECTION_MAP.put(STANDARD_DESCRIPTION, "std.description" +
                " AS " + STANDARD_DESCRIPTION);
    }

    public static Uri getTableUri(String authority) {
        return Uri.parse("content://" + authority + "/" + TABLE_NAME);
    }

}
