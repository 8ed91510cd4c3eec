/*
 * Stand-in for ActionBar-PullToRefresh's PullToRefreshLayout (not served by any reachable
 * registry). Only the members this app calls: a FrameLayout that, once given an attacher and a
 * listener, starts a refresh when the user pulls down while its content is scrolled to the top.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class PullToRefreshLayout extends FrameLayout {

    /**
     * How far, in dp, a pull must travel to start a refresh.
     */
    private static final int REFRESH_DISTANCE_DP = 64;

    private PullToRefreshAttacher attacher;
    private PullToRefreshAttacher.OnRefreshListener listener;
    private float pullStartY = -1;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullToRefreshAttacher(PullToRefreshAttacher attacher, PullToRefreshAttacher.OnRefreshListener listener) {
        this.attacher = attacher;
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return handlePull(event) || super.onInterceptTouchEvent(event);
    }

    /**
     * Also takes a down event that no child took, so the rest of a pull on empty content arrives
     * here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handlePull(event) || (event.getActionMasked() == MotionEvent.ACTION_DOWN && pullStartY >= 0)
                || super.onTouchEvent(event);
    }

    /**
     * A pull counts only when it starts with the content at its top. Returns true once the pull
     * has started a refresh, so the content does not also scroll.
     */
    private boolean handlePull(MotionEvent event) {
        if (attacher == null || listener == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pullStartY = isContentAtTop() ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                float distance = getResources().getDisplayMetrics().density * REFRESH_DISTANCE_DP;
                if (pullStartY >= 0 && event.getY() - pullStartY >= distance) {
                    pullStartY = -1;
                    if (!attacher.isRefreshing()) {
                        attacher.setRefreshing(true);
                        listener.onRefreshStarted(this);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pullStartY = -1;
                break;
        }
        return false;
    }

    private boolean isContentAtTop() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() == VISIBLE && ViewCompat.canScrollVertically(getChildAt(i), -1)) {
                return false;
            }
        }
        return true;
    }
}
