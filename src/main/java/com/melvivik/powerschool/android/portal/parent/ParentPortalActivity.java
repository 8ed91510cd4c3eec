/*
 * Starts analytics tracking each time the portal activity reaches onStart and stops it each time
 * it reaches onStop, so tracking covers only the visible period.
 */
package com.melvivik.powerschool.android.portal.parent;

import com.melvivik.powerschool.android.config.util.AnalyticsUtils;
import com.melvivik.powerschool.android.portal.PortalActivity;

public class ParentPortalActivity extends PortalActivity {

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsUtils.startAnaltyics(this, "YOUR_ANALYTICS_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsUtils.stopAnaltyics(this);
    }
}
