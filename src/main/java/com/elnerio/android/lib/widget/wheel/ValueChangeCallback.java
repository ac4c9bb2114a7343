package com.elnerio.android.lib.widget.wheel;

import java.util.Calendar;

/**
 * Callback used when values of month and year wheels change.
 */
final class ValueChangeCallback implements ValueSelectionListener {
    private MonthYearPicker owner;

    ValueChangeCallback(MonthYearPicker owner) {
        this.owner = owner;
    }

    @Override
    public final void onValueSelected(WheelView wheel, int value) {
        // Moves the wheel to the picked value with animation before recomputing the date.
        wheel.setPosition(value, true);
        Calendar c = Calendar.getInstance();
        // Day 1, so that today's day of the month (say the 31st) cannot roll a shorter month over.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.YEAR, c.get(Calendar.YEAR) + owner.yearWheel.getValue());
        c.set(Calendar.MONTH, owner.monthWheel.getValue());
        owner.month = c.get(Calendar.MONTH);
        owner.year = c.get(Calendar.YEAR);
        owner.listener.onDateChanged(owner.month, owner.year);
    }
}
