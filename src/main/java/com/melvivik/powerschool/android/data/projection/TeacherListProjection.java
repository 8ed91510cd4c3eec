/*
 * Describes a SQL join from a student through enrollments and sections to teachers, for listing a
 * student's teachers with email and course title. PROJECTION_MAP maps each output name to a
 * qualified expression aliased back to that name, and getTableUri builds the URI from TABLE_NAME.
 */
package com.melvivik.powerschool.android.data.projection;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class TeacherListProjection {

    public static final String TABLE_NAME = "teacherlist";

    /**
     * Here seen is sectionenrollments and se is sections, unlike the other projections where se is
     * enrollments. There is one row per enrollment, so a teacher of two of the student's sections
     * appears twice. No term join is made.
     */
    public static final String TABLE_PROJECTION =
            "students st JOIN " +
                    "sectionenrollments seen ON st._id" +
                    "=seen.studentDcId" + " JOIN " +
                    "sections se ON seen.sectionId" +
                    "=se._id" + " JOIN " +
                    "teachers te ON se.teacherID" +
                    "=te._id";

    public static final String STUDENT_DCID = "studentDcid";
    /**
     * The teacher key is exposed as _id. It repeats across rows when a teacher has several of the
     * student's sections.
     */
    public static final String TEACHER_ID = "_id";
    /**
     * Read from the section (se.schoolNumber), not from the teacher or the student.
     */
    public static final String SCHOOL_NUMBER = "schoolNumber";
    public static final String TEACHER_FIRST_NAME = "teacherFirstName";
    public static final String TEACHER_LAST_NAME = "teacherLastName";
    public static final String TEACHER_EMAIL = "teacherEmail";
    /**
     * The course title of the section linking student and teacher. It is what tells apart repeated
     * rows for the same teacher.
     */
    public static final String SECTION_SCHOOL_COURSE_TITLE = "sectionSchoolCourseTitle";

    public static final Map<String, String> PROJECTION_MAP;
    static {
        PROJECTION_MAP = new HashMap<String, String>();
        PROJECTION_MAP.put(STUDENT_DCID, "st._id" +
                " AS " + STUDENT_DCID);
        PROJECTION_MAP.put(TEACHER_ID, "te._id" +
                " AS " + TEACHER_ID);
        PROJECTION_MAP.put(SCHOOL_NUMBER, "se.schoolNumber" +
                " AS " + SCHOOL_NUMBER);
        PROJECTION_MAP.put(TEACHER_FIRST_NAME, "te.firstName" +
                " AS " + TEACHER_FIRST_NAME);
        PROJECTION_MAP.put(TEACHER_LAST_NAME, "te.lastName" +
                " AS " + TEACHER_LAST_NAME);
        PROJECTION_MAP.put(TEACHER_EMAIL, "te.email" +
                " AS " + TEACHER_EMAIL);
        PROJECTION_MAP.put(SECTION_SCHOOL_COURSE_TITLE, "se.schoolCourseTitle" +
                " AS " + SECTION_SCHOOL_COURSE_TITLE);
    }

    public static Uri getTableUri(String authority) {
        return Uri.parse("content://" + authority + "/" + TABLE_NAME);
    }

}
