/*
 * Defines the assignmentcategories table: an _id key plus name, abbreviation and description, all
 * TEXT, with the statement and content URI. Category ids here are what
 * AssignmentContract.CATEGORY_ID refers to by value; no foreign key is declared.
 */
package com.melvivik.powerschool.android.data.api;

import android.net.Uri;
import android.provider.BaseColumns;

public class AssignmentCategoryContract implements BaseColumns {

	public static final String TABLE_NAME = "assignmentcategories";
	
	public static final String NAME = "name";
	public static final String ABBREVIATION = "abbreviation";
	public static final String DESCRIPTION = "description";
  
	public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ " ("
			+ _ID 		  	+ " INTEGER  NOT NULL PRIMARY KEY" + ", "
			+ NAME 	      	+ " TEXT" + ", "
			+ ABBREVIATION  + " TEXT" + ", "
			+ DESCRIPTION   + " TEXT"
			+ ")";

	public static Uri getTableUri(final String authority) {
		return Uri.parse("content://" + authority + "/" + TABLE_NAME);
	}
}
