/*
 * Sends a login request to a district server on a background AsyncTask in a retained, view-less
 * fragment. It passes the result, a message code and the credentials used to its target, which
 * must implement LoginResponseListener. login fills a new task with the server address, user type
 * and credentials and starts it, and isRequestInProgress reports a flag the task keeps.
 * cancelLogin, also called from onDestroy, clears the flag and cancels the task, after which no
 * response is delivered.
 */
package com.melvivik.powerschool.android.login;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvivik.powerschool.android.data.mo.Result;
import com.melvivik.powerschool.android.webserviceclient.service.network.ServerException;
import com.melvivik.powerschool.android.webserviceclient.service.publicportal.PublicPortalServiceClient;

/**
 * 
 * Class representing head less login fragment
 */
public class HeadLessLoginFragment extends Fragment {

	private static String TAG = "HeadLessLoginFragment";
	private LoginTask loginTask;
	private boolean loginInProgress;

	public HeadLessLoginFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// retain this fragment
		setRetainInstance(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		cancelLogin();
	}

	public void cancelLogin() {

		try {

			loginInProgress = false;
			if (loginTask != null) {
				loginTask.cancel(true);
			}

		} catch (Exception ex) {
			Log.e(TAG, "Error cancelling login task", ex);
		}

	}

	class LoginTask extends AsyncTask<Void, Void, Result> {

		String districtServerAddress;
		int userType;
		String userName;
		String password;
		boolean testMode;
		/**
		 * 0 unless a ServerException supplies a code, in which case the result is null.
		 */
		private int messageCode;

		@Override
		protected Result doInBackground(Void... params) {

			loginInProgress = true;
			Result result = null;
			try {

				result = PublicPortalServiceClient.login(districtServerAddress, userName, password, userType);

			} catch (ServerException e) {

				messageCode = e.getMessgeCode();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {

			loginInProgress = false;
			// The target is typed by interface, so any fragment implementing LoginResponseListener
			// can receive the response. The user name and password are passed back from the task's
			// own fields.
			LoginResponseListener targetFragment = (LoginResponseListener) getTargetFragment();
			if (targetFragment != null) {
				targetFragment.onLoginResponse(result, messageCode, userName, password);
			}
		}
	}

	public void login(String districtServerAddress, int userType, String userName, String password) {

		// The credentials are held in the task's fields until it finishes, and each call replaces
		// the previous task reference.
		loginTask = new LoginTask();
		loginTask.districtServerAddress = districtServerAddress;
		loginTask.userType = userType;
		loginTask.userName = userName;
		loginTask.password = password;
		loginTask.execute(new Void[0]);
	}

	public boolean isRequestInProgress() {

		return loginInProgress;
	}

}
