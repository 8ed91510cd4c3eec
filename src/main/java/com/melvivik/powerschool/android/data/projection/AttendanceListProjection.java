/*
 * Describes the attendance list query. Each attendance record is tied to its student, to the
 * section enrollment it was taken for, to that section, and to its attendance code. PROJECTION_MAP
 * renames the needed columns to the aliases below. SORT_OPTIONS and GROUP_OPTIONS are written in
 * those alias names. getTableUri builds the content URI.
 */
package com.melvivik.powerschool.android.data.projection;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class AttendanceListProjection {

    public static final String TABLE_NAME = "attendance";
    /**
     * Students match on studentId rather than _id, and a.ccid points at the enrollment's _id. All
     * joins are inner, so a record missing any link is dropped.
     */
    public static final String TABLE_PROJECTION =
            "students st JOIN " +
                    "attendance a ON st.studentId" +
                    "=a.studentid JOIN " +
                    "sectionenrollments se ON a.ccid" +
                    "=se._id JOIN " +
                    "sections s ON se.sectionId" +
                    "=s._id JOIN " +
                    "attendancecodes ac ON a.attCodeid" +
                    "=ac._id";

    public static Uri getTableUri(final String authority){
        return Uri.parse("content://" + authority + "/" + TABLE_NAME);
    }

    public static final Map<String, String> PROJECTION_MAP;

    /**
     * This name is qualified because several joined tables, such as sections, enrollments and
     * codes, have their own _id.
     */
    public static final String ATTENDANCE_ID_FILTER = "a._id";
    public static final String ATTENDANCE_ID = "_id";
    public static final String ATTENDANCE_CODE_ID = "attCodeid";
    public static final String ATTENDANCE_DATE = "attendanceDate";
    public static final String ATTENDANCE_CODE_TYPE = "attendanceCodeType";
    public static final String ATTENDANCE_CODE_ATT_CODE = "attendanceCode";
    public static final String ATTENDANCE_CODE_DESCRIPTION = "attendanceDescription";
    public static final String SECTION_ID = "sectionId";
    public static final String SECTION_SCHOOL_COURSE_TITLE = "schoolCourseTitle";
    public static final String SECTION_EXPRESSION = "expression";
    public static final String STUDENT_ID = "studentIdd";
    public static final String TERM_ID = "termIdd";

    /**
     * Each entry is a single-column ORDER BY clause: newest date first, course title A–Z, or code
     * A–Z.
     */
    public static final String[] SORT_OPTIONS = {
            ATTENDANCE_DATE + " DESC",
            SECTION_SCHOOL_COURSE_TITLE + " ASC",
            ATTENDANCE_CODE_ATT_CODE + " ASC",
    };

    /**
     * Each entry is the column that the sort option at the same index orders by.
     */
    public static final String[] GROUP_OPTIONS = {
            ATTENDANCE_DATE,
            SECTION_SCHOOL_COURSE_TITLE,
            ATTENDANCE_CODE_ATT_CODE
    };

    static {
        PROJECTION_MAP = new HashMap<>();
        PROJECTION_MAP.put(ATTENDANCE_DATE, "a.attDate AS " + ATTENDANCE_DATE);
        PROJECTION_MAP.put(ATTENDANCE_ID, "a._id AS " + ATTENDANCE_ID);
        PROJECTION_MAP.put(ATTENDANCE_CODE_ATT_CODE, "ac.attCode AS " + ATTENDANCE_CODE_ATT_CODE);
        PROJECTION_MAP.put(ATTENDANCE_CODE_DESCRIPTION, "ac.description AS " + ATTENDANCE_CODE_DESCRIPTION);
        // Built from the constant, so the key, the source column a.attCodeid and the alias are the
        // same text. Renaming the constant changes the source column as well.
        PROJECTION_MAP.put(ATTENDANCE_CODE_ID, "a." + ATTENDANCE_CODE_ID + " AS " + ATTENDANCE_CODE_ID);
        PROJECTION_MAP.put(ATTENDANCE_CODE_TYPE, "ac.codeType AS " + ATTENDANCE_CODE_TYPE);
        PROJECTION_MAP.put(SECTION_SCHOOL_COURSE_TITLE, "s." + SECTION_SCHOOL_COURSE_TITLE + " AS " + SECTION_SCHOOL_COURSE_TITLE);
        PROJECTION_MAP.put(SECTION_EXPRESSION, "s." + SECTION_EXPRESSION + " AS " + SECTION_EXPRESSION);
        PROJECTION_MAP.put(STUDENT_ID, "st.studentId AS " + STUDENT_ID);
        PROJECTION_MAP.put(SECTION_ID, "s._id AS " + SECTION_ID);
    }
}
