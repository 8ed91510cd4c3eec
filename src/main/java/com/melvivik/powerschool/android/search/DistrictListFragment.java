/*
 * Lists districts either near the device or matching typed criteria, depending on the "searchMode"
 * argument (absent or 0 means proximity, any other value means criteria). Requests go through a
 * HeadLessDistrictSearchFragment, found or added under a fixed tag, with this fragment set as its
 * target. onDistrictSearchResponse replaces the list with a response's districts. onResume either
 * shows progress for a search still running or starts a new one. In proximity mode, location
 * updates run between onResume and onPause and trigger a new search after a move of more than 100
 * m. Tapping a row opens DistrictDetailsFragment. A missing location shows a dialog that may open
 * system location settings.
 */
package com.melvivik.powerschool.android.search;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvivik.powerschool.android.activity.search.R;
import com.melvivik.powerschool.android.config.util.LocationUtil;
import com.melvivik.powerschool.android.data.mo.District;
import com.melvivik.powerschool.android.data.mo.DistrictResponse;
import com.melvivik.powerschool.android.onboarding.OnBoardingActivity;
import com.melvivik.powerschool.android.onboarding.OnBoardingBaseFragment;
import com.melvivik.powerschool.android.uifeedback.AlertDialogFragment;
import com.melvivik.powerschool.android.uifeedback.DialogFragmentListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DistrictListFragment extends OnBoardingBaseFragment
        implements AdapterView.OnItemClickListener,
        LocationListener,
        DialogFragmentListener {

    /**
     * The tag lets onActivityCreated reuse a headless fragment already in the fragment manager
     * instead of adding a second one.
     */
    public static final String HEADLESS_DISTRICT_SEARCH_FRAGMENT = "headlessDistrictSearchFragment";
    /**
     * Passed to AlertDialogFragment and matched in onDialogPositiveButtonClick to handle the
     * settings button.
     */
    private final static int DIALOG_ID_LOCATON_SERVICES_DISABLED = 0;

    ListView districtListView;
    ProgressBar districtSearchProgressBar;
    /**
     * Footer row that reuses the district item layout to say that more results exist than are
     * listed.
     */
    View moreResultsListFooterView;

    private DistrictListAdapter listAdapter;
    private View districtListContainerView;
    TextView districtListTitleText;
    TextView moreResultsDescription;

    HeadLessDistrictSearchFragment headlessDistrictSearchFragment;
    private LocationUtil locationUtil;
    /**
     * The location most recently reported or fetched; onLocationChanged compares each new fix with
     * it.
     */
    Location currentLocation;
    String warningMessage;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final FragmentManager fragmentManager = getFragmentManager();
        headlessDistrictSearchFragment =
                (HeadLessDistrictSearchFragment)
                        fragmentManager.findFragmentByTag(HEADLESS_DISTRICT_SEARCH_FRAGMENT);

        // A new headless fragment is created and added only when the fragment manager has none
        // under the tag.
        if(headlessDistrictSearchFragment == null) {
            headlessDistrictSearchFragment = new HeadLessDistrictSearchFragment();

            fragmentManager
                    .beginTransaction()
                    .add(headlessDistrictSearchFragment, HEADLESS_DISTRICT_SEARCH_FRAGMENT)
                    .commit();
        }

        // The target is set on every onActivityCreated, so the headless fragment refers to the
        // current instance; onDestroy clears it again.
        headlessDistrictSearchFragment.setTargetFragment(DistrictListFragment.this, -1);

        // The adapter starts empty and is attached to the list view only in
        // onDistrictSearchResponse.
        listAdapter = new DistrictListAdapter(getActivity(), new ArrayList<District>());

        // In criteria mode locationUtil stays null. The null checks in onResume, onPause and
        // getCurrentLocation rely on that.
        if(isProximitySearch()) {
            locationUtil = LocationUtil.getInstance(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        districtListContainerView = inflater.inflate(R.layout.onboarding_powerschool_districts, container, false);

        districtListView = (ListView) districtListContainerView.findViewById(android.R.id.list);

        districtSearchProgressBar = (ProgressBar) districtListContainerView
                .findViewById(R.id.districtSearchProgressBar);

        districtListView.setOnItemClickListener(this);

        // Inflated without a parent because it is attached later as a list footer. Unlimited lines
        // let the description wrap fully.
        moreResultsListFooterView = inflater.inflate(R.layout.item_district, null, false);
        final TextView footerTitleView = (TextView) moreResultsListFooterView.findViewById(R.id.districtNameText);
        footerTitleView.setText(getString(R.string.more_results));
        moreResultsDescription = (TextView) moreResultsListFooterView.findViewById(R.id.districtAddressText);
        moreResultsDescription.setMaxLines(Integer.MAX_VALUE);

        // Must run after districtListContainerView is inflated, since it looks up the title view
        // there.
        initializeSearchViews();

        return districtListContainerView;
    }

   @Override
   public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {

       // The list has no header views, so the click position indexes the adapter directly. The
       // footer is added as non-selectable.
       final District selectDistrict = listAdapter.getItem(position);

       final DistrictDetailsFragment districtDetailsFragment = new DistrictDetailsFragment();

       final Bundle districtDetailsArgs = new Bundle();
       districtDetailsArgs.putSerializable("districtObject",selectDistrict);
       // Records which search produced the district; DistrictDetailsFragment uses it for logging
       // and support parameters.
       districtDetailsArgs.putString("serverSource", isProximitySearch() ? "ProximitySearch" : "CriteriaSearch");
       districtDetailsFragment.setArguments(districtDetailsArgs);
       ((OnBoardingActivity) getActivity()).activateFragment(districtDetailsFragment, true, false);
   }

    @Override
    public void onResume() {
        super.onResume();

        if((isProximitySearch()) && (locationUtil != null)){
            locationUtil.startLocationUpdates(this);
        }

        // A search begun before a pause may still be running. In that case only the progress state
        // is restored rather than starting a duplicate search.
        if(headlessDistrictSearchFragment.isSearchInProgress()) {
            setRequestInProgress(true);
        } else {
            refreshDistricts();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Progress is cleared on pause. onResume then re-derives it from the headless fragment's
        // search state.
        setRequestInProgress(false);

        if((locationUtil != null) && isProximitySearch()) {
            locationUtil.stopLocationUpdates(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The target is cleared before cancelling, so the headless fragment stops referring to
        // this destroyed fragment.
        headlessDistrictSearchFragment.setTargetFragment(null, -1);
        headlessDistrictSearchFragment.cancelSearch();
    }

    /**
     * Reports the state to the activity and shows exactly one of the list and the progress bar.
     */
    protected void setRequestInProgress(boolean requestInProgress) {
        // notify the Activity

        ((OnBoardingActivity) getActivity())
                .setRequestInProgress(requestInProgress);

        // update the UI
        if (requestInProgress) {
            districtListView.setVisibility(View.GONE);
            districtSearchProgressBar.setVisibility(View.VISIBLE);

        } else {
            districtSearchProgressBar.setVisibility(View.GONE);
            districtListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the adapter's contents with the response's districts. It shows the more-results
     * footer when the server reports more matches than it returned, turns progress off, and raises
     * issue "PS-301" when nothing came back.
     */
    public void onDistrictSearchResponse(DistrictResponse districtResponse) {

        listAdapter.clear();
        listAdapter.addAll(districtResponse.getDistricts());

        // On older platform versions ListView accepts footers only before setAdapter. So the
        // adapter is detached, the footer is changed, and then the adapter is reattached.
        districtListView.removeFooterView(moreResultsListFooterView);
        districtListView.setAdapter(null);

        // For example, total 120 and count 50 adds the footer with 50 in its description. Total 50
        // and count 50 leaves it out.
        if (districtResponse.getTotal() > districtResponse.getCount()) {

            moreResultsDescription.setText(getString(R.string.more_district_results_description_template,
                    districtResponse.getCount()));
            districtListView.addFooterView(moreResultsListFooterView, null, false);
        }

        districtListView.setAdapter(listAdapter);

        // Progress is turned off only after the list is rebuilt, so the list becomes visible with
        // its new contents.
        setRequestInProgress(false);

        if (listAdapter.isEmpty()) {

            Map<String, String> supportParams = null;
            final Bundle args = getArguments();

            if (args != null && 1 == args.getInt("searchMode")) {
                // populate support params only when the mode is find district
                supportParams = new HashMap<String, String>();
                supportParams.put("District Name",
                        args.getString("districtName"));
                supportParams.put("School Name",
                        args.getString("schoolName"));
            }

            ((OnBoardingActivity) getActivity()).displayDistrictIssue(getString(R.string.no_results_found),
                    getString(R.string.no_districts_found_msg),
                    "PS-301",
                    supportParams, true, true);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The previous fix is copied before being overwritten. A first fix searches, a 150 m move
        // searches, and an 80 m move does not. currentLocation is still updated on each fix, so
        // each check measures from the latest fix rather than from the last searched one.
        final Location lastKnownLocation = (currentLocation != null) ? new Location(currentLocation) : null;
        currentLocation = location;
        if((currentLocation != null)
                && ((lastKnownLocation == null) || (currentLocation.distanceTo(lastKnownLocation) > 100))) {
            refreshDistricts();
        }
    }

    /**
     * Picks the search type from the mode; used from onResume, location changes and provider
     * enabling.
     */
    void refreshDistricts() {
        if(isProximitySearch()) {
            getDistrictsInProximity(getCurrentLocation());
        } else {
            searchDistricts();
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        // NOP
    }

    /**
     * A newly enabled provider may now supply a location, so the search is retried.
     */
    @Override
    public void onProviderEnabled(String provider) {
        refreshDistricts();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // NOP
    }

    public static DistrictListFragment getInstance() {
        return new DistrictListFragment();
    }

    /**
     * Fills a missing location from the last known one. It returns null when there is none or in
     * criteria mode, where locationUtil is null.
     */
    Location getCurrentLocation() {
        if((currentLocation == null) && (locationUtil != null)) {
            currentLocation = locationUtil.getLastKnownLocation();
        }

        return currentLocation;
    }

    /**
     * Has three outcomes. With no location it turns progress off and offers location settings.
     * Without connectivity it turns progress off and does nothing else. Otherwise it clears the
     * list, shows progress and asks the headless fragment to search.
     */
    private void getDistrictsInProximity(Location currentLocation) {
        if(currentLocation != null) {
            if (!((OnBoardingActivity) getActivity()).checkInternetConnectivity()) {
                // TODO: display no network error?

                setRequestInProgress(false);
            } else {
                listAdapter.clear();
                setRequestInProgress(true);

                headlessDistrictSearchFragment.getDistrictsInProximity(currentLocation);
            }
        } else {
            setRequestInProgress(false);

            final Intent locationSettingsIntent = getLocationSettingsIntent();
            // 0 is passed as the positive button label when no activity can open location
            // settings.
            final int positiveButtonId = (locationSettingsIntent != null) ? R.string.location_settings : 0;

            final AlertDialogFragment dialogFragment =
                    AlertDialogFragment.getInstance(
                            DIALOG_ID_LOCATON_SERVICES_DISABLED,
                            0,
                            R.string.location_services_disabled,
                            R.string.location_services_disabled_message,
                            positiveButtonId,
                            0,
                            R.string.cancel,
                            null);

            // The target is this fragment, which implements DialogFragmentListener for the
            // dialog's button callbacks.
            dialogFragment.setTargetFragment(DistrictListFragment.this, -1);

            ((OnBoardingActivity)getActivity()).showDialogFragment(dialogFragment);
        }
    }

    /**
     * Returns the location settings intent, or null when no activity resolves it.
     */
    Intent getLocationSettingsIntent() {
        Intent locationSettingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

        // Check if the system has an activity that supports the ACTION_LOCATION_SOURCE_SETTINGS intent.
        // We don't want to display a button if the intent won't resolve to an activity.
        final List<ResolveInfo> activities =
                getActivity().getPackageManager().queryIntentActivities(locationSettingsIntent, PackageManager.MATCH_DEFAULT_ONLY);

        if(activities.size() <= 0) {
            locationSettingsIntent = null;
        }

        return locationSettingsIntent;
    }

    private void initializeSearchViews() {

        districtListTitleText = (TextView) districtListContainerView.findViewById(R.id.districtListTitle);

        // Proximity mode keeps the title defined in the layout.
        if (!isProximitySearch()) {
            districtListTitleText.setText(getString(R.string.search_results));
        }

    }

    private boolean isProximitySearch() {
        // Requires arguments to be set. A missing "searchMode" key counts as 0, meaning proximity.
        return getArguments().getInt("searchMode", 0) == 0;
    }

    /**
     * Without connectivity it returns after hiding progress. Otherwise it sends the criteria to
     * the headless fragment. DistrictSearchFragment supplies only the two names, so "zipCode"
     * reads as null in that flow.
     */
    private void searchDistricts() {
        if (!((OnBoardingActivity) getActivity()).checkInternetConnectivity()) {
            // TODO: display no network error?
            setRequestInProgress(false);
            return;
        }

        listAdapter.clear();
        setRequestInProgress(true);

        headlessDistrictSearchFragment.searchDistricts(
                getArguments().getString("zipCode"),
                getArguments().getString("districtName"),
                getArguments().getString("schoolName"),
                null,
                null);
    }

    @Override
    public void onDialogPositiveButtonClick(int dialogId, DialogFragment dialogFragment) {
        switch(dialogId) {
            case DIALOG_ID_LOCATON_SERVICES_DISABLED:
                // The intent is resolved again at click time. If no settings activity exists, the
                // dialog is only dismissed.
                final Intent locationSettings = getLocationSettingsIntent();

                if (locationSettings != null) {
                    startActivity(locationSettings);
                }

                dialogFragment.dismiss();
                break;
            // Dialogs with other ids need no action beyond closing.
            default:
                dialogFragment.dismiss();
                break;
        }
    }

    /**
     * The neutral and negative buttons only close the dialog, whatever its id.
     */
    @Override
    public void onDialogNeutralButtonClick(int dialogId, DialogFragment dialogFragment) {
        dialogFragment.dismiss();
    }

    @Override
    public void onDialogNegativeButtonClick(int dialogId, DialogFragment dialogFragment) {
        dialogFragment.dismiss();
    }
}
