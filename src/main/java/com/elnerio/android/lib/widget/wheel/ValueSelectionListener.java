package com.elnerio.android.lib.widget.wheel;

/**
 * Callback which is triggered when a value is selected from wheel picker.
 */
public interface ValueSelectionListener {
    /**
     * position is the index chosen on the wheel, not necessarily the displayed text.
     */
    void onValueSelected(WheelView wheel, int position);
}
