/*
 * When either wheel stops, rebuilds month and year from the wheel values, adding the year wheel's
 * value to the current year, then stores both on the picker and notifies its listener. Reading
 * them back through Calendar normalises an out-of-range month.
 */
package com.elnerio.android.lib.widget.wheel;

import java.util.Calendar;

/**
 * Callback used when scrolling of month and year wheels ends.
 */
final class ScrollEndCallback implements ScrollEndListener {
    private MonthYearPicker owner;

    ScrollEndCallback(MonthYearPicker owner) {
        this.owner = owner;
    }

    @Override
    public final void onScrollEnd() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, c.get(Calendar.YEAR) + owner.yearWheel.getValue());
        c.set(Calendar.MONTH, owner.monthWheel.getValue());
        owner.month = c.get(Calendar.MONTH);
        owner.year = c.get(Calendar.YEAR);
        owner.listener.onDateChanged(owner.month, owner.year);
    }
}
