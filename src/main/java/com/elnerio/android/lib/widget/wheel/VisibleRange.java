/*
 * An inclusive range of item indexes. Near the ends, WheelView builds it with a start below 0 or
 * an end past the last item, and fills those rows with invisible views.
 */
package com.elnerio.android.lib.widget.wheel;

/**
 * The item indexes a wheel keeps views for, start and end included.
 */
public final class VisibleRange {
    private final int start;
    private final int end;

    VisibleRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public final int getStart() {
        return start;
    }

    public final int getEnd() {
        return end;
    }
}
