/*
 * Describes the bulletin list query, which gives each bulletin the name of its school.
 * PROJECTION_MAP maps each column name a caller can use to the aliased bulletin or school column.
 * SORT_OPTIONS holds the single ORDER BY clause, and getTableUri builds the content URI.
 */
package com.melvivik.powerschool.android.data.projection;

import android.net.Uri;

import com.melvivik.powerschool.android.data.api.SchoolContract;

import java.util.HashMap;
import java.util.Map;

public class BulletinListProjection {

    public static final String TABLE_NAME            = "bulletinlist";
    /**
     * The LEFT JOIN keeps bulletins whose schoolId matches no school; their schoolName is null.
     */
    public static final String TABLE_PROJECTION             =
            "bulletins b " +
                    " LEFT JOIN " + "schools s ON b."
                    + "schoolId = s._id";

    public static Uri getTableUri(final String authority){
        return Uri.parse("content://" + authority + "/" + TABLE_NAME);
    }

    public static final Map<String, String> PROJECTION_MAP;

    public static final String BULLETIN_ID = "_id";
    public static final String BULLETIN_NAME = "bulletinName";
    public static final String BULLETIN_START_DATE = "startDate";
    public static final String BULLETIN_END_DATE = "endDate";
    public static final String SORT_ORDER = "sortOrder";
    public static final String BODY = "body";
    public static final String SCHOOL_ID = "bulletinSchoolId";
    public static final String SCHOOL_NAME = "schoolName";

    /**
     * Orders by newest start date, then by the bulletin's own sortOrder, then by earlier end date,
     * then by school name.
     */
    public static final String[] SORT_OPTIONS = {
            BULLETIN_START_DATE + " DESC, " + SORT_ORDER + " ASC, " + BULLETIN_END_DATE + " ASC, " + SCHOOL_NAME + " ASC"
    };

    static {
        PROJECTION_MAP = new HashMap<>();
        PROJECTION_MAP.put(BULLETIN_ID, "b._id AS " + BULLETIN_ID);
        PROJECTION_MAP.put(BULLETIN_NAME, "b.name AS " + BULLETIN_NAME);
        PROJECTION_MAP.put(BULLETIN_START_DATE, "b.startDate AS " + BULLETIN_START_DATE);
        PROJECTION_MAP.put(BULLETIN_END_DATE, "b.endDate AS " + BULLETIN_END_DATE);
        PROJECTION_MAP.put(SORT_ORDER, "b.sortOrder AS " + SORT_ORDER);
        PROJECTION_MAP.put(BODY, "b.body AS " + BODY);
        PROJECTION_MAP.put(SCHOOL_ID, "b.schoolId AS " + SCHOOL_ID);
        // The school name column is read through SchoolContract.NAME rather than a literal.
        PROJECTION_MAP.put(SCHOOL_NAME, "s." + SchoolContract.NAME + " AS " + SCHOOL_NAME);
    }
}
