/*
 * Describes a SQL join that gives one row per section enrollment of a student, together with the
 * section's teacher and term, for section detail reads. Each PROJECTION_MAP key is the output
 * column name. Its value is the qualified expression aliased back to that same key, so a result
 * column named by a constant holds that expression. getTableUri turns TABLE_NAME into the content
 * URI for the data.
 */
package com.melvivik.powerschool.android.data.projection;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class SectionDetailProjection {

    /**
     * Only getTableUri reads this name. The rows themselves come from TABLE_PROJECTION.
     */
    public static final String TABLE_NAME = "sections";

    /**
     * All joins are inner, so a section without a matching teacher or term yields no row. Terms
     * are matched on termId and school, as in SectionEnrollmentListProjection.
     */
    public static final String TABLE_PROJECTION =
            "students st JOIN " +
                    "sectionenrollments se ON st._id" +
                    "=se.studentDcId" + " JOIN " +
                    "sections s ON se.sectionId" +
                    "=s._id" + " JOIN " +
                    "teachers t ON s.teacherID" +
                    "=t._id" + " JOIN " +
                    "terms ter ON s.termID" +
                    "=ter.termId AND s.schoolNumber" +
                    "=ter.schoolNumber";

    public static final String STUDENT_DCID = "studentDcid";
    /**
     * SECTION_ID is "_id", so the section key is exposed under _id. StandardGradeDetailProjection
     * and StandardGradeListProjection reuse this constant as their own id alias, so renaming it
     * renames their column too.
     */
    public static final String SECTION_ID = "_id";
    /**
     * The alias matches the sections column name teacherID, but its value comes from t._id. The
     * join makes the two equal.
     */
    public static final String TEACHER_ID = "teacherID";
    public static final String SECTION_COURSE_CODE = "sectionCourseCode";
    public static final String SECTION_DESCRIPTION = "sectionDescription";
    public static final String SECTION_EXPRESSION = "sectionExpression";
    public static final String SECTION_ROOM_NAME = "sectionRoomName";
    public static final String SECTION_TITLE = "sectionTitle";
    /**
     * Read from ter.schoolNumber, which the term join forces to equal s.schoolNumber.
     */
    public static final String SCHOOL_NUMBER = "schoolNumber";
    public static final String TEACHER_FIRST_NAME = "teacherFirstName";
    public static final String TEACHER_LAST_NAME = "teacherLastName";
    public static final String TERM_ABBREV = "termAbbrev";
    public static final String TERM_TITLE = "termTitle";

    /**
     * Every entry has the form "<qualified column> AS <key>". The qualifier is needed because st,
     * se, s, t and ter share column names such as _id.
     */
    public static final Map<String, String> PROJECTION_MAP;
    static {
        PROJECTION_MAP = new HashMap<String, String>();
        PROJECTION_MAP.put(STUDENT_DCID, "st._id" +
                " AS " + STUDENT_DCID);
        PROJECTION_MAP.put(SECTION_ID, "s._id" +
                " AS " + SECTION_ID);
        PROJECTION_MAP.put(TEACHER_ID, "t._id" +
                " AS " + TEACHER_ID);
        PROJECTION_MAP.put(SECTION_COURSE_CODE, "s.courseCode" +
                " AS " + SECTION_COURSE_CODE);
        PROJECTION_MAP.put(SECTION_DESCRIPTION, "s.description" +
                " AS " + SECTION_DESCRIPTION);
        PROJECTION_MAP.put(SECTION_EXPRESSION, "s.expression" +
                " AS " + SECTION_EXPRESSION);
        PROJECTION_MAP.put(SECTION_ROOM_NAME, "s.roomName" +
                " AS " + SECTION_ROOM_NAME);
        // The title comes from s.schoolCourseTitle. The sections table has no plain title column
        // here.
        PROJECTION_MAP.put(SECTION_TITLE, "s.schoolCourseTitle" +
                " AS " + SECTION_TITLE);
        PROJECTION_MAP.put(SCHOOL_NUMBER, "ter.schoolNumber" +
                " AS " + SCHOOL_NUMBER);
        PROJECTION_MAP.put(TEACHER_FIRST_NAME, "t.firstName" +
                " AS " + TEACHER_FIRST_NAME);
        PROJECTION_MAP.put(TEACHER_LAST_NAME, "t.lastName" +
                " AS " + TEACHER_LAST_NAME);
        PROJECTION_MAP.put(TERM_ABBREV, "ter.abbrev" +
                " AS " + TERM_ABBREV);
        PROJECTION_MAP.put(TERM_TITLE, "ter.title" +
                " AS " + TERM_TITLE);
    }

    public static Uri getTableUri(String authority) {
        return Uri.parse("content://" + authority + "/" + TABLE_NAME);
    }

}
