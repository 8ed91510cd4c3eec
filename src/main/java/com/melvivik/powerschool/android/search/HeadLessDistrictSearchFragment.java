/*
 * Runs a district lookup on a background AsyncTask from a fragment with no UI, then hands the
 * result to the target fragment, which must be a DistrictListFragment. Callers start either a
 * location search or a criteria search. Each start cancels the previous task, so only the latest
 * task is held and can be cancelled. setRetainInstance keeps this fragment, its task and the
 * in-progress flag across activity recreation. taskInProgress is raised in onPreExecute and
 * lowered when the result is delivered or the search is cancelled.
 */
package com.melvivik.powerschool.android.search;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvivik.powerschool.android.data.mo.DistrictResponse;
import com.melvivik.powerschool.android.webserviceclient.service.powersource.PowerSourceServiceClient;

public class HeadLessDistrictSearchFragment extends Fragment {

    private static final String TAG = "HeadLessDistrictSearchFragment";

    private DistrictSearchTask districtSearchTask;

    private boolean taskInProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the running task and taskInProgress across a configuration
        // change instead of losing them with a new fragment instance.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No layout on a headless fragment.
        return null;
    }

    public void getDistrictsInProximity(Location currentLocation) {

        // Each call cancels any running task, starts a new one and keeps only the latest one in
        // districtSearchTask, so cancelSearch reaches only that one.
        cancelSearch();
        districtSearchTask = new DistrictSearchTask();
        districtSearchTask.criteriaSearch = false;
        // currentLocation must be non-null; its coordinates are boxed into the task's Double
        // fields.
        districtSearchTask.latitude = currentLocation.getLatitude();
        districtSearchTask.longitude = currentLocation.getLongitude();
        districtSearchTask.execute();
    }

    public void searchDistricts(String zip, String districtName, String schoolName, Double latitude, Double longitude) {

        cancelSearch();
        districtSearchTask = new DistrictSearchTask();
        // true makes doInBackground call findDistricts with every criterion below instead of the
        // geolocation lookup.
        districtSearchTask.criteriaSearch = true;
        districtSearchTask.districtName = districtName;
        districtSearchTask.schoolName = schoolName;
        districtSearchTask.zip = zip;
        districtSearchTask.latitude = latitude;
        districtSearchTask.longitude = longitude;
        districtSearchTask.execute();
    }


    @Override
    public void onDestroy() {

        super.onDestroy();

        // Cancelling here stops a retained task from delivering a result after the fragment is
        // destroyed.
        cancelSearch();

    }


    public void cancelSearch() {

        try {

            // The flag is cleared here because a cancelled AsyncTask skips onPostExecute, which
            // would otherwise clear it.
            taskInProgress = false;

            if (districtSearchTask != null) {

                districtSearchTask.cancel(true);
            }
        } catch (Exception ex) {

            Log.e(TAG, "Error cancelling district search background task", ex);
        }
    }

    /**
     * @return true if district search is in progress, false otherwise.
     */
    public boolean isSearchInProgress() {

        return taskInProgress;
    }


    class DistrictSearchTask extends AsyncTask<Void, Void, DistrictResponse> {

        boolean criteriaSearch;
        String zip;
        String districtName;
        String schoolName;

        Double latitude;
        Double longitude;

        @Override
        protected DistrictResponse doInBackground(Void... params) {

            DistrictResponse districtResponse;

            try {

                if (criteriaSearch) {

                    districtResponse = PowerSourceServiceClient.findDistricts(zip, districtName, schoolName, latitude, longitude);

                } else {

                    districtResponse = PowerSourceServiceClient.findDistrictsByGeoLocation(latitude, longitude, 20);
                }

            } catch (Throwable throwable) {
                // Any failure, Errors included, is logged and replaced by an empty
                // DistrictResponse, so onPostExecute always receives a non-null response.
                Log.e(TAG, "Error finding districts", throwable);
                districtResponse = new DistrictResponse();
            }

            return districtResponse;
        }

        @Override
        protected void onPostExecute(DistrictResponse districtResponse) {

            // The cast fails unless the target fragment is a DistrictListFragment; with no target
            // the result is dropped, but the flag is still cleared.
            DistrictListFragment onBoardingDistrictListFragment = (DistrictListFragment) getTargetFragment();
            if (onBoardingDistrictListFragment != null) {

                onBoardingDistrictListFragment.onDistrictSearchResponse(districtResponse);
            }

            taskInProgress = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

           // Runs on the calling thread inside execute(), so isSearchInProgress reports true as
           // soon as a search method returns.
           taskInProgress = true;
        }
    }
}
