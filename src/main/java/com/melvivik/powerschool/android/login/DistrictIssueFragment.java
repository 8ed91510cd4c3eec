/*
 * Shows a district problem message during onboarding, taking its title and description from the
 * fragment arguments. When the user taps find out more, it passes the same arguments on to the
 * troubleshooting screen. Views are looked up in onCreateView and filled in onActivityCreated,
 * once the view exists.
 */
package com.melvivik.powerschool.android.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melvivik.powerschool.android.activity.search.R;
import com.melvivik.powerschool.android.onboarding.OnBoardingActivity;
import com.melvivik.powerschool.android.onboarding.OnBoardingBaseFragment;

public class DistrictIssueFragment extends OnBoardingBaseFragment {

    private static final String TAG = "DistrictIssueFragment";

    private TextView districtIssueTitle;
    private TextView districtIssueDescription;
    private Button findOutMoreButton;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View districtIssueContainer = inflater.inflate(R.layout.district_issue, container, false);

        districtIssueTitle = (TextView) districtIssueContainer.findViewById(R.id.districtIssueTitle);
        districtIssueDescription = (TextView) districtIssueContainer.findViewById(R.id.districtIssueDescription);
        findOutMoreButton = (Button) districtIssueContainer.findViewById(R.id.findOutMoreButton);

        return districtIssueContainer;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Bundle args = getArguments();

        // Without arguments, the title and description keep whatever the layout defines. The keys
        // read here must match the ones the caller put into the Bundle.
        if(args != null) {
            districtIssueTitle.setText(args.getString("districtIssueTitle"));
            districtIssueDescription.setText(args.getString("districtIssueDecription"));
        }

        // The listener captures args, which may be null, and the troubleshooting screen receives
        // exactly that Bundle.
        findOutMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((OnBoardingActivity) getActivity()).activateTroubleshootingFragment(args);
            }
        });
    }
}
