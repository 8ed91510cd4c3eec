/*
 * Shows onboarding help for users who lack a district code and offers two ways forward: a
 * troubleshooting screen or a district search. onCreateView inflates the layout and looks up both
 * buttons. onActivityCreated attaches their listeners, which cast getActivity() to
 * OnBoardingActivity to navigate, so the host must be that activity.
 */
package com.melvivik.powerschool.android.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melvivik.powerschool.android.activity.search.R;
import com.melvivik.powerschool.android.onboarding.OnBoardingActivity;
import com.melvivik.powerschool.android.onboarding.OnBoardingBaseFragment;
import com.melvivik.powerschool.android.search.DistrictSearchFragment;

public class DistrictCodeHelpFragment extends OnBoardingBaseFragment {

    private Button troubleshootingHelpButton;
    private Button searchForYourDistrictButton;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View districtCodeHelpView = inflater.inflate(R.layout.district_code_help, container, false);

        troubleshootingHelpButton = (Button) districtCodeHelpView.findViewById(R.id.troubleShootingButton);
        searchForYourDistrictButton = (Button) districtCodeHelpView.findViewById(R.id.searchForYourDistrictButton);

        return districtCodeHelpView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Passing null arguments opens the troubleshooting screen without any district issue
        // details.
        troubleshootingHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((OnBoardingActivity) getActivity()).activateTroubleshootingFragment(null);
            }
        });

        searchForYourDistrictButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap creates a new search fragment and hands it to the activity to display.
                DistrictSearchFragment districtSearchFragment = new DistrictSearchFragment();
                ((OnBoardingActivity) getActivity()).activateFragment(districtSearchFragment, true, false);
            }
        });
    }
}
