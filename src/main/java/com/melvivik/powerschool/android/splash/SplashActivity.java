/*
 * Shows the splash layout and finishes the activity once a background task has slept for
 * SPLASH_DELAY_MILLIS (5000 ms). The task is passed across configuration changes through
 * onRetainNonConfigurationInstance and picked up again in onCreate, so a rotation keeps the
 * running delay instead of starting a new one. Pressing back cancels the task and finishes at
 * once.
 */
package com.melvivik.powerschool.android.splash;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.melvivik.powerschool.android.common.R;

/**
 * The activity displays the application splash screen and finishes 
 * itself after a fixed delay.
 */
public class SplashActivity extends Activity {
	
	private static final String TAG = "SplashActivity";
	private static final long SPLASH_DELAY_MILLIS = 5000;

	private AsyncTask<Void, Void, Void> splashTask;
	
	@Override
	public void onBackPressed() {
		
		Log.d(TAG, "onBackPressed");
		
		if (splashTask != null) {
			// cancel(true) interrupts the sleeping thread, and a cancelled AsyncTask skips
			// onPostExecute, so finish is not called a second time.
			splashTask.cancel(true);
			splashTask = null;
		}
		
		finish();
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		Log.d(TAG, "onCreate");
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_splash);
		
		DelayTask retained = (DelayTask) getLastNonConfigurationInstance();
		if (retained != null) {
			// The retained task still points at the destroyed instance, so it is repointed here so
			// that onPostExecute finishes the current one.
			retained.activity = this;
			splashTask = retained;
		}
		
		if (splashTask == null) {
			splashTask = new DelayTask(this);
			splashTask.execute();
		}
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		
		Log.d(TAG, "onRetainNonConfigurationInstance");
		
		return splashTask;
	}

	private static class DelayTask extends AsyncTask<Void, Void, Void> {
		
		private SplashActivity activity;
		
		DelayTask(SplashActivity activity) {
			this.activity = activity;
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				Thread.sleep(SPLASH_DELAY_MILLIS);
			} catch (InterruptedException ie) {
				Log.e(TAG, ie.getMessage());
				ie.printStackTrace();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			activity.finish();
		}
	}
}
