/*
 * Base list fragment that wires pull-to-refresh onto the list and its empty view, adds a single
 * filter action to the options menu, and syncs data on resume. The filter action opens the intent
 * a subclass returns from getFilterIntent. Two flags decide whether the filter item is visible:
 * showMenu, which is saved and restored with instance state, and featureDisabled, which is not.
 * Analytics timing starts on attach and ends on detach, keyed by the concrete subclass name.
 */
package com.melvivik.powerschool.android.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.config.util.AnalyticsUtils;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshAttacher;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public abstract class BaseListFragment extends ListFragment implements View.OnClickListener, ContentFragment {
	
	/**
	 * Bundle key used both to save showMenu and to read it back on recreation.
	 */
	private static final String STATE_DISPLAY_MENU = "dsplayMenu";
	
	/**
	 * Not kept in instance state, so after recreation it is false again until a subclass calls
	 * setFeatureDisabled.
	 */
	private boolean featureDisabled = false;
	private boolean showMenu = true;
	
	/**
	 * Request code sent with the filter intent, so the filter screen's result comes back to this
	 * fragment's onActivityResult under this code.
	 */
	private static int FILTER_OPTIONS_REQUEST_CODE = 100;

	/**
	 * Menu.NONE is 0, so 0 serves as both the group id and the item id of the filter item; any
	 * item with id 0 goes down the filter branch in onOptionsItemSelected.
	 */
	public static final int MENU_ID_FILTER = Menu.NONE;
	
	protected PreferenceManager preferenceManager;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// getView() must already exist, so the layout comes from onCreateView; either wrapper may
		// be missing from a subclass layout, and each is null-checked before use.
		PullToRefreshLayout pullToRefreshLayOut = (PullToRefreshLayout) getView().findViewById(R.id.pullToRefreshLayoutListViewWrapper);
		PullToRefreshLayout emptyListContainer = (PullToRefreshLayout) getView().findViewById(R.id.fragEmptyListContainer);
		
		if(emptyListContainer != null) {
			getListView().setEmptyView(emptyListContainer);
		}
		
		// The same attacher goes on both the list wrapper and the empty container, so pulling
		// works whether the list is showing or the empty view is.
		if (isPullToRefreshAvailable() && getActivity() instanceof BaseActivity) {
			PullToRefreshAttacher pullTorefreshAttacher = ((BaseActivity) getActivity()).getPullToRefreshAttacher();
			if (pullToRefreshLayOut != null) {
				pullToRefreshLayOut.setPullToRefreshAttacher(pullTorefreshAttacher, (BaseActivity) getActivity());
			}
			if (emptyListContainer != null) {
				emptyListContainer.setPullToRefreshAttacher(pullTorefreshAttacher, (BaseActivity) getActivity());
			}
		}
			
		// On first creation there is no bundle and showMenu keeps its default of true.
		if (savedInstanceState != null) {
			showMenu = savedInstanceState.getBoolean(STATE_DISPLAY_MENU);
		}
		
		// Without this call the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are never
		// invoked.
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(STATE_DISPLAY_MENU, showMenu);
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        // The event is timed and keyed by the subclass's simple name; onDetach ends it with the
        // same key.
        AnalyticsUtils.logEvent(getClass().getSimpleName(), null, true);
    }
	
	@Override
    public void onDetach() {
        super.onDetach();
        
        AnalyticsUtils.endTimedEvent(getClass().getSimpleName());
    }
	

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		
		MenuItem filterMenuItem = menu.add(MENU_ID_FILTER, MENU_ID_FILTER, Menu.FIRST, R.string.filter);
		filterMenuItem.setIcon(R.drawable.icon_menu_settings);
		MenuItemCompat.setShowAsAction(filterMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The item at index 0 is taken to be the filter item; it shows only when both flags allow,
		// e.g. featureDisabled false with showMenu false hides it.
		if (menu.size() > 0) {
			MenuItem filterMenuItem = menu.getItem(0);
			filterMenuItem.setVisible(!isFeatureDisabled() && showMenu);
		}
	}
	
	/**
	 * containerView must hold a TextView with id android.R.id.empty; topDrawable is a drawable
	 * resource drawn above the text, and 0 draws none.
	 */
	public void setEmptyListView(View containerView, int topDrawable, String message) {
		TextView emptyTextView = (TextView) containerView.findViewById(android.R.id.empty);
		emptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, topDrawable, 0, 0);
		emptyTextView.setText(message);
	}
	
	@Override
	public void onResume() {
		// The host is cast without a check, so any activity hosting this fragment must be a
		// BaseActivity or this throws ClassCastException.
		super.onResume();
		((BaseActivity) getActivity()).syncDataIfNeeded();
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Returning null makes the filter item do nothing, though the tap is still reported as
	 * handled.
	 */
	public abstract Intent getFilterIntent();
	
	/**
	 * Subclasses return false to skip attaching pull-to-refresh in onActivityCreated.
	 */
	public boolean isPullToRefreshAvailable() {
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch(item.getItemId()) {
			case MENU_ID_FILTER:
				
				Intent filterIntent = getFilterIntent();
				if(filterIntent != null) {
					startActivityForResult(filterIntent, FILTER_OPTIONS_REQUEST_CODE);
				}
				
				// Returns true even when no intent was started, so the event never reaches other
				// handlers.
				return true;
			default:
				return super.onOptionsItemSelected(item);
				
		}
		
	}

	public void setTitle(String title) {
		((BaseActivity) getActivity()).setTitle(title);
	}
	
	/**
	 * Only stores the flag; the item changes the next time the menu is prepared, unlike
	 * setFeatureDisabled, which invalidates the menu at once.
	 */
	@Override
	public void showMenu(boolean showMenu) {
		this.showMenu = showMenu;
	}
	
	public boolean isFeatureDisabled() {
		return featureDisabled;
	}

	protected void setFeatureDisabled(boolean featureDisabled) {
		this.featureDisabled = featureDisabled;
		// Forces onPrepareOptionsMenu to run again so the filter item reflects the new flag; the
		// fragment must be attached or getActivity() is null.
		getActivity().supportInvalidateOptionsMenu();
	}

}
