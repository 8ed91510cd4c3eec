package com.melvivik.powerschool.android.common;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * One page per cursor row. Each page is a new fragmentClass instance whose arguments hold, for every
 * projection column, the row's value as a String keyed by the column name.
 */
public class CursorPagerAdapter<F extends Fragment> extends FragmentStatePagerAdapter {

	private final Class<F> fragmentClass;
	private final String[] projection;
	private Cursor cursor;

	public CursorPagerAdapter(FragmentManager fm, Class<F> fragmentClass, String[] projection, Cursor cursor) {
		super(fm);
		this.fragmentClass = fragmentClass;
		this.projection = projection;
		this.cursor = cursor;
	}

	/**
	 * Returns the previous cursor without closing it; its owner (the loader) closes it. A null
	 * cursor comes from the loader's reset while the fragment manager tears the screen down, when
	 * the pages may not be removed in a transaction of their own, so it does not refresh them.
	 */
	public Cursor swapCursor(Cursor newCursor) {
		Cursor oldCursor = cursor;
		cursor = newCursor;
		if (newCursor != null) {
			notifyDataSetChanged();
		}
		return oldCursor;
	}

	@Override
	public int getCount() {
		return cursor == null ? 0 : cursor.getCount();
	}

	@Override
	public F getItem(int position) {
		cursor.moveToPosition(position);
		F fragment;
		try {
			fragment = fragmentClass.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		Bundle args = new Bundle();
		for (String column : projection) {
			args.putString(column, cursor.getString(cursor.getColumnIndex(column)));
		}
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Pages are rebuilt after every cursor swap, since rows may have moved.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
