/*
 * Passes finger moves straight to Wheel.moveBy, lets the GestureDetector catch flings, and asks
 * the Wheel for a settle distance on release. Animated moves run on the shared Scroller, started
 * with lastY at 0 and stepped by handler messages. A new touch or scroll first stops the running
 * animation and drops queued messages, so only one mover acts at a time.
 */
package com.elnerio.android.lib.widget.wheel;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

/**
 * Turns drags and flings into pixel moves of a wheel, then settles the wheel on its nearest item.
 * Handler messages: what 0 is a drag, fling or animated move, what 1 the settling move.
 */
final class ScrollController {

    /**
     * What the controller moves.
     */
    interface Wheel {
        /**
         * Moves the items by delta pixels; negative moves them up, to the next items.
         */
        void moveBy(int delta);

        /**
         * @return the pixels to move so the nearest item sits in the middle
         */
        int getSettleDistance();

        void onScrollEnd();
    }

    /**
     * Package-private because FlingListener and ScrollHandler read and write these fields.
     */
    int lastY;
    Scroller scroller;
    ScrollHandler handler = new ScrollHandler(this);
    Wheel wheel;
    private GestureDetector detector;
    /**
     * The last y position whose movement was handed to moveBy during the drag.
     */
    private float touchY;

    ScrollController(Context context, Wheel wheel) {
        this.wheel = wheel;
        scroller = new Scroller(context);
        detector = new GestureDetector(context, new FlingListener(this));
        detector.setIsLongpressEnabled(false);
    }

    final boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchY = event.getY();
            scroller.forceFinished(true);
            handler.removeMessages(0);
            handler.removeMessages(1);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // touchY only moves once a whole pixel is used, so small moves add up: moves of 0.4,
            // 0.4 and 0.4 pixels give deltas of 0, 0 and 1.
            int delta = (int) (event.getY() - touchY);
            if (delta != 0) {
                wheel.moveBy(delta);
                touchY = event.getY();
            }
        }
        // A fling keeps the wheel moving; any other release settles it.
        if (!detector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            settle();
        }
        return true;
    }

    /**
     * Moves the items by distance pixels in an animation.
     */
    final void scroll(int distance) {
        scroller.forceFinished(true);
        lastY = 0;
        // The scroller runs from 0 to -distance over 400 ms, and lastY starts at 0 to match.
        scroller.startScroll(0, 0, 0, -distance, 400);
        setNextMessage();
    }

    /**
     * Starts stepping the running scroller as a drag, fling or animated move.
     */
    final void setNextMessage() {
        handler.removeMessages(0);
        handler.removeMessages(1);
        handler.sendEmptyMessage(0);
    }

    final void settle() {
        int distance = wheel.getSettleDistance();
        // When the wheel already sits on an item, the scroll-end listeners are told at once, with
        // no animation.
        if (distance == 0) {
            finishScroll();
            return;
        }
        lastY = 0;
        scroller.startScroll(0, 0, 0, -distance, 400);
        handler.sendEmptyMessage(1);
    }

    final void finishScroll() {
        wheel.onScrollEnd();
    }
}
