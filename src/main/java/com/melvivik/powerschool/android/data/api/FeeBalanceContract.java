/*
 * Names the feebalances SQLite table, its columns and its CREATE TABLE statement, which is built
 * from the same constants, and builds the content URI for it. IF NOT EXISTS makes the statement a
 * no-op once the table exists, so a column added here never reaches an existing database.
 */
package com.melvivik.powerschool.android.data.api;

import android.net.Uri;
import android.provider.BaseColumns;

public class FeeBalanceContract implements BaseColumns {
    public static final String TABLE_NAME = "feebalances";
    public static Uri getTableUri(String authorities) {
        return Uri.parse("content://" + authorities + "/" + TABLE_NAME);
    }

    public static final String STUDENT_DCID = "studentDcId"; // INTEGER
    public static final String SCHOOL_ID = "schoolid"; // INTEGER
    public static final String YEAR_ID = "yearid";   // INTEGER
    public static final String BALANCE = "balance";   // REAL
    public static final String CREDIT = "credit";   // REAL
    public static final String DEBIT = "debit";   // REAL


    // Columns for feebalances table
    public static final String TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " +
                    TABLE_NAME + " (" +
                    _ID + " INTEGER NOT NULL PRIMARY KEY, " +
                    FeeBalanceContract.STUDENT_DCID + " INTEGER, " +
                    FeeBalanceContract.SCHOOL_ID + " INTEGER, " +
                    FeeBalanceContract.YEAR_ID + " INTEGER, " +
                    FeeBalanceContract.BALANCE + " REAL, " +
                    FeeBalanceContract.CREDIT + " REAL, " +
                    FeeBalanceContract.DEBIT + " REAL" +
                    ")";

}
