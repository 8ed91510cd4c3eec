/*
 * Names the notinsessiondays SQLite table and its columns, gives the CREATE TABLE statement built
 * from them, and builds its content URI.
 */
package com.melvivik.powerschool.android.data.api;

import android.net.Uri;
import android.provider.BaseColumns;

public class NotInSessionDayContract implements BaseColumns {
    public static final String TABLE_NAME = "notinsessiondays";

    public static Uri getTableUri(String authorities) {
        return Uri.parse("content://" + authorities + "/" + TABLE_NAME);
    }

    /**
     * schoolNumber is also a column of feetypes and sections; qualify it with the table name in
     * joins.
     */
    public static final String SCHOOL_NUMBER = "schoolNumber"; // INTEGER
    /**
     * calendarDay is INTEGER and calType TEXT. Neither is unique, so the same day can be stored
     * more than once for one schoolNumber.
     */
    public static final String CALENDAR_DAY = "calendarDay";   // INTEGER
    public static final String CAL_TYPE = "calType";   // TEXT
    public static final String DESCRIPTION = "description";   // TEXT

    // Columns for notinsessiondays table
    public static final String TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " +
                    TABLE_NAME + " (" +
                    _ID + " INTEGER  NOT NULL PRIMARY KEY, " +
                    NotInSessionDayContract.SCHOOL_NUMBER + " INTEGER, " +
                    NotInSessionDayContract.CALENDAR_DAY + " INTEGER, " +
                    NotInSessionDayContract.CAL_TYPE + " TEXT, " +
                    NotInSessionDayContract.DESCRIPTION + " TEXT" +
                    ")";


}
