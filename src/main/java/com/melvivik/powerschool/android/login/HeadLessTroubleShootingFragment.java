/*
 * Fetches the troubleshooting FAQ map off the UI thread and hands it to the
 * TroubleshootingFragment set as this fragment's target. The instance is retained, so the task and
 * its in-progress flag outlive activity recreation, and a recreated screen can reattach as target
 * and poll isRequestInProgress.
 */
package com.melvivik.powerschool.android.login;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.melvivik.powerschool.android.data.mo.FAQ;
import com.melvivik.powerschool.android.webserviceclient.service.network.ServerException;
import com.melvivik.powerschool.android.webserviceclient.service.powersource.PowerSourceServiceClient;

import java.util.Map;

/**
 * Fragment for handling troubleshooting map
 */
public class HeadLessTroubleShootingFragment extends Fragment {

	private static String TAG = "HeadLessTroubleShootingFragment";

	private TroubleShootingTask troubleShootingTask;
	private boolean taskInProgress;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Keeps this fragment, and with it the running task, across configuration changes.
		setRetainInstance(true);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		cancelTroubleShootingTask();
	}

	public void cancelTroubleShootingTask() {

		try {
			taskInProgress = false;
			if (troubleShootingTask != null) {
				// A cancelled AsyncTask does not run onPostExecute, so the target gets no
				// callback.
				troubleShootingTask.cancel(true);
			}
		} catch (Exception ex) {
			Log.e(TAG, "Error cancelling Troubleshooting async task", ex);
		}
	}
	
	/**
	 * Triggers an async task to grab Troubleshooting Map
	 */
	public void getTroubleshootingMap() {
		troubleShootingTask = new TroubleShootingTask();
		troubleShootingTask.execute();
	}

	public boolean isRequestInProgress() {

		return taskInProgress;
	}

	/**
	 * Helper Async Task to trigger getting the troubleshooting map
	 */
	class TroubleShootingTask extends AsyncTask<Void, Void, Map<Integer, FAQ>> {

		private int messageCode;

		@Override
		protected Map<Integer, FAQ> doInBackground(Void... params) {

			// This is set on the worker thread, so the flag stays false until the task has
			// actually started.
			taskInProgress = true;
			Map<Integer, FAQ> troubleshootingMap = null;

			try {
				troubleshootingMap = PowerSourceServiceClient.getTroubleShootingMap();
			} catch (ServerException e) {
				// The map stays null here. On success messageCode keeps its default 0, so the
				// target then receives 0 with a non-null map.
				messageCode = e.getMessgeCode();
			}

			return troubleshootingMap;
		}

		@Override
		protected void onPostExecute(Map<Integer, FAQ> troubleShootingMap) {

			taskInProgress = false;

			TroubleshootingFragment targetFragment = (TroubleshootingFragment) getTargetFragment();

			// With no target fragment set, the result is dropped.
			if (targetFragment != null) {
				targetFragment.onTroubleShootingResponse(messageCode, troubleShootingMap);
			}
		}
	}
}
