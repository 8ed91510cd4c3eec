/*
 * Defines the citizencodes table: a code name, description and integer sort order for each _id,
 * with the statement and content URI. CitizenGradeContract.CODE_ID points at these rows by value.
 */
package com.melvivik.powerschool.android.data.api;

import android.net.Uri;
import android.provider.BaseColumns;

public class CitizenCodeContract implements BaseColumns {

	public static final String TABLE_NAME = "citizencodes";
	
	public static final String CODE_NAME = "codeName";
	public static final String DESCRIPTION = "description";
	public static final String SORT_ORDER = "sortOrder";
	
	public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ " ("
			+ _ID 			+ " INTEGER  NOT NULL PRIMARY KEY" + ", "
			+ CODE_NAME    + " TEXT" + ", "
			+ DESCRIPTION     + " TEXT" + ", "
			+ SORT_ORDER  + " INTEGER"  
			+ ")";
		
	public static Uri getTableUri(final String authority) {
		return Uri.parse("content://" + authority + "/" + TABLE_NAME);
	}
}
