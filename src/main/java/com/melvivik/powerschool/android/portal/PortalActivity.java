package com.melvivik.powerschool.android.portal;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.melvivik.powerschool.android.common.BaseActivity;
import com.melvivik.powerschool.android.common.BaseFragment;
import com.melvivik.powerschool.android.common.ContentFragment;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.emailalerts.EmailAlertsFragment;
import com.melvivik.powerschool.android.event.list.EventContainerBaseFragment;
import com.melvivik.powerschool.android.feed.LiveFeedListFragment;
import com.melvivik.powerschool.android.menu.student.StudentMenuFragment;
import com.melvivik.powerschool.android.onboarding.OnBoardingActivity;
import com.melvivik.powerschool.android.server.ServerSettingsHelper;
import com.melvivik.powerschool.android.social.SocialActionProvider;
import com.melvivik.powerschool.android.splash.SplashActivity;

import io.fabric.sdk.android.Fabric;

/**
 * Hosts one content fragment at a time in contentContainer next to the student menu drawer. Hosted
 * fragments navigate through PortalCallbackInterface.
 */
public class PortalActivity extends BaseActivity implements PortalCallbackInterface, View.OnClickListener,
        DialogCallbackInterface {

	private static final String CURRENT_FRAGMENT_TAG = "currentFragment";
	DrawerLayout drawerContainer;
	ActionBarDrawerToggle drawerToggle;
	private Fragment currentFragment;
	private Fragment nextFragment;
	private StudentMenuFragment studentMenuFragment;

	@Override
	public void activateFragment(Fragment fragment, int requestScreenOrientation) {
		boolean navigateToNextFragment = true;

		// Check is email alerts screen is visible and has any unsaved changes. If so, then halt screen
		// change and provide option to save changes
		if (currentFragment != null && currentFragment instanceof EmailAlertsFragment) {
			EmailAlertsFragment emailAlertsFrgament = (EmailAlertsFragment) currentFragment;
			if (emailAlertsFrgament.hasUnsavedChanges()) {
				// Unsaved email alert changes stop the switch. The requested fragment is held in
				// nextFragment so navigateToNextFragment can replay the request once the dialog is
				// answered.
				navigateToNextFragment = false;
				nextFragment = fragment;
				// The orientation is stored in the fragment's own arguments because
				// navigateToNextFragment only gets the fragment back. A Bundle is created when the
				// fragment has none, so the value has somewhere to go.
				Bundle nextFrgmentArgs = nextFragment.getArguments();
				if (nextFrgmentArgs == null) {
					nextFrgmentArgs = new Bundle();
					nextFragment.setArguments(nextFrgmentArgs);
				}
				nextFrgmentArgs.putInt("com.melvivik.powerschool.android.intent.extra.REQUESTED_ORIENTATION",
						requestScreenOrientation);
				emailAlertsFrgament.showUnsavedChangesDialog();
			}
		}

		if (navigateToNextFragment) {
			// Change screen orientation before setting fragment if the next fragment will be called is
			// desired to be displayed in a different orientation
			if (getRequestedOrientation() != requestScreenOrientation) {
				setRequestedOrientation(requestScreenOrientation);
			}

			FragmentManager supportFragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
			// This fixed tag is how onRestoreInstanceState finds the visible fragment after
			// recreation. A content fragment added any other way is not re-linked to
			// currentFragment.
			fragmentTransaction.replace(R.id.contentContainer, fragment, CURRENT_FRAGMENT_TAG);
			fragmentTransaction.commit();
			currentFragment = fragment;

			drawerContainer.closeDrawer(studentMenuFragment.getView());
		}
		drawerContainer.closeDrawer(studentMenuFragment.getView());
	}

	@Override
	public void activateFragment(Fragment fragment) {
		// -1 is the unspecified orientation, so the system chooses. This also clears any
		// orientation a previous screen forced.
		activateFragment(fragment, -1);
	}

	/**
	 * This re-enters activateFragment, which runs the unsaved-changes check again. The email
	 * alerts screen must no longer report unsaved changes, or the dialog is shown again.
	 */
	public void navigateToNextFragment() {
		if (nextFragment != null) {

			// Sets the next fragment to have a new screen orientation, if appropriate
			int requestedOrientation = -1;
			if (nextFragment.getArguments() != null) {
				requestedOrientation = nextFragment.getArguments().getInt(
						"com.melvivik.powerschool.android.intent.extra.REQUESTED_ORIENTATION", -1);
			}
			activateFragment(nextFragment, requestedOrientation);
		}
	}

	public void displayContent() {
		drawerContainer.closeDrawer(studentMenuFragment.getView());
	}

	/**
	 * Handle onActivityResult for the screens this activity launched.
	 *
	 * @param requestCode requestCode given when the activity was launched
	 * @param resultCode request result reported back
	 * @param data optional data related to the result
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 0 comes from the splash started in onCreate, and 1 from onboarding started
		// in validateConnection. Result codes other than RESULT_FIRST_USER and RESULT_CANCELED are
		// ignored.
		switch (requestCode) {

			case 0:
				validateConnection();
				break;
			case 1:
			case 3:
				switch (resultCode) {
					case RESULT_FIRST_USER:
						// With recovery mode off, validateConnection ignores any login or
						// recoverpassword link still in the launch intent. It turns the mode back
						// on at its end.
						preferenceManager.setCredentialRecoveryMode(false);
						validateConnection();
						break;
					case RESULT_CANCELED:
						finish();
						break;
				}
				break;
			case 2:
				switch (resultCode) {
					case RESULT_FIRST_USER:
						validateConnection();
						break;
					case RESULT_CANCELED:
						finish();
						break;
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Do not block the back button when the drawer is visible
		if (!drawerContainer.isDrawerOpen(studentMenuFragment.getView())) {
			// If the current fragment displays a back button, alert it that it was pressed
			boolean didNotBlockOnBackPressed = true;
			// If informFragmentBackButtonPressed returns true, the fragment has consumed the press
			// and the default back handling is skipped.
			if (currentFragment != null && currentFragment instanceof BaseFragment) {
				didNotBlockOnBackPressed = !((BaseFragment) currentFragment).informFragmentBackButtonPressed();
			}

			// If the fragment did not handle onBackPressed, then execute normal functionality
			if (didNotBlockOnBackPressed) {
				super.onBackPressed();
			}

		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View view) {
		if (drawerContainer.isDrawerOpen(studentMenuFragment.getView())) {
			drawerContainer.closeDrawer(studentMenuFragment.getView());
		} else {
			drawerContainer.openDrawer(studentMenuFragment.getView());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Fabric.with(this, new Crashlytics());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_slider);

		studentMenuFragment = (StudentMenuFragment) getSupportFragmentManager().findFragmentById(
				R.id.studentMenuFragment);

		drawerContainer = (DrawerLayout) findViewById(R.id.drawerContainer);
		drawerToggle = new ActionBarDrawerToggle(this, drawerContainer, R.drawable.icon_menu_drawer, R.string.opening_side_menu, R.string.closing_side_menu) {

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				showMenu(true);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				showMenu(false);
			}

			// While the drawer is open, the content fragment's menu items are hidden. Invalidating
			// the options menu makes the action bar rebuild so the change shows.
			void showMenu(boolean show) {
				if (currentFragment != null && currentFragment instanceof ContentFragment) {
					((ContentFragment) currentFragment).showMenu(show);
					supportInvalidateOptionsMenu();
				}
			}
		};
		drawerContainer.setDrawerListener(drawerToggle);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// This runs only on first creation. After recreation the FragmentManager restores the
		// content fragment, and the splash is not launched again.
		if (savedInstanceState == null) {
			Intent splashIntent = new Intent(this, SplashActivity.class);
			// Any splash result leads to validateConnection, because request code 0 ignores
			// resultCode.
			startActivityForResult(splashIntent, 0);
			EventContainerBaseFragment liveFeedFragment = new LiveFeedListFragment();
			activateFragment(liveFeedFragment);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		preferenceManager.setInitialAppLaunchPrefs();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// syncState runs after instance state is restored, so the toggle icon matches a drawer
		// that was restored open.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// currentFragment is not saved itself; it is found again by the tag used in
		// activateFragment.
		currentFragment = getSupportFragmentManager().findFragmentByTag(CURRENT_FRAGMENT_TAG);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void syncComplete(Intent intent) {
		super.syncComplete(intent);

		studentMenuFragment.syncComplete();

		// Inform the visible content fragment that a sync has completed
		if (currentFragment != null && currentFragment instanceof BaseFragment) {
			((BaseFragment) currentFragment).syncComplete(intent);
		}
	}

	@Override
	protected void handleSaveNotificationsSettingsFailure(final Intent intent) {

		// Do a save notifications failure prompt only for the Notifications screen
		if (!pausedState && currentFragment != null && currentFragment instanceof EmailAlertsFragment) {

			Toast.makeText(this, getString(R.string.email_alerts_save_failure), Toast.LENGTH_LONG).show();

		} else {
			// Handled by the superclass
			super.handleSaveNotificationsSettingsFailure(intent);
		}
	}

	@Override
	protected void syncInProgress() {
		super.syncInProgress();
		studentMenuFragment.syncInProgress();
	}

	/**
	 * The checks run in order: server, district code, login or recovery link, stored login, then
	 * any pending sync or purge. Onboarding replaces all later steps when the server is invalid.
	 */
	private void validateConnection() {

		// Validate the server, if not valid, then present server setup
		boolean isServerValid = ServerSettingsHelper.isServerValid(preferenceManager);
		if (!isServerValid) {
			Intent onBoardingIntent = new Intent(this, OnBoardingActivity.class);
			onBoardingIntent.putExtra("deployment_prop_user_type", getResources()
					.getInteger(R.integer.deployment_prop_user_type));
			startActivityForResult(onBoardingIntent, 1);
		} else {

			// Check if the District Code is available yet for the server. If not available,
			// then request the information from the server
			String districtCode = preferenceManager.getDistrictCode();
			// A district code made only of whitespace counts as missing.
			if (districtCode == null || districtCode.trim().length() == 0) {
				syncDistrictCode();
			}

			// Check for login request and process that request if present
			if (isLoginRequest()) {
				// A login link keeps the stored credentials, while a recovery link clears them
				// before logging out.
				logOut(true, false);
			} else if (isPasswordRecoveryRequest()) {
				preferenceManager.clearLogin();
				logOut(true, true);
			}

			// Verify user data and proceed if valid, else redirect to login
			else if (!preferenceManager.isLoginValid()) {
				invokeLogin(false);
			} else {
				boolean isSync = preferenceManager.getDataSyncRequired();
				boolean isPurge = preferenceManager.getDataPurgeRequired();
				if (isSync || isPurge) {

					if (isPurge) {
						// User data is invalid, sign out of social networks
						SocialActionProvider.logOutFromSocialNerworks();
					}

					// In case of either a sync or purge, we need to sync the data
					if (isPurge) {
						isSync = true;
					}

					syncData(isSync, isPurge);
				}

				// Both flags are cleared whether or not a sync started, but only on the
				// valid-login path.
				preferenceManager.setDataPurgeRequired(false);
				preferenceManager.setDataSyncRequired(false);
			}
		}

		// This runs on every path, so later launches honor login and recoverpassword links again.
		preferenceManager.setCredentialRecoveryMode(true);
	}

	private boolean isLoginRequest() {
		Uri data = getIntent().getData();
		// The link host must match exactly, and the link counts only while credential recovery
		// mode is on.
		return data != null && "login".equals(data.getHost()) && preferenceManager.getCrdentialRecoveryMode();
	}

	private boolean isPasswordRecoveryRequest() {
		Uri data = getIntent().getData();
		return data != null && "recoverpassword".equals(data.getHost()) && preferenceManager.getCrdentialRecoveryMode();
	}

}
