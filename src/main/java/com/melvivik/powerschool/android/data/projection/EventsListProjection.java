/*
 * Describes the events list view for a content provider. TABLE_PROJECTION supplies the FROM
 * clause, PROJECTION_MAP turns each public alias into the expression that produces it, and
 * SORT_COLUMNS is one fixed ORDER BY string. Each event carries its own identity, date and global
 * flag, plus student name fields from the joined student row. It also carries generic typed data
 * columns and four sort-key columns.
 */
package com.melvivik.powerschool.android.data.projection;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class EventsListProjection {

    public static final String TABLE_NAME = "eventslist";

    /**
     * A LEFT JOIN keeps events that have no matching student, such as global events. For those
     * rows every st-derived column is null.
     */
    public static final String TABLE_PROJECTION = "events evnt LEFT JOIN students st ON evnt.studentDcId = st._id";

    /**
     * A LinkedHashMap, so iterating the map yields the columns in the order the static block puts
     * them.
     */
    public static final Map<String, String> PROJECTION_MAP = new LinkedHashMap<>();

    /**
     * Exposed as _id, the row-id column name that Android's CursorAdapter requires.
     */
    public static final String EVENT_ID = "_id";
    public static final String EVENT_TYPE = "eventType";
    public static final String EVENT_ENTITY_ID = "eventEntityId";
    public static final String EVENT_DATE = "eventDate";
    public static final String CURRENT_EVENT_POSITION = "currentEventPosition";
    public static final String EVENT_STUDENT_DCID = "eventStudentDcid";
    /**
     * Taken from the event row itself. EVENT_STUDENT_SCHOOL_ID below is taken from the joined
     * student and is null when no student matches.
     */
    public static final String EVENT_SCHOOL_ID = "eventSchoolId";
    public static final String IS_GLOBAL_EVENT = "isGlobalEvent";

    public static final String EVENT_STUDENT_FIRST_NAME = "eventStudentFirstName";
    public static final String EVENT_STUDENT_LAST_NAME = "eventStudentLastName";
    public static final String EVENT_STUDENT_PREFERRED_NAME = "eventStudentPreferredName";
    public static final String EVENT_STUDENT_SCHOOL_ID = "eventStudentSchoolId";

    /**
     * Generic payload columns, each copied from the events column of the same name and aliased
     * unchanged.
     */
    public static final String STRING_DATA_1 = "stringData1";
    public static final String STRING_DATA_2 = "stringData2";
    public static final String STRING_DATA_3 = "stringData3";
    public static final String STRING_DATA_4 = "stringData4";
    public static final String STRING_DATA_5 = "stringData5";
    public static final String STRING_DATA_6 = "stringData6";
    public static final String STRING_DATA_7 = "stringData7";
    public static final String TINY_INT_DATA_1 = "tinyIntData1";
    public static final String TINY_INT_DATA_2 = "tinyIntData2";
    public static final String DOUBLE_DATA_1 = "doubleData1";
    public static final String DOUBLE_DATA_2 = "doubleData2";
    public static final String DOUBLE_DATA_3 = "doubleData3";
    public static final String LONG_DATA_1 = "longData1";
    public static final String LONG_DATA_2 = "longData2";

    /**
     * Extra keys used only as the last tie-breakers in SORT_COLUMNS.
     */
    public static final String SORT_INT_1 = "sortInt1";
    public static final String SORT_INT_2 = "sortInt2";
    public static final String SORT_STRING_1 = "sortString1";
    public static final String SORT_STRING_2 = "sortString2";

    /**
     * Expands to "eventDate DESC, isGlobalEvent DESC, eventStudentFirstName ASC,
     * eventStudentLastName ASC, eventType ASC, sortInt1 ASC, sortInt2 ASC, sortString1 ASC,
     * sortString2 ASC". Two events on the same date are split by the global flag, then by student
     * name, then by type, then by the sort keys.
     */
    public static final String SORT_COLUMNS =

            //Main sort column, newest event first
            EVENT_DATE +
            " DESC, " +

            //Global events first
            IS_GLOBAL_EVENT +
            " DESC, " +

            EVENT_STUDENT_FIRST_NAME +
            " ASC, " +

            EVENT_STUDENT_LAST_NAME +
            " ASC, " +

            EVENT_TYPE +
            " ASC, " +

            SORT_INT_1 +
            " ASC, " +

            SORT_INT_2 +
            " ASC, " +

            SORT_STRING_1 +
            " ASC, " +

            SORT_STRING_2 +
            " ASC";


    /**
     * Joins the authority and TABLE_NAME after the content scheme, with one slash between them.
     */
    public static Uri getTableUri(String contentProviderAuthority) {
        return  Uri.parse("content://" + contentProviderAuthority + "/" + TABLE_NAME);
    }


    static {
        //These are the columns that will be returned by the query
        PROJECTION_MAP.put(EVENT_ID, "evnt._id AS " + EVENT_ID);
        PROJECTION_MAP.put(EVENT_TYPE, "evnt.eventType AS " + EVENT_TYPE);
        PROJECTION_MAP.put(EVENT_ENTITY_ID, "evnt.eventEntityId AS " + EVENT_ENTITY_ID);
        PROJECTION_MAP.put(EVENT_DATE, "evnt.eventDate AS " + EVENT_DATE);
        PROJECTION_MAP.put(CURRENT_EVENT_POSITION, "count(evnt.eventDate)  AS " + CURRENT_EVENT_POSITION);
        PROJECTION_MAP.put(EVENT_STUDENT_DCID, "evnt.studentDcId AS " + EVENT_STUDENT_DCID);
        PROJECTION_MAP.put(EVENT_SCHOOL_ID, "evnt.eventSchoolId AS " + EVENT_SCHOOL_ID);
        PROJECTION_MAP.put(IS_GLOBAL_EVENT, "evnt.isGlobalEvent AS " + IS_GLOBAL_EVENT);

        //Shared data associated with this event
        PROJECTION_MAP.put(EVENT_STUDENT_FIRST_NAME, "st.firstName AS " + EVENT_STUDENT_FIRST_NAME);
        PROJECTION_MAP.put(EVENT_STUDENT_LAST_NAME, "st.lastName AS " + EVENT_STUDENT_LAST_NAME);
        PROJECTION_MAP.put(EVENT_STUDENT_PREFERRED_NAME, "st.preferredNameLocal AS " + EVENT_STUDENT_PREFERRED_NAME);
        PROJECTION_MAP.put(EVENT_STUDENT_SCHOOL_ID, "st.schoolId AS " + EVENT_STUDENT_SCHOOL_ID);

        PROJECTION_MAP.put(STRING_DATA_1, "evnt.stringData1 AS " + STRING_DATA_1);

        //Sort columns
        PROJECTION_MAP.put(SORT_INT_1, "evnt.sortInt1 AS " + SORT_INT_1);
        PROJECTION_MAP.put(SORT_INT_2, "evnt.sortInt2 AS " + SORT_INT_2);
        PROJECTION_MAP.put(SORT_STRING_1, "evnt.sortString1 AS " + SORT_STRING_1);
        PROJECTION_MAP.put(SORT_STRING_2, "evnt.sortString2 AS " + SORT_STRING_2);

        PROJECTION_MAP.put(STRING_DATA_1, "evnt.stringData1 AS " + STRING_DATA_1);
        PROJECTION_MAP.put(STRING_DATA_2, "evnt.stringData2 AS " + STRING_DATA_2);
        PROJECTION_MAP.put(STRING_DATA_3, "evnt.stringData3 AS " + STRING_DATA_3);
        PROJECTION_MAP.put(STRING_DATA_4, "evnt.stringData4 AS " + STRING_DATA_4);
        PROJECTION_MAP.put(STRING_DATA_5, "evnt.stringData5 AS " + STRING_DATA_5);
        PROJECTION_MAP.put(STRING_DATA_6, "stringData6 AS " + STRING_DATA_6);
        PROJECTION_MAP.put(STRING_DATA_7, "evnt.stringData7 AS " + STRING_DATA_7);
        PROJECTION_MAP.put(TINY_INT_DATA_1, "evnt.tinyIntData1 AS " + TINY_INT_DATA_1);
        PROJECTION_MAP.put(TINY_INT_DATA_2, "evnt.tinyIntData2 AS " + TINY_INT_DATA_2);
        PROJECTION_MAP.put(DOUBLE_DATA_1, "evnt.doubleData1 AS " + DOUBLE_DATA_1);
        PROJECTION_MAP.put(DOUBLE_DATA_2, "evnt.doubleData2 AS " + DOUBLE_DATA_2);
        PROJECTION_MAP.put(DOUBLE_DATA_3, "evnt.doubleData3 AS " + DOUBLE_DATA_3);
        PROJECTION_MAP.put(LONG_DATA_1, "evnt.longData1 AS " + LONG_DATA_1);
        PROJECTION_MAP.put(LONG_DATA_2, "evnt.longData2 AS " + LONG_DATA_2);
    }
}
