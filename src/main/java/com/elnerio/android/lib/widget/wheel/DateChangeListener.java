package com.elnerio.android.lib.widget.wheel;

/**
 * Told the date the month and year wheels show.
 */
public interface DateChangeListener {
    /**
     * month is zero-based as in Calendar (0 is January), year is the full year, e.g. 2030.
     */
    void onDateChanged(int month, int year);
}
