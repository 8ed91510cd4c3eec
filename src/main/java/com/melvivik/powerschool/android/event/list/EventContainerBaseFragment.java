/*
 * Abstract host fragment that places one EventListFragment in its eventListFragmentContainer and
 * lets subclasses decide which events it shows. onActivityCreated first calls
 * initializeEventListParameters, where subclasses set the protected fields. It then calls
 * initEventListFragment, which copies those fields into the child's arguments, so the fields must
 * be set in that first call. The options menu opens the live feed settings screen, and returning
 * from it refreshes the child list.
 */
package com.melvivik.powerschool.android.event.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;

import com.melvivik.powerschool.android.common.BaseFragment;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.feed.LiveFeedSettingsActivity;

public abstract class EventContainerBaseFragment extends BaseFragment {

    private static final String FRAGMENT_TAG_LIVE_FEED_EVENT_LIST = "LiveFeedEventListFragment";

    /**
     * Request code for the settings screen; onActivityResult matches on it to know the list must
     * reload.
     */
    protected static final int ACTIVITY_REQUEST_CODE_LIVE_FEED_SETTINGS = 1;

    /**
     * The root {@link View} for this Fragment
     */
    protected View fragmentRootView;

    /**
     * The EventListFragment that displays the events.
     */
    protected EventListFragment eventListFragment;

    /**
     * Defaults apply when a subclass leaves these unset; they are read only when a new
     * EventListFragment is created.
     */
    protected long studentDcid = 0L;

    protected long schoolId = 0L;

    protected long eventStartDate;

    protected long eventEndDate;

    protected boolean filterEventsByDates = true;

    protected boolean displayGroupHeaders;

    protected boolean honorEventTypeFilterPrefs = true;

    protected boolean scrollToCurrentView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Initialize the event list parameters in the child classes.
        initializeEventListParameters();

        // Create and initialize the EventListFragment.
        initEventListFragment(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ACTIVITY_REQUEST_CODE_LIVE_FEED_SETTINGS:
                // The refresh runs for this request code whatever the result code, so a cancelled
                // settings screen also triggers a reload.
                eventListFragment.refresh();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isSuccess = true;
        switch (item.getItemId()) {
            // Menu item id 0 opens the settings screen; every other id goes to the superclass and
            // its result is returned.
            case 0:
                final Intent liveFeedSettingsIntent = new Intent(getActivity(), LiveFeedSettingsActivity.class);
                startActivityForResult(liveFeedSettingsIntent, ACTIVITY_REQUEST_CODE_LIVE_FEED_SETTINGS);
                break;
            default:
                isSuccess = super.onOptionsItemSelected(item);
                break;
        }

        return isSuccess;
    }

    /**
     * Initialize the EventListFragment.
     *
     * @param savedInstanceState The instance state passed by onActivityCreated()
     */
    protected void initEventListFragment(Bundle savedInstanceState) {
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // A null state means a first creation, so a new child is built from the current field
        // values and added under a fixed tag.
        if (savedInstanceState == null) {
            eventListFragment = new EventListFragment();

            // Pass the event list parameters to the EventListFragment.
            final Bundle bundle = new Bundle();
            bundle.putBoolean("filterEventsByDates", filterEventsByDates);
            bundle.putLong("eventStartDate", eventStartDate);
            bundle.putBoolean("honorEventTypeFilterPrefs", honorEventTypeFilterPrefs);
            bundle.putLong("eventEndDate", eventEndDate);
            bundle.putBoolean("displayGroupHeaders", displayGroupHeaders);
            bundle.putLong("studentDcid", studentDcid);
            bundle.putLong("schoolId", schoolId);
            bundle.putBoolean("scrollToCurrentView", scrollToCurrentView);
            eventListFragment.setArguments(bundle);

            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Replace removes any fragment already in the container, and the tag lets a later
            // recreation find this child again.
            fragmentTransaction.replace(R.id.eventListFragmentContainer, eventListFragment, FRAGMENT_TAG_LIVE_FEED_EVENT_LIST);
            fragmentTransaction.commit();
        } else {
            // On recreation the fragment manager restores the child with its original arguments,
            // so it is only looked up by tag; values set by the subclass this time are not passed
            // on.
            eventListFragment = (EventListFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG_LIVE_FEED_EVENT_LIST);
        }
    }

    /**
     * Initialize the event list parameters.
     */
    protected abstract void initializeEventListParameters();

}
