/*
 * Names the columns of the events table and builds its content URI. Only six names become columns
 * in TABLE_CREATE: _id, eventType, eventEntityId, eventDate, studentDcId and eventSchoolId. The
 * rest (isGlobalEvent, the sort, long, string, double and tiny-int data names) are names without a
 * column in this statement.
 */
package com.melvivik.powerschool.android.data.api;

import android.net.Uri;
import android.provider.BaseColumns;

public class EventContract implements BaseColumns {

	public static final String TABLE_NAME = "events";
	
	
	public static final String EVENT_TYPE = "eventType";
	public static final String EVENT_ENTITY_ID = "eventEntityId";
	public static final String EVENT_SCHOOL_ID = "eventSchoolId";
	public static final String EVENT_DATE = "eventDate";
	public static final String STUDENT_DCID = "studentDcId";
	
    public static final String IS_GLOBAL_EVENT = "isGlobalEvent";
	
	public static final String SORT_INT_1 = "sortInt1";
	public static final String SORT_INT_2 = "sortInt2";
	
	public static final String LONG_DATA_1 = "longData1";
	public static final String LONG_DATA_2 = "longData2";
	
	public static final String STRING_DATA_1 = "stringData1";
	public static final String STRING_DATA_2 = "stringData2";
	public static final String STRING_DATA_3 = "stringData3";
	public static final String STRING_DATA_4 = "stringData4";
	public static final String STRING_DATA_5 = "stringData5";
	public static final String STRING_DATA_6 = "stringData6";
	public static final String STRING_DATA_7 = "stringData7";
	
	public static final String DOUBLE_DATA_1 = "doubleData1";
	public static final String DOUBLE_DATA_2 = "doubleData2";
	public static final String DOUBLE_DATA_3 = "doubleData3";
	
	public static final String TINY_INT_DATA_1 = "tinyIntData1";
    public static final String TINY_INT_DATA_2 = "tinyIntData2";
    
    public static final String SORT_STRING_1 = "sortString1";
    public static final String SORT_STRING_2 = "sortString2";

	/**
	 * eventSchoolId is declared last, after studentDcId, although its constant comes earlier;
	 * name-based cursor access is unaffected.
	 */
	public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ " ("
			+ _ID 			+ " INTEGER  NOT NULL PRIMARY KEY" + ", "
			+ EVENT_TYPE   + " INTEGER" + ", "
			+ EVENT_ENTITY_ID  + " INTEGER" + ", "
			+ EVENT_DATE    + " INTEGER" + ", "
			+ STUDENT_DCID    + " INTEGER" + ","
			+ EVENT_SCHOOL_ID + " INTEGER"
			+ ")";
		
	public static Uri getTableUri(final String authority) {
		return Uri.parse("content://" + authority + "/" + TABLE_NAME);
	}
}
