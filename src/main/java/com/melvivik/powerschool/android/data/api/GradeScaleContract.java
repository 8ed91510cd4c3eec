/*
 * Lists the gradescales table's column names for SQLite, the CREATE TABLE text built from them,
 * and getTableUri for its content URI. IF NOT EXISTS makes running the statement again harmless,
 * but it leaves an older table's columns unchanged.
 */
package com.melvivik.powerschool.android.data.api;

import android.net.Uri;
import android.provider.BaseColumns;

public class GradeScaleContract implements BaseColumns {
    public static final String TABLE_NAME = "gradescales";
    public static Uri getTableUri(String authorities) {
        return Uri.parse("content://" + authorities + "/" + TABLE_NAME);
    }

    public static final String NAME = "name";   // TEXT
    public static final String DESCRIPTION = "description";   // TEXT
    /**
     * isNumeric is TINYINT, which SQLite stores with INTEGER affinity; the statement adds no check
     * limiting it to 0 and 1.
     */
    public static final String IS_NUMERIC = "isNumeric";   // TINYINT
    public static final String NUMERIC_PRECISION = "numericPrecision";   // INTEGER
    /**
     * The numeric bounds are INTEGER columns, yet under SQLite's affinity rules a value such as
     * 2.5 written here is kept as REAL rather than truncated.
     */
    public static final String NUMERIC_MIN = "numericMin";   // INTEGER
    public static final String NUMERIC_MAX = "numericMax";   // INTEGER
    public static final String NUMERIC_SCALE = "numericScale";   // INTEGER

    // Columns for gradescales table
    public static final String TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " +
                    TABLE_NAME + " (" +
                    _ID + " INTEGER  NOT NULL PRIMARY KEY, " +
                    GradeScaleContract.NAME + " TEXT, " +
                    GradeScaleContract.DESCRIPTION + " TEXT, " +
                    GradeScaleContract.IS_NUMERIC + " TINYINT, " +
                    GradeScaleContract.NUMERIC_PRECISION + " INTEGER, " +
                    GradeScaleContract.NUMERIC_MIN + " INTEGER," +
                    GradeScaleContract.NUMERIC_MAX + " INTEGER, " +
                    GradeScaleContract.NUMERIC_SCALE + " INTEGER" +
                    ")";




}
