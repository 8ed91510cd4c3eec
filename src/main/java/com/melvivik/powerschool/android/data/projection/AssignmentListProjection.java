/*
 * Describes the query that lists assignments for students, one row per assignment in each section
 * a student is enrolled in. Each row also carries the term, the category and the student's score,
 * if one exists. PROJECTION_MAP turns requested column names into aliased expressions over the
 * join. SORT_OPTIONS and GROUP_OPTIONS are written in those alias names. getTableUri gives the
 * content URI for the list.
 */
package com.melvivik.powerschool.android.data.projection;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Projection for data queried from a view that ties together
 * student, section, term, assignment, assignment category, and assignment score info
 * This is used to display a student's assignment info
 */
public class AssignmentListProjection {

    public static final String TABLE_NAME = "assignmentlist";
    /**
     * The chain students → enrollments → sections → assignments repeats an assignment for each
     * enrolled student. Terms match on both termId and schoolNumber, so one termId in two schools
     * is kept apart. Scores are LEFT JOINed on assignment and student together. An assignment the
     * student has no score for still appears, with a null score and a null letter grade.
     */
    public static final String TABLE_PROJECTION =
            "students st JOIN " +
                    "sectionenrollments se ON " + "st._id" +
                    " = se.studentDcId JOIN " +
                    "sections s ON se.sectionId= s._id JOIN " +
                    "assignments a ON a.sectionid= s._id JOIN " +
                    "terms t ON t.termId= s.termID AND t.schoolNumber= s.schoolNumber LEFT JOIN " +
                    "assignmentscores ascr ON ascr.assignmentId= a._id" +
                    " AND st._id = ascr.studentDcId JOIN " +
                    "assignmentcategories ac ON a.categoryId= ac._id";
    public static Uri getTableUri(final String authority){
        return Uri.parse("content://" + authority + "/" + TABLE_NAME);
    }
    public static final Map<String, String> PROJECTION_MAP;
    public static final String ASSIGNMENT_ID = "_id";
    /**
     * This name is qualified because students, sections and assignments all have an _id column in
     * this join.
     */
    public static final String ASSIGNMENT_ID_FILTER = "a._id";
    /**
     * This key ("_id_dist") differs from its alias: its expression also outputs a column named
     * _id. Asking for it instead of ASSIGNMENT_ID makes the select DISTINCT on a._id.
     */
    public static final String ASSIGNMENT_ID_DISTINCT = ASSIGNMENT_ID + "_dist";
    public static final String ASSIGNMENT_NAME = "assignmentName";
    public static final String ASSIGNMENT_DUE_DATE = "assignmentDueDate";
    public static final String ASSIGNMENT_LETTER_GRADE = "assignmentLetterGrade";
    public static final String ASSIGNMENT_POINTS_POSSIBLE = "assignmentPointsPossible";
    public static final String ASSIGNMENT_SCORE = "assignmentScore";
    public static final String ASSIGNMENT_CATEGORY_NAME = "assignmentCategoryName";
    public static final String ASSIGNMENT_SECTION_ID = "assignmentSectionId";
    public static final String SECTION_EXPRESSION = "sectionExpression";
    public static final String SECTION_TERM_ABBREVIATION = "sectionTermAbbreviation";
    public static final String SECTION_TITLE = "sectionTitle";
    public static final String STUDENT_PREFERRED_NAME = "studentPreferredName";
    public static final String STUDENT_FIRST_NAME = "studentFirstName";
    public static final String STUDENT_DCID = "assignmentStudentDcid";
    public static final String PUBLISH_SCORES = "publishScores";
    /**
     * Each entry is a whole ORDER BY clause. Entry 0 is due date newest first, then section title,
     * expression, term and name.
     */
    public static final String[] SORT_OPTIONS = {
            ASSIGNMENT_DUE_DATE + " DESC, " + SECTION_TITLE + " ASC, " + SECTION_EXPRESSION + " ASC, " + SECTION_TERM_ABBREVIATION + " ASC, " + ASSIGNMENT_NAME + " ASC",
            SECTION_TITLE + " ASC, " + SECTION_EXPRESSION + " ASC, " + SECTION_TERM_ABBREVIATION + " ASC, " + ASSIGNMENT_DUE_DATE + " DESC, " + ASSIGNMENT_NAME + " ASC",
            SECTION_TERM_ABBREVIATION + " ASC, " + SECTION_EXPRESSION + " ASC, " + ASSIGNMENT_DUE_DATE + " DESC, " + ASSIGNMENT_NAME + " ASC",
    };
    /**
     * Entries 0 and 1 are the leading columns of the sort options at the same index.
     */
    public static final String[] GROUP_OPTIONS = {
        ASSIGNMENT_DUE_DATE,
        SECTION_TITLE,
        SECTION_EXPRESSION
    };

    static {
        // LinkedHashMap keeps insertion order, so the distinct expression comes first when the map
        // is iterated.
        PROJECTION_MAP = new LinkedHashMap<String, String>();
        PROJECTION_MAP.put(ASSIGNMENT_ID_DISTINCT, "distinct a._id AS " + ASSIGNMENT_ID);
        PROJECTION_MAP.put(ASSIGNMENT_ID, "a._id AS " + ASSIGNMENT_ID);
        PROJECTION_MAP.put(STUDENT_DCID, "st._id AS " + STUDENT_DCID);
        PROJECTION_MAP.put(STUDENT_FIRST_NAME, "st.firstName AS " + STUDENT_FIRST_NAME);
        PROJECTION_MAP.put(STUDENT_PREFERRED_NAME, "st.preferredNameLocal AS " + STUDENT_PREFERRED_NAME);
        PROJECTION_MAP.put(ASSIGNMENT_NAME, "a.name AS " + ASSIGNMENT_NAME);
        PROJECTION_MAP.put(SECTION_TITLE, "s.schoolCourseTitle AS " + SECTION_TITLE);
        PROJECTION_MAP.put(SECTION_EXPRESSION, "s.expression AS " + SECTION_EXPRESSION);
        PROJECTION_MAP.put(ASSIGNMENT_SECTION_ID, "a.sectionid AS " + ASSIGNMENT_SECTION_ID);
        PROJECTION_MAP.put(SECTION_TERM_ABBREVIATION, "t.abbrev AS " + SECTION_TERM_ABBREVIATION);
        PROJECTION_MAP.put(ASSIGNMENT_CATEGORY_NAME, "ac.name AS " + ASSIGNMENT_CATEGORY_NAME);
        // Comes from the left-joined scores table, so it is null when the student has no score
        // row; the same holds for ASSIGNMENT_SCORE.
        PROJECTION_MAP.put(ASSIGNMENT_LETTER_GRADE, "ascr.letterGrade AS " + ASSIGNMENT_LETTER_GRADE);
        PROJECTION_MAP.put(ASSIGNMENT_POINTS_POSSIBLE, "a.pointspossible AS " + ASSIGNMENT_POINTS_POSSIBLE);
        PROJECTION_MAP.put(ASSIGNMENT_SCORE, "ascr.score AS " + ASSIGNMENT_SCORE);
        PROJECTION_MAP.put(ASSIGNMENT_DUE_DATE, "a.dueDate AS " + ASSIGNMENT_DUE_DATE);
        PROJECTION_MAP.put(PUBLISH_SCORES, "a.publishscores AS " + PUBLISH_SCORES);
    }
}
