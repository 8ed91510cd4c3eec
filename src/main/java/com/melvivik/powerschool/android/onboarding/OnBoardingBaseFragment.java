/*
 * Base for onboarding screens that logs an analytics event named after the concrete subclass each
 * time one resumes.
 */
package com.melvivik.powerschool.android.onboarding;

import android.support.v4.app.Fragment;

import com.melvivik.powerschool.android.config.util.AnalyticsUtils;

public class OnBoardingBaseFragment extends Fragment {
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtils.logEvent(this.getClass().getSimpleName(), null, false);
    }
}
