package com.melvivik.powerschool.android.data.api;

import android.net.Uri;
import android.provider.BaseColumns;

public class AttendanceContract implements BaseColumns {

	public static final String TABLE_NAME = "attendance";
	
	public static final String ATT_DATE = "attDate";
	/**
	 * The column name is "attCodeid"; SQLite matches it regardless of case, so "attCodeId" also
	 * works in queries.
	 */
	public static final String ATT_CODE_ID = "attCodeid";
	public static final String SCHOOL_ID = "schoolid";
	public static final String YEAR_ID = "yearid";
	 public static final String STUDENT_ID = "studentid";
	 public static final String CC_ID = "ccid";
	 public static final String PERIOD_ID = "periodid";
	public static final String ATT_MODE_CODE = "attModeCode";
	public static final String ATT_COMMENT = "attComment";
	public static final String ATT_INTERVAL = "attInterval";
	public static final String TRANSACTION_TYPE = "transactionType";
	public static final String TOTAL_MINUTES = "totalMinutes";
	public static final String ADA_VALUE_CODE = "adaValueCode";
	public static final String ADA_VALUE_TIME = "adaValueTime";
	public static final String ADM_VALUE = "admValue";
	public static final String ATT_FLAGS = "attFlags";
		
	/**
	 * The column order here differs from the constants, with attDate near the end; Cursor access
	 * goes by name through getColumnIndex, so the order only matters to positional reads.
	 */
	public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ " ("
			+ _ID 			+ " INTEGER  NOT NULL PRIMARY KEY" + ", "
			+ ATT_CODE_ID  	+ " INTEGER " + ", "
			+ SCHOOL_ID     + " INTEGER" + ", "
			+ YEAR_ID       + " INTEGER" + ", "
			+ STUDENT_ID    + " INTEGER" + ", "
			+ CC_ID         + " INTEGER" + ", "
			+ PERIOD_ID     + " INTEGER" + ", "
			+ ATT_MODE_CODE + " TEXT" + ", "
			+ ATT_COMMENT   + " TEXT" + ", "
			+ ATT_INTERVAL  + " INTEGER" + ", "
			+ TRANSACTION_TYPE + " TEXT" + ", "
			+ TOTAL_MINUTES    + " Real" + ", "
			+ ATT_DATE      + " INTEGER" + ", "
			+ ADA_VALUE_CODE + " REAL" + ", "
			+ ADA_VALUE_TIME + " REAL" + ", "
			+ ADM_VALUE     + " REAL" + ", "
			+ ATT_FLAGS     + " INTEGER" 
			+ ")";
		
	public static Uri getTableUri(final String authority) {
		return Uri.parse("content://" + authority + "/" + TABLE_NAME);
	}
}
