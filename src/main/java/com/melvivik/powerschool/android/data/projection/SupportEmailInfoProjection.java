/*
 * Describes a SQL join from each student to their school. It exposes the school's name, its
 * feature-disabled flags, and comma-joined lists of the school's reporting term and term
 * abbreviations. PROJECTION_MAP maps each output name to an expression aliased back to that name.
 * The two lists are correlated subqueries on the student's schoolId, and getTableUri builds the
 * URI from TABLE_NAME.
 */
package com.melvivik.powerschool.android.data.projection;

import android.net.Uri;

import com.melvivik.powerschool.android.data.api.SchoolContract;

import java.util.HashMap;
import java.util.Map;

public class SupportEmailInfoProjection {

    public static final String TABLE_NAME = "supportEmailInfo";

    /**
     * An inner join, so students whose schoolId matches no schools row are left out.
     */
    public static final String TABLE_PROJECTION = "students st JOIN " +
            "schools" + " sch ON sch._id" +
            " = st.schoolId";

    /**
     * STUDENT_DCID is "_id", so the student key is the row id here.
     */
    public static final String STUDENT_DCID = "_id";
    public static final String SCHOOL_ID = "schoolId";
    public static final String SCHOOL_NAME = "schoolName";
    /**
     * REPORTING_TERMS and TERMS hold concatenated abbreviation text, not ids.
     */
    public static final String REPORTING_TERMS = "reportingTerms";
    public static final String TERMS = "terms";
    public static final String FINAL_GRADES_DISABLED = "finalGradesDisabled";
    public static final String STANDARDS_DISABLED = "standardsDisabled";
    public static final String CITIZENSHIP_DISABLED = "citizenshipDisabled";
    public static final String ASSIGNMENTS_DISABLED = "assignmentsDisabled";
    public static final String EMAIL_ALERTS_DISABLED = "emailalertsDisabled";
    public static final String ACTIVITIES_DISABLED = "activitiesDisabled";
    public static final String ATTENDACE_DISABLED = "attendanceDisabled";
    public static final String MEALS_DISABLED = "mealsDisabled";
    public static final String CURRENT_GPA_DISABLED = "currentGpaDisabled";
    public static final String FEES_DISABLED = "feesDisabled";

    /**
     * Most entries copy a sch column under the same name. The SCHOOL_NAME, REPORTING_TERMS and
     * TERMS entries are the exceptions.
     */
    public static final Map<String, String> PROJECTION_MAP;
    static {
        PROJECTION_MAP = new HashMap<String, String>();
        PROJECTION_MAP.put(STUDENT_DCID, "st._id" + " AS " + STUDENT_DCID);
        PROJECTION_MAP.put(SCHOOL_ID, "st.schoolId" +  " AS " + SCHOOL_ID);
        // The school name column comes from SchoolContract.NAME, so renaming that constant changes
        // this expression.
        PROJECTION_MAP.put(SCHOOL_NAME, "sch." + SchoolContract.NAME +  " AS " + SCHOOL_NAME);
        PROJECTION_MAP.put(FINAL_GRADES_DISABLED, "sch.finalGradesDisabled" + " AS " +  FINAL_GRADES_DISABLED);
        PROJECTION_MAP.put(STANDARDS_DISABLED, "sch.standardsDisabled" + " AS " +  STANDARDS_DISABLED);
        PROJECTION_MAP.put(CITIZENSHIP_DISABLED, "sch.citizenshipDisabled" + " AS " +  CITIZENSHIP_DISABLED);
        PROJECTION_MAP.put(ASSIGNMENTS_DISABLED, "sch.assignmentsDisabled" + " AS " +  ASSIGNMENTS_DISABLED);
        PROJECTION_MAP.put(ATTENDACE_DISABLED, "sch.attendanceDisabled" + " AS " +  ATTENDACE_DISABLED);
        PROJECTION_MAP.put(FEES_DISABLED, "sch.feesDisabled" + " AS " +  FEES_DISABLED);
        PROJECTION_MAP.put(MEALS_DISABLED, "sch.mealsDisabled" + " AS " +  MEALS_DISABLED);
        PROJECTION_MAP.put(EMAIL_ALERTS_DISABLED, "sch.emailalertsDisabled" + " AS " +  EMAIL_ALERTS_DISABLED);
        PROJECTION_MAP.put(CURRENT_GPA_DISABLED, "sch.currentGpaDisabled" + " AS " +  CURRENT_GPA_DISABLED);
        PROJECTION_MAP.put(ACTIVITIES_DISABLED, "sch.activitiesDisabled" + " AS " +  ACTIVITIES_DISABLED);
        // GROUP_CONCAT joins the abbreviations of all reporting terms of the student's school with
        // SQLite's default comma separator, in no guaranteed order. Two terms "Q1" and "Q2" give
        // "Q1,Q2". A school with no reporting terms gives null.
        PROJECTION_MAP.put(REPORTING_TERMS, "(SELECT GROUP_CONCAT(rt." +
                "abbreviation" + ") FROM " +
                "reportingterms" + " rt WHERE st." +
                "schoolId" + " = rt." +
                "schoolid" + ") AS " + REPORTING_TERMS);
        // Terms are matched on t.schoolNumber against st.schoolId. Without DISTINCT, an
        // abbreviation shared by two terms appears twice.
        PROJECTION_MAP.put(TERMS, "(SELECT GROUP_CONCAT(t." +
                "abbrev" + ") FROM " +
                "terms" + " t WHERE st." +
                "schoolId" + " = t." +
                "schoolNumber" + ") AS " + TERMS);
    }

    public static Uri getTableUri(String authority) {
        return Uri.parse("content://" + authority + "/" + TABLE_NAME);
    }

}
