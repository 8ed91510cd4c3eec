/*
 * Base for content fragments: each one times its attachment for analytics, adds a filter item to
 * the options menu and asks the hosting BaseActivity to sync on resume. The filter item's
 * visibility follows showMenu, which survives recreation through the saved instance state.
 * Subclasses override the empty click, back-press and sync-complete hooks.
 */
package com.melvivik.powerschool.android.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.melvivik.powerschool.android.config.util.AnalyticsUtils;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, ContentFragment {

    public static final int MENU_ID_FILTER = 0;
    public static final int MENU_ID_REFRESH = 1;

    private final static String STATE_DISPLAY_MENU = "dsplayMenu";

    protected boolean showMenu = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        AnalyticsUtils.logEvent(this.getClass().getSimpleName(), null, true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AnalyticsUtils.endTimedEvent(this.getClass().getSimpleName());
    }

    public void setEmptyView(View view, int topDrawableId, String message) {
        View emptyViewContainer = view.findViewById(R.id.fragEmptyListContainer);
        emptyViewContainer.setVisibility(View.VISIBLE);
        TextView emptyTextView = (TextView) view.findViewById(android.R.id.empty);
        emptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, topDrawableId, 0, 0);
        emptyTextView.setText(message);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).syncDataIfNeeded();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Added at order 1 and always shown as an action; onPrepareOptionsMenu treats the menu's
        // first item as this filter.
        MenuItem menuItem = menu.add(Menu.NONE, MENU_ID_FILTER, 1, R.string.filter);
        menuItem.setIcon(R.drawable.icon_menu_settings);
        MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides or shows the first item, which is the filter only if nothing comes before it; an
        // empty menu is left alone.
        if (menu.size() > 0) {
            MenuItem filterMenu = menu.getItem(0);
            filterMenu.setVisible(showMenu);
        }
    }

    @Override
    public void onClick(View v) {
    }

    public boolean informFragmentBackButtonPressed() {
        return false;
    }

    public void syncComplete(Intent i) {

    }

    public void setTitle(String title) {
        ((BaseActivity) getActivity()).setTitle(title);
    }

    @Override
    public void showMenu(boolean show) {
        this.showMenu = show;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A stored value wins; without one the default of true stays.
            showMenu = savedInstanceState.getBoolean(STATE_DISPLAY_MENU, showMenu);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_DISPLAY_MENU, showMenu);
    }

}
