/*
 * Settings screen fragment that lays out the PowerSchool, student and other settings sections and
 * handles every button press in one onClick, keyed by view id. onCreateView inflates the layout
 * and registers most of the buttons. onActivityCreated runs after it: it creates the
 * PreferenceManager, sets the headers, wires the student photo and preferred name buttons, and
 * shows the student section only for a valid login. onClick relies on preferenceManager and opens
 * other activities, a reusable rate-app dialog or short toasts. The fragment arguments choose
 * between single-student screens, keyed by studentDcid, and a student list.
 */
package com.melvivik.powerschool.android.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melvivik.powerschool.android.about.AboutActivity;
import com.melvivik.powerschool.android.common.BaseActivity;
import com.melvivik.powerschool.android.common.ContentFragment;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.config.util.IntentUtils;
import com.melvivik.powerschool.android.config.util.OnBoardingEvents;
import com.melvivik.powerschool.android.feedback.RateAppDialogueFragment;
import com.melvivik.powerschool.android.onboarding.OnBoardingActivity;
import com.melvivik.powerschool.android.portal.PortalActivity;
import com.melvivik.powerschool.android.portal.attendance.code.AttendanceCodeActivity;

public class ApplicationSettingsFragment extends Fragment implements View.OnClickListener, ContentFragment {

    private static final String TAG = "ApplicationSettingsFragment";

    /**
     * Root view from onCreateView; every findViewById in this class searches it.
     */
    private View fragApplicationSettingsRootView;

    /**
     * These views are kept so initStudentConfigurationButtons can show or hide the whole student
     * section together.
     */
    private View studentConfigHeader;

    private View attendanceCodesButton;

    private View studentPhotosButton;

    private View preferredNameButton;

    private View feedBackView;

    /**
     * Built only to test whether some app can handle a feedback email; it decides the FAQ row's
     * visibility and is never started in this class.
     */
    private Intent feedbackEmailIntent;

    private PreferenceManager preferenceManager;

    /**
     * Created on the first rate-app click and reused on later clicks, keeping its arguments.
     */
    private RateAppDialogueFragment rateAppDialogueFragment;


    /**
     * Called from onActivityCreated after preferenceManager is set; it only delegates to the
     * student section setup.
     */
    private void initSlider() {

        Bundle bundle = getArguments();

        initStudentConfigurationButtons();
    }


    private void initStudentConfigurationButtons() {

        TextView systemTitleView = (TextView) fragApplicationSettingsRootView.findViewById(R.id.application_settings_system_configuration_header);
        systemTitleView.setText(getString(R.string.powerschool_settings));
        systemTitleView.setGravity(Gravity.LEFT);

        TextView studentTitleView = (TextView) fragApplicationSettingsRootView.findViewById(R.id.application_settings_student_configuration_header);
        studentTitleView.setText(getString(R.string.student_settings));
        studentTitleView.setGravity(Gravity.LEFT);

        TextView miscTitleView = (TextView) fragApplicationSettingsRootView.findViewById(R.id.application_settings_misc_configuration_header);
        miscTitleView.setText(getString(R.string.other_settings));
        miscTitleView.setGravity(Gravity.LEFT);

        // Same view as studentTitleView, stored so it can be hidden along with the buttons below.
        studentConfigHeader = fragApplicationSettingsRootView.findViewById(R.id.application_settings_student_configuration_header);
        // Its click listener is registered in onCreateView and it is kept here only for
        // visibility, while the photo and preferred name buttons get their listeners here.
        attendanceCodesButton = fragApplicationSettingsRootView.findViewById(R.id.application_settings_student_configuration_attendance_codes_button);

        studentPhotosButton = fragApplicationSettingsRootView.findViewById(R.id.application_settings_student_configuration_student_photos_button);
        studentPhotosButton.setOnClickListener(this);

        preferredNameButton = fragApplicationSettingsRootView.findViewById(R.id.application_settings_student_configuration_preferred_name_button);
        preferredNameButton.setOnClickListener(this);

        // Without a valid login the whole student section, header included, is GONE, so none of
        // its buttons can be clicked.
        if(preferenceManager.isLoginValid()) {

            studentConfigHeader.setVisibility(View.VISIBLE);
            attendanceCodesButton.setVisibility(View.VISIBLE);
            studentPhotosButton.setVisibility(View.VISIBLE);
            preferredNameButton.setVisibility(View.VISIBLE);

        } else {

            studentConfigHeader.setVisibility(View.GONE);
            attendanceCodesButton.setVisibility(View.GONE);
            studentPhotosButton.setVisibility(View.GONE);
            preferredNameButton.setVisibility(View.GONE);
        }
    }

    private void invokeSyncSettingsActivity() {

        try {

            // Reads meta-data declared for the host activity in the manifest. The value under the
            // SyncSettingsActivity key becomes the intent action, so the host decides which screen
            // opens.
            ActivityInfo activityInfo = getActivity().getPackageManager().getActivityInfo(getActivity().getComponentName(), PackageManager.GET_META_DATA);
            Intent settingsIntent = new Intent(activityInfo.metaData.getString("com.melvivik.powerschool.android.settings.SyncSettingsActivity"));

            startActivity(settingsIntent);

        } catch (PackageManager.NameNotFoundException e) {

            // A missing component is only logged, so the click does nothing.
            Log.e(TAG, "Error retrieving activity info", e);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Fragment Life Cycle
    ////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

        // Must run before initSlider and before any click, because both read preferenceManager.
        preferenceManager = new PreferenceManager(getActivity().getSharedPreferences("com.melvivik.powerschool.android", Context.MODE_PRIVATE));

        initSlider();

        // The host must be a BaseActivity for the title update.
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.setTitle(getString(R.string.application_settings_title));
	}

    @Override
	public void onClick(View view) {

        Log.d(TAG, "onClick");

		final int id = view.getId();

		if (id == R.id.application_settings_powerschool_configuration_server_settings_button) {

            Intent serverSettingsIntent = new Intent(getActivity(), OnBoardingActivity.class);
            serverSettingsIntent.putExtra("deployment_prop_user_type", getResources().getInteger(R.integer.deployment_prop_user_type));
            // The password is cleared before onboarding begins, whatever the outcome of
            // onboarding.
            preferenceManager.clearPassword();

            // Started from the host activity, so the result for request code 3 arrives in the
            // activity's onActivityResult, not in this fragment's.
            getActivity().startActivityForResult(serverSettingsIntent, 3);

            // Log analytics event.
            OnBoardingEvents.logOnBoardingStarted(false);

		} else if (id == R.id.application_settings_powerschool_configuration_passcode_lock_button) {

			Toast.makeText(getActivity(), "Implement Passcode Lock", Toast.LENGTH_SHORT).show();

        } else if(id == R.id.application_settings_powerschool_configuration_sync_setup_button) {

            invokeSyncSettingsActivity();

		} else if (id == R.id.application_settings_student_configuration_attendance_codes_button) {

            Intent attendanceCodeActivityIntent = new Intent(getActivity(), AttendanceCodeActivity.class);
            attendanceCodeActivityIntent.putExtra("schoolId", 0L);
            startActivity(attendanceCodeActivityIntent);

        } else if (id == R.id.application_settings_student_configuration_preferred_name_button) {

            // With arguments, the screen belongs to one student, and getLong yields 0 if
            // studentDcid is absent. Without arguments, a student list opens with actionMode 1,
            // which sets this flow apart from the photo branch's actionMode 0.
            Bundle bundle = getArguments();

            Intent preferredNameIntent;

            if(bundle != null) {

                preferredNameIntent = new Intent(getActivity(), PreferredNameActivity.class);
                preferredNameIntent.putExtra("studentDcid", getArguments().getLong("studentDcid"));

            } else {

                preferredNameIntent = new Intent(getActivity(), StudentListActivity.class);
                preferredNameIntent.putExtra("actionMode", 1);
            }

            startActivity(preferredNameIntent);

		} else if (id == R.id.application_settings_social_networking_button) {

			Toast.makeText(getActivity(), "Implement Social Networking", Toast.LENGTH_SHORT).show();

		} else if (id == R.id.application_settings_system_logs_button) {

			Toast.makeText(getActivity(), "Implement System Logs", Toast.LENGTH_SHORT).show();

		} else if (id == R.id.application_settings_faq_button) {

            Intent faqIntent = new Intent(getActivity(), OnBoardingActivity.class);
            // The faq request extra tells OnBoardingActivity what to show; the user type extra
            // matches the one sent by the server settings branch.
            faqIntent.putExtra("com.melvivik.powerschool.android.intent.extra.ONBOARDING_REQUEST", "faq");
            faqIntent.putExtra("deployment_prop_user_type", getResources().getInteger(R.integer.deployment_prop_user_type));

            getActivity().startActivity(faqIntent);

        } else if (id == R.id.application_settings_rate_app_button) {

            if(rateAppDialogueFragment == null) {

                rateAppDialogueFragment = new RateAppDialogueFragment();

                Bundle bundle = new Bundle();
                bundle.putString("negativeButtonLabel", getString(R.string.cancel));
                rateAppDialogueFragment.setArguments(bundle);
                // Not cancelable, so only the dialog's own buttons close it.
                rateAppDialogueFragment.setCancelable(false);
            }

            // The host must be a PortalActivity, whose showDialogFragment displays the dialog.
            PortalActivity portalActivity = (PortalActivity) getActivity();
            portalActivity.showDialogFragment(rateAppDialogueFragment);

		} else if (id == R.id.application_settings_about_button) {

            startActivity(new Intent(getActivity(), AboutActivity.class));

        } else if (id == R.id.application_settings_acknowledgements_button) {

            startActivity(new Intent(getActivity(), AcknowledgementsActivity.class));

        } else if (id == R.id.application_settings_student_configuration_student_photos_button) {

            Bundle bundle = getArguments();

            Intent studentPhotoIntent;

            // Same choice as the preferred name branch: one student's photo detail when arguments
            // exist, otherwise the student list with actionMode 0.
            if(bundle != null) {

                studentPhotoIntent = new Intent(getActivity(), StudentPhotoDetailActivity.class);
                studentPhotoIntent.putExtra("studentDcid", getArguments().getLong("studentDcid"));

            } else {

                studentPhotoIntent = new Intent(getActivity(), StudentListActivity.class);
                studentPhotoIntent.putExtra("actionMode", 0);
            }

            startActivity(studentPhotoIntent);
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragApplicationSettingsRootView = inflater.inflate(R.layout.frag_application_settings, container, false);
        // The root also reports clicks to onClick, where its id matches no branch, so those clicks
        // do nothing.
        fragApplicationSettingsRootView.setOnClickListener(this);

        final View serverSettingsButton = fragApplicationSettingsRootView.findViewById(R.id.application_settings_powerschool_configuration_server_settings_button);
        serverSettingsButton.setOnClickListener(this);

        final View passcodeLockButton = fragApplicationSettingsRootView.findViewById(R.id.application_settings_powerschool_configuration_passcode_lock_button);
        passcodeLockButton.setOnClickListener(this);

        final View syncSetupButton = fragApplicationSettingsRootView.findViewById(R.id.application_settings_powerschool_configuration_sync_setup_button);
        syncSetupButton.setOnClickListener(this);

        final View attendanceCodesButton = fragApplicationSettingsRootView.findViewById(R.id.application_settings_student_configuration_attendance_codes_button);
        attendanceCodesButton.setOnClickListener(this);

        final View socialNetworkingButton = fragApplicationSettingsRootView.findViewById(R.id.application_settings_social_networking_button);
        socialNetworkingButton.setOnClickListener(this);

        final View systemLogsButton = fragApplicationSettingsRootView.findViewById(R.id.application_settings_system_logs_button);
        systemLogsButton.setOnClickListener(this);

        feedBackView = fragApplicationSettingsRootView.findViewById(R.id.application_settings_faq_button);
        feedBackView.setOnClickListener(this);
        feedbackEmailIntent = IntentUtils.getEmailIntent(getString(R.string.application_settings_feedback_email_address), getString(R.string.application_settings_feedback_email_subject), null, null);

        // The FAQ row is shown only when some app can handle the feedback email intent.
        feedBackView.setVisibility((IntentUtils.isIntentAvialable(getActivity(), feedbackEmailIntent)) ? View.VISIBLE : View.GONE);

        final View rateAppButton = fragApplicationSettingsRootView.findViewById(R.id.application_settings_rate_app_button);
        rateAppButton.setOnClickListener(this);

        final View aboutButton = fragApplicationSettingsRootView.findViewById(R.id.application_settings_about_button);
        aboutButton.setOnClickListener(this);

        final View acknowledgementsButton = fragApplicationSettingsRootView.findViewById(R.id.application_settings_acknowledgements_button);
        acknowledgementsButton.setOnClickListener(this);

        // Copies the root's touch delegate, if one is set, onto the about button.
        TouchDelegate touchDelegate = fragApplicationSettingsRootView.getTouchDelegate();
        fragApplicationSettingsRootView.findViewById(R.id.application_settings_about_button).setTouchDelegate(touchDelegate);

        return fragApplicationSettingsRootView;
	}

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // ContentFragment Interface
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public Intent getFilterIntent() {
        // This screen supplies no filter intent.
        return null;
    }

    @Override
    public void showMenu(boolean show) {

    }
}
