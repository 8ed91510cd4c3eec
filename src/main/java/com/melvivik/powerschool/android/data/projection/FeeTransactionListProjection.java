/*
 * Describes a fee transaction list view for a content provider. Each transaction is joined to its
 * fee type, and PROJECTION_MAP maps each public alias to its source column. One ORDER BY option
 * lists the newest transactions first.
 */
package com.melvivik.powerschool.android.data.projection;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class FeeTransactionListProjection {

    public static final String TABLE_NAME = "feetransactionlist";
    /**
     * A LEFT JOIN keeps transactions whose feeTypeId matches no fee type. For those rows FEE_TITLE
     * and SORT are null.
     */
    public static final String TABLE_PROJECTION = "feetransactions ftrxn " +
            "LEFT JOIN feetypes ftype ON ftrxn.feeTypeId = ftype._id";

    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();

    public static final String FEE_TRANSACTION_ID = "_id";
    /**
     * Qualified id for selection clauses. Both feetransactions and feetypes have an _id column.
     */
    public static final String FEE_TRANSACTION_ID_FILTER = "ftrxn._id";

    public static final String STUDENT_DCID = "feeTransactionStudentDcId";

    public static final String CREATION_DATE = "creationDate";
    public static final String DATE_VALUE = "dateValue";

    public static final String FEE_TRXN_AMOUNT = "feeTrxnAmount";
    public static final String FEE_TRXN_BALANCE = "feeTrxnBalance";
    public static final String FEE_TRXN_PAID = "feeTrxnPaid";

    public static final String FEE_TITLE = "feeType";
    public static final String SORT = "sort";
    public static final String FEE_DESCRIPTION = "feeDescription";

    /**
     * Orders by transaction date descending, then by the fee type's sort value descending, then by
     * creation date descending.
     */
    public static final String[] SORT_OPTIONS = {
            DATE_VALUE + " DESC, " + SORT + " DESC, " + CREATION_DATE + " DESC"
    };

    static {
        //These are the columns that will be returned by the query
        PROJECTION_MAP.put(FEE_TRANSACTION_ID, "ftrxn._id AS " + FEE_TRANSACTION_ID);

        PROJECTION_MAP.put(STUDENT_DCID, "ftrxn.studentDcId AS " + STUDENT_DCID);

        PROJECTION_MAP.put(CREATION_DATE, "ftrxn.creationdate AS " + CREATION_DATE);
        PROJECTION_MAP.put(DATE_VALUE, "ftrxn.dateValue AS " + DATE_VALUE);

        PROJECTION_MAP.put(FEE_TRXN_AMOUNT, "ftrxn.feeAmount AS " + FEE_TRXN_AMOUNT);
        PROJECTION_MAP.put(FEE_TRXN_BALANCE, "ftrxn.feeBalance AS " + FEE_TRXN_BALANCE);
        PROJECTION_MAP.put(FEE_TRXN_PAID, "ftrxn.feePaid AS " + FEE_TRXN_PAID);

        PROJECTION_MAP.put(FEE_TITLE, "ftype.title AS " + FEE_TITLE);
        PROJECTION_MAP.put(SORT, "ftype.sort AS " + SORT);
        PROJECTION_MAP.put(FEE_DESCRIPTION, "ftrxn.description AS " + FEE_DESCRIPTION);
    }

    public static Uri getTableUri(String contentProviderAuthority) {
        return  Uri.parse("content://" + contentProviderAuthority + "/" + TABLE_NAME);
    }
}
