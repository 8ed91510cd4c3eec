package com.melvivik.powerschool.android.login;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melvivik.powerschool.android.activity.search.R;
import com.melvivik.powerschool.android.data.mo.CredentialComplexityRules;
import com.melvivik.powerschool.android.data.mo.Message;
import com.melvivik.powerschool.android.data.mo.PasswordReset;
import com.melvivik.powerschool.android.onboarding.OnBoardingActivity;
import com.melvivik.powerschool.android.uifeedback.AlertDialogFragment;

import java.util.List;

import org.springframework.util.StringUtils;

/**
 * Sets a new password using the recovery token from the arguments. It shows the server's
 * complexity rules, sends the reset, and on success logs in automatically with the new
 * credentials.
 */
public class PasswordResetFragment extends BaseLoginFragment {

	/**
	 * Argument key for the recovery token that is sent with the reset request.
	 */
	public static final String EXTRA_RECOVERY_TOKEN = "recoveryToken";

	// Headless fragment tags and keys
	public static final String FRAGMENT_TAG_HEADLESS_PASSWORD_RESET = "HeadLessPasswordResetFragment";
	public static final String FRAGMENT_TAG_HEADLESS_PASSWORD_COMPLEXITY_RULES = "HeadLessPasswordComplexityRulesFragment";
	public static final String FRAGMENT_TAG_HEADLESS_LOGIN_FRAGMENT = "HeadlessLoginFragment";

	// UI References
	TextView usernameText;
	TextView newPasswordText;
	TextView confirmNewPasswordText;
	TextView passwordComplexityRules;

	Button resetPasswordButton;
	Button cancelButton;

	// Fragments
	HeadLessPasswordResetFragment headLessPasswordResetFragment;
	HeadLessPasswordComplexityRulesFragment headLessPasswordComplexityRulesFragment;
	HeadLessLoginFragment headLessLoginFragment;

	// Click Listeners and Observers
	View.OnClickListener cancelListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View fragmentRootView = inflater.inflate(R.layout.reset_password, container, false);

		usernameText = (TextView) fragmentRootView.findViewById(R.id.usernameText);
		newPasswordText = (TextView) fragmentRootView.findViewById(R.id.newPasswordText);
		confirmNewPasswordText = (TextView) fragmentRootView.findViewById(R.id.confirmNewPasswordText);
		confirmNewPasswordText = (TextView) fragmentRootView.findViewById(R.id.confirmNewPasswordText);
		passwordComplexityRules = (TextView) fragmentRootView.findViewById(R.id.passwordComplexityRules);

		cancelButton = (Button) fragmentRootView.findViewById(R.id.cancelButton);
		resetPasswordButton = (Button) fragmentRootView.findViewById(R.id.resetPasswordButton);

		return fragmentRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// Each headless fragment is looked up by tag before being created, so retained instances
		// and their requests are reused after recreation.
		FragmentManager fragmentManager = getFragmentManager();

		// Headless (UI less) API fragment for password complexity rules requests
		headLessPasswordComplexityRulesFragment = (HeadLessPasswordComplexityRulesFragment) fragmentManager
				.findFragmentByTag(FRAGMENT_TAG_HEADLESS_PASSWORD_COMPLEXITY_RULES);

		// Create new fragment for API requests
		if (headLessPasswordComplexityRulesFragment == null) {
			headLessPasswordComplexityRulesFragment = new HeadLessPasswordComplexityRulesFragment();
			fragmentManager.beginTransaction()
					.add(headLessPasswordComplexityRulesFragment, FRAGMENT_TAG_HEADLESS_PASSWORD_COMPLEXITY_RULES)
					.commit();
		}

		// Headless (UI less) API fragment for password reset requests
		headLessPasswordResetFragment = (HeadLessPasswordResetFragment) fragmentManager
				.findFragmentByTag(FRAGMENT_TAG_HEADLESS_PASSWORD_RESET);

		// Create new fragment for API requests
		if (headLessPasswordResetFragment == null) {
			headLessPasswordResetFragment = new HeadLessPasswordResetFragment();
			fragmentManager.beginTransaction()
					.add(headLessPasswordResetFragment, FRAGMENT_TAG_HEADLESS_PASSWORD_RESET).commit();
		}

		// Headless (UI less) API fragment to handle login
		headLessLoginFragment = (HeadLessLoginFragment) fragmentManager
				.findFragmentByTag(FRAGMENT_TAG_HEADLESS_LOGIN_FRAGMENT);

		// The login fragment must exist before a reset response arrives, since a successful reset
		// calls login on it.
		if (headLessLoginFragment == null) {
			headLessLoginFragment = new HeadLessLoginFragment();
			fragmentManager.beginTransaction().add(headLessLoginFragment, FRAGMENT_TAG_HEADLESS_LOGIN_FRAGMENT)
					.commit();
		}

		// Immediately request password complexity rules
		headLessPasswordComplexityRulesFragment.getPasswordComplexityRules(preferenceManager.getDistrictServerAddress(), getActivity()
				.getIntent().getIntExtra("deployment_prop_user_type", -1));

		// Initiate request to reset the password
		resetPasswordButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Hide the keyboard
				((OnBoardingActivity) getActivity()).hideKeyboard(getActivity());

				// Get username and new password
				String username = usernameText.getText().toString().trim();
				// Trimmed values are used only for the empty checks. The match check, the reset and
				// the later login use the untrimmed field text.
				String newPassword = newPasswordText.getText().toString().trim();
				String confirmNewPassword = confirmNewPasswordText.getText().toString().trim();

				// Verify whether username exists
				if (!StringUtils.hasLength(username)) {
					((OnBoardingActivity) getActivity()).displayDialogueByTitleAndDescription(
							R.string.problem_with_username, R.string.problem_with_username_description);
					return;
				}

				// Verify new password exists
				if (!StringUtils.hasLength(newPassword)) {
					((OnBoardingActivity) getActivity()).displayDialogueByTitleAndDescription(
							R.string.problem_with_password, R.string.problem_with_password_description);
					return;
				}

				// The comparison is case-sensitive and uses the untrimmed values that are sent.
				if (!newPasswordText.getText().toString().equals(confirmNewPasswordText.getText().toString())) {
					((OnBoardingActivity) getActivity()).displayDialogueByTitleAndDescription(
							R.string.problem_with_password,
							R.string.problem_with_password_confirmation_description);
					return;
				}

				// Toggle fields to disabled
				toggleLoginProgress(true);

				// Send password reset request
				headLessPasswordResetFragment.resetPassword(preferenceManager.getDistrictServerAddress(), userType,
						usernameText.getText().toString(), getArguments().getString(EXTRA_RECOVERY_TOKEN),
						newPasswordText.getText().toString());
			}
		});

		// Navigate to login screen
		cancelListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Hide the keyboard
				((OnBoardingActivity) getActivity()).hideKeyboard(getActivity());

				((OnBoardingActivity) getActivity()).navigateToLogin();
			}
		};

		// This layout has no close button; only cancel returns to login.
		cancelButton.setOnClickListener(cancelListener);
	}

	@Override
	public void onResume() {

		super.onResume();

		// All three headless fragments report back to this fragment, so each must point here
		// before its callback can be delivered.
		headLessPasswordComplexityRulesFragment.setTargetFragment(PasswordResetFragment.this, -1);
		headLessPasswordResetFragment.setTargetFragment(PasswordResetFragment.this, -1);
		headLessLoginFragment.setTargetFragment(PasswordResetFragment.this, -1);

		// The screen counts as busy if any one of the three requests is still running.
		if (headLessPasswordComplexityRulesFragment.isRequestInProgress()
				|| headLessPasswordResetFragment.isRequestInProgress() || headLessLoginFragment.isRequestInProgress()) {
			setRequestInProgress(true);
		}
	}

	@Override
	public void onPause() {

		super.onPause();

		// Every request is cancelled on pause. A reset or automatic login in flight is dropped and
		// its callback never arrives.
		headLessPasswordComplexityRulesFragment.setTargetFragment(null, -1);
		headLessPasswordComplexityRulesFragment.cancelPasswordComplexityRulesRequest();
		headLessPasswordResetFragment.setTargetFragment(null, -1);
		headLessPasswordResetFragment.cancelPasswordResetRequest();
		headLessLoginFragment.setTargetFragment(null, -1);
		headLessLoginFragment.cancelLogin();

		// Re-enables the inputs and clears the activity busy state, because no request remains
		// after the cancels above.
		toggleLoginProgress(false);
	}

	/**
	 * Handles the callback response for the password complexity rules request
	 * @param credentialComplexityRules
	 */
	public void onPasswordComplexityRulesResponse(CredentialComplexityRules credentialComplexityRules) {

		// A callback can arrive after the fragment is detached. getString and the activity casts
		// need an activity, so the result is ignored then.
		if (getActivity() == null) {

			return;
		}

		// If the request was successful, display the rules
		if (credentialComplexityRules.isSuccessful()) {

			StringBuilder passwordComplexityRulesBuilder = new StringBuilder();

			// Analyze password complexity rules and generate TextView string
			int characterCount = credentialComplexityRules.getRequiredCharacterCount();
			boolean mixedCaseRequired = credentialComplexityRules.isMixOfCaseRequired();
			boolean alphaNumericRequired = credentialComplexityRules.isLettersAndNumRequired();
			boolean specialCharactersRequired = credentialComplexityRules.isSpecialCharacterRequired();

			// If the required character count is less than/equal to 0 ignore it
			if (characterCount > 0) {

				passwordComplexityRulesBuilder
						.append("* ")
						.append(getString(R.string.password_complexity_rule_character_count_template, characterCount))
						.append("\n");
			}

			// If mixed case required
			if (mixedCaseRequired) {

				passwordComplexityRulesBuilder.append("* ")
						.append(getString(R.string.password_complexity_rule_mixed_case)).append("\n");
			}

			// If letters and numbers required
			if (alphaNumericRequired) {

				passwordComplexityRulesBuilder.append("* ")
						.append(getString(R.string.password_complexity_rule_alphanumeric)).append("\n");
			}

			// If special characters required
			if (specialCharactersRequired) {

				passwordComplexityRulesBuilder.append("* ")
						.append(getString(R.string.password_complexity_rule_special_character)).append("\n");
			}

			// With no rule to show, the view is hidden instead of showing a bare heading.
			if (passwordComplexityRulesBuilder.length() > 0) {

				// The heading is added only when at least one rule exists. trim drops the final
				// newline. For example, a count of 8 with mixed case gives the heading followed by
				// two bullet lines.
				passwordComplexityRulesBuilder.insert(0, "New password must:\n");

				passwordComplexityRules.setText(passwordComplexityRulesBuilder.toString().trim());
				passwordComplexityRules.setVisibility(View.VISIBLE);

			} else {

				passwordComplexityRules.setVisibility(View.GONE);
			}

		} else {

			// Server Error
			passwordComplexityRules.setText(getString(R.string.password_complexity_rule_server_issue));
			passwordComplexityRules.setVisibility(View.VISIBLE);
		}

		// Inputs are re-enabled once the rules arrive, whether the server call succeeded or not,
		// unless a reset or automatic login is still running.
		if (!headLessPasswordResetFragment.isRequestInProgress() && !headLessLoginFragment.isRequestInProgress()) {
			toggleLoginProgress(false);
		}
	}

	private void setRequestInProgress(boolean requestInProgress) {

		((OnBoardingActivity) getActivity()).setRequestInProgress(requestInProgress);
	}

	@Override
	protected void toggleLoginProgress(boolean toggleProgress) {

		// Overrides the base toggle to disable every input on this screen while a request runs.
		usernameText.setEnabled(!toggleProgress);
		newPasswordText.setEnabled(!toggleProgress);
		confirmNewPasswordText.setEnabled(!toggleProgress);

		resetPasswordButton.setEnabled(!toggleProgress);

		cancelButton.setEnabled(!toggleProgress);

		setRequestInProgress(toggleProgress);
	}

	public void onPasswordResetResponse(PasswordReset passwordReset) {

		if (getActivity() == null) {

			return;
		}

		// First check whether response was successful
		if (passwordReset == null) {

			// Untoggle login functionality
			toggleLoginProgress(false);

			// Display a generic error
			((OnBoardingActivity) getActivity()).displayMessageForErrorCode(0, null);
			// A null response is reported with generic error code 0.
			return;
		}

		// On success the fields stay disabled while the automatic login runs with the same
		// username and new password.
		if (passwordReset.isSuccessful()) {

			// Password was reset, try to log in automatically
			headLessLoginFragment.login(preferenceManager.getDistrictServerAddress(),
					userType, usernameText.getText().toString(), newPasswordText
							.getText().toString());

		} else {

			// Untoggle login functionality
			toggleLoginProgress(false);

			// Extract information relative to the error
			List<Message> messages = passwordReset.getMessageVOs();

			// If there are messages, parse them as necessary
			if (passwordReset.getMessageVOs() != null && !passwordReset.getMessageVOs().isEmpty()) {

				// Each message becomes one bullet line. With a null or empty message list no
				// dialog is shown, and the fields are only re-enabled.
				StringBuilder messageBuilder = new StringBuilder();

				for (Message message : messages) {

					String messageText = "";

					// Displayed the additional complexity information: Min Count, etc...
					if (message.getMsgCode() == 27) {

						// Code 27 fills the template with the minimum length from the response
						// instead of using the activity's description for the code.
						messageText = getString(R.string.password_reset_min_length_validation_msg_template,
								passwordReset.getMinPasswordLength());
					}
					// Attempt to display prepared messages
					else {

						// Prepare the error message
						messageText = ((OnBoardingActivity) getActivity()).getDescriptionForMessageCode(
								message.getMsgCode(), message.getDescription());
					}

					// Prep message to display
					messageBuilder.append("* ").append(messageText).append("\n");
				}

				// Build the AlertDialogFragment
				AlertDialogFragment dialogFragment = AlertDialogFragment.getInstance(-1, 0,
						getString(R.string.password_reset_problem), messageBuilder.toString(), R.string.ok, 0, 0, null);

				// Ask to show dialog
				((OnBoardingActivity) getActivity()).showDialogFragment(dialogFragment);
			}
		}
	}
}
