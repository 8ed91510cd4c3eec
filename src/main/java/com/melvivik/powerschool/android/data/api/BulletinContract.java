/*
 * Defines the bulletins table: a name and body, INTEGER start and end dates, a sort order, a
 * school id and an integer audience, together with the statement and content URI.
 */
package com.melvivik.powerschool.android.data.api;

import android.net.Uri;
import android.provider.BaseColumns;

public class BulletinContract implements BaseColumns {

	public static final String TABLE_NAME = "bulletins";
	
	public static final String NAME = "name";
	public static final String START_DATE = "startDate";
	public static final String END_DATE = "endDate";
	public static final String SORT_ORDER = "sortOrder";
	public static final String BODY = "body";
	public static final String SCHOOL_ID = "schoolId";
	public static final String AUDIENCE = "audience";
    
	/**
	 * Separators vary between ", " and "," and some type names carry trailing spaces; SQL ignores
	 * that whitespace, so the statement is well formed.
	 */
	public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ " ("
			+ _ID 		  	+ " INTEGER  NOT NULL PRIMARY KEY" + ", "
			+ NAME 	      	+ " TEXT" + ", "
			+ START_DATE  + " INTEGER" + ", "
			+ END_DATE   + " INTEGER" + ", "
			+ SORT_ORDER   + " INTEGER" + ","
			+ BODY   + " TEXT" + ", "
			+ SCHOOL_ID + " INTEGER" + ", "
			+ AUDIENCE + " INTEGER "
			+ ")";
		
	public static Uri getTableUri(final String authority) {
		return Uri.parse("content://" + authority + "/" + TABLE_NAME);
	}
}
