/*
 * Defines the attendancecodes table: codes scoped by school and year, each with a text code, a
 * description, an integer code type and a sort order, together with the statement and content URI.
 */
package com.melvivik.powerschool.android.data.api;

import android.net.Uri;
import android.provider.BaseColumns;

public class AttendanceCodeContract implements BaseColumns {

    /**
     * A plain int constant, not part of the table statement; callers compare it against values
     * they read themselves.
     */
    public static final int ABSENCE_CODE = 2;
    
	public static final String TABLE_NAME = "attendancecodes";
	
	public static final String SCHOOL_ID = "schoolid";
	public static final String YEAR_ID = "yearid";
	public static final String ATT_CODE = "attCode";
	public static final String DESCRIPTION = "description";
	public static final String CODE_TYPE = "codeType";
	public static final String SORT_ORDER = "sortorder";
	
	/**
	 * No uniqueness constraint on school, year and code, so the same code can appear more than
	 * once for one school year.
	 */
	public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ " ("
			+ _ID 			+ " INTEGER  NOT NULL PRIMARY KEY" + ", "
			+ SCHOOL_ID    	+ " INTEGER" + ", "
			+ YEAR_ID       + " INTEGER" + ", "
			+ ATT_CODE      + " TEXT" + ", "
			+ DESCRIPTION   + " TEXT" + ", "
			+ CODE_TYPE     + " INTEGER" + ", "
			+ SORT_ORDER    + " INTEGER" 
			+ ")";
		
	public static Uri getTableUri(final String authority) {
		return Uri.parse("content://" + authority + "/" + TABLE_NAME);
	}
}
