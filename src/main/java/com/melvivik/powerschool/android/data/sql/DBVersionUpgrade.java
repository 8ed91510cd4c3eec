package com.melvivik.powerschool.android.data.sql;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melvivik.powerschool.android.config.PreferenceManager;

public abstract class DBVersionUpgrade {

    public static final String TAG = "DBVersionUpgrade";

    public static final String SQLITE_MASTER_TABLE = "sqlite_master";
    public static final String KEY_SQLITE_MASTER_TYPE = "type";
    public static final String KEY_SQLITE_MASTER_NAME = "name";
    public static final String VALUE_SQLITE_MASTER_TYPE_TABLE = "table";

    public static final String KEY_PRAGMA_TABLE_INFO_NAME = "name";

    public DBVersionUpgrade() {
    }

    /**
     * Receives the open database and the preference manager, so a step can change both the schema
     * and app settings.
     */
    public abstract void onDBVersionUpgrade(final SQLiteDatabase db, final PreferenceManager preferenceManager);

    /**
     * ALTER TABLE runs only when the table exists and the column does not. In every other case it
     * logs and returns. The type string is added unchanged after the column name.
     */
    public void addColumn(final SQLiteDatabase db, final String tableName, final String columnName, final String type) {

        if (this.doesTableExist(tableName, db) && !this.doesColumnExist(tableName, columnName, db)) {

            Log.d(TAG, "Altering table: " + tableName + ". Adding column: " + columnName);
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + type);
        } else {
            Log.w(TAG, "Prerequisites not met for adding column " + tableName + "." + columnName + "Skipping");
        }
    }

    /**
     * Counts sqlite_master rows of type "table" with a matching name. With collate NOCASE,
     * "Events" matches a table named "events". Table and name are bound as arguments.
     */
    public boolean doesTableExist(final String tableName, SQLiteDatabase db) throws SQLException {

        boolean doesTableExist = false;

        Cursor countCursor = null;

        try {
            final StringBuilder tableCountQuery = new StringBuilder();
            tableCountQuery.append("select ").append("count(*) from ").append(SQLITE_MASTER_TABLE).append(" where ").append(KEY_SQLITE_MASTER_TYPE).append("=?")
                    .append(" and ").append(KEY_SQLITE_MASTER_NAME).append("=").append("?").append(" collate NOCASE");

            countCursor = db.rawQuery(tableCountQuery.toString(), new String[]{VALUE_SQLITE_MASTER_TYPE_TABLE, tableName});

            int count = 0;

            // An empty cursor leaves count at 0, which means false.
            if (countCursor.moveToFirst()) {
                count = countCursor.getInt(0);
            }
            // If the tableName is there, the count should have been at least 1.
            doesTableExist = count > 0;
        } finally {
            // Close failures are logged and swallowed so they never hide the result or an earlier
            // exception.
            if (countCursor != null) {
                try {
                    countCursor.close();
                } catch (Exception e) {
                    Log.w(TAG, "Couldn't close countCursor", e);
                }
            }

        }

        return doesTableExist;
    }

    public boolean doesColumnExist(final String tableName, final String columnName, final SQLiteDatabase db) {

        boolean doesColumnExist = false;

        if (!this.doesTableExist(tableName, db)) {
            return doesColumnExist;
        }

        Cursor columnCursor = null;

        try {
            columnCursor = db.rawQuery("pragma table_info(" + tableName + ")", null);

            while (columnCursor.moveToNext()) {

                final int nameIndex = columnCursor.getColumnIndex(KEY_PRAGMA_TABLE_INFO_NAME);

                // getColumnIndex gives -1 when the result has no "name" column, so that row is
                // skipped instead of read.
                if (nameIndex != -1) {
                    final String name = columnCursor.getString(nameIndex);

                    if ((name != null) && name.equalsIgnoreCase(columnName)) {
                        return true;
                    }
                }

            }
        } finally {
            if (columnCursor != null) {
                try {
                    columnCursor.close();
                } catch (Exception e) {
                    Log.w(TAG, "Couldn't close countCursor", e);
                }
            }
        }
        return doesColumnExist;
    }
}
