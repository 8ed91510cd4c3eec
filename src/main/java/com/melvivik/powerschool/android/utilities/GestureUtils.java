package com.melvivik.powerschool.android.utilities;

import android.view.MotionEvent;

/**
 * Utilities to commonly needed gesture detection tasks.
 */
public class GestureUtils {

    private static final int MIN_HORIZONTAL_VELOCITY         = 120;
    private static final int MIN_SWIPE_HOROZONTAL_DISTANCE   = 80;

    /**
     * Returns true if the fling moved right to left far enough and fast enough to count as a swipe.
     */
    public static boolean isRightToLeftSwipe(final MotionEvent event1, final MotionEvent event2, final float velocityX) {

        // event1 is the start of the fling and event2 its end, so x must decrease for a
        // right-to-left swipe.
        final boolean rightToLeftDirection = event1.getX() > event2.getX();
        final boolean minHorizontalDistanceTravelled = Math.abs(event1.getX() - event2.getX()) >= MIN_SWIPE_HOROZONTAL_DISTANCE;
        // The sign of the velocity is ignored; direction comes only from the positions. For
        // example, moving from x=300 to x=200 is 100 px, which is at least 80.
        final boolean threSholdVelocityMet = Math.abs(velocityX) >= MIN_HORIZONTAL_VELOCITY;

        return rightToLeftDirection && minHorizontalDistanceTravelled && threSholdVelocityMet;

    }

}
