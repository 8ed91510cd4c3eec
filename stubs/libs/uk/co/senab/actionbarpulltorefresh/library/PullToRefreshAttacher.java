/*
 * Stand-in for ActionBar-PullToRefresh's PullToRefreshAttacher (not served by any reachable
 * registry). Only the members this app calls: it keeps the refreshing state of one activity and
 * shows it as an indeterminate progress bar across the top of the activity's content until the
 * refresh is set complete. PullToRefreshLayout starts a refresh when the user pulls.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class PullToRefreshAttacher {

    public interface OnRefreshListener {
        /**
         * Called when the user pulls a refreshable view far enough.
         */
        void onRefreshStarted(View view);
    }

    private final Activity activity;
    private ProgressBar refreshingIndicator;
    private boolean refreshing;

    protected PullToRefreshAttacher(Activity activity) {
        this.activity = activity;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Shows or hides the refreshing state. It does not call any refresh listener.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            if (refreshingIndicator == null) {
                refreshingIndicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
                refreshingIndicator.setIndeterminate(true);
            }
            // setContentView clears the content view, so the indicator is put back when missing.
            if (content != null && refreshingIndicator.getParent() != content) {
                if (refreshingIndicator.getParent() != null) {
                    ((ViewGroup) refreshingIndicator.getParent()).removeView(refreshingIndicator);
                }
                content.addView(refreshingIndicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
            }
            refreshingIndicator.setVisibility(View.VISIBLE);
        } else if (refreshingIndicator != null) {
            refreshingIndicator.setVisibility(View.GONE);
        }
    }

    public void setRefreshComplete() {
        setRefreshing(false);
    }
}
