/*
 * Drives a wheel scroll one message at a time: it advances the controller's Scroller, moves the
 * wheel by the change since lastY, and reposts the same message until the scroll finishes. It then
 * calls settle for what 0 and finishScroll otherwise.
 */
package com.elnerio.android.lib.widget.wheel;

import android.os.Handler;
import android.os.Message;

/**
 * Handler used by scroller.
 */
final class ScrollHandler extends Handler {
    private ScrollController owner;

    ScrollHandler(ScrollController owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        owner.scroller.computeScrollOffset();
        int currY = owner.scroller.getCurrY();
        // Example: lastY 0 and currY 30 move the wheel by -30.
        int delta = owner.lastY - currY;
        owner.lastY = currY;
        if (delta != 0) {
            owner.wheel.moveBy(delta);
        }
        // Stop once the final position is reached
        if (currY == owner.scroller.getFinalY()) {
            owner.scroller.forceFinished(true);
        }
        if (!owner.scroller.isFinished()) {
            owner.handler.sendEmptyMessage(msg.what);
        } else if (msg.what == 0) {
            owner.settle();
        } else {
            owner.finishScroll();
        }
    }
}
