package com.melvivik.powerschool.android;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host fix for Robolectric: its own TabHost shadow keeps tabs in a list of its own and finds the
 * TabWidget only through the activity, so a tab host set up in a fragment's onCreateView (not yet
 * attached) has no widget and no tab views. With this shadow the framework's TabHost runs as on a
 * device (registered in robolectric.properties).
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

    /** Lets the framework's TabSpec keep its indicator, which the real TabHost reads. */
    @Implements(TabHost.TabSpec.class)
    public static class ShadowRealTabSpec {
    }
}
