/*
 * Supplies an action-bar item whose sub-menu offers Facebook and Twitter sharing of text that the
 * host activity sets beforehand. The host first calls one of the set...ShareContent methods, which
 * fill the shared fields appTitle, appLink, contentTitle and shareContent from string resources. A
 * sub-menu tap then goes through onMenuItemClick to shareOnFaceBook or shareOnTwitter, which read
 * those fields. The host must also forward its lifecycle callbacks to the matching methods here,
 * which pass them on to the Facebook UiLifecycleHelper. Visibility is held in a flag that starts
 * false, so the item stays hidden until setVisible(true) is called.
 */
package com.melvivik.powerschool.android.social;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ActionProvider;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.config.util.IntentUtils;

/**
 * Social networking action provider extends the standard Android `ActionProvider` and displays a menu item with a 
 * sub-menu of sharing options for Facebook and Twitter.
 */
public class SocialActionProvider extends ActionProvider implements MenuItem.OnMenuItemClickListener {
	private static final String TAG = "SocialActionProvider";
	
	// The Facebook sub-menu ID.
	private static final int FACEBOOK_SUBMENU_ID = Menu.FIRST;
	// The Twitter sub-menu ID.
	private static final int TWITTER_SUBMENU_ID = Menu.FIRST + 1;

	/**
	 * Host activity, cast from the constructor's context; it supplies string resources and the
	 * package manager, and is the parent for dialogs, intents and toasts.
	 */
	private ActionBarActivity activity;
	private UiLifecycleHelper facebookUiHelper;
	/**
	 * Share fields filled by the set...ShareContent methods and read when sharing; they stay null
	 * until one of those methods has run.
	 */
	private String appTitle;
	private String appLink;
	private String contentTitle;
	private String shareContent;
	/**
	 * Defaults to false, and overridesItemVisibility returns true, so the bound item is hidden
	 * until setVisible(true) is called.
	 */
	private boolean visible;

	public SocialActionProvider(Context context) {
		super(context);
		// The context must be an ActionBarActivity; any other context makes this cast throw
		// ClassCastException.
		activity = (ActionBarActivity) context;
		// The helper is created with no session status callback and only works correctly when it
		// receives the forwarded lifecycle calls below.
		facebookUiHelper = new UiLifecycleHelper(activity, null);
	}
	
	@Override
	public View onCreateActionView() {
		return null;
	}
	
	@Override
	public boolean hasSubMenu() {
		return true;
	}
	
	@Override
	public void onPrepareSubMenu(SubMenu subMenu) {
		super.onPrepareSubMenu(subMenu);

		// Clearing first stops repeated preparation from adding the two items again each time the
		// sub-menu opens.
		subMenu.clear();
		// FACEBOOK_SUBMENU_ID is Menu.FIRST (1) and TWITTER_SUBMENU_ID is 2, and the same values
		// set the order, so Facebook is listed above Twitter.
		MenuItem facebookMenuItem = subMenu.add(Menu.NONE, FACEBOOK_SUBMENU_ID, Menu.FIRST, R.string.facebook);
		facebookMenuItem.setOnMenuItemClickListener(this);
		MenuItem twitterMenuItem = subMenu.add(Menu.NONE, TWITTER_SUBMENU_ID, Menu.FIRST + 1, R.string.twitter);
		twitterMenuItem.setOnMenuItemClickListener(this);
	}
	
	/**
	 * These forwarding methods must be called from the host activity's matching lifecycle
	 * callbacks; onActivityResult in particular lets the helper finish the native share dialog
	 * registered through trackPendingDialogCall.
	 */
	public void onCreate(Bundle savedInstanceState) {
		facebookUiHelper.onCreate(savedInstanceState);
	}

	public void onResume() {
		facebookUiHelper.onResume();
	}

	public void onSaveInstanceState(Bundle outState) {
		facebookUiHelper.onSaveInstanceState(outState);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		facebookUiHelper.onActivityResult(requestCode, resultCode, data);
	}

	public void onPause() {
		facebookUiHelper.onPause();
	}

	public void onStop() {
		facebookUiHelper.onStop();
	}

	public void onDestroy() {
		facebookUiHelper.onDestroy();
	}
	
	public void shareOnFaceBook() {
		
		// The native builder carries only appLink and shareContent; appTitle and contentTitle are
		// used only on the web-dialog path.
		FacebookDialog.ShareDialogBuilder builder = createFacebookShareDialogBuilder();
		
		// If the native share dialog can be presented, use it. Otherwise, 
		// present the Facebook WebDialog and pre-populate it with the information we want to share.
		if (builder.canPresent()) {
			// Registering the pending call lets the helper match the dialog's result when
			// onActivityResult is forwarded.
			facebookUiHelper.trackPendingDialogCall(builder.build().present());
		}
		else {
			// Feed dialog parameters used to pre-populate the post dialog.
			
			final Bundle feedParams = new Bundle();
			
			ApplicationInfo appInfo = null;
			
			try {
				// The Facebook application ID is read from the manifest's meta-data, and
				// GET_META_DATA is needed for appInfo.metaData to be filled.
				appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName() , PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				Log.e(TAG, "Failed to retrieve facebook app id", e);
				// Without the package info there is no app ID, so sharing stops here after logging
				// and nothing is shown to the user.
				return;
			}
			
			// If the meta-data bundle or its ApplicationId entry is missing, both ifs fall through
			// and the method returns without showing any dialog.
			if (appInfo.metaData != null) {
				
				String facebookAppId = appInfo.metaData.getString("com.facebook.sdk.ApplicationId");
				
				if (facebookAppId != null) {
					
					// The name, link, caption and description come from the fields set by the
					// set...ShareContent methods.
					feedParams.putString("app-id", facebookAppId);
					feedParams.putString("name", appTitle);
					feedParams.putString("link", appLink);
					feedParams.putString("caption", contentTitle);
					feedParams.putString("description", shareContent);
					
					// If we were able to retrieve the App ID, check that the current active Facebook user session is open. 
					// If the user session is open, then go ahead and display the Facebook web dialog. Otherwise, open a new session.
					
					if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
						
						displayFacebookWebDialog(feedParams);
					}
					else {
						
						// Request to open a web session.
						Session.openActiveSession(activity, true, new Session.StatusCallback() {

							@Override
							public void call(Session session, SessionState state, Exception exception) {
								// Only the OPENED state shows the dialog; any other state reported
								// to this callback, such as a failed or cancelled login, is
								// ignored.
								switch (state) {
								case OPENED:
									
									displayFacebookWebDialog(feedParams);

									break;
								default:
									break;
								}
							}
						});
					}					
				}
			}
		}
	}
	
	/**
	 * Expects an open active session; shareOnFaceBook calls it only after checking isOpened or
	 * from the OPENED callback.
	 */
	void displayFacebookWebDialog(Bundle feedParams) {
		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(activity, Session.getActiveSession(), feedParams)).setOnCompleteListener(new WebDialog.OnCompleteListener() {

			@Override
			public void onComplete(Bundle values, FacebookException error) {
			}

		}).build();
		
		feedDialog.show();
	}
	
	private FacebookDialog.ShareDialogBuilder createFacebookShareDialogBuilder() {
		return new FacebookDialog.ShareDialogBuilder(activity)
		.setLink(appLink)
		.setDescription(shareContent);
	}
	
	public void shareOnTwitter() {
		// An ACTION_VIEW intent on an https tweet URL, so any app that handles that link can
		// resolve it.
		Intent twitterIntent = new Intent(Intent.ACTION_VIEW);
		
		Uri twitterUri = Uri.parse("https://twitter.com/intent/tweet");
		Uri.Builder uriBuilder = twitterUri.buildUpon();
	    // appendQueryParameter percent-encodes each value; for example, a shareContent of "Got an
	    // A" becomes text=Got%20an%20A.
	    uriBuilder.appendQueryParameter("text", shareContent);
	    uriBuilder.appendQueryParameter("hashtags", activity.getString(R.string.powerschool_title));
	    uriBuilder.appendQueryParameter("url", appLink);
	    
		twitterIntent.setData(uriBuilder.build());
		
		// startActivity throws ActivityNotFoundException when no activity handles the intent, so
		// the call is guarded by the IntentUtils check; when the check returns false, a toast is
		// shown instead.
		boolean isTwitterAppInstalled = IntentUtils.isIntentAvialable(activity, twitterIntent);
		
		if (isTwitterAppInstalled) {
			activity.startActivity(twitterIntent);
		}
		else {
			Toast.makeText(activity, activity.getString(R.string.no_twitter_app_message), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		
		// Returns true for the two IDs added in onPrepareSubMenu and false for any other ID, which
		// leaves other items to normal handling.
		boolean wasItemHandled = true;
		
		switch (item.getItemId()) {
		case SocialActionProvider.FACEBOOK_SUBMENU_ID:
						
			shareOnFaceBook();
			
			break;
		case SocialActionProvider.TWITTER_SUBMENU_ID:
			
			shareOnTwitter();
			
			break;
		default:
			wasItemHandled = false;
			break;
		}
		
		return wasItemHandled;
	}
	
	@Override
	public boolean overridesItemVisibility() {

		// Returning true makes the menu consult isVisible, and so the visible flag, for the bound
		// item.
		return true;
	}

	public void setAssignmentScoreShareContent(String studentName, String assignmentLetterGrade, boolean publishScores, String assignmentPercent, String assignmentPoints, String classTitle, String assignmentTitle) {
		
		// The title and link are the same in all three setters; only contentTitle and shareContent
		// differ.
		appTitle = activity.getString(R.string.social_app_title);
		appLink = activity.getString(R.string.deployment_props_social_sharing_app_link);
		
		// Score wording needs both the letter grade and the percent to be non-blank after
		// trimming; if either is null or blank, the assignment template without grades is used.
		// For example, grade "B" with percent "" falls to that template.
		if (assignmentLetterGrade != null && assignmentLetterGrade.trim().length() > 0 &&
			assignmentPercent != null && assignmentPercent.trim().length() > 0) {
			
			contentTitle = activity.getString(R.string.official_score);
			
			// publishScores adds the percent and points to the text; for example, grade "B" with
			// percent "85" and publishScores false uses the grade-only template with name, B,
			// class and assignment.
			if (publishScores) {
				
				shareContent = activity.getString(R.string.assignment_score_share_grade_and_score_template, studentName, assignmentLetterGrade, assignmentPercent, assignmentPoints, classTitle, assignmentTitle);
			}
			else {
				shareContent = activity.getString(R.string.assignment_score_share_grade_template, studentName, assignmentLetterGrade, classTitle, assignmentTitle);
			}
		}
		else {
			
			contentTitle = activity.getString(R.string.official_assignment);
			shareContent = activity.getString(R.string.assignment_share_template, studentName, classTitle, assignmentTitle);
		}
	}

	public void setFinalGradeShareContent(String studentName, String finalLetterGrade, String finalPercent, String semester, String classTitle) {
		
		appTitle = activity.getString(R.string.social_app_title);
		appLink = activity.getString(R.string.deployment_props_social_sharing_app_link);
		contentTitle = activity.getString(R.string.official_final_grade);
		
		String notApplicableValue = activity.getString(R.string.frag_final_grade_letter_grade_not_applicable);
		
		// The letter-grade template is chosen whenever finalPercent equals the not-applicable
		// string, whatever finalLetterGrade holds. Null arguments never match, because equals on a
		// non-null string returns false for null.
		if (notApplicableValue.equals(finalPercent) || 
			(notApplicableValue.equals(finalLetterGrade) && notApplicableValue.equals(finalPercent))) {
			
			shareContent = activity.getString(R.string.final_letter_grade_share_template, studentName, finalLetterGrade, semester, classTitle);
		}
		else if (notApplicableValue.equals(finalLetterGrade)) {
			
			// Reached only when the percent is applicable; for example, a letter grade equal to
			// the not-applicable string with percent "91" uses the percent-only template.
			shareContent = activity.getString(R.string.final_percent_share_template, studentName, finalPercent, semester, classTitle);
		}
		else {
			// Both values are applicable here, so the letter grade and the percent both go into
			// the text.
			shareContent = activity.getString(R.string.final_grade_and_percent_share_template, studentName, finalLetterGrade, finalPercent, semester, classTitle);
		}
	}
	
	public void setAppShareContent(boolean isBeforeLogin) {
		
		appTitle = activity.getString(R.string.social_app_title);
		appLink = activity.getString(R.string.deployment_props_social_sharing_app_link);
		contentTitle = activity.getString(R.string.app_share_content_title);
		
		// Choose the short app content share string when requested.
		
		if (isBeforeLogin) {
			shareContent = activity.getString(R.string.app_share_content_short);
		}
		else {
			shareContent = activity.getString(R.string.app_share_content);
		}
	}
	
	/**
	 * @return {@code true} if the action provider will be visible and the 
	 *         menu item it is bound to will be visible; {@code false} otherwise
	 */
	@Override
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Sets the visibility of the menu item this action provider is bound to.
	 * 
	 * <p>On pre-Honeycomb devices the options menu is invalidated as well.</p>
	 */
	public void setVisible(boolean isVisible) {
		
		// refreshVisibility asks the menu to query isVisible again, so the new flag takes effect.
		visible = isVisible;
		refreshVisibility();
		
		if (Build.VERSION.SDK_INT < 11) {
			activity.supportInvalidateOptionsMenu();
		}
	}	
	
	/**
	 * Static, so it runs without a provider instance; any exception from the logout is logged and
	 * swallowed, so callers never see one.
	 */
	public static void logOutFromSocialNerworks() {
		
		try {
			logOutFromFacebook();
		} catch (Exception ex) {
			Log.e(TAG, "Failed to log out from social networks", ex);
		}
	}

	static void logOutFromFacebook() {
		if (Session.getActiveSession() != null) {
			// Closes the session and also clears its cached token, so the next Facebook share has
			// to open a new session through login.
			Session.getActiveSession().closeAndClearTokenInformation();
		}
	}
}
