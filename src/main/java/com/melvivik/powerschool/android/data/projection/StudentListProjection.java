/*
 * Describes a SQL join that lists students with their school's feature flags and an optional fee
 * balance. Correlated subqueries count absences, fee transactions and meal transactions per
 * student. PROJECTION_MAP maps each output name to an expression aliased back to that name. For
 * the counts, that expression is a whole subquery evaluated once per student row.
 */
package com.melvivik.powerschool.android.data.projection;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class StudentListProjection {

    public static final String TABLE_NAME = "studentlist";

    /**
     * The inner join to schools drops students with no school row. The LEFT JOIN keeps students
     * without a feebalances row, giving them a null balance. A student with several feebalances
     * rows appears once per row.
     */
    public static final String TABLE_PROJECTION =
            "students st JOIN " +
                    "schools sch ON st.schoolId" +
                    " = sch._id" + " LEFT JOIN " +
                    "feebalances fb ON st._id" +
                    " = fb.studentDcId";

    /**
     * The student key is exposed as _id.
     */
    public static final String STUDENT_DCID = "_id";
    /**
     * Qualified key for WHERE clauses, because sch._id also exists in this join and a bare _id
     * would be ambiguous.
     */
    public static final String STUDENT_DCID_FILTER = "st._id";
    public static final String STUDENT_ID = "studentId";
    /**
     * ABSENCE_COUNT's subquery matches attendance on st.studentId. The fee and meal counts match
     * on st._id instead.
     */
    public static final String ABSENCE_COUNT = "absenceCount";
    public static final String FEE_TRXN_COUNT = "feeTrxnCount";
    public static final String MEAL_TRXN_COUNT = "mealTrxnCount";
    public static final String SCHOOL_ID = "schoolId";
    public static final String FIRST_NAME = "firstName";
    public static final String MIDDLE_NAME = "middleName";
    public static final String LAST_NAME = "lastName";
    public static final String PREFERRED_NAME = "preferredName";
    public static final String GRADE_LEVEL = "gradeLevel";
    public static final String MEAL_BALANCE = "mealBalance";
    public static final String CURRENT_GPA = "currentGPA";
    public static final String CURRENT_TERM = "currentTerm";
    /**
     * FEE_BALANCE is fb.balance. It is null when the LEFT JOIN found no feebalances row.
     */
    public static final String FEE_BALANCE = "feebalanace";

    public static final String FEES_DISABLED = "feesDisabled";
    public static final String ATTENDACE_DISABLED = "attendanceDisabled";

    public static final Map<String, String> PROJECTION_MAP;
    static {
        PROJECTION_MAP = new HashMap<String, String>();
        PROJECTION_MAP.put(STUDENT_DCID, "st._id" +
                " AS " + STUDENT_DCID);
        PROJECTION_MAP.put(STUDENT_ID, "st.studentId" +
                " AS " + STUDENT_ID);
        PROJECTION_MAP.put(SCHOOL_ID, "st.schoolId" +
                " AS " + SCHOOL_ID);
        PROJECTION_MAP.put(FIRST_NAME, "st.firstName" +
                " AS " + FIRST_NAME);
        PROJECTION_MAP.put(MIDDLE_NAME, "st.middleName" +
                " AS " + MIDDLE_NAME);
        PROJECTION_MAP.put(LAST_NAME, "st.lastName" +
                " AS " + LAST_NAME);
        // The preferred name comes from st.preferredNameLocal.
        PROJECTION_MAP.put(PREFERRED_NAME, "st.preferredNameLocal" +
                " AS " + PREFERRED_NAME);
        PROJECTION_MAP.put(GRADE_LEVEL, "st.gradeLevel" +
                " AS " + GRADE_LEVEL);
        PROJECTION_MAP.put(MEAL_BALANCE, "st.currentMealBalance" +
                " AS " + MEAL_BALANCE);
        PROJECTION_MAP.put(CURRENT_GPA, "st.currentGPA" +
                " AS " + CURRENT_GPA);
        PROJECTION_MAP.put(CURRENT_TERM, "st.currentTerm" +
                " AS " + CURRENT_TERM);
        PROJECTION_MAP.put(FEE_BALANCE, "fb.balance" +
                " AS " + FEE_BALANCE);

        // FEES_DISABLED and ATTENDACE_DISABLED are school-level flags from sch, so every student
        // of the same school shares them.
        PROJECTION_MAP.put(FEES_DISABLED, "sch.feesDisabled" +
                " AS " + FEES_DISABLED);
        PROJECTION_MAP.put(ATTENDACE_DISABLED, "sch.attendanceDisabled" +
                " AS " + ATTENDACE_DISABLED);

        // attendance code type 2 marks an absence
        PROJECTION_MAP.put(ABSENCE_COUNT, "(SELECT count(*) FROM " +
                "attendance a JOIN " +
                "attendancecodes ac ON a.attCodeid" + "= ac._id" +
                " WHERE st.studentId" + " = a.studentid" + " AND " +
                "ac.codeType" + " = " +
                "2" + ") " +
                " AS " + ABSENCE_COUNT);
        // count(*) returns 0, never null, when a student has no rows. Example: a student with 3
        // feetransactions rows gets feeTrxnCount 3.
        PROJECTION_MAP.put(FEE_TRXN_COUNT, "(SELECT count(*) FROM " +
                "feetransactions" + " ft " +
                " WHERE st._id" + " = ft.studentDcId" + ")" +
            " AS " + FEE_TRXN_COUNT);
        // Same form as the fee count, over lunchtransactions matched on st._id.
        PROJECTION_MAP.put(MEAL_TRXN_COUNT, "(SELECT count(*) FROM " +
                "lunchtransactions" + " lt " +
                " WHERE st._id" + " = lt.studentDcId" + ")" +
            " AS " + MEAL_TRXN_COUNT);
    }

    public static Uri getTableUri(String authority) {
        return Uri.parse("content://" + authority + "/" + TABLE_NAME);
    }

}
