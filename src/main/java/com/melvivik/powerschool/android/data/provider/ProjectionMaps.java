/*
 * Builds, once at class load, the SQL pieces for two joined queries: section enrollments with
 * their section and teacher, and sections with their term and teacher. Two maps turn each
 * requested result column name into an alias-qualified expression with an AS rename. A third map
 * is keyed by the full join string and gives back the alias of that join's main table. The alias
 * fields are declared above the join strings because they are not compile-time constants, and
 * static fields are set in textual order.
 */
package com.melvivik.powerschool.android.data.provider;

import java.util.HashMap;
import java.util.Map;

class ProjectionMaps {

    private ProjectionMaps() {
    }

    static String SECTION_ENROLLMENT_ALIAS = "se", SECTION_ALIAS = "s", TEACHER_ALIAS = "t", TERM_ALIAS = "term";

    /**
     * Each entry maps a result name to an expression over the enrollment join, for example
     * "teacherFirstName" to "t.firstName AS teacherFirstName".
     */
    static final Map<String, String> sectionEnrollmentProjectionMap = new HashMap<String, String>();
    static final Map<String, String> sectionProjectionMap = new HashMap<String, String>();

    //this map is used for selections of the form: where table.value = ...
    private final static Map<String, String> tableAliasMapForSelection = new HashMap<String, String>();

    /**
     * Expands to "sectionenrollments se JOIN sections s ON se.sectionId=s._id JOIN teachers t ON
     * s.teacherID=t._id".
     */
    static final String SECTION_ENROLLMENT_QUERY_TABLES = "sectionenrollments " + SECTION_ENROLLMENT_ALIAS + " JOIN " + "sections " + SECTION_ALIAS
            + " ON " + SECTION_ENROLLMENT_ALIAS + ".sectionId=" + SECTION_ALIAS + "._id JOIN teachers " + TEACHER_ALIAS + " ON " + SECTION_ALIAS + ".teacherID=" + TEACHER_ALIAS + "._id";

    /**
     * The terms join matches on both termID and schoolNumber, so a term id that repeats across
     * schools pairs a section only with its own school's term.
     */
    static final String SECTION_QUERY_TABLES = "sections " + SECTION_ALIAS + " JOIN terms " + TERM_ALIAS + " ON " + SECTION_ALIAS
            + ".termID=" + TERM_ALIAS + ".termId AND " + SECTION_ALIAS + ".schoolNumber=" + TERM_ALIAS + ".schoolNumber JOIN teachers " + TEACHER_ALIAS + " ON "
            + SECTION_ALIAS + ".teacherID=" + TEACHER_ALIAS + "._id";

    static {
        // Runs after every field above has its value, so the alias map is keyed by the finished
        // join strings.
        initializeSectionEnrollmentProjectionMap();
        initializeSectionProjectionMap();
        initialzeTableAliasesForSelection();
    }

    /**
     * Returns the alias plus a dot for a known join string, for example SECTION_QUERY_TABLES gives
     * "s.". Any other string, or null (HashMap allows a null key), gives "". The key must equal
     * the join string exactly.
     */
    public static String getTableAliasQualifierPrefixForSelection(final String tableName) {

        final StringBuilder tableAliasQualifier = new StringBuilder("");

        final String alias = tableAliasMapForSelection.get(tableName);
        if (alias != null) {
            tableAliasQualifier.append(alias).append(".");
        }
        return tableAliasQualifier.toString();
    }

    /**
     * Renaming with AS keeps result column names unique across the three joined tables. The "_id"
     * column is the enrollment's id, not the section's, and section and teacher columns get a
     * "section" or "teacher" prefix.
     */
    private static void initializeSectionEnrollmentProjectionMap() {

        sectionEnrollmentProjectionMap.put("_id", SECTION_ENROLLMENT_ALIAS + "._id AS _id");
        sectionEnrollmentProjectionMap.put("endDate", SECTION_ENROLLMENT_ALIAS + ".endDate AS endDate");
        sectionEnrollmentProjectionMap.put("enrollStatus", SECTION_ENROLLMENT_ALIAS + ".enrollStatus AS enrollStatus");
        sectionEnrollmentProjectionMap.put("sectionId", SECTION_ENROLLMENT_ALIAS + ".sectionId AS sectionId");
        sectionEnrollmentProjectionMap.put("startDate", SECTION_ENROLLMENT_ALIAS + ".startDate AS startDate");
        sectionEnrollmentProjectionMap.put("studentDcId", SECTION_ENROLLMENT_ALIAS + ".studentDcId AS studentDcId");

        sectionEnrollmentProjectionMap.put("sectionSchoolCourseTitle", SECTION_ALIAS + ".schoolCourseTitle AS "
                + "sectionSchoolCourseTitle");
        sectionEnrollmentProjectionMap.put("sectionExpression", SECTION_ALIAS + ".expression AS sectionExpression");

        sectionEnrollmentProjectionMap.put("teacherFirstName", TEACHER_ALIAS + ".firstName AS teacherFirstName");
        sectionEnrollmentProjectionMap.put("teacherLastName", TEACHER_ALIAS + ".lastName AS teacherLastName");
    }

    /**
     * Here "_id" is the section's own id, and the term columns are renamed with a "term" prefix.
     */
    private static void initializeSectionProjectionMap() {

        sectionProjectionMap.put("_id", SECTION_ALIAS + "._id AS _id");

        sectionProjectionMap.put("teacherFirstName", TEACHER_ALIAS + ".firstName AS teacherFirstName");
        sectionProjectionMap.put("teacherLastName", TEACHER_ALIAS + ".lastName AS teacherLastName");

        sectionProjectionMap.put("termAbbrev", TERM_ALIAS + ".abbrev AS termAbbrev");
        sectionProjectionMap.put("termTitle", TERM_ALIAS + ".title AS termTitle");

        sectionProjectionMap.put("courseCode", SECTION_ALIAS + ".courseCode AS courseCode");
        sectionProjectionMap.put("description", SECTION_ALIAS + ".description AS description");
        sectionProjectionMap.put("expression", SECTION_ALIAS + ".expression AS expression");
        sectionProjectionMap.put("roomName", SECTION_ALIAS + ".roomName AS roomName");
        sectionProjectionMap.put("schoolCourseTitle", SECTION_ALIAS + ".schoolCourseTitle AS schoolCourseTitle");
        sectionProjectionMap.put("schoolNumber", SECTION_ALIAS + ".schoolNumber AS schoolNumber");
        sectionProjectionMap.put("sectionNum", SECTION_ALIAS + ".sectionNum AS sectionNum");
        sectionProjectionMap.put("teacherID", SECTION_ALIAS + ".teacherID AS teacherID");
        sectionProjectionMap.put("termID", SECTION_ALIAS + ".termID AS termID");

    }

    /**
     * Keyed by the full join strings, so a lookup only works when the caller passes the same
     * string used for the query.
     */
    private static void initialzeTableAliasesForSelection() {

        tableAliasMapForSelection.put(SECTION_ENROLLMENT_QUERY_TABLES, SECTION_ENROLLMENT_ALIAS);
        tableAliasMapForSelection.put(SECTION_QUERY_TABLES, SECTION_ALIAS);
    }

}
