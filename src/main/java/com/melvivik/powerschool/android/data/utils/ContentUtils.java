/*
 * Reads the content provider authority from a string resource of the given Context, so callers
 * never hard-code it.
 */
package com.melvivik.powerschool.android.data.utils;

import android.content.Context;

import com.melvivik.powerschool.android.common.R;

/**
 * Static helpers for the content provider.
 */
public final class ContentUtils {

	private ContentUtils() {}

	public static String getContentProviderAuthority(Context context) {
		return context.getString(R.string.powerschool_authority);
	}
}
