/*
 * Shows a username-recovery screen in the onboarding flow, where the user types an e-mail address
 * and asks for a recovery message. Input is checked locally first, then the request is handed to a
 * headless fragment found by tag. The result comes back through onUserNameRecoveryResponse, which
 * either swaps the form for a sent confirmation or shows an error via the activity. Calls must run
 * in order: onCreateView binds the views, onActivityCreated creates the helper and the listeners,
 * and onResume and onPause attach and detach this fragment as the helper's target.
 */
package com.melvivik.powerschool.android.login;

import android.content.Context;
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

public class UserNameRecoveryFragment extends OnBoardingBaseFragment {

    /**
     * Tag used both to look up and to add the headless fragment, so an existing instance is reused
     * instead of a second one being added.
     */
    public static final String FRAGMENT_TAG_HEADLESS_USERNAME_RECOVERY = "HeadLessUserNameRecoveryFragment";

    TextView emailText;
    Button recoverUserNameButton;
    Button cancelButton;
    TextView emailSentTitleText;
    TextView emailSentDescriptionText;
    Button closeButton;

    /**
     * One listener shared by the cancel and close buttons: both hide the keyboard and return to
     * login.
     */
    View.OnClickListener cancelListener;

    PreferenceManager preferenceManager;

    /**
     * Holds the request work; assigned in onActivityCreated and dereferenced in onResume and
     * onPause, so those must run after it.
     */
    HeadLessUserNameRecoveryFragment headLessUserNameRecoveryFragment;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View fragmentRootView = layoutInflater.inflate(R.layout.recover_username, viewGroup, false);

        // Initialize the component views
        emailText = (TextView) fragmentRootView.findViewById(R.id.emailText);
        recoverUserNameButton = (Button) fragmentRootView.findViewById(R.id.recoverUserNameButton);
        cancelButton = (Button) fragmentRootView.findViewById(R.id.cancelButton);

        emailSentTitleText = (TextView) fragmentRootView.findViewById(R.id.emailSentTitle);
        emailSentDescriptionText = (TextView) fragmentRootView.findViewById(R.id.emailSentDescription);
        closeButton = (Button) fragmentRootView.findViewById(R.id.closeButton);

        return fragmentRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reads the district server address from this app's private shared preferences when a
        // request is sent.
        preferenceManager = new PreferenceManager(getActivity().getSharedPreferences("com.melvivik.powerschool.android", Context.MODE_PRIVATE));

        FragmentManager fm = getFragmentManager();
        headLessUserNameRecoveryFragment = (HeadLessUserNameRecoveryFragment) fm.findFragmentByTag(FRAGMENT_TAG_HEADLESS_USERNAME_RECOVERY);

        // If the Fragment is non-null, then it is currently being retained across a configuration change.
        if (headLessUserNameRecoveryFragment == null) {

            headLessUserNameRecoveryFragment = new HeadLessUserNameRecoveryFragment();
            fm.beginTransaction().add(headLessUserNameRecoveryFragment, FRAGMENT_TAG_HEADLESS_USERNAME_RECOVERY).commit();
        }


        recoverUserNameButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                ((OnBoardingActivity) getActivity()).hideKeyboard(getActivity());

                String emailAddress = emailText.getText().toString();
                // A failing check stops here with code 21 and no request is started.
                boolean validEmailAddress = PowerSchoolTextUtilities.isValidEmail(emailAddress);

                if (!validEmailAddress) {

                    // 21: invalid e-mail address
                    displayErrorForMessageCode(21);
                }
                else {

                    // Locks the inputs before sending so the button cannot start a second request
                    // while one is pending.
                    toggleTaskInProgress(true);

                    // The user type comes from the launching intent; -1 is passed when that extra
                    // is missing.
                    headLessUserNameRecoveryFragment.sendUserNameRecoveryEmail(preferenceManager.getDistrictServerAddress(),
                            getActivity().getIntent().getIntExtra("deployment_prop_user_type", -1), emailAddress);
                }
            }
        });

        cancelListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                ((OnBoardingActivity) getActivity()).hideKeyboard(getActivity());
                ((OnBoardingActivity) getActivity()).navigateToLogin();
            }
        };

        closeButton.setOnClickListener(cancelListener);
        cancelButton.setOnClickListener(cancelListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers this fragment as the helper's target only while resumed; onPause clears it
        // again.
        headLessUserNameRecoveryFragment.setTargetFragment(this, -1);

        // Only the activity-level progress state is restored here; the email field and button stay
        // enabled, since onPause already unlocked them.
        if (headLessUserNameRecoveryFragment.isRequestInProgress()) {

            setRequestInProgress(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        headLessUserNameRecoveryFragment.setTargetFragment(null, -1);
        // Leaving the screen cancels any pending request and unlocks the inputs, so a paused
        // screen keeps no request running.
        headLessUserNameRecoveryFragment.cancelUserNameRecoveryEmailRequest();

        // Hide the progress changing tasks
        toggleTaskInProgress(false);
    }

    public void onUserNameRecoveryResponse(Message localMessage) {

        toggleTaskInProgress(false);

        // A null message keeps code 0, which falls to the error branch below.
        int messageCode = 0;
        if (localMessage != null) {

            messageCode = localMessage.getMsgCode();
        }

        // 19: recovery e-mail was sent
        if (messageCode == 19) {

            displayEmailSentMessage();
        }
        else {

            displayErrorForMessageCode(messageCode);
        }
    }


    /**
     * Passing true disables the email field and recover button and marks the activity as busy;
     * false reverses both.
     */
    private void toggleTaskInProgress(boolean lockout) {
        emailText.setEnabled(!lockout);
        recoverUserNameButton.setEnabled(!lockout);
        recoverUserNameButton.setEnabled(!lockout);

        setRequestInProgress(lockout);
    }

    private void setRequestInProgress(boolean isRequestInProgress) {

        ((OnBoardingActivity) getActivity()).setRequestInProgress(isRequestInProgress);
    }

    private void displayErrorForMessageCode(int messageCode) {

        ((OnBoardingActivity) getActivity()).displayMessageForErrorCode(messageCode, null);
    }

    /**
     * Switches from the entry form to the confirmation views; nothing in this class switches them
     * back, so closing goes to login.
     */
    private void displayEmailSentMessage() {
        emailText.setVisibility(View.GONE);
        recoverUserNameButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);

        emailSentTitleText.setVisibility(View.VISIBLE);
        emailSentDescriptionText.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
    }

}
