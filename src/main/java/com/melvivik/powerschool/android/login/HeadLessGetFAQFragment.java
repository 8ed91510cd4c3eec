/*
 * Fetches the FAQ list for a user type on a background AsyncTask in a retained, view-less
 * fragment, then hands the list and a message code to its target FAQListFragment. getFAQs starts a
 * new task, and isRequestInProgress reports a flag the task keeps. cancelGetFAQs, also called from
 * onDestroy, clears the flag and cancels the task, after which onPostExecute does not run.
 */
package com.melvivik.powerschool.android.login;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.melvivik.powerschool.android.data.mo.FAQ;
import com.melvivik.powerschool.android.webserviceclient.service.network.ServerException;
import com.melvivik.powerschool.android.webserviceclient.service.powersource.PowerSourceServiceClient;

import java.util.List;

/**
 *
 * Class representing head less get FAQ fragment
 */
public class HeadLessGetFAQFragment extends Fragment {

	private static String TAG = "HeadLessGetFAQFragment";
	private GetFAQTask getFAQTask;
	private boolean getFAQProgress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// retain this fragment
		setRetainInstance(true);

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		cancelGetFAQs();
	}

	public void cancelGetFAQs() {

		try {

			getFAQProgress = false;
			if (getFAQTask != null) {
				getFAQTask.cancel(true);
			}

		} catch (Exception ex) {
			Log.e(TAG, "Error cancelling get FAQs task", ex);
		}

	}

	class GetFAQTask extends AsyncTask<Void, Void, List<FAQ>> {

		private int messageCode;
		private int userType;

		@Override
		protected List<FAQ> doInBackground(Void... params) {

			getFAQProgress = true;
			List<FAQ> faqs = null;
			try {

				// Only ServerException is caught. On that path its code is kept and faqs stays
				// null; on success messageCode stays 0.
				faqs = PowerSourceServiceClient.getFAQs(userType);

			} catch (ServerException e) {

				messageCode = e.getMessgeCode();
			}
			return faqs;
		}

		@Override
		protected void onPostExecute(List<FAQ> faqs) {

			getFAQProgress = false;
			// The cast requires the target to be a FAQListFragment; with no target there is no
			// callback.
			FAQListFragment targetFragment = (FAQListFragment) getTargetFragment();
			if (targetFragment != null) {
				targetFragment.onGetFAQResponse(messageCode, faqs);
			}

		}
	}

	public void getFAQs(int userType) {

		// Each call replaces the task reference, so cancelGetFAQs reaches only the latest task.
		getFAQTask = new GetFAQTask();
		getFAQTask.userType = userType;
		getFAQTask.execute(new Void[0]);
	}

	public boolean isRequestInProgress() {

		return getFAQProgress;
	}

}
