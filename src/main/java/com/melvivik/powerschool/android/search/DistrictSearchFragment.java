/*
 * Offers two ways to choose a server during onboarding: search by district or school name, or type
 * a server address. Searching hides the keyboard and checks connectivity. If at least one name is
 * given, it opens DistrictListFragment in criteria mode; otherwise it shows an invalid-criteria
 * alert. Submitting an address turns the text into a URL, adding https when no http prefix is
 * present and defaulting the port to 443 or 80, then checks the host. A valid host clears
 * onboarding preferences and hands host, port and SSL flag to OnBoardingActivity. An invalid or
 * unparsable address shows an alert and logs a "ManualEntry" event.
 */
package com.melvivik.powerschool.android.search;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.melvivik.powerschool.android.activity.search.R;
import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.config.util.OnBoardingEvents;
import com.melvivik.powerschool.android.onboarding.OnBoardingActivity;
import com.melvivik.powerschool.android.onboarding.OnBoardingBaseFragment;
import com.melvivik.powerschool.android.server.ServerSettingsHelper;
import com.melvivik.powerschool.android.uifeedback.AlertDialogFragment;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class DistrictSearchFragment extends OnBoardingBaseFragment {

    protected static final String TAG = "DistrictSearchFragment";

    EditText districtNameText;
    EditText schoolNameText;
    Button districtSearchButton;
    EditText serverAddressText;
    Button serverAddressSubmitButton;
    /**
     * Built in onActivityCreated and used by validateDistrictServerAddress to clear onboarding
     * state before saving.
     */
    private PreferenceManager preferenceManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentRootView = inflater.inflate(R.layout.district_search, container, false);

        districtNameText = (EditText) fragmentRootView.findViewById(R.id.districtNameText);
        schoolNameText = (EditText) fragmentRootView.findViewById(R.id.schoolNameText);
        districtSearchButton = (Button) fragmentRootView.findViewById(R.id.searchButton);
        serverAddressText = (EditText) fragmentRootView.findViewById(R.id.powerschoolServerAddressText);
        serverAddressSubmitButton = (Button) fragmentRootView.findViewById(R.id.serverAddressSubmitButton);

        return fragmentRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        preferenceManager = new PreferenceManager(
                getActivity().getSharedPreferences("com.melvivik.powerschool.android", 0));

        // Listeners are attached after preferenceManager exists, so the address handler can use it
        // on the first click.
        districtSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchDistricts();
            }
        });

        serverAddressSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateDistrictServerAddress();
            }
        });
    }

    /**
     * Shows the invalid-server-address alert. Both a host that fails validation and an address
     * that cannot be parsed as a URL lead here.
     */
    protected void displayInvalidServerAddress() {

        AlertDialogFragment dialogFragment =
                AlertDialogFragment.getInstance(
                        -90,
                        0,
                        R.string.invalid_server_address,
                        R.string.invalid_server_address_input_msg,
                        R.string.ok,
                        0,
                        0,
                        null);

        ((OnBoardingActivity) getActivity()).showDialogFragment(dialogFragment);

    }


    void searchDistricts() {

        ((OnBoardingActivity)getActivity())
                .hideKeyboard(getActivity());

        // Without connectivity the search is dropped silently after the keyboard is hidden.
        if (!((OnBoardingActivity) getActivity()).checkInternetConnectivity()) {
            // TODO: display no network error?
            return;
        }

        // Trimming makes whitespace-only input count as empty in areValidSearchCriteria.
        final String districtName = districtNameText.getText().toString().trim();
        final String schoolName = schoolNameText.getText().toString().trim();

        if (areValidSearchCriteria(districtName, schoolName)) {

            final Bundle districtSearchArgs = new Bundle();
            // Mode 1 makes DistrictListFragment run a criteria search, and include these names as
            // support parameters if nothing is found.
            districtSearchArgs.putInt("searchMode", 1);
            districtSearchArgs.putString("districtName", districtName);
            districtSearchArgs.putString("schoolName", schoolName);

            final DistrictListFragment onBoardingDistrictListFragment = new DistrictListFragment();
            onBoardingDistrictListFragment.setArguments(districtSearchArgs);

            ((OnBoardingActivity) getActivity()).activateFragment(onBoardingDistrictListFragment, true, false);

        } else {

            final AlertDialogFragment dialogFragment =
                    AlertDialogFragment.getInstance(
                            -90,
                            0,
                            R.string.invalid_search_criteria,
                            R.string.invalid_search_criteria_msg,
                            R.string.ok,
                            0,
                            0,
                            null);

            ((OnBoardingActivity) getActivity()).showDialogFragment(dialogFragment);
        }
    }

    void validateDistrictServerAddress() {

        ((OnBoardingActivity)getActivity())
                .hideKeyboard(getActivity());

        if (!((OnBoardingActivity) getActivity()).checkInternetConnectivity()) {
            // TODO: display no network error?
            return;
        }

        String serverUrl = serverAddressText.getText().toString().trim();

        try {

            // All inner whitespace is removed as well, so "a b.example.org" becomes
            // "ab.example.org".
            serverUrl = serverUrl.replaceAll("\\s+",""); // remove spaces

            //we need the user to be able to enter just the domain name, but new URL() requires the protocol scheme
            final StringBuilder serverUrilBuilder = new StringBuilder();

            if (!serverUrl.toLowerCase(Locale.ENGLISH).startsWith("http")) {
                serverUrilBuilder.append("https://");
            }
            serverUrilBuilder.append(serverUrl);

            final URL serverUrlObject = new URL(serverUrilBuilder.toString());
            final String host = serverUrlObject.getHost();

            if(!(ServerSettingsHelper.isValidServerAddress(host, false))) {
                displayInvalidServerAddress();

                // log invalid server address
                OnBoardingEvents
                        .logInvalidServerAddress("ManualEntry", serverAddressText.getText().toString(), "", false, "");

            }else {

                // SSL is set only for an https scheme; an http address saves with SSL off.
                final boolean ssl = "https".equals(serverUrlObject.getProtocol());
                int port = serverUrlObject.getPort();

                if(port == -1) {
                    port = ssl ? 443 : 80;
                }

                // Success is logged before the settings are handed to the activity for
                // verification.
                OnBoardingEvents.logServerManuallyEntered(host, String.valueOf(port), ssl , "");

                // verify and submit
                preferenceManager.clearOnBoarding();
                ((OnBoardingActivity) getActivity())
                        .validateAndSaveServerSettings(
                                host, String.valueOf(port), ssl, "", null,
                                true, false);
            }

        } catch (MalformedURLException e) {
            // thrown if serverUrl not parsable
            displayInvalidServerAddress();

            // serverUrl was reassigned inside the try block, so this logs the whitespace-stripped
            // text without the added scheme. The event below logs the raw field text.
            Log.e(TAG, "Error parsing server url: " + serverUrl, e);

            // log invalid server address
            OnBoardingEvents

                    .logInvalidServerAddress("ManualEntry", serverAddressText.getText().toString(), "", false, "");
        }
    }

    /**
     * Returns false only when both names are empty. For example, ("", "Lincoln") is accepted. Both
     * arguments are expected to be non-null.
     */
    boolean areValidSearchCriteria(String districtName, String schoolName) {
        // at minimum, district or school name must be specified
        return !(districtName.isEmpty() && schoolName.isEmpty());
    }
}
