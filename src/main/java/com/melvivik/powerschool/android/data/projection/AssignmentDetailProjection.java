/*
 * Describes the query behind a single assignment's details. Each assignment is joined to its
 * section, that section's teacher and its own category. PROJECTION_MAP gives each output column
 * name the expression that selects one joined column and renames it to that name, so callers ask
 * for columns by the constants below. getTableUri builds the content URI under which this query is
 * exposed.
 */
package com.melvivik.powerschool.android.data.projection;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Projection for data queried from a view that ties together
 * section, teacher, assignment and assignment category info
 * This is used to display detailed data about a single assignment
 */
public class AssignmentDetailProjection {

    public static final String TABLE_NAME = "assignmentdetail";
    /**
     * Every join is inner, so an assignment that lacks a matching section, teacher or category
     * gives no row. With the pieces joined, the text reads like "a.sectionid= s._id", which is
     * valid SQL.
     */
    public static final String TABLE_PROJECTION =
            "assignments a JOIN " +
                    "sections s ON a.sectionid" +
                    "= s._id JOIN " +
                    "teachers t ON " + "t._id" +
                    "= s.teacherID JOIN " +
                    "assignmentcategories ac ON a.categoryId" +
                    "= ac._id";

    public static Uri getTableUri(final String authority){
        return Uri.parse("content://" + authority + "/" + TABLE_NAME);
    }

    public static final Map<String, String> PROJECTION_MAP;

    /**
     * This name is qualified because all four joined tables have an _id column, so a bare _id in a
     * selection clause over the join would be ambiguous.
     */
    public static final String ASSIGNMENT_ID_FILTER = "a._id";
    /**
     * This is the output alias of a._id and names the result column. Filters inside the join need
     * ASSIGNMENT_ID_FILTER instead.
     */
    public static final String ASSIGNMENT_ID = "_id";
    public static final String ASSIGNMENT_NAME = "assignmentName";
    public static final String ASSIGNMENT_DUE_DATE = "assignmentDueDate";
    public static final String ASSIGNMENT_CATEGORY_NAME = "assignmentCategoryName";
    public static final String ASSIGNMENT_CATEGORY_ID = "assignmentCategoryId";
    public static final String ASSIGNMENT_ABBREVIATION = "assignmentAbbreviation";
    public static final String ASSIGNMENT_POINTS_POSSIBLE = "assignmentPointsPossible";
    public static final String ASSIGNMENT_DESCRIPTION = "assignmentDescription";
    public static final String TEACHER_FIRST_NAME = "teacherFirstName";
    public static final String TEACHER_LAST_NAME = "teacherLastName";
    public static final String SECTION_EXPRESSION = "sectionExpression";
    public static final String SECTION_TITLE = "sectionTitle";
    public static final String PUBLISH_SCORES = "publishScores";

    static {
        // A HashMap gives no defined iteration order, and no entry here depends on its position.
        PROJECTION_MAP = new HashMap<>();
        PROJECTION_MAP.put(ASSIGNMENT_ABBREVIATION, "a.abbreviation AS " + ASSIGNMENT_ABBREVIATION);
        PROJECTION_MAP.put(ASSIGNMENT_CATEGORY_ID, "a.categoryId AS " + ASSIGNMENT_CATEGORY_ID);
        PROJECTION_MAP.put(ASSIGNMENT_CATEGORY_NAME, "ac.name AS " + ASSIGNMENT_CATEGORY_NAME);
        PROJECTION_MAP.put(ASSIGNMENT_DESCRIPTION, "a.description AS " + ASSIGNMENT_DESCRIPTION);
        PROJECTION_MAP.put(ASSIGNMENT_DUE_DATE, "a.dueDate AS " + ASSIGNMENT_DUE_DATE);
        PROJECTION_MAP.put(ASSIGNMENT_ID, "a._id AS " + ASSIGNMENT_ID);
        PROJECTION_MAP.put(ASSIGNMENT_NAME, "a.name AS " + ASSIGNMENT_NAME);
        PROJECTION_MAP.put(ASSIGNMENT_POINTS_POSSIBLE, "a.pointspossible AS " + ASSIGNMENT_POINTS_POSSIBLE);
        PROJECTION_MAP.put(PUBLISH_SCORES, "a.publishscores AS " + PUBLISH_SCORES);
        PROJECTION_MAP.put(SECTION_EXPRESSION, "s.expression AS " + SECTION_EXPRESSION);
        PROJECTION_MAP.put(SECTION_TITLE, "s.schoolCourseTitle AS " + SECTION_TITLE);
        PROJECTION_MAP.put(TEACHER_FIRST_NAME, "t.firstName AS " + TEACHER_FIRST_NAME);
        PROJECTION_MAP.put(TEACHER_LAST_NAME, "t.lastName AS " + TEACHER_LAST_NAME);
    }
}
