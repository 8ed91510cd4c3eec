/*
 * Shows the live feed as an event list built on EventContainerBaseFragment, with group headers, no
 * date or event-type filtering, and scrolling to the current item. Once the activity exists it
 * builds a PreferenceManager over the app's shared preferences and registers itself as a change
 * listener, removing itself again in onDetach. A change to the server offset or daylight savings
 * key refreshes the inherited eventListFragment. A refresh action added to the options menu hands
 * the refresh to the hosting BaseActivity.
 */
package com.melvivik.powerschool.android.feed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.melvivik.powerschool.android.common.BaseActivity;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.event.list.EventContainerBaseFragment;

public class LiveFeedListFragment extends EventContainerBaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    private PreferenceManager preferenceManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is also kept in the inherited fragmentRootView field, not only
        // returned.
        fragmentRootView = inflater.inflate(R.layout.frag_live_feed, container, false);
        return fragmentRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The manager is built here because getActivity() is needed to open the preference file;
        // mode 0 is the private mode. Registering here is paired with unregistering in onDetach.
        preferenceManager = new PreferenceManager(getActivity().getSharedPreferences("com.melvivik.powerschool.android", 0));
        preferenceManager.registerPreferenceChangeListener(this);
        setTitle(getString(R.string.live_feed_title));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        preferenceManager.unregisterPreferenceChangeListener(this);
    }

    @Override
    protected void initializeEventListParameters() {
        // These flags are inherited fields the base class reads when it sets up the event list.
        displayGroupHeaders = true;
        filterEventsByDates = false;
        honorEventTypeFilterPrefs = false;
        scrollToCurrentView = true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes any item with id 0 (Menu.NONE) before the refresh item is added with id 1, the
        // id that onOptionsItemSelected matches.
        menu.removeItem(Menu.NONE);
        MenuItem refreshMenuItem = menu.add(Menu.NONE, 1, Menu.NONE, R.string.refresh);
        refreshMenuItem.setIcon(R.drawable.icon_menu_refresh);
        MenuItemCompat.setShowAsAction(refreshMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch(item.getItemId()) {
            // Id 1 is the refresh item added in onCreateOptionsMenu; any other id goes to the
            // superclass.
            case 1:
                ((BaseActivity)getActivity()).onRefreshStarted(getView());
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public Intent getFilterIntent() {
        return null;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        //When the server time offset or daylight savings values change, the displayed date times are refreshed
        if (getActivity() != null && ("server.raw.offset".equals(key) || "server.daylight.savings".equals(key))) {
            // The null activity check skips the refresh when the callback arrives while the
            // fragment is not attached.
            eventListFragment.refresh();
        }
    }
}
