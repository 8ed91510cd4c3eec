/*
 * Shows one district's name, code, server address and formatted city/state/zip, and lets the user
 * connect to that district's server. The District comes from the fragment arguments under
 * "districtObject", and the search source comes from "serverSource". Views are bound in
 * onCreateView and filled in onActivityCreated. onActivityCreated also builds the preference
 * manager that connectToPowerSchool uses. A click checks the server address. A valid address
 * clears onboarding preferences and passes the server settings to the hosting OnBoardingActivity.
 * An invalid one shows connection issue "PS-302". Each path logs an onboarding event.
 */
package com.melvivik.powerschool.android.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melvivik.powerschool.android.activity.search.R;
import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.config.util.OnBoardingEvents;
import com.melvivik.powerschool.android.config.util.PowerSchoolTextUtilities;
import com.melvivik.powerschool.android.data.mo.District;
import com.melvivik.powerschool.android.data.mo.Server;
import com.melvivik.powerschool.android.onboarding.OnBoardingActivity;
import com.melvivik.powerschool.android.onboarding.OnBoardingBaseFragment;
import com.melvivik.powerschool.android.server.ServerSettingsHelper;

import java.util.HashMap;
import java.util.Map;

public class DistrictDetailsFragment extends OnBoardingBaseFragment {

    private Button connectToThisPowerSchoolButton;
    private TextView districtServerAddress;
    private TextView districtName;
    private TextView districtAddress;
    private TextView districtCode;
    private PreferenceManager preferenceManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View districtCodeHelpView = inflater.inflate(R.layout.district_details, container, false);

        connectToThisPowerSchoolButton = (Button) districtCodeHelpView.findViewById(R.id.connectToThisPowerSchoolButton);
        districtName = (TextView)districtCodeHelpView.findViewById(R.id.districtName);
        districtAddress = (TextView)districtCodeHelpView.findViewById(R.id.districtAddress);
        districtCode = (TextView)districtCodeHelpView.findViewById(R.id.districtCode);
        districtServerAddress = (TextView)districtCodeHelpView.findViewById(R.id.serverAddress);

        return districtCodeHelpView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // The preference manager is built before the click listener is attached, because
        // connectToPowerSchool clears onboarding state through it. Mode 0 is the private
        // shared-preferences mode.
        preferenceManager = new PreferenceManager(
                getActivity().getSharedPreferences("com.melvivik.powerschool.android", 0));

        // The fragment needs arguments holding a District under "districtObject", as
        // DistrictListFragment.onItemClick supplies. Without them this line fails with an
        // exception.
        final District district = (District)getArguments().getSerializable("districtObject");

        districtName.setText(district.getName());
        districtCode.setText(district.getCode());
        // The district must carry a Server here and again in connectToPowerSchool; its address is
        // read in both places.
        districtServerAddress.setText(district.getServer().getServerAddress());

        final String formattedDistrictAddress = PowerSchoolTextUtilities
                .getFormattedAddress(district.getCity(), district.getState(), district.getZip());
        districtAddress.setText(formattedDistrictAddress);

        // The listener captures the final district, so each click connects to the district shown
        // on this screen.
        connectToThisPowerSchoolButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        connectToPowerSchool(district);
                    }
                });

    }

    /**
     * Chooses between two outcomes from the server address check. A valid address hands host,
     * port, SSL flag, name and code to OnBoardingActivity.validateAndSaveServerSettings and then
     * logs the selection. An invalid address shows a support dialog and logs the failure. This
     * depends on preferenceManager, which exists only after onActivityCreated.
     */
    public void connectToPowerSchool(District district) {

        final Server server = district.getServer();
        // "ProximitySearch" or "CriteriaSearch", as set by DistrictListFragment, is reported in
        // both log events.
        final String serverSource = getArguments().getString("serverSource");

        if (ServerSettingsHelper
                .isValidServerAddress(server.getServerAddress(), true)) {

            // kill any lingering onboarding preferences , state, etc.
            preferenceManager.clearOnBoarding();

            ((OnBoardingActivity)getActivity())
                    .validateAndSaveServerSettings(
                            server.getServerAddress(),
                            server.getPortNumber(),
                            server.isSslEnabled(),
                            district.getName(),
                            district.getCode(),
                            true, true);

            // log success/selection
            OnBoardingEvents.logServerSelected(
                    serverSource,
                    server.getServerAddress(),
                    server.getPortNumber(),
                    server.isSslEnabled(),
                    district.getName(),
                    district.isValidated());

        }else {

            // Support details stay null unless the source matches "CriteriaSearch", ignoring case.
            // A proximity-search failure therefore reports "PS-302" with no server details.
            Map<String, String> supportParams = null;

            if("CriteriaSearch".equalsIgnoreCase(serverSource)){
                supportParams = new HashMap<String, String>();
                supportParams.put("Server Source", "Criteria Search");
                supportParams.put("Server Host", server.getServerAddress());
                // The port goes into a string map as returned, so getPortNumber already yields
                // text.
                supportParams.put("Server Port" ,server.getPortNumber());
                supportParams.put("Server SSL Enabled", String.valueOf(server.isSslEnabled()));
            }

            ((OnBoardingActivity) getActivity())
                    .displayDistrictConnectionIssue("PS-302", supportParams, true, false);

            // log invalid server address
            OnBoardingEvents.logInvalidServerAddress(serverSource,
                    server.getServerAddress(),
                    server.getPortNumber(),
                    server.isSslEnabled(),
                    district.getName());
        }
    }
}
