package com.melvivik.powerschool.android.data.api;

import android.net.Uri;

/**
 * Defines only a content URI path; no columns or table are created for it.
 */
public class AllTablesContract {

	public static final String TABLE_NAME = "alltables";

	public static Uri getTableUri(final String authority) {
		return Uri.parse("content://" + authority + "/" + TABLE_NAME);
	}
}
