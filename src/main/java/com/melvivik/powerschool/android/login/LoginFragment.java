/*
 * Runs a sign-in screen where the user types a four-letter district code, one letter per field,
 * and then signs in with a username and password or through a separate SAML activity. A complete
 * code goes to a headless district-code validation fragment. A good answer stores the server, and
 * a server-info request then picks PCAS or SAML mode, which reshapes the form. In PCAS mode, Sign
 * In first validates and saves the server through another headless fragment, and that fragment's
 * response starts the headless login. The four headless fragments are found or created by tag,
 * point back here as their target while the screen is resumed, and are detached and cancelled on
 * pause. District state is held in two flags plus the values kept by preferenceManager.
 */
package com.melvivik.powerschool.android.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvivik.powerschool.android.activity.search.R;
import com.melvivik.powerschool.android.config.util.OnBoardingEvents;
import com.melvivik.powerschool.android.config.util.VersionUtil;
import com.melvivik.powerschool.android.data.mo.District;
import com.melvivik.powerschool.android.data.mo.Server;
import com.melvivik.powerschool.android.data.mo.ServerInfo;
import com.melvivik.powerschool.android.onboarding.OnBoardingActivity;
import com.melvivik.powerschool.android.server.ServerSettingsHelper;
import com.melvivik.powerschool.android.uifeedback.AlertDialogFragment;
import com.melvivik.powerschool.android.uifeedback.DialogFragmentListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.springframework.util.StringUtils;

/**
 * onServerValidationResponse implements the server-validation listener. The other public Response
 * methods take the results of the district-code and server-info requests, and the TextWatcher
 * callbacks drive focus across the four district-code fields.
 */
public class LoginFragment extends BaseLoginFragment implements View.OnClickListener, DialogFragmentListener, TextWatcher, HeadLessServerValidationFragment.ServerValidationListener , SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Each tag is used with findFragmentByTag so that a headless fragment already in the
     * FragmentManager is reused rather than added a second time.
     */
    public static final String FRAGMENT_TAG_HEADLESS_SERVER_VALIDATION = "headLessServerValidationForDistrictCodeFragment";
    public static final String FRAGMENT_TAG_HEADLESS_LOGIN = "headlessLoginFragment";
    public static final String FRAGMENT_TAG_HEADLESS_GET_SERVER_INFO = "headLessGetServerInfoFragment";
    public static final String FRAGMENT_TAG_HEADLESS_DISTRICT_CODE_VALIDATION = "headlessDistrictCodeValidaionFragment";
    public static final String FRAGMENT_TAG_DISTRICT_CODE_HELP = "districtCodeHelpFragment";

    /**
     * Shown in all four fields when a server is stored without a four-letter district code.
     * isDistrictCodeComplete never treats it as a letter.
     */
    private static final String BLANK_DISTRICT_CODE = "*";
    /**
     * The dialog handlers below branch on this id. Any other id just dismisses the dialog.
     */
    private static final int DIALOG_ID_RECOVER_CREDENTIALS = 1;
    private static final int MENU_ID_HELP = 0;
    private static final int REQUEST_CODE_SAML_AUTHENTICATION = 0;

    private EditText usernameEditText;
    private EditText passwordEditText;

    private EditText districtCode1;
    private EditText districtCode2;
    private EditText districtCode3;
    private EditText districtCode4;

    private boolean districtCodeValidated; // true when pcas district code is validated against the server.
    private boolean manualDistrictEntry; // true when user enters server details manually
    private Button signInButton;
    private InputFilter noFilter;
    private InputFilter districtCodeLengthFilter;
    private InputFilter districtCodeInputFilter;

    private TextView forgotCredentialText;
    private ProgressBar districtValidationProgressBar;
    private ImageView districtCodeStatusIcon;
    private HeadLessServerValidationFragment headLessServerValidationFragment;
    private HeadLessLoginFragment headlessLoginFragment;
    private HeadLessGetServerInfoFragment headLessGetServerInfoFragment;
    private HeadLessDistrictCodeValidationFragment headLessDistrictCodeValidationFragment;
    private TextView whereIsMyDistrictCodeLink;
    private TextView samlAuthenticationMessage;

    public static  LoginFragment getInstance() {

        return new LoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View fragmentRootView = inflater.inflate(R.layout.login, container, false);
        usernameEditText = (EditText) fragmentRootView.findViewById(R.id.usernameText);
        passwordEditText = (EditText) fragmentRootView.findViewById(R.id.passwordText);
        whereIsMyDistrictCodeLink = (TextView) fragmentRootView.findViewById(R.id.whereIsMyDistrictCodeLink);
        samlAuthenticationMessage = (TextView) fragmentRootView.findViewById(R.id.samlAuthenticationMessage);

        // Returning null tells Android to keep the input unchanged. This lets the fields briefly
        // accept text that the letter rule would reject.
        noFilter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return null;
            }
        };

        // Caps each district field at one character. It runs after the letter filter, so pasting
        // "ab" into an empty field leaves "A".
        districtCodeLengthFilter = new InputFilter.LengthFilter(1);

        // Rejects the whole insertion if any character is not a letter, and bounces the fields as
        // a cue. Otherwise it upper-cases with Locale.US, so the result does not depend on the
        // device language. For example, typing "q" becomes "Q", and pasting "a1" inserts nothing.
        districtCodeInputFilter = new InputFilter() {

            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dStart,
                                       int dEnd) {

                for (int i = start; i < end; i++) {
                    if (!Character.isLetter(source.charAt(i))) {

                        animateDistrictCodeFields();

                        return "";
                    }
                }

                return source.toString().toUpperCase(Locale.US);
            }
        };

        // All four fields share this listener. afterTextChanged works out which field changed from
        // the current focus.
        districtCode1 = (EditText) fragmentRootView.findViewById(R.id.districtCode1);
        districtCode1.addTextChangedListener(this);

        districtCode2 = (EditText) fragmentRootView.findViewById(R.id.districtCode2);
        districtCode2.addTextChangedListener(this);

        districtCode3 = (EditText) fragmentRootView.findViewById(R.id.districtCode3);
        districtCode3.addTextChangedListener(this);

        districtCode4 = (EditText) fragmentRootView.findViewById(R.id.districtCode4);
        districtCode4.addTextChangedListener(this);

        signInButton = (Button) fragmentRootView.findViewById(R.id.signInButton);
        signInButton.setOnClickListener(this);

        forgotCredentialText = (TextView) fragmentRootView.findViewById(R.id.forgotCredentialText);
        districtValidationProgressBar = (ProgressBar) fragmentRootView.findViewById(R.id.districtCodeProgressBar);
        districtCodeStatusIcon = (ImageView) fragmentRootView.findViewById(R.id.districtCodeStatusIcon);

        return fragmentRootView;
    }

    /**
     * Puts the letter filter ahead of the length filter, so the text is upper-cased and checked
     * before it is cut to one character.
     */
    void setDistrictCodeFilters() {

        districtCode1.setFilters(new InputFilter[] {districtCodeInputFilter, districtCodeLengthFilter});
        districtCode2.setFilters(new InputFilter[] {districtCodeInputFilter, districtCodeLengthFilter});
        districtCode3.setFilters(new InputFilter[] {districtCodeInputFilter, districtCodeLengthFilter});
        districtCode4.setFilters(new InputFilter[] {districtCodeInputFilter, districtCodeLengthFilter});
    }

    void unsetDistrictCodeFilters() {

        districtCode1.setFilters(new InputFilter[] {noFilter});
        districtCode2.setFilters(new InputFilter[] {noFilter});
        districtCode3.setFilters(new InputFilter[] {noFilter});
        districtCode4.setFilters(new InputFilter[] {noFilter});
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);

        populateUserName();
        FragmentManager fm = getFragmentManager();

        // Each headless fragment is looked up by tag and created only when missing. A fragment
        // that survived re-creation of the activity keeps its running request.
        headlessLoginFragment = (HeadLessLoginFragment) fm.findFragmentByTag(FRAGMENT_TAG_HEADLESS_LOGIN);
        if (headlessLoginFragment == null) {
            headlessLoginFragment = new HeadLessLoginFragment();
            fm.beginTransaction().add(headlessLoginFragment, FRAGMENT_TAG_HEADLESS_LOGIN).commit();
        }

        headLessDistrictCodeValidationFragment = (HeadLessDistrictCodeValidationFragment) fm.findFragmentByTag(FRAGMENT_TAG_HEADLESS_DISTRICT_CODE_VALIDATION);
        if (headLessDistrictCodeValidationFragment == null) {
            headLessDistrictCodeValidationFragment = new HeadLessDistrictCodeValidationFragment();
            fm.beginTransaction().add(headLessDistrictCodeValidationFragment, FRAGMENT_TAG_HEADLESS_DISTRICT_CODE_VALIDATION).commit();
        }

        headLessServerValidationFragment = (HeadLessServerValidationFragment) fm.findFragmentByTag(FRAGMENT_TAG_HEADLESS_SERVER_VALIDATION);
        if (headLessServerValidationFragment == null) {
            headLessServerValidationFragment = new HeadLessServerValidationFragment();
            fm.beginTransaction().add(headLessServerValidationFragment, FRAGMENT_TAG_HEADLESS_SERVER_VALIDATION).commit();
        }

        headLessGetServerInfoFragment = (HeadLessGetServerInfoFragment) fm.findFragmentByTag(FRAGMENT_TAG_HEADLESS_GET_SERVER_INFO);
        if (headLessGetServerInfoFragment == null) {
            headLessGetServerInfoFragment = new HeadLessGetServerInfoFragment();
            fm.beginTransaction().add(headLessGetServerInfoFragment, FRAGMENT_TAG_HEADLESS_GET_SERVER_INFO).commit();
        }

        // Points each headless fragment that has no target at this fragment, so results from
        // requests come back here.
        setHeadLessTargetFragments();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Starts with no request marked as running on the activity.
        setRequestInProgress(false);

        // Opens the same help screen as the Help menu item. Unlike the menu path, it does not
        // cancel the background tasks first.
        whereIsMyDistrictCodeLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DistrictCodeHelpFragment districtCodeHelpFragment = new DistrictCodeHelpFragment();

                ((OnBoardingActivity) getActivity()).hideKeyboard(getActivity());
                ((OnBoardingActivity) getActivity()).activateFragment(districtCodeHelpFragment, true, false);
            }
        });

        // Sets the form for the stored mode and, when a server is stored, asks for fresh server
        // info.
        determineAuthenticationMode();
    }

    /**
     * The username is filled from preferences only in PCAS mode. In SAML mode the field is hidden
     * anyway.
     */
    void populateUserName() {

        if (preferenceManager.isPCASAuthenticationMode())
            usernameEditText.setText(preferenceManager.getUsername());
    }

    /**
     * Restores the code fields from preferences in one of three states: a stored four-letter code,
     * a server entered by hand with no code, or nothing stored.
     */
    void populateDistrictCode() {

        String districtCode = preferenceManager.getDistrictCode();

        // A stored four-character code is split one letter per field. For example, "ABCD" fills
        // the fields with A, B, C and D and shows the green check without asking the server again.
        if ((districtCode != null) && (districtCode.trim().length() == 4)) {

            districtCode1.setText(districtCode.substring(0, 1));
            districtCode2.setText(districtCode.substring(1, 2));
            districtCode3.setText(districtCode.substring(2, 3));
            districtCode4.setText(districtCode.substring(3, 4));

            // Set the district code validation boolean to true.
            districtCodeValidated = true;
            manualDistrictEntry = false;

            toggleDistrictCodeValidationProgress(false, true, false);

        } else if (preferenceManager.isServerSet()) {

            // A server set by hand with no district code shows "*" in each field.
            // manualDistrictEntry then lets sign-in pass the district check.
            districtCode1.setText(BLANK_DISTRICT_CODE);
            districtCode2.setText(BLANK_DISTRICT_CODE);
            districtCode3.setText(BLANK_DISTRICT_CODE);
            districtCode4.setText(BLANK_DISTRICT_CODE);

            manualDistrictEntry = true;
            districtCodeValidated = false;

        } else {
            // Empty fields and both flags cleared mean the user must type and validate a code
            // before sign-in.
            districtCode1.setText(null);
            districtCode2.setText(null);
            districtCode3.setText(null);
            districtCode4.setText(null);

            districtCodeValidated = false;
            manualDistrictEntry = false;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Targets were cleared in onPause, so they are set again here before any result can
        // arrive.
        setHeadLessTargetFragments();

        // The filters must be lifted while the fields are filled. The letter filter would reject
        // "*" and bounce the fields, and the length filter must not cut restored text.
        unsetDistrictCodeFilters();
        populateDistrictCode();
        setDistrictCodeFilters();

        // Progress and the invalid marker depend on the restored field text and flags, so this
        // runs after populateDistrictCode.
        restoreRetainedState();
        determineAuthenticationMode();
        // Hides the keyboard once if the arguments ask for it.
        checkForKeyboard();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // The UI is reset first. Then the targets are cleared and the tasks cancelled, so the
        // fragment does not sit disabled while paused.
        toggleLoginProgress(false);
        unsetHeadLessTargetFragments();
        cancelBackGroundTasks();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Pairs with the registration in executePCASLogin, covering the case where the fragment
        // leaves before the server-validation response unregisters it.
        preferenceManager.unregisterPreferenceChangeListener(this);
    }

    /**
     * Asks every headless fragment to stop its request. onResume does not restart them.
     */
    void cancelBackGroundTasks() {

        headlessLoginFragment.cancelLogin();
        headLessDistrictCodeValidationFragment.cancelDistrictCodeValidation();
        headLessServerValidationFragment.cancelServerValidation();
        headLessGetServerInfoFragment.cancelGetServerInfo();
    }

    /**
     * Clears each headless fragment's target so it does not point at this fragment while it is
     * paused or gone.
     */
    void unsetHeadLessTargetFragments() {

        headlessLoginFragment.setTargetFragment(null, -1);
        headLessDistrictCodeValidationFragment.setTargetFragment(null, -1);
        headLessServerValidationFragment.setTargetFragment(null, -1);
        headLessGetServerInfoFragment.setTargetFragment(null, -1);
    }

    private void restoreRetainedState() {

        // If any of the four headless requests is still running, the form stays in its busy state.
        boolean isRequestInProgress = (headlessLoginFragment.isRequestInProgress() || headLessServerValidationFragment.isRequestInProgress() || headLessDistrictCodeValidationFragment.isRequestInProgress() || headLessGetServerInfoFragment.isRequestInProgress());
        toggleLoginProgress(isRequestInProgress);

        // A full code that is not validated, for example one typed before a failed check, shows
        // the red cross again on return.
        if (!districtCodeValidated && isDistrictCodeComplete())
            toggleDistrictCodeValidationProgress(false, false, true);
    }

    // This will be called when someone clicks on sign in button in PCAS Login Mode
    // username and password are entered by the user in the respective edit text boxes.
    // In SAML Login Mode, this method re-prompts the user to go through authentication process.
    public void onClick(View v)
    {
        if (R.id.signInButton == v.getId())
            login();
    }

    /**
     * Checks connectivity and the district code first. SAML mode hands off to SAMLLoginActivity,
     * whose result comes back in onActivityResult. PCAS mode shows progress before
     * executePCASLogin, which turns it off again if the credentials are missing.
     */
    private void login()
    {
        if (areLoginPreRequisitesMet()) {

            if (preferenceManager.isSAMLAuthenicationMode()) {

                Intent samlLoginIntent = new Intent(getActivity(), SAMLLoginActivity.class);
                startActivityForResult(samlLoginIntent, REQUEST_CODE_SAML_AUTHENTICATION);

            } else {

                toggleLoginProgress(true);
                executePCASLogin();
            }
        }
    }

    void executePCASLogin() {

        // The text is trimmed, so a username of only spaces counts as empty.
        final String username = usernameEditText.getText().toString().trim();
        final String password = passwordEditText.getText().toString().trim();

        if (validateCredentialInput(username, password)) {

            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(usernameEditText.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);

            // The stored password is cleared and the listener registered before validation starts.
            // Later writes to the credentials keys then refresh the fields through
            // onSharedPreferenceChanged until onServerValidationResponse unregisters the listener.
            preferenceManager.clearPassword();
            String districtServerAddress = preferenceManager.getDistrictServerAddress();
            preferenceManager.registerPreferenceChangeListener(this);
            headLessServerValidationFragment.validateAndSaveServer(districtServerAddress, preferenceManager.getDistrictName(), preferenceManager.getDistrictCode(), true, false);

        } else {

            toggleLoginProgress(false);
        }
    }

    /**
     * Returns false when there is no connection, after logging the event with the current mode
     * name and the reason "NoInternet". This method itself shows no dialog in that case.
     */
    boolean areLoginPreRequisitesMet()
    {
        boolean loginPreRequisites = false;

        if (!((OnBoardingActivity)getActivity()).checkInternetConnectivity()) {
            OnBoardingEvents.logAuthenticationEvent(preferenceManager.getServerHost(), preferenceManager.getServerPort(), preferenceManager.isServerSSL(), preferenceManager.getDistrictName(), null, (preferenceManager.isSAMLAuthenicationMode())? "SAML": "PCAS", "NoInternet");

        } else {

            loginPreRequisites = validateDistrictCodeInput();
        }

        return loginPreRequisites;
    }

    private boolean validateDistrictCodeInput() {

        // Passes when the server was entered by hand, or when the code was validated and all four
        // fields still hold one character each.
        boolean isDistrictCodeValid = (manualDistrictEntry || (districtCodeValidated && (districtCode1.getText().length() == 1) && (districtCode2.getText().length() == 1) && (districtCode3.getText().length() == 1) && (districtCode4.getText().length() == 1)));

        if (!isDistrictCodeValid) {

            // On failure, the keyboard is hidden and focus cleared so the dialog and the bounce
            // are not covered. Then the invalid-code dialog is shown.
            Activity parentActivity = getActivity();

            if (parentActivity != null) {
                ((OnBoardingActivity) parentActivity).hideKeyboard(parentActivity);
                View focusedView = parentActivity.getCurrentFocus();

                if (!(focusedView == null)) {
                    if (focusedView instanceof EditText)
                        ((EditText) focusedView).clearFocus();
                }
            }

            animateDistrictCodeFields();

            AlertDialogFragment invalidDistrictCodeDialogFragment = AlertDialogFragment.getInstance(-90, 0,  R.string.district_code, R.string.invalid_district_code_msg, R.string.ok, 0, 0, null);
            ((OnBoardingActivity) parentActivity).showDialogFragment(invalidDistrictCodeDialogFragment);
        }

        return isDistrictCodeValid;
    }

    /**
     * The username is checked before the password, so only the first empty field gets focus.
     * Writing the trimmed value back clears spaces, for example "  " becomes "". Either empty
     * field shows the missing-info dialog and returns false.
     */
    private boolean validateCredentialInput(String username, String password) {

        if (username.length() == 0) {

            usernameEditText.setText(username);
            usernameEditText.requestFocus();

        } else if (password.length() == 0) {

            passwordEditText.setText(password);
            passwordEditText.requestFocus();

        } else {

            return true;
        }

        AlertDialogFragment invalidCredentialsDialogFragment = AlertDialogFragment.getInstance(-90, 0,  R.string.missing_info, R.string.missing_credentials_msg, R.string.ok, 0, 0, null);
        ((OnBoardingActivity) getActivity()).showDialogFragment(invalidCredentialsDialogFragment);

        return false;
    }

    /**
     * Locks every input and the button while a login runs, and swaps the button text between the
     * authenticating and sign-in strings.
     */
    @Override
    protected void toggleLoginProgress(boolean showProgress) {

        setRequestInProgress(showProgress);
        signInButton.setEnabled(!showProgress);

        usernameEditText.setEnabled(!showProgress);
        passwordEditText.setEnabled(!showProgress);
        setDistrictCodeEnabled(!showProgress);

        if (showProgress)
            signInButton.setText(getString(R.string.act_login_button_authenticating));
        else
            signInButton.setText(getString(R.string.sign_in));
    }

    /**
     * Same locking as toggleLoginProgress, but the button text is left alone. This lets it run
     * while the form shows the SAML Continue label.
     */
    void toggleGetServerInfoProgress(boolean showProgress) {

        setRequestInProgress(showProgress);
        signInButton.setEnabled(!showProgress);

        usernameEditText.setEnabled(!showProgress);
        passwordEditText.setEnabled(!showProgress);
        setDistrictCodeEnabled(!showProgress);
    }

    /**
     * The busy flag lives on the hosting OnBoardingActivity, not on this fragment.
     */
    private void setRequestInProgress(boolean isRequestInProgress) {

        ((OnBoardingActivity)getActivity()).setRequestInProgress(isRequestInProgress);
    }

    /**
     * The positive button of the recovery dialog opens PasswordRequestFragment, and this
     * fragment's arguments are passed on. Every other dialog only closes.
     */
    @Override
    public void onDialogPositiveButtonClick(int dialogId, DialogFragment dialog) {

        switch (dialogId) {
            case DIALOG_ID_RECOVER_CREDENTIALS:
                PasswordRequestFragment passwordRequestFragment = new PasswordRequestFragment();
                passwordRequestFragment.setArguments(getArguments());

                ((OnBoardingActivity)getActivity()).activateFragment(passwordRequestFragment, false, false);
                dialog.dismiss();
                break;
             default:
                dialog.dismiss();
                break;
        }

    }

    /**
     * The neutral button of the recovery dialog opens UserNameRecoveryFragment, also with this
     * fragment's arguments.
     */
    @Override
    public void onDialogNeutralButtonClick(int dialogId, DialogFragment dialog) {

        switch (dialogId) {
            case DIALOG_ID_RECOVER_CREDENTIALS:
                UserNameRecoveryFragment userNameRecoveryFragment = new UserNameRecoveryFragment();
                userNameRecoveryFragment.setArguments(getArguments());

                ((OnBoardingActivity)getActivity()).activateFragment(userNameRecoveryFragment, false, false);
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }

    @Override
    public void onDialogNegativeButtonClick(int dialogId, DialogFragment dialog) {
        dialog.dismiss();
    }

    /**
     * Only an edit in the focused district field counts. Text set while none of the four has focus
     * leaves the flags alone. One character either sends a full code for checking or moves focus
     * on. An empty field hides the status icon. For example, with "A", "B" and two empty fields,
     * typing "C" in the third field moves focus to the fourth, and then "D" sends "ABCD".
     */
    public void afterTextChanged(Editable s) {

        Activity parentActivity = getActivity();

        if ((parentActivity != null) && (parentActivity.getCurrentFocus() != null) && parentActivity.getCurrentFocus().equals(districtCode1)) {

            // Any edit makes the earlier result out of date, so both the validated and
            // manual-entry states are dropped.
            districtCodeValidated = false;
            manualDistrictEntry = false;

            if ((s.toString().length() == 1)) {

                if (isDistrictCodeComplete()) {
                    processDistrictCode();
                    // Focus is cleared after the request starts, so the text-change and focus
                    // logic here does not react while validation runs.
                    districtCode1.clearFocus();
                } else {
                    districtCode2.requestFocus();
                }

            } else {
                toggleDistrictCodeValidationProgress(false, false, false);
            }

        } else if ((parentActivity != null) && (parentActivity.getCurrentFocus() != null) && parentActivity.getCurrentFocus().equals(districtCode2)) {

            districtCodeValidated = false;
            manualDistrictEntry = false;

            if ((s.toString().length() == 1)) {

                if (isDistrictCodeComplete()) {
                    processDistrictCode();
                    districtCode2.clearFocus();
                } else {
                    districtCode3.requestFocus();
                }

            } else {
                toggleDistrictCodeValidationProgress(false, false, false);
            }

        } else if ((parentActivity != null) && (parentActivity.getCurrentFocus() != null) && parentActivity.getCurrentFocus().equals(districtCode3)) {

            districtCodeValidated = false;
            manualDistrictEntry = false;

            if ((s.toString().length() == 1)) {

                if (isDistrictCodeComplete()) {
                    processDistrictCode();
                    districtCode3.clearFocus();
                } else {
                    districtCode4.requestFocus();
                }

            } else {
                toggleDistrictCodeValidationProgress(false, false, false);
            }

        } else if ((parentActivity != null) && (parentActivity.getCurrentFocus() != null) && parentActivity.getCurrentFocus().equals(districtCode4)) {

            districtCodeValidated = false;
            manualDistrictEntry = false;

            if ((s.toString().length() == 1)) {

                if (isDistrictCodeComplete()) {
                    // The last field has no next field, so an incomplete code leaves focus where
                    // it is.
                    processDistrictCode();
                    districtCode4.clearFocus();
                }

            } else {
                toggleDistrictCodeValidationProgress(false, false, false);
            }
        }
    }

    /**
     * Required by TextWatcher. Only afterTextChanged does any work.
     */
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Each field loads its own animation instance, so all four bounce together.
     */
    private void animateDistrictCodeFields() {

        districtCode1.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.animator.bounce));
        districtCode2.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.animator.bounce));
        districtCode3.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.animator.bounce));
        districtCode4.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.animator.bounce));
    }

    /**
     * True only when every field holds exactly one character that is not "*". Four "*" fields
     * after manual server entry therefore count as incomplete.
     */
    private boolean isDistrictCodeComplete() {

        return ((districtCode1.getText().length() == 1) && !districtCode1.getText().toString().equals(BLANK_DISTRICT_CODE) && (districtCode2.getText().length() == 1) && !districtCode2.getText().toString().equals(BLANK_DISTRICT_CODE) && (districtCode3.getText().length() == 1) && !districtCode3.getText().toString().equals(BLANK_DISTRICT_CODE) && districtCode4.getText().length() == 1 && !districtCode4.getText().toString().equals(BLANK_DISTRICT_CODE));
    }

    private void processDistrictCode() {

        // With no connection, no request is made and the status icon is simply hidden.
        if (((OnBoardingActivity)getActivity()).checkInternetConnectivity()) {

            toggleDistrictCodeValidationProgress(true, false, false);
            // Joins the four one-letter fields in order, for example "A"+"B"+"C"+"D" gives "ABCD".
            String districtCode =  districtCode1.getText().toString() + districtCode2.getText().toString() + districtCode3.getText().toString() + districtCode4.getText().toString();
            headLessDistrictCodeValidationFragment.validateDistrictCode(districtCode);

        } else {

            toggleDistrictCodeValidationProgress(false, false, false);

        }

    }

    /**
     * Three outcomes. An error response shows the message for the error code and clears onboarding
     * data. A district with a server is stored and then queried for server info. A missing
     * district or server marks the code invalid and clears onboarding data.
     */
    public void onDistrictCodeValidationResponse(boolean isErrorResponse, int messageCode, District district)
    {


        if (isErrorResponse) {

            toggleDistrictCodeValidationProgress(false, false, false);
            ((OnBoardingActivity) getActivity()).displayMessageForErrorCode(messageCode, null);

            // After the onboarding data is cleared, the form falls back to the username and
            // password layout.
            preferenceManager.clearOnBoarding();
            determineUIForAuthenticationMode(false);

        } else if ((district != null) && (district.getServer() != null)) {

            Server serverObject = district.getServer();

            // Only when the server settings are stored does the code count as validated. The
            // server-info request that follows reads the address back from preferenceManager, not
            // from serverObject.
            if (ServerSettingsHelper.setServer(preferenceManager, serverObject.getServerAddress(), serverObject.getPortNumber(), serverObject.isSslEnabled(), district.getName(), district.getCode())) {

                districtCodeValidated = true;
                toggleDistrictCodeValidationProgress(false, true, false);

                // Locks the form until onGetServerInfoResponse decides between PCAS and SAML.
                toggleGetServerInfoProgress(true);
                headLessGetServerInfoFragment.getServerInfo(preferenceManager.getDistrictServerAddress(), district.getCode());

            } else {

                // The host, port and SSL flag go with the connection-issue report so it can show
                // the server that failed.
                Map<String, String> customParams = new HashMap<>();
                customParams.put("Server Source", "District Code");
                customParams.put("Server Host", serverObject.getServerAddress());
                customParams.put("Server Port", serverObject.getPortNumber());
                customParams.put("Server SSL Enabled", String.valueOf(serverObject.isSslEnabled()));

                ((OnBoardingActivity)getActivity()).displayDistrictConnectionIssue("PS-302", customParams, true, false);

                toggleDistrictCodeValidationProgress(false, false, false);
                determineUIForAuthenticationMode(false);
            }

        } else {

            // The red cross shows and the fields bounce, because the server returned no usable
            // district.
            toggleDistrictCodeValidationProgress(false, false, true);
            preferenceManager.clearOnBoarding();
            determineUIForAuthenticationMode(false);
        }

    }

    /**
     * A running check wins over the other flags and shows only the spinner. Otherwise isValidated
     * is checked before showInValidIndicator. For example, (false, false, true) shows the red
     * cross and bounces the fields, and (false, false, false) hides the icon.
     */
    private void toggleDistrictCodeValidationProgress(boolean showProgressDialog, boolean isValidated, boolean showInValidIndicator) {

        signInButton.setEnabled(!showProgressDialog);
        setDistrictCodeEnabled(!showProgressDialog);

        if (showProgressDialog) {

            districtCodeStatusIcon.setVisibility(View.GONE);
            districtValidationProgressBar.setVisibility(View.VISIBLE);

        } else {

            districtValidationProgressBar.setVisibility(View.GONE);

            if (isValidated) {

                districtCodeStatusIcon.setImageResource(R.drawable.icon_green_check);
                districtCodeStatusIcon.setVisibility(View.VISIBLE);

            } else if (showInValidIndicator) {

                districtCodeStatusIcon.setImageResource(R.drawable.icon_red_cross);
                animateDistrictCodeFields();
                districtCodeStatusIcon.setVisibility(View.VISIBLE);

            } else {

                districtCodeStatusIcon.setVisibility(View.GONE);
            }
        }

    }

    void setDistrictCodeEnabled(boolean isEnabled) {


        districtCode1.setEnabled(isEnabled);
        districtCode2.setEnabled(isEnabled);
        districtCode3.setEnabled(isEnabled);
        districtCode4.setEnabled(isEnabled);
    }

    public void onServerValidationResponse(int statusCode, Map<String, String> customErrorParams)
    {
        // The credential listener is needed only while server validation runs, so it is dropped
        // before any branch.
        preferenceManager.unregisterPreferenceChangeListener(this);

        switch (statusCode) {
            // Statuses 0 and 4 both continue to the actual login with the trimmed field text. Every
            // other status turns the login progress off here.
            case 0:
            case 4:
                headlessLoginFragment.login(preferenceManager.getDistrictServerAddress(), userType, usernameEditText.getText().toString().trim(), passwordEditText.getText().toString().trim());
                break;
            // Status 2 and every other failure differ only in the code passed to
            // displayDistrictConnectionIssue.
            case 2:
                toggleLoginProgress(false);
                ((OnBoardingActivity)getActivity()).displayDistrictConnectionIssue("PS-303", customErrorParams, true, false);
                break;
            default:
                toggleLoginProgress(false);
                ((OnBoardingActivity)getActivity()).displayDistrictConnectionIssue("PS-304", customErrorParams, true, false);
                break;
        }
    }

    public void onGetServerInfoResponse(int messageCode, ServerInfo serverInfo)
    {

        // The response can arrive after the fragment has left its activity, and every step below
        // needs the activity.
        if (getActivity() == null) { // The fragment may already be detached

            return;
        }

        // The form is unlocked before the null check, so a missing answer still leaves the inputs
        // usable in the current layout.
        toggleGetServerInfoProgress(false);

        if (serverInfo == null) {

            return;
        }

        boolean isSAMLAuthenticationMode = false;

        // The parent app reads the parent SAML endpoint and the student app reads the student one.
        // An endpoint that is null or empty, per StringUtils.hasLength, selects "pcas". Otherwise
        // it selects "saml" and stores the endpoint.
        if (((OnBoardingActivity) getActivity()).isParentApp()) {

            // The API version is stored only for the parent app. determineUIForAuthenticationMode
            // checks it before it offers credential recovery.
            preferenceManager.setApiVersion(serverInfo.getApiVersion());

            if ((!StringUtils.hasLength(serverInfo.getParentSAMLEndPoint()))) {

                preferenceManager.setAuthenticationMode("pcas");
            } else {

                preferenceManager.setAuthenticationMode("saml");
                preferenceManager.setSamlEndpoint(serverInfo.getParentSAMLEndPoint());
                isSAMLAuthenticationMode = true;
            }

        } else {

            if (!StringUtils.hasLength(serverInfo.getStudentSAMLEndPoint())) {

                preferenceManager.setAuthenticationMode("pcas");
            } else {

                preferenceManager.setAuthenticationMode("saml");
                preferenceManager.setSamlEndpoint(serverInfo.getStudentSAMLEndPoint());
                isSAMLAuthenticationMode = true;
            }
        }

        determineUIForAuthenticationMode(isSAMLAuthenticationMode);
        return;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        // Help is always shown as an action. Its id MENU_ID_HELP is what onOptionsItemSelected
        // matches.
        MenuItem item = menu.add(Menu.NONE, MENU_ID_HELP, 1, R.string.help);
        item.setIcon(R.drawable.icon_menu_help);
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean isStartingNextActivity = false;

        switch(item.getItemId()) {
            case MENU_ID_HELP:

                // Help is ignored while a district check runs, and false is returned.
                if (headLessDistrictCodeValidationFragment.isRequestInProgress()) {
                    break;
                }

                // Same clear-then-cancel order as onPause, then the busy UI is reset before the
                // help screen takes over.
                unsetHeadLessTargetFragments();
                cancelBackGroundTasks();
                toggleLoginProgress(false);
                DistrictCodeHelpFragment districtCodeHelpFragment = new DistrictCodeHelpFragment();

                ((OnBoardingActivity) getActivity()).hideKeyboard(getActivity());
                ((OnBoardingActivity) getActivity()).activateFragment(districtCodeHelpFragment, true, false);
                isStartingNextActivity = true;

                break;

            default:
                isStartingNextActivity = false;
                break;
        }

        // True only when the help screen was opened.
        return isStartingNextActivity;
    }

    // On SharedPreferences Change Listener
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // Changes can arrive after the fragment has left its activity. Only the two credential
        // keys refresh the form.
        if (getActivity() != null) {
            if (key.equals("credentials.username")) {
                populateUserName();
            } else if (key.equals("credentials.password")) {
                passwordEditText.setText(preferenceManager.getPassword());
            }
        }
    }

    private void determineAuthenticationMode() {

        // First shows the form for the mode already stored. When a server is stored, it then asks
        // the server again, and onGetServerInfoResponse may redraw the form.
        determineUIForAuthenticationMode(preferenceManager.getAuthenticationMode().equals("saml"));

        if (preferenceManager.isServerSet()) {

            toggleGetServerInfoProgress(true);
            headLessGetServerInfoFragment.getServerInfo(preferenceManager.getDistrictServerAddress(), preferenceManager.getDistrictCode());
        }

    }

    private void determineUIForAuthenticationMode(boolean isSAMLAuthenticationMode) {

        // The two SAML layouts also need a validated code or a stored server. Without one, the
        // PCAS form shows even in SAML mode. SAML with remote auth disabled or the device issue
        // hides the sign-in button and shows a message instead.
        if (isSAMLAuthenticationMode && (districtCodeValidated || preferenceManager.isServerSet()) && !preferenceManager.isRemoteAuthDisabled() && !hasSAMLAuthIssueOnDevice()) {

            usernameEditText.setVisibility(View.GONE);
            passwordEditText.setVisibility(View.GONE);
            samlAuthenticationMessage.setText(R.string.saml_authentication_content);
            samlAuthenticationMessage.setVisibility(View.VISIBLE);

            signInButton.setText(R.string.continue_label);
            signInButton.setVisibility(View.VISIBLE);

            forgotCredentialText.setOnClickListener(null);
            forgotCredentialText.setVisibility(View.GONE);

        } else if (isSAMLAuthenticationMode && (districtCodeValidated || preferenceManager.isServerSet()) && (preferenceManager.isRemoteAuthDisabled() || hasSAMLAuthIssueOnDevice())) {

            usernameEditText.setVisibility(View.GONE);
            passwordEditText.setVisibility(View.GONE);

            signInButton.setVisibility(View.GONE);
            if (preferenceManager.isRemoteAuthDisabled()) {
                // The server-supplied message is shown if it has text. Otherwise the default
                // message is used.
                if (StringUtils.hasLength(preferenceManager.getRemoteAuthMsg()))
                    samlAuthenticationMessage.setText(preferenceManager.getRemoteAuthMsg());
                else
                    samlAuthenticationMessage.setText(R.string.saml_authentication_default_message);
            } else {

                samlAuthenticationMessage.setText(R.string.sign_in_device_issue_message);
            }
            samlAuthenticationMessage.setVisibility(View.VISIBLE);

            forgotCredentialText.setOnClickListener(null);
            forgotCredentialText.setVisibility(View.GONE);

        } else {

            usernameEditText.setVisibility(View.VISIBLE);
            passwordEditText.setVisibility(View.VISIBLE);
            samlAuthenticationMessage.setVisibility(View.GONE);

            signInButton.setText(R.string.sign_in);
            signInButton.setVisibility(View.VISIBLE);

            // Credential recovery is offered only in the parent app, and only when the stored API
            // version supports it. Otherwise the link is hidden and its listener removed.
            if (((OnBoardingActivity) getActivity()).isParentApp() && VersionUtil.isCredentialRecoverySupported(preferenceManager.getApiVersion())) {

                forgotCredentialText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ((OnBoardingActivity) getActivity()).hideKeyboard(getActivity());
                        AlertDialogFragment forgotCredentialsDialogFragment = AlertDialogFragment.getInstance(DIALOG_ID_RECOVER_CREDENTIALS, 0, R.string.forgot_credentials, R.string.recover_credentials_msg, R.string.password, R.string.username, R.string.cancel, null);
                        // Makes this fragment the dialog's target. The recovery dialog carries the
                        // id that the dialog button handlers above branch on.
                        forgotCredentialsDialogFragment.setTargetFragment(LoginFragment.this, -1);

                        ((OnBoardingActivity) getActivity()).showDialogFragment(forgotCredentialsDialogFragment);
                    }

                });

                forgotCredentialText.setVisibility(View.VISIBLE);

            } else {

                forgotCredentialText.setOnClickListener(null);
                forgotCredentialText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        switch (requestCode) {

            case REQUEST_CODE_SAML_AUTHENTICATION:

                // Result 1 passes success on to the activity and closes it. Result 2 with a
                // "message" extra shows that text in an error dialog. Other results leave the
                // screen as it is.
                if (resultCode == 1) {
                    getActivity().setResult(1);
                    getActivity().finish();

                } else if ((resultCode == 2) && (intent != null) && (intent.getStringExtra("message") != null)) {
                    AlertDialogFragment authenticationAlertDialogFragment = AlertDialogFragment.getInstance(-90, 0,  R.string.sign_in_error, intent.getStringExtra("message"), R.string.ok, 0, 0, null);
                    ((OnBoardingActivity)getActivity()).showDialogFragment(authenticationAlertDialogFragment);
                }
                break;

            default:
                break;
        }

        // Passed to the superclass for every request code, including the SAML one.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * The check is a prefix match on the release string, so "4.4.2" matches and "4.4.4" does not.
     */
    private boolean hasSAMLAuthIssueOnDevice() {
        // SAML sign-in is treated as unavailable on Android 4.4.2 devices
        return Build.VERSION.RELEASE.startsWith("4.4.2") ;
    }

    /**
     * Each field can be null before onActivityCreated creates it. A target that is already set is
     * left unchanged.
     */
    private void setHeadLessTargetFragments() {

        if ((headLessServerValidationFragment != null) && (headLessServerValidationFragment.getTargetFragment() == null))
            headLessServerValidationFragment.setTargetFragment(this, -1);

        if ((headLessDistrictCodeValidationFragment != null) && (headLessDistrictCodeValidationFragment.getTargetFragment() == null))
            headLessDistrictCodeValidationFragment.setTargetFragment(this, -1);

        if ((headlessLoginFragment != null) && (headlessLoginFragment.getTargetFragment() == null))
            headlessLoginFragment.setTargetFragment(this, -1);

        if ((headLessGetServerInfoFragment != null) && (headLessGetServerInfoFragment.getTargetFragment() == null))
            headLessGetServerInfoFragment.setTargetFragment(this, -1);

    }

    private void checkForKeyboard() {

        Bundle args = getArguments();
        // The flag is reset in the arguments, so later resumes do not hide the keyboard again.
        if ((args != null) && (args.getBoolean("hideKeyboard", false))) {
            ((OnBoardingActivity) getActivity()).hideKeyboard(getActivity());
            args.putBoolean("hideKeyboard", false);
        }
    }

}
