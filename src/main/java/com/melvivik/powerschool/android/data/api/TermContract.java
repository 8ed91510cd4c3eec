/*
 * Describes the SQLite terms table, its column names, a projection map from requested names to SQL
 * expressions, and a builder for the table's content URI. The projection map lets a caller ask by
 * name for the ordinary columns and also for two aggregate columns: the earliest start date and
 * the latest end date.
 */
package com.melvivik.powerschool.android.data.api;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;
import java.util.Map;

public class TermContract implements BaseColumns {

    /**
     * _id is the row key and termId is a separate column; start and end dates are stored as
     * INTEGER values.
     */
    public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS terms (" +
            "_id INTEGER  NOT NULL PRIMARY KEY, " +
            "termId INTEGER, " +
            "title TEXT, " +
            "abbrev TEXT, " +
            "startDate INTEGER, " +
            "endDate INTEGER, " +
            "schoolNumber INTEGER, " +
            "parentTermId INTEGER" +
            ")";

    public static final String TABLE_NAME = "terms";

    public static final String TERM_ID = "termId";
    public static final String TITLE = "title";
    public static final String ABBREV = "abbrev";
    public static final String START_DATE = "startDate";
    public static final String END_DATE = "endDate";
    public static final String SCHOOL_NUMBER = "schoolNumber";
    public static final String PARENT_TERM_ID = "parentTermId";

    /**
     * These names are not table columns; they only appear as aliases of the aggregate expressions
     * in PROJECTION_MAP.
     */
    public static final String MIN_START_DATE = "minStartDate";
    public static final String MAX_END_DATE = "maxEndDate";

    /**
     * Maps each name a caller may project to the SQL text that produces it, aliased back to the
     * same name so result columns keep the requested names; e.g. TITLE maps to "title AS title".
     */
    public static final Map<String, String> PROJECTION_MAP;

    static {
        PROJECTION_MAP = new HashMap<String, String>();
        PROJECTION_MAP.put(TermContract._ID, "_id AS " + TermContract._ID);
        PROJECTION_MAP.put(TermContract.TERM_ID, "termId AS " + TermContract.TERM_ID);
        PROJECTION_MAP.put(TermContract.TITLE, "title AS " + TermContract.TITLE);
        PROJECTION_MAP.put(TermContract.ABBREV, "abbrev AS " + TermContract.ABBREV);
        PROJECTION_MAP.put(TermContract.START_DATE, "startDate AS " + TermContract.START_DATE);
        PROJECTION_MAP.put(TermContract.END_DATE, "endDate AS " + TermContract.END_DATE);
        PROJECTION_MAP.put(TermContract.SCHOOL_NUMBER, "schoolNumber AS "
                + TermContract.SCHOOL_NUMBER);
        PROJECTION_MAP.put(TermContract.PARENT_TERM_ID, "parentTermId AS "
                + TermContract.PARENT_TERM_ID);

        // Asking for minStartDate yields "min(startDate) AS minStartDate", so the result holds the
        // earliest start date over the aggregated rows rather than a per-row value.
        PROJECTION_MAP.put(TermContract.MIN_START_DATE, "min(" + TermContract.START_DATE + ") AS "
                + TermContract.MIN_START_DATE);
        PROJECTION_MAP.put(TermContract.MAX_END_DATE, "max(" + TermContract.END_DATE + ") AS "
                + TermContract.MAX_END_DATE);
    }

    public static Uri getTableUri(String authority) {
        StringBuilder sb = new StringBuilder();
        sb.append("content://").append(authority).append("/").append(TABLE_NAME);

        return Uri.parse(sb.toString());
    }

}
