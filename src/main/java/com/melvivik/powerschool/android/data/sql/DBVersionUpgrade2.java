/*
 * Empties the events table and sets the flag that asks for a data resync. It then adds one column
 * to schools and a set of typed generic columns to events. Because addColumn skips columns that
 * already exist and tables that are missing, the method can run more than once.
 */
package com.melvivik.powerschool.android.data.sql;

import android.database.sqlite.SQLiteDatabase;

import com.melvivik.powerschool.android.config.PreferenceManager;

public class DBVersionUpgrade2 extends DBVersionUpgrade {

    public final static String TAG = "DBVersionUpgrade2";


    @Override
    public void onDBVersionUpgrade(SQLiteDatabase db, PreferenceManager preferenceManager) {

        //CLEAR EVENTS TABLE AND REQUEST A RESYNC
        if (this.doesTableExist("events", db)) {

            // A null where clause deletes every row, which leaves the table empty until the
            // requested resync fills it again.
            db.delete("events", null, null);

            // The resync flag is set only when the table existed and was emptied.
            preferenceManager.setDataSyncRequired(true);
        }

        addColumn(db, "schools", "activitiesDisabled", "TINYINT");

        // All the events columns are added after the delete, so the emptied table gets its new
        // columns before any new rows arrive.
        addColumn(db, "events", "isGlobalEvent", "TINYINT");

        addColumn(db, "events", "sortInt1", "INTEGER");
        addColumn(db, "events", "sortInt2", "INTEGER");
        addColumn(db, "events", "sortString1", "TEXT");
        addColumn(db, "events", "sortString2", "TEXT");

        addColumn(db, "events", "stringData1", "TEXT");
        addColumn(db, "events", "stringData2", "TEXT");
        addColumn(db, "events", "stringData3", "TEXT");
        addColumn(db, "events", "stringData4", "TEXT");
        addColumn(db, "events", "stringData5", "TEXT");
        addColumn(db, "events", "stringData6", "TEXT");
        addColumn(db, "events", "stringData7", "TEXT");

        addColumn(db, "events", "tinyIntData1", "TINYINT");
        addColumn(db, "events", "tinyIntData2", "TINYINT");

        addColumn(db, "events", "doubleData1", "REAL");
        addColumn(db, "events", "doubleData2", "REAL");
        addColumn(db, "events", "doubleData3", "REAL");

        addColumn(db, "events", "longData1", "INTEGER");
        addColumn(db, "events", "longData2", "INTEGER");
    }

}
