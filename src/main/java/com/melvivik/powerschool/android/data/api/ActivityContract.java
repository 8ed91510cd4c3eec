/*
 * Names the columns of the activities table, its CREATE TABLE statement and its content URI. _ID
 * comes from BaseColumns as "_id", and IF NOT EXISTS makes running the statement again a no-op.
 */
package com.melvivik.powerschool.android.data.api;

import android.net.Uri;
import android.provider.BaseColumns;

public class ActivityContract implements BaseColumns {

	public static final String TABLE_NAME = "activities";
	
	public static final String NAME = "name";
	public static final String CATEGORY = "category";
	public static final String REQUIRED = "required";
  
	public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
		+ TABLE_NAME
		+ " ("
		+ _ID 		  	+ " INTEGER  NOT NULL PRIMARY KEY" + ", "
		+ NAME 	      	+ " TEXT" + ", "
		+ CATEGORY      + " TEXT" + ", "
		+ REQUIRED      + " TINYINT"
		+ " )";

	public static Uri getTableUri(final String authority) {
		return Uri.parse("content://" + authority + "/" + TABLE_NAME);
	}
}
