/*
 * Styles every tab in a FragmentTabHost, setting a background color on pre-Honeycomb devices and a
 * text color state list on each tab's TextView title.
 */
package com.melvivik.powerschool.android.utilities;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TextView;

import com.melvivik.powerschool.android.common.R;

/**
 * Utility methods for common UI setup
 */
public class UIUtils {

    private UIUtils() {
    }

    public static void styleTabs(FragmentTabHost mTabHost, Context ctx) {
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            View tab = mTabHost.getTabWidget().getChildAt(i);
            // Newer releases keep their default tab background.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                tab.setBackgroundColor(ctx.getResources().getColor(R.color.pearson_nav_background));
            }
            View tv = tab.findViewById(android.R.id.title);
            // Tabs whose title view is missing or not a TextView keep their text color.
            if (tv != null && tv instanceof TextView) {
                ((TextView) tv).setTextColor(ctx.getResources().getColorStateList(R.color.pearson_tab_text));
            }
        }
    }

}
