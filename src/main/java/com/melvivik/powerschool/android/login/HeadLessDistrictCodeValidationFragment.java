/*
 * Runs a district-code lookup on a background AsyncTask inside a view-less fragment kept across
 * activity recreation, then reports the outcome to its target fragment, which must be a
 * LoginFragment. validateDistrictCode creates and starts a new task, and isRequestInProgress reads
 * a flag the task keeps. cancelDistrictCodeValidation clears that flag and cancels the current
 * task; onDestroy also calls it. The target must be set with setTargetFragment before the result
 * arrives, or the result is dropped.
 */
package com.melvivik.powerschool.android.login;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvivik.powerschool.android.config.util.OnBoardingEvents;
import com.melvivik.powerschool.android.data.mo.District;
import com.melvivik.powerschool.android.webserviceclient.service.powersource.PowerSourceServiceClient;

/**
 * 
 * Class representing head less district code validation fragment
 */
public class HeadLessDistrictCodeValidationFragment extends Fragment {

	private static String TAG = "HeadLessDistrictCodeValidationFragment";
	private DistrictCodeValidationTask districtCodeValidationTask;
	/**
	 * Set true when the task starts its background work, and false on completion or cancel.
	 */
	private boolean districtCodeValidationInProgress;

	public HeadLessDistrictCodeValidationFragment() {
	}

	/**
	 * Retained, so the running task and its flag survive activity recreation.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// retain this fragment
		setRetainInstance(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Has no UI; returning null lets it be added without a container.
		return null;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		cancelDistrictCodeValidation();
	}

	public void cancelDistrictCodeValidation() {

		try {

			districtCodeValidationInProgress = false;
			if (districtCodeValidationTask != null) {
				// cancel(true) may interrupt the lookup thread, and a cancelled AsyncTask does not
				// run onPostExecute, so the target gets no callback.
				districtCodeValidationTask.cancel(true);
			}

		} catch (Exception ex) {
			Log.e(TAG, "Error cancelling district code validation task", ex);
		}

	}

	class DistrictCodeValidationTask extends AsyncTask<Void, Void, District> {

		String districtCode;
		boolean errorCondition = false;
		int errorCode = -1;

		@Override
		protected District doInBackground(Void... params) {

			districtCodeValidationInProgress = true;
			District district = null;
			try {

				// get district
				district = PowerSourceServiceClient.getDistrict(districtCode);

			} catch (Throwable e) {

				// Any Throwable, errors included, is caught; district stays null and a fixed error
				// code is stored for the callback.
				errorCondition = true;
				errorCode = 103;
			}

			// A district counts as found only when it has a server. Otherwise the failure event is
			// logged with errorCode, which stays -1 when the call returned nothing usable without
			// throwing.
			if ((district != null) && (district.getServer() != null)) {

				OnBoardingEvents.logDistrictCodeValidationSuccessful(districtCode, district.getServer().getServerAddress(), district.getServer()
						.getPortNumber(), district.getServer().isSslEnabled(), district.getName(), district.isValidated());

			} else {

				OnBoardingEvents.logDistrictCodeValidationFailed(districtCode, errorCode);
			}

			return district;
		}

		@Override
		protected void onPostExecute(District district) {

			districtCodeValidationInProgress = false;
			// Runs on the main thread. The target is cast to LoginFragment, so a target of another
			// type fails here.
			LoginFragment targetFragment = (LoginFragment) getTargetFragment();
			if (targetFragment != null) {
				targetFragment.onDistrictCodeValidationResponse(errorCondition, errorCode, district);
			}

		}
	}

	public void validateDistrictCode(String districtCode) {

		// Each call makes a new task and replaces the reference, so a later cancel reaches only
		// the latest task.
		districtCodeValidationTask = new DistrictCodeValidationTask();
		districtCodeValidationTask.districtCode = districtCode;
		districtCodeValidationTask.execute(new Void[0]);
	}

	public boolean isRequestInProgress() {

		return districtCodeValidationInProgress;
	}
}
