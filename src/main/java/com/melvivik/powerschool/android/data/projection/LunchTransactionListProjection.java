/*
 * Describes a lunch transaction list view for a content provider. Each transaction is joined to
 * its student so that meal balances can be shown next to it. PROJECTION_MAP maps each public alias
 * to its source column, and one sort option lists transactions oldest first.
 */
package com.melvivik.powerschool.android.data.projection;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class LunchTransactionListProjection {

    public static final String TABLE_NAME = "lunchtransactionlist";
    /**
     * The inner join drops transactions whose studentDcId matches no student.
     */
    public static final String TABLE_PROJECTION = "lunchtransactions ltrxn JOIN students st ON ltrxn.studentDcId = st._id";

    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();

    public static final String LUNCH_TRANSACTION_ID = "_id";
    public static final String LUNCH_TRANSACTION_ID_FILTER = "ltrxn._id";

    public static final String STUDENT_DCID = "lunchTransactionStudentDcId";

    public static final String DATE_VALUE = "dateValue";
    public static final String DESCRIPTION = "description";
    public static final String NET_EFECT = "netEffect";
    public static final String TIME = "time";
    public static final String STARTING_MEAL_BALANCE = "startingMealBalance";
    public static final String CURRENT_MEAL_BALANCE = "currentMealBalance";

    /**
     * Orders by date, then by time within a date, both ascending.
     */
    public static final String[] SORT_OPTIONS = {
            DATE_VALUE + " ASC, " + TIME + " ASC"
    };

    static {
        //These are the columns that will be returned by the query
        PROJECTION_MAP.put(LUNCH_TRANSACTION_ID, "ltrxn._id AS " + LUNCH_TRANSACTION_ID);

        PROJECTION_MAP.put(STUDENT_DCID, "ltrxn.studentDcId AS " + STUDENT_DCID);

        PROJECTION_MAP.put(DATE_VALUE, "ltrxn.dateValue AS " + DATE_VALUE);
        PROJECTION_MAP.put(DESCRIPTION, "ltrxn.description AS " + DESCRIPTION);
        PROJECTION_MAP.put(NET_EFECT, "ltrxn.neteffect AS " + NET_EFECT);
        PROJECTION_MAP.put(TIME, "ltrxn.time AS " + TIME);

        // The balances come from the student row, so every transaction of one student carries the
        // same starting and current balance.
        PROJECTION_MAP.put(STARTING_MEAL_BALANCE, "st.startingMealBalance AS " + STARTING_MEAL_BALANCE);
        PROJECTION_MAP.put(CURRENT_MEAL_BALANCE, "st.currentMealBalance AS " + CURRENT_MEAL_BALANCE);
    }

    public static Uri getTableUri(String contentProviderAuthority) {
        return  Uri.parse("content://" + contentProviderAuthority + "/" + TABLE_NAME);
    }
}
