package com.melvivik.powerschool.android.grade.list;

import android.content.Intent;

/**
 * A grade tab whose filter screen the tab host opens for the current tab.
 */
public interface FilterableListFragmentTab {

	Intent getFilterIntent();
}
