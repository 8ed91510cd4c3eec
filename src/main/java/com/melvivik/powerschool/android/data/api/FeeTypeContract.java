package com.melvivik.powerschool.android.data.api;

import android.net.Uri;
import android.provider.BaseColumns;

public class FeeTypeContract implements BaseColumns {
    public static final String TABLE_NAME = "feetypes";
    public static Uri getTableUri(String authorities) {
        return Uri.parse("content://" + authorities + "/" + TABLE_NAME);
    }

    public static final String SCHOOL_NUMBER = "schoolNumber"; // INTEGER
    public static final String FEE_CATEGORY_NAME = "feeCategoryName";   // TEXT
    public static final String TITLE = "title";   // TEXT
    /**
     * DESCRIPTION maps to "descript", not "description" as in other contracts of this package, so
     * a query that types the name out instead of using this constant misses the column.
     */
    public static final String DESCRIPTION = "descript";   // TEXT
    /**
     * sort is INTEGER, so ORDER BY on it compares numbers.
     */
    public static final String SORT = "sort";   // INTEGER


    // Columns for feetypes table
    public static final String TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " +
                    TABLE_NAME + " (" +
                    _ID + " INTEGER NOT NULL PRIMARY KEY, " +
                    FeeTypeContract.SCHOOL_NUMBER + " INTEGER, " +
                    FeeTypeContract.FEE_CATEGORY_NAME + " TEXT, " +
                    FeeTypeContract.TITLE + " TEXT, " +
                    FeeTypeContract.DESCRIPTION + " TEXT, " +
                    FeeTypeContract.SORT + " INTEGER" +
                    ")";



}
