package com.melvivik.powerschool.android.login;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melvivik.powerschool.android.activity.search.R;
import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.config.util.PowerSchoolTextUtilities;
import com.melvivik.powerschool.android.data.mo.Message;
import com.melvivik.powerschool.android.onboarding.OnBoardingActivity;
import com.melvivik.powerschool.android.onboarding.OnBoardingBaseFragment;

import org.springframework.util.StringUtils;

/**
 * Onboarding screen that collects a username and email, asks for a password reset email through a
 * retained headless fragment, and swaps the form for a confirmation once the email is sent.
 */
public class PasswordRequestFragment extends OnBoardingBaseFragment {

  public static final String FRAGMENT_TAG_HEADLESS_PASSWORD_RESET_EMAIL = "HeadLessPasswordResetEmailFragment";

  // UI References
  TextView emailText;
  TextView usernameText;

  Button requestPasswordButton;
  Button cancelButton;

  TextView emailSentTitleText;
  TextView emailSentDescriptionText;
  Button closeButton;

  // Click Listeners / Observers
  View.OnClickListener cancelListener;

  // Fragments
  HeadLessPasswordResetEmailFragment headLessPasswordResetEmailFragment;

  // Helpers
  PreferenceManager preferenceManager;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View fragmentRootView = inflater.inflate(R.layout.request_password_reset, container, false);

    emailText = (TextView) fragmentRootView.findViewById(R.id.emailText);
    usernameText = (TextView) fragmentRootView.findViewById(R.id.usernameText);

    requestPasswordButton = (Button) fragmentRootView.findViewById(R.id.requestPasswordButton);
    cancelButton = (Button) fragmentRootView.findViewById(R.id.cancelButton);

    emailSentTitleText = (TextView) fragmentRootView.findViewById(R.id.emailSentTitle);
    emailSentDescriptionText = (TextView) fragmentRootView.findViewById(R.id.emailSentDescription);
    closeButton = (Button) fragmentRootView.findViewById(R.id.closeButton);

    return fragmentRootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {

    super.onActivityCreated(savedInstanceState);

    // Initialize preference manager
    preferenceManager = new PreferenceManager(getActivity().getSharedPreferences("com.melvivik.powerschool.android", 0));

    FragmentManager fragmentManager = getFragmentManager();

    // Headless (UI less) View Administration Fragment for email requests
    headLessPasswordResetEmailFragment = (HeadLessPasswordResetEmailFragment) fragmentManager
        .findFragmentByTag(FRAGMENT_TAG_HEADLESS_PASSWORD_RESET_EMAIL);

    // Create new fragment for API requests
    if (headLessPasswordResetEmailFragment == null) {
      // Created only when no fragment has this tag, so a retained instance from before recreation
      // is reused rather than duplicated.
      headLessPasswordResetEmailFragment = new HeadLessPasswordResetEmailFragment();
      fragmentManager.beginTransaction()
          .add(headLessPasswordResetEmailFragment, FRAGMENT_TAG_HEADLESS_PASSWORD_RESET_EMAIL)
          .commit();
    }

    // Checks run username first, then email, so only the first problem is shown. Inputs are
    // disabled before sending. A missing user type extra on the launching intent is sent as -1.
    requestPasswordButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // Hide the keyboard
        ((OnBoardingActivity) getActivity()).hideKeyboard(getActivity());

        // Get username and email address
        String username = usernameText.getText().toString().trim();
        // Both values are trimmed, so whitespace-only input counts as empty.
        String emailAddress = emailText.getText().toString().trim();

        // Verify whether username exists
        if (!StringUtils.hasLength(username)) {
          ((OnBoardingActivity) getActivity()).displayDialogueByTitleAndDescription(R.string.problem_with_username,
              R.string.problem_with_username_description);
          return;
        }

        // Verify email address is valid
        if (!PowerSchoolTextUtilities.isValidEmail(emailAddress)) {
          ((OnBoardingActivity) getActivity()).displayDialogueByTitleAndDescription(R.string.problem_with_email,
              R.string.problem_with_email_description);
          return;
        }

        // Toggle fields to disabled
        toggleTaskInProgress(true);

        // Send Password reset email request
        headLessPasswordResetEmailFragment.sendPasswordResetEmail(preferenceManager.getDistrictServerAddress(),
            getActivity().getIntent().getIntExtra("deployment_prop_user_type", -1), emailAddress,
            username);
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

    // Close, shown after the email is sent, and Cancel both return to login.
    closeButton.setOnClickListener(cancelListener);
    cancelButton.setOnClickListener(cancelListener);
  }

  @Override
  public void onResume() {

    super.onResume();

    // Set the target fragment to this fragment so we can communicate with it, then
    // check and see if there is an active / pending request by the password reset fragment
    headLessPasswordResetEmailFragment.setTargetFragment(PasswordRequestFragment.this, -1);
    // Restores the activity's busy indicator if the headless fragment still reports a request.
    if (headLessPasswordResetEmailFragment.isRequestInProgress()) {
      setRequestInProgress(true);
    }
  }

  @Override
  public void onPause() {

    super.onPause();

    // Reset the target fragment to null, and cancel any pending requests
    headLessPasswordResetEmailFragment.setTargetFragment(null, -1);
    // Pausing cancels the request, so no response arrives after leaving the screen; the user must
    // send again.
    headLessPasswordResetEmailFragment.cancelPasswordResetEmailRequest();
    toggleTaskInProgress(false);
  }

  /**
   * Display the status message after sending request to reset the password
   * 
   * @param message
   */
  public void onPasswordResetRequestResponse(Message message) {

    // Stays 0 when the message is null, which is then shown as error code 0.
    int msgCode = 0;

    // Untoggle fields
    toggleTaskInProgress(false);

    if (message != null) {

      msgCode = message.getMsgCode();
    }

    // Only code 19 switches to the sent view. Every other code goes to the error display.
    if (msgCode == 19) {

      displayEmailSentMessage();
    } else {

      displayErrorForMessageCode(msgCode);
    }
  }

  /**
   * Hides input fields and displays the email sent message
   */
  private void displayEmailSentMessage() {

    // Form inputs and their buttons are hidden. Only the confirmation text and close button
    // remain.
    usernameText.setVisibility(View.GONE);
    emailText.setVisibility(View.GONE);

    requestPasswordButton.setVisibility(View.GONE);
    cancelButton.setVisibility(View.GONE);

    emailSentTitleText.setVisibility(View.VISIBLE);
    emailSentDescriptionText.setVisibility(View.VISIBLE);
    closeButton.setVisibility(View.VISIBLE);
  }

  /**
   * Displays the error message
   * 
   * @param messageCode
   */
  private void displayErrorForMessageCode(int messageCode) {

    ((OnBoardingActivity) getActivity()).displayMessageForErrorCode(messageCode, null);
  }

  /**
   * Assumes the host is a non-null OnBoardingActivity; the cast fails otherwise.
   */
  private void setRequestInProgress(boolean requestInProgress) {

    ((OnBoardingActivity) getActivity()).setRequestInProgress(requestInProgress);
  }

  /**
   * Toggles UI for making request in progress
   * @param taskInProgress
   */
  private void toggleTaskInProgress(boolean taskInProgress) {

    usernameText.setEnabled(!taskInProgress);
    emailText.setEnabled(!taskInProgress);

    requestPasswordButton.setEnabled(!taskInProgress);
    cancelButton.setEnabled(!taskInProgress);

    // The activity-level busy state follows the enabled state of the form.
    setRequestInProgress(taskInProgress);
  }
}
