/*
 * Hosts the sign-in onboarding flow in one placeholder view, showing one screen at a time under a
 * shared tag so back handling can find whichever is current. onCreate picks the first screen from
 * the intent's request extra: password reset, FAQ, feedback, or login otherwise. The other screens
 * are reached through the public navigate, display and activate methods, which all end in
 * activateFragment. onBackPressed checks the current fragment's type to decide whether to finish,
 * return to login, let the fragment handle it or pop the back stack. The refreshFAQs flag is state
 * that the activity and its fragments share across navigations.
 */
package com.melvivik.powerschool.android.onboarding;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.melvivik.powerschool.android.activity.search.R;
import com.melvivik.powerschool.android.login.DistrictIssueFragment;
import com.melvivik.powerschool.android.login.FAQDetailFragment;
import com.melvivik.powerschool.android.login.FAQListFragment;
import com.melvivik.powerschool.android.login.FeedbackFragment;
import com.melvivik.powerschool.android.login.LoginFragment;
import com.melvivik.powerschool.android.login.PasswordRequestFragment;
import com.melvivik.powerschool.android.login.PasswordResetFragment;
import com.melvivik.powerschool.android.login.TroubleshootingFragment;
import com.melvivik.powerschool.android.login.UserNameRecoveryFragment;
import com.melvivik.powerschool.android.server.BaseServerSettingsActivity;
import com.melvivik.powerschool.android.uifeedback.AlertDialogFragment;
import com.melvivik.powerschool.android.webserviceclient.service.network.NetworkUtils;

import java.io.Serializable;
import java.util.Map;

public class OnBoardingActivity extends BaseServerSettingsActivity {

    public static final String EXTRA_ONBOARDING_REQUEST = "com.melvivik.powerschool.android.intent.extra.ONBOARDING_REQUEST";
    public static final String EXTRA_RECOVERY_TOKEN = "com.melvivik.powerschool.android.intent.extra.RECOVERY_TOKEN";

    public static final String ONBOARDING_REQUEST_FAQ = "faq";
    public static final String ONBOARDING_REQUEST_FEEDBACK = "feedback";
    public static final String ONBOARDING_REQUEST_RESET_PASSWORD = "resetPassword";

    /**
     * Every screen shown through activateFragment gets this tag, so onBackPressed can look up the
     * most recently activated one.
     */
    private final static String FRAGMENT_TAG_ONBOARDING = "onBoardingFragment";

    View fragmentPlaceHolder;
    /**
     * Starts true, is cleared by onBackPressed when leaving an FAQ detail screen, and is read
     * through isRefreshFAQs.
     */
    private boolean refreshFAQs = true;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onboarding_view_pager);

        fragmentPlaceHolder = findViewById(R.id.onBoardingFragmentPlaceholder);
        // On recreation the fragment manager restores the earlier fragments itself, so adding the
        // first screen again would put a duplicate over the restored one.
        if (savedInstanceState != null) {
            return;
        }
        if (isPasswordResetRequest()) {
            navigateToResetPassword();
        } else if (isFAQRequest()) {
            activateFAQListFragment(null);
        } else if (isFeedbackRequest()) {
            activateFeedbackFragment(true, null);
        } else {
            navigateToLogin();
        }
    }

    public void navigateToLogin() {

        final LoginFragment loginFragment = LoginFragment.getInstance();
        // Passes the launching intent's extras straight through, so the login screen sees the same
        // request values this activity received.
        loginFragment.setArguments(getIntent().getExtras());
        // Login is not put on the back stack, which is why onBackPressed finishes the activity
        // instead of popping when login is current.
        activateFragment(loginFragment, false, false);
    }

    void navigateToResetPassword() {
        final PasswordResetFragment passwordResetFragment = new PasswordResetFragment();
        final Bundle args = new Bundle();
        // The token is null if the extra is missing, and the fragment receives it under the key
        // recoveryToken.
        args.putString("recoveryToken", getIntent().getStringExtra(EXTRA_RECOVERY_TOKEN));
        passwordResetFragment.setArguments(args);
        activateFragment(passwordResetFragment, false, false);
    }

    boolean isPasswordResetRequest() {
        // Calling equals on the constant avoids a NullPointerException when the extra is absent,
        // and such intents fall through to login.
        return ONBOARDING_REQUEST_RESET_PASSWORD.equals(getIntent().getStringExtra(EXTRA_ONBOARDING_REQUEST));
    }

    public boolean isFAQRequest() {
        return ONBOARDING_REQUEST_FAQ.equals(getIntent().getStringExtra(EXTRA_ONBOARDING_REQUEST));
    }

    public boolean isFeedbackRequest() {
        return ONBOARDING_REQUEST_FEEDBACK.equals(getIntent().getStringExtra(EXTRA_ONBOARDING_REQUEST));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-applied on every start so the keyboard does not open by itself when the screen
        // becomes visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onBackPressed() {
        // Null when no tagged screen has been committed yet, in which case the default back
        // behaviour runs.
        final Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ONBOARDING);
        if (currentFragment != null && currentFragment instanceof LoginFragment) {
            // Leaving from login ends onboarding with RESULT_CANCELED so the caller can tell that
            // the flow was abandoned.
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (currentFragment != null && currentFragment instanceof TroubleshootingFragment) {
            // The troubleshooting screen gets the first chance to consume back, and the default
            // pop or finish happens only if it returns false.
            if (!(((TroubleshootingFragment) currentFragment).onBackPressed())) {
                super.onBackPressed();
            }
        } else if (currentFragment != null && currentFragment instanceof FAQDetailFragment) {
            // Cleared before the pop so that isRefreshFAQs returns false when the FAQ list
            // reappears.
            setRefreshFAQs(false);
            super.onBackPressed();
        } else if (currentFragment != null && (currentFragment instanceof FAQListFragment && isFAQRequest()) ||
                (currentFragment instanceof FeedbackFragment && isFeedbackRequest())) {
            // When the activity was launched for FAQ or feedback, that screen is the first entry
            // on an otherwise empty back stack, so popping it would leave a blank placeholder; the
            // activity finishes instead.
            finish();
        } else if (currentFragment != null && (currentFragment instanceof UserNameRecoveryFragment || (currentFragment instanceof PasswordRequestFragment) || (currentFragment instanceof PasswordResetFragment))) {
            // The keyboard is dismissed, then a new login screen is shown rather than popping,
            // because the reset screen opened by onCreate has nothing beneath it on the back
            // stack.
            hideKeyboard(this);
            navigateToLogin();
        } else {
            super.onBackPressed();
        }
    }

    public void hideKeyboard(Activity activity) {
        // A null argument falls back to this activity.
        activity = (activity != null) ? activity : this;
        // A focused view supplies the window token needed to dismiss the keyboard. With no focus
        // there is no token, so the window's soft input mode is set to always hidden instead.
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * Navigates to {@link Fragment}
     *
     * @param fragment     {@link Fragment} instance
     * @param needBackStop this argument needs to be "true" to persist navigation history otherwise "false"
     */
    public void activateFragment(final Fragment fragment, final boolean needBackStop, boolean finishCurrentFragment) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // finishCurrentFragment pops the latest back stack entry first, so the new screen takes
        // its place in history rather than adding another level.
        if (finishCurrentFragment) {
            fragmentManager.popBackStack();
        }

        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes whatever is in the placeholder before adding the new fragment under the
        // shared tag, which keeps a single onboarding screen visible.
        fragmentTransaction.replace(R.id.onBoardingFragmentPlaceholder, fragment, FRAGMENT_TAG_ONBOARDING);

        if (needBackStop) {
            // With a null name the entry can only be popped in order, not targeted by name.
            fragmentTransaction.addToBackStack(null);
        }

        // commit schedules the transaction rather than running it at once, so a findFragmentByTag
        // call made right afterwards can still return the previous screen.
        fragmentTransaction.commit();
    }

    public void displayDistrictConnectionIssue(final String problemCode, final Map<String, String> supportParams, final boolean needBackStop, final boolean clearBackStack) {
        // Supplies the generic connection-problem title and description, so callers pass only the
        // support code, the parameters and the back stack flags.
        displayDistrictIssue(getString(R.string.connection_problem), getString(R.string.district_connection_issue_description), problemCode, supportParams, needBackStop, clearBackStack);
    }

    public void displayDistrictIssue(final String issueTitle, final String issueDescription, final String supportProblemCode, final Map<String, String> supportParams, final boolean needBackStop, final boolean clearBackStack) {
        final DistrictIssueFragment districtIssueFragment = new DistrictIssueFragment();
        final Bundle args = new Bundle();
        args.putString("districtIssueTitle", issueTitle);
        args.putString("districtIssueDecription", issueDescription);
        args.putString("supportProblemCode", supportProblemCode);
        // When the map is absent the key is left unset, and the fragment finds no supportParams
        // entry.
        if (supportParams != null) {
            args.putSerializable("supportParams", (Serializable) supportParams);
        }
        districtIssueFragment.setArguments(args);
        activateFragment(districtIssueFragment, needBackStop, clearBackStack);
    }

    @Override
    public boolean handlePositiveDialogButtonClick(int dialogId, DialogFragment dialogFragment) {
        boolean isDialogHandled = false;
        switch (dialogId) {
            // Only dialog id 90 is claimed as handled, with no further action; any other id
            // returns false so it is not treated as handled here.
            case 90:
                isDialogHandled = true;
                break;
        }
        return isDialogHandled;
    }

    public void validateAndSaveServerSettings(final String host, final String port, final boolean ssl, final String districtName, final String districtCode, final boolean needBackStop, final boolean clearBackStack) {
        // The validation screen reads these five keys in onActivityCreated and starts the check
        // itself, so the two flags only shape the back stack.
        final OnBoardingServerValidationFragment serverValidationFragment = OnBoardingServerValidationFragment.getInstance();
        final Bundle args = new Bundle();
        args.putString("host", host);
        args.putString("port", port);
        args.putBoolean("ssl", ssl);
        args.putString("districtName", districtName);
        args.putString("districtCode", districtCode);
        serverValidationFragment.setArguments(args);
        activateFragment(serverValidationFragment, needBackStop, clearBackStack);

    }

    public boolean checkInternetConnectivity() {
        boolean isInternetConnectivity = false;
        // When there is no connectivity the user sees an alert and false is returned, so callers
        // skip their navigation.
        if (!NetworkUtils.isNetworkConnectivityAvailable(this)) {
            final AlertDialogFragment dialogFragment = AlertDialogFragment.getInstance(-1, 0, R.string.no_internet, R.string.no_internet_connection_msg, R.string.ok,
                    0, 0, null);
            showDialogFragment(dialogFragment);
        } else {
            isInternetConnectivity = true;
        }
        return isInternetConnectivity;
    }

    public boolean isParentApp() {
        // True only when the intent carries a user type of exactly 1. A missing extra makes
        // getUserType return -1, so the result is false.
        return getUserType() == 1;
    }

    public int getUserType() {
        return getIntent().getIntExtra("deployment_prop_user_type", -1);
    }

    public void activateFAQListFragment(Bundle arguments) {
        // The keyboard is hidden even when the connectivity check then fails and no fragment is
        // shown.
        hideKeyboard(this);
        if (checkInternetConnectivity()) {
            final FAQListFragment faqListFragment = new FAQListFragment();
            faqListFragment.setArguments(arguments);

            // Goes on the back stack. When this is the screen launched for FAQ, onBackPressed
            // finishes the activity instead of popping it.
            activateFragment(faqListFragment, true, false);
        }
    }

    public void activateFeedbackFragment(boolean isFeedback, Bundle arguments) {
        final FeedbackFragment feedbackFragment = new FeedbackFragment();
        // A null bundle is replaced so the isFeedback flag can be stored, and a bundle passed in
        // by the caller is modified in place.
        arguments = (arguments != null) ? arguments : new Bundle();
        arguments.putBoolean("isFeedback", isFeedback);
        feedbackFragment.setArguments(arguments);

        activateFragment(feedbackFragment, true, false);
    }

    public void activateTroubleshootingFragment(Bundle troubleShootingArguments) {
        troubleShootingArguments = (troubleShootingArguments != null) ? troubleShootingArguments : new Bundle();
        // The flag is written into the caller's bundle before the connectivity check, so that
        // bundle is changed even when no fragment is shown.
        troubleShootingArguments.putBoolean("isFromTroubleshooter", true);
        hideKeyboard(this);
        if (checkInternetConnectivity()) {
            TroubleshootingFragment troubleshootingFragment = new TroubleshootingFragment();
            troubleshootingFragment.setArguments(troubleShootingArguments);
            activateFragment(troubleshootingFragment, true, false);
        }
    }

    public boolean isRefreshFAQs() {
        return refreshFAQs;
    }

    public void setRefreshFAQs(boolean refreshFAQs) {
        this.refreshFAQs = refreshFAQs;
    }

    public void displayDialogueByTitleAndDescription(int title, int description) {
        // Uses dialog id -90, which handlePositiveDialogButtonClick does not claim, with an OK
        // button as the only action.
        AlertDialogFragment alertDialog = AlertDialogFragment.getInstance(
                -90, 0, title,
                description, R.string.ok, 0, 0, null);
        showDialogFragment(alertDialog);
    }
}
