package com.melvivik.powerschool.android.data.api;

import android.net.Uri;
import android.provider.BaseColumns;

public class LunchTransactionContract implements BaseColumns {
    public static final String TABLE_NAME = "lunchtransactions";

    public static Uri getTableUri(String authorities) {
        return Uri.parse("content://" + authorities + "/" + TABLE_NAME);
    }

    public static final String STUDENT_DCID = "studentDcId"; // INTEGER
    /**
     * cash, credit, debit, mealprice and neteffect are REAL, so amounts are stored as floating
     * point. SQL sums can carry rounding error, such as 0.30000000000000004 for 0.1 + 0.2.
     */
    public static final String CASH = "cash";   // REAL
    public static final String CREDIT = "credit";   // REAL
    /**
     * Date and time are separate INTEGER columns; the statement does not say how they combine or
     * in what unit.
     */
    public static final String DATE_VALUE = "dateValue";   // INTEGER
    public static final String DEBIT = "debit";   // REAL
    public static final String DESCRIPTION = "description";   // TEXT
    public static final String MEAL_PRICE = "mealprice";   // REAL
    public static final String NET_EFFECT = "neteffect";   // REAL
    public static final String TIME = "time";   // INTEGER

    // Columns for lunchtransactions table
    public static final String TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " +
                    TABLE_NAME + " (" +
                    _ID + " INTEGER NOT NULL PRIMARY KEY, " +
                    LunchTransactionContract.STUDENT_DCID + " INTEGER, " +
                    LunchTransactionContract.CASH + " REAL, " +
                    LunchTransactionContract.CREDIT + " REAL, " +
                    LunchTransactionContract.DATE_VALUE + " INTEGER, " +
                    LunchTransactionContract.DEBIT + " REAL, " +
                    LunchTransactionContract.DESCRIPTION + " TEXT, " +
                    LunchTransactionContract.MEAL_PRICE + " REAL, " +
                    LunchTransactionContract.NET_EFFECT + " REAL, " +
                    LunchTransactionContract.TIME + " INTEGER" +
                    ")";


}
