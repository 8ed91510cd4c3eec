package com.melvivik.powerschool.android.common;

import android.content.Intent;

/**
 * A screen shown in the portal's content area. The portal hides its menu while the drawer is open,
 * and the filter menu item opens the screen's filter intent (null when it has none).
 */
public interface ContentFragment {

	void showMenu(boolean show);

	Intent getFilterIntent();
}
