/*
 * Declares the feetransactions SQLite table: one constant per column, a CREATE TABLE string
 * concatenated from those constants, and getTableUri for the matching content URI. Apart from the
 * _id primary key, the statement sets no NOT NULL, UNIQUE or foreign-key constraint. SQLite
 * therefore accepts rows with any column null, and repeated rows for the same student.
 */
package com.melvivik.powerschool.android.data.api;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * BaseColumns supplies the _ID constant, "_id", used as this table's INTEGER PRIMARY KEY, which
 * SQLite treats as the rowid.
 */
public class FeeTransactionContract implements BaseColumns {
    public static final String TABLE_NAME = "feetransactions";
    public static Uri getTableUri(String authorities) {
        return Uri.parse("content://" + authorities + "/" + TABLE_NAME);
    }

    /**
     * studentDcId is also a column name in feebalances, lunchtransactions and other tables of this
     * package. A join over them must qualify it with the table name, or SQLite reports an
     * ambiguous column.
     */
    public static final String STUDENT_DCID = "studentDcId"; // INTEGER
    public static final String FEE_TYPE_ID = "feeTypeId";  // INTEGER
    public static final String GROUP_TRANSACTION_ID = "groupTransactionId";   // INTEGER
    public static final String SCHOOL_ID = "schoolid"; // INTEGER
    public static final String SCHOOL_FEE_ID = "schoolfeeId"; // INTEGER
    public static final String TERM_ID = "termid"; // INTEGER
    /**
     * Money columns are REAL, so SQLite stores them as floating point; summing 0.1 and 0.2 in SQL
     * gives 0.30000000000000004, not 0.3.
     */
    public static final String ADJUSTMENT = "adjustment";   // REAL
    public static final String COURSE_NAME = "courseName";   // TEXT
    public static final String COURSE_NUMBER = "courseNumber";   // TEXT
    public static final String CREATION_DATE = "creationdate";   // INTEGER
    public static final String DATE_VALUE = "dateValue";   // INTEGER
    public static final String DEPARTMENT_NAME = "departmentName";   // TEXT
    public static final String DESCRIPTION = "description";   // TEXT
    public static final String FEE_AMOUNT = "feeAmount";   // REAL
    public static final String FEE_BALANCE = "feeBalance";   // REAL
    public static final String FEE_CATEGORY_NAME = "feeCategoryName";   // TEXT
    /**
     * The names mix case ("feecharged", "feePaid"). SQLite accepts column names in any case, but
     * ContentValues keys and Java string comparisons are case-sensitive, so use the constants
     * rather than retyping the names.
     */
    public static final String FEE_CHARGED = "feecharged";   // REAL
    public static final String FEE_PAID = "feePaid";   // REAL
    public static final String FEE_TYPE_NAME = "feeTypeName";   // TEXT
    public static final String MODIFICATION_DATE = "modificationdate";   // INTEGER
    public static final String ORIGINAL_FEE = "originalfee";   // REAL
    public static final String PRIORITY = "priority";   // INTEGER
    public static final String PRO_RATED = "proRated";   // INTEGER

    // Columns for feetransactions table
    public static final String TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " +
                    TABLE_NAME + " (" +
                    _ID + " INTEGER NOT NULL PRIMARY KEY, " +
                    FeeTransactionContract.STUDENT_DCID + " INTEGER, " +
                    FeeTransactionContract.FEE_TYPE_ID + " INTEGER, " +
                    FeeTransactionContract.GROUP_TRANSACTION_ID + " INTEGER, " +
                    FeeTransactionContract.SCHOOL_ID + " INTEGER, " +
                    FeeTransactionContract.SCHOOL_FEE_ID + " INTEGER, " +
                    FeeTransactionContract.TERM_ID + " INTEGER, " +
                    FeeTransactionContract.ADJUSTMENT + " REAL, " +
                    FeeTransactionContract.COURSE_NAME + " TEXT, " +
                    FeeTransactionContract.COURSE_NUMBER + " TEXT, " +
                    FeeTransactionContract.CREATION_DATE + " INTEGER, " +
                    FeeTransactionContract.DATE_VALUE + " INTEGER, " +
                    FeeTransactionContract.DEPARTMENT_NAME + " TEXT, " +
                    FeeTransactionContract.DESCRIPTION + " TEXT, " +
                    FeeTransactionContract.FEE_AMOUNT + " REAL, " +
                    FeeTransactionContract.FEE_BALANCE + " REAL, " +
                    FeeTransactionContract.FEE_CATEGORY_NAME + " TEXT, " +
                    FeeTransactionContract.FEE_CHARGED + " REAL, " +
                    FeeTransactionContract.FEE_PAID + " REAL, " +
                    FeeTransactionContract.FEE_TYPE_NAME + " TEXT, " +
                    FeeTransactionContract.MODIFICATION_DATE + " INTEGER, " +
                    FeeTransactionContract.ORIGINAL_FEE + " REAL, " +
                    FeeTransactionContract.PRIORITY + " INTEGER, " +
                    FeeTransactionContract.PRO_RATED + " INTEGER" +
                    ")";
}
