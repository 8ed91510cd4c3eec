/*
 * Fetches a district server's info on a background task in a retained, view-less fragment and
 * checks that it offers a parent or student SAML endpoint. When it does, the district's
 * remote-auth settings are stored in preferences. getServerInfo starts a new task, and
 * onPostExecute passes the info and a message code to the target LoginFragment. The preference
 * manager is created in onCreateView, so that step must have run before a task reaches the
 * preference writes. cancelGetServerInfo clears the progress flag and cancels the task, and
 * onDestroy calls it.
 */
package com.melvivik.powerschool.android.login;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.data.mo.District;
import com.melvivik.powerschool.android.data.mo.ServerInfo;
import com.melvivik.powerschool.android.webserviceclient.service.network.ServerException;
import com.melvivik.powerschool.android.webserviceclient.service.powersource.PowerSourceServiceClient;
import com.melvivik.powerschool.android.webserviceclient.service.publicportal.PublicPortalServiceClient;

import org.springframework.util.StringUtils;

/**
 * 
 * Class representing head less get server info fragment
 */
public class HeadLessGetServerInfoFragment extends Fragment {

	private static String TAG = "HeadLessGetServerInfoFragment";
	private GetServerInfoTask getServerInfoTask;
	private boolean getServerInfoProgress;

	/**
	 * Shares its file name with FeedbackFragment and is written from the background task.
	 */
	PreferenceManager preferenceManager;

	public HeadLessGetServerInfoFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// retain this fragment
		setRetainInstance(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		preferenceManager = new PreferenceManager(getActivity().getSharedPreferences("com.melvivik.powerschool.android", Context.MODE_PRIVATE));
		return null;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		cancelGetServerInfo();
	}

	public void cancelGetServerInfo() {

		try {

			getServerInfoProgress = false;
			if (getServerInfoTask != null) {
				getServerInfoTask.cancel(true);
			}

		} catch (Exception ex) {
			Log.e(TAG, "Error cancelling get server info task", ex);
		}

	}

	class GetServerInfoTask extends AsyncTask<Void, Void, ServerInfo> {

		String districtServerAddress;
		String districtCode;
		/**
		 * Stays 0 when the info is usable and no ServerException occurs.
		 */
		private int messageCode;

		@Override
		protected ServerInfo doInBackground(Void... params) {

			getServerInfoProgress = true;
			ServerInfo serverInfo = null;
			try {

				serverInfo = PublicPortalServiceClient.getServerInfo(districtServerAddress);

				// Rejected when no info came back or both SAML endpoints are empty; a parent
				// endpoint with an empty student one still passes. The info object is returned
				// either way, so the target has to check messageCode.
				if ((serverInfo == null) || ((StringUtils.hasLength(serverInfo.getParentSAMLEndPoint()) == false) && (StringUtils.hasLength(serverInfo.getStudentSAMLEndPoint()) == false))) {

					messageCode = 101;

				} else {
					
					// checking for remoteAuthDisabled and remoteAuthMsg
					District district = PowerSourceServiceClient.getDistrict(districtCode);
					// Remote-auth settings are saved only when the lookup returns a district; a
					// null district leaves the previously stored values in place.
					if (district != null) {
						
						preferenceManager.setRemoteAuthDisabled(district.isRemoteAuthDisabled());
						preferenceManager.setRemoteAuthMsg(district.getRemoteAuthMsg());
					}
				}

			} catch (ServerException e) {

				// A ServerException from either call lands here. serverInfo keeps whatever the
				// first call returned, so a non-null info can arrive with a failure code.
				messageCode = e.getMessgeCode();
			}

			return serverInfo;
		}

		@Override
		protected void onPostExecute(ServerInfo serverInfo) {

			getServerInfoProgress = false;
			// The cast requires a LoginFragment target; with no target the response is dropped.
			LoginFragment targetFragment = (LoginFragment) getTargetFragment();
			if (targetFragment != null) {
				targetFragment.onGetServerInfoResponse(messageCode, serverInfo);
			}

		}
	}

	public void getServerInfo(String districtServerAddress, String districtCode) {

		// Each call makes a new task with its own address and code, replacing the reference that
		// cancel uses.
		getServerInfoTask = new GetServerInfoTask();
		getServerInfoTask.districtServerAddress = districtServerAddress;
		getServerInfoTask.districtCode = districtCode;
		getServerInfoTask.execute(new Void[0]);
	}

	public boolean isRequestInProgress() {

		return getServerInfoProgress;
	}

}
