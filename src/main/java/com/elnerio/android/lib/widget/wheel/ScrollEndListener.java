/*
 * WheelView calls every added listener, in the order added, when ScrollController finishes a
 * scroll.
 */
package com.elnerio.android.lib.widget.wheel;

/**
 * Told when a wheel has stopped on an item after scrolling.
 */
public interface ScrollEndListener {
    void onScrollEnd();
}
