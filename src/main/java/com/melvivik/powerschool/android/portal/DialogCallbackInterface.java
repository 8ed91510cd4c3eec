package com.melvivik.powerschool.android.portal;

/**
 * Lets a content fragment's dialog resume the navigation it held back, or close the drawer.
 */
public interface DialogCallbackInterface {

	void navigateToNextFragment();

	void displayContent();
}
