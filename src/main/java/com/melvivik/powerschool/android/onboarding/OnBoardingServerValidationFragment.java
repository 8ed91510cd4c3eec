/*
 * Shows a progress screen while a headless fragment checks and saves a district server address,
 * then moves the activity on according to the result. onActivityCreated finds or adds the headless
 * worker under a fixed tag. It starts validation only if none is already running and makes itself
 * the worker's target, so results come back through onServerValidationResponse. onDestroy detaches
 * the target and cancels the work.
 */
package com.melvivik.powerschool.android.onboarding;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melvivik.powerschool.android.activity.search.R;
import com.melvivik.powerschool.android.login.HeadLessServerValidationFragment;
import com.melvivik.powerschool.android.server.ServerSettingsHelper;

import java.util.Map;

public class OnBoardingServerValidationFragment extends OnBoardingBaseFragment implements HeadLessServerValidationFragment.ServerValidationListener {

    /**
     * Headless fragment responsible to perform background operation of validate Server URL
     */
    HeadLessServerValidationFragment headlessServerValidationFragment;
    public static final String FRAGMENT_TAG_HEADLESS_SERVER = "headlessServerValidationFragment";

    public static OnBoardingServerValidationFragment getInstance() {
        return new OnBoardingServerValidationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.onboarding_sever_validation, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final FragmentManager fragmentManager = getFragmentManager();
        // After recreation the tagged worker is reused, so a request already in flight carries on
        // instead of a second one being started.
        headlessServerValidationFragment = (HeadLessServerValidationFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG_HEADLESS_SERVER);

        if (headlessServerValidationFragment == null) {
            headlessServerValidationFragment = new HeadLessServerValidationFragment();
            fragmentManager.beginTransaction().add(headlessServerValidationFragment, FRAGMENT_TAG_HEADLESS_SERVER).commit();
        }

        final String host = getArguments().getString("host");
        final String port = getArguments().getString("port");
        final boolean ssl = getArguments().getBoolean("ssl");
        final String districtName = getArguments().getString("districtName");
        final String districtCode = getArguments().getString("districtCode");

        /*
         * Check if server validation request is in progress otherwise make new request
         */
        if (!headlessServerValidationFragment.isRequestInProgress()) {
            // Host, port and the ssl flag are combined into a single server address before
            // validation.
            headlessServerValidationFragment.validateAndSaveServer(ServerSettingsHelper.getDistrictServerAddress(host, port, ssl), districtName, districtCode, true, false);
        }

        // Set on every creation, so an existing worker reports to this new instance rather than to
        // a destroyed one.
        headlessServerValidationFragment.setTargetFragment(this, -1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The target is cleared before cancelling so that no late response is routed to this
        // destroyed fragment.
        headlessServerValidationFragment.setTargetFragment(null, -1);
        headlessServerValidationFragment.cancelServerValidation();
    }

    @Override
    public void onServerValidationResponse(int messgageCode, Map<String, String> supportParams) {
        // Codes 0 and 4 both count as success: a toast confirms the save and the login screen is
        // shown. Code 2 shows the connection-issue screen with support code PS-303, and any other
        // code shows it with PS-304. Both pop the current entry first and add the issue screen to
        // the back stack.
        switch (messgageCode) {
            case 0:
            case 4:
                Toast.makeText(getActivity(), R.string.act_district_search_server_settings_saved_msg, Toast.LENGTH_SHORT).show();
                ((OnBoardingActivity) getActivity()).navigateToLogin();
                break;
            case 2:
                ((OnBoardingActivity) getActivity()).displayDistrictConnectionIssue("PS-303", supportParams, true, true);
                break;

            default:
                ((OnBoardingActivity) getActivity()).displayDistrictConnectionIssue("PS-304", supportParams, true, true);
                break;
        }
    }

}
