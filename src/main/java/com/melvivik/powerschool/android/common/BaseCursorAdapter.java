package com.melvivik.powerschool.android.common;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.ResourceCursorAdapter;
import android.view.View;

/**
 * Base of the list cursor adapters. The row layout given to the constructor is inflated for every
 * new row; subclasses call super.bindView first and then bind the row through their view holder.
 * No tag is set here, so each subclass owns the row's tag.
 */
public abstract class BaseCursorAdapter extends ResourceCursorAdapter {

	public BaseCursorAdapter(Context context, int layout, Cursor c, int flags) {
		super(context, layout, c, flags);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
	}
}
