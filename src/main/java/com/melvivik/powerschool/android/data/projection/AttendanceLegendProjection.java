/*
 * Describes the attendance code legend, a join of each school with its attendance codes.
 * PROJECTION_MAP maps each requested column name to the aliased school or code column behind it,
 * and getTableUri builds the content URI.
 */
package com.melvivik.powerschool.android.data.projection;

import android.net.Uri;

import com.melvivik.powerschool.android.data.api.SchoolContract;

import java.util.HashMap;
import java.util.Map;

public class AttendanceLegendProjection {

    public static final String TABLE_NAME      = "attendancecodes";
    /**
     * An inner join, so only codes whose schoolid matches a school appear, each row tagged with
     * that school's name and id.
     */
    public static final String TABLE_PROJECTION =
            "schools s JOIN " +
                    "attendancecodes ac ON ac.schoolid" +
                    "=s._id";

    public static Uri getTableUri(final String authority){
        return Uri.parse("content://" + authority + "/" + TABLE_NAME);
    }

    public static final Map<String, String> PROJECTION_MAP;

    public static final String ATTENDANCE_CODE_ID = "_id";
    public static final String ATTENDANCE_CODE_SORT_ORDER = "sortorder";
    public static final String ATTENDANCE_CODE_ATT_CODE = "attendanceCode";
    public static final String ATTENDANCE_CODE_DESCRIPTION = "attendanceDescription";
    public static final String SCHOOL_NAME = "schoolName";
    public static final String SCHOOL_ID = "schoolId";

    static {
        PROJECTION_MAP = new HashMap<>();
        PROJECTION_MAP.put(ATTENDANCE_CODE_ID, "ac._id AS " + ATTENDANCE_CODE_ID);
        PROJECTION_MAP.put(ATTENDANCE_CODE_ATT_CODE, "ac.attCode AS " + ATTENDANCE_CODE_ATT_CODE);
        PROJECTION_MAP.put(ATTENDANCE_CODE_DESCRIPTION, "ac.description AS " + ATTENDANCE_CODE_DESCRIPTION);
        PROJECTION_MAP.put(ATTENDANCE_CODE_SORT_ORDER, "ac.sortorder AS " + ATTENDANCE_CODE_SORT_ORDER);
        // The school name column is taken from SchoolContract.NAME, so it follows whatever that
        // constant holds.
        PROJECTION_MAP.put(SCHOOL_NAME, "s." + SchoolContract.NAME + " AS " + SCHOOL_NAME);
        PROJECTION_MAP.put(SCHOOL_ID, "s._id AS " + SCHOOL_ID);
    }
}
