/*
 * Describes a SQL join that lists, for each of a student's enrollments, the section with its term
 * and teacher id. PROJECTION_MAP maps each output name to a qualified expression aliased back to
 * that name, and getTableUri builds the URI from TABLE_NAME.
 */
package com.melvivik.powerschool.android.data.projection;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class TeacherDetailCourseProjection {

    public static final String TABLE_NAME = "teacherdetailcourses";

    /**
     * In this file tea is the teachers alias. Terms are matched on termID and school. Inner joins drop
     * sections without a matching term or teacher.
     */
    public static final String TABLE_PROJECTION =
            "students st JOIN " +
            "sectionenrollments se ON st._id" +
                "=se.studentDcId" + " JOIN " +
            "sections s ON se.sectionId" +
                "=s._id" + " JOIN " +
            "terms ter ON s.termID" +
                "=ter.termID AND s.schoolNumber=ter.schoolNumber" + " JOIN " +
            "teachers tea ON s.teacherID" +
                "=tea._id";

    /**
     * Despite the name STUDENT_ID, the value is the student's st._id under the alias
     * "studentDcId".
     */
    public static final String STUDENT_ID = "studentDcId";
    public static final String SECTION_ID = "_id";
    /**
     * tea._id equals s.teacherID through the join, so a row can be filtered to one teacher on this
     * column.
     */
    public static final String TEACHER_ID = "teacherID";
    /**
     * These aliases ("courseTitle", "courseExpression") differ from the "sectionTitle" and
     * "sectionExpression" used elsewhere, though the sources are the same s columns.
     */
    public static final String SECTION_TITLE = "courseTitle";
    public static final String SECTION_EXPRESSION = "courseExpression";
    public static final String TERM_ABBREV = "termAbbrev";
    public static final String TERM_TITLE = "termTitle";

    /**
     * Each value has the form "<alias>.<column> AS <key>", with tea for teachers and ter for
     * terms.
     */
    public static final Map<String, String> PROJECTION_MAP;
    static {
        PROJECTION_MAP = new HashMap<String, String>();
        PROJECTION_MAP.put(STUDENT_ID, "st._id" +
                " AS " + STUDENT_ID);
        PROJECTION_MAP.put(TEACHER_ID, "tea._id" +
                " AS " + TEACHER_ID);
        PROJECTION_MAP.put(SECTION_ID, "s._id" +
                " AS " + SECTION_ID);
        PROJECTION_MAP.put(SECTION_TITLE, "s.schoolCourseTitle" +
                " AS " + SECTION_TITLE);
        PROJECTION_MAP.put(SECTION_EXPRESSION, "s.expression" +
                " AS " + SECTION_EXPRESSION);
        PROJECTION_MAP.put(TERM_ABBREV, "ter.abbrev" +
                " AS " + TERM_ABBREV);
        PROJECTION_MAP.put(TERM_TITLE, "ter.title" +
                " AS " + TERM_TITLE);
    }

    public static Uri getTableUri(String authority) {
        return Uri.parse("content://" + authority + "/" + TABLE_NAME);
    }

}
