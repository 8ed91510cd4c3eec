/*
 * Defines the citizengrades table, which links a code id to a section, a reporting term and a
 * student dcid, with a TINYINT store type. All links are plain INTEGER values with no foreign keys
 * or uniqueness, so repeated combinations are stored as separate rows.
 */
package com.melvivik.powerschool.android.data.api;

import android.net.Uri;
import android.provider.BaseColumns;

public class CitizenGradeContract implements BaseColumns {

	public static final String TABLE_NAME = "citizengrades";
	
	public static final String CODE_ID = "codeId";
	public static final String SECTION_ID = "sectionId";
	public static final String REPORTING_TERM_ID = "reportingTermId";
	public static final String STORE_TYPE = "storeType";
	public static final String STUDENT_DCID = "studentDcId";
    
	public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ " ("
			+ _ID 		  	+ " INTEGER  NOT NULL PRIMARY KEY" + ", "
			+ CODE_ID 	      + " INTEGER" + ", "
			+ SECTION_ID  	+ " INTEGER" + ", "
			+ REPORTING_TERM_ID   + " INTEGER" + ", "
			+ STORE_TYPE   + " TINYINT" + ", "
			+ STUDENT_DCID + " INTEGER"
			+ ")";

	public static Uri getTableUri(final String authority) {
		return Uri.parse("content://" + authority + "/" + TABLE_NAME);
	}
}
