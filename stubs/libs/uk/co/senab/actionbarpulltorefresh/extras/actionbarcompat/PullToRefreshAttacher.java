/*
 * Stand-in for ActionBar-PullToRefresh's ActionBarCompat PullToRefreshAttacher (not served by any
 * reachable registry). Only the member this app calls: get(activity) makes the attacher of an
 * ActionBarCompat activity; all behaviour is in the library attacher.
 */
package uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat;

import android.app.Activity;

public class PullToRefreshAttacher extends uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher {

    protected PullToRefreshAttacher(Activity activity) {
        super(activity);
    }

    public static PullToRefreshAttacher get(Activity activity) {
        return new PullToRefreshAttacher(activity);
    }
}
