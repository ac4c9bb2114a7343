/*
 * Turns a fling into a vertical Scroller fling on ScrollController at the negated velocity, with Y
 * unbounded. The fling starts from Y 0, with lastY reset to match, and then calls setNextMessage
 * on the controller. Plain scroll gestures are consumed without moving anything.
 */
package com.elnerio.android.lib.widget.wheel;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Listener used for touch events.
 */
final class FlingListener extends GestureDetector.SimpleOnGestureListener {
    private ScrollController owner;

    FlingListener(ScrollController controller) {
        owner = controller;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        owner.lastY = 0;
        owner.scroller.fling(0, owner.lastY, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
        owner.setNextMessage();
        return true;
    }
}
