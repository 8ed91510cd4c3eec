/*
 * Describes the activity list query, which joins activities with their student activity rows.
 * PROJECTION_MAP maps each column name a caller can ask for to an SQL expression that renames a
 * joined column to that same name. getTableUri builds the content URI for the list, and
 * SORT_OPTIONS holds ORDER BY clauses written in those names.
 */
package com.melvivik.powerschool.android.data.projection;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

// Column names and projection map for the student activity list
public class ActivityListProjection {

    public static final String TABLE_NAME = "activitylist";
    /**
     * The join is inner, so an activity with no studentactivity row produces no row.
     */
    public static final String TABLE_PROJECTION =
            "activities a JOIN " +
                    "studentactivity sa ON a._id=activityId";
    public static Uri getTableUri(final String authority){
        return Uri.parse("content://" + authority + "/" + TABLE_NAME);
    }
    public static final Map<String, String> PROJECTION_MAP;
    public static final String ACTIVITY_ID = "activityId";
    public static final String ACTIVITY_NAME = "activityName";
    public static final String ACTIVITY_CATEGORY = "activityCategory";
    public static final String ACTIVITY_REQUIRED = "activityRequired";
    public static final String STUDENT_DCID = "studentDcIdForActivity";
    /**
     * The _id column is the studentactivity row id; the activity's own id comes out as activityId.
     */
    public static final String STUDENT_ACTIVITY_ID = "_id";

    public static final String[] SORT_OPTIONS = {
            ACTIVITY_CATEGORY + " ASC, " + ACTIVITY_NAME + " ASC",
            ACTIVITY_NAME + " ASC, " + ACTIVITY_CATEGORY + " ASC",
    };

    static {
        // LinkedHashMap keeps insertion order, so iterating the map yields the "distinct a._id"
        // expression first. At the head of a select list, that expression makes the whole SELECT
        // DISTINCT.
        PROJECTION_MAP = new LinkedHashMap<String, String>();
        PROJECTION_MAP.put(ACTIVITY_ID, "distinct a._id AS " + ACTIVITY_ID);
        PROJECTION_MAP.put(STUDENT_ACTIVITY_ID, "sa._id AS " + STUDENT_ACTIVITY_ID);
        PROJECTION_MAP.put(STUDENT_DCID, "sa.studentDcId AS " + STUDENT_DCID);
        PROJECTION_MAP.put(ACTIVITY_NAME, "a.name AS " + ACTIVITY_NAME);
        PROJECTION_MAP.put(ACTIVITY_CATEGORY, "a.category AS " + ACTIVITY_CATEGORY);
        PROJECTION_MAP.put(ACTIVITY_REQUIRED, "a.required AS " + ACTIVITY_REQUIRED);
    }
}
