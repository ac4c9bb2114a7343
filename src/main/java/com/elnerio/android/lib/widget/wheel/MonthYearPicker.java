/*
 * Lays out a month wheel and a year wheel side by side on a gradient panel and reports the chosen
 * month and year to one DateChangeListener. The month and year fields, both wheels and the
 * listener are package-visible because ScrollEndCallback and ValueChangeCallback use them: they
 * read the wheels, write month and year back, then notify the listener. The year wheel's position
 * is an offset from the current year, while the month position equals the month.
 */
package com.elnerio.android.lib.widget.wheel;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.Calendar;

import com.elnerio.android.lib.core.DensityUtil;
import com.elnerio.android.lib.ui.drawable.WhiteGradientDrawable;

/**
 * Wheel picker consisting of month and year selection.
 */
public final class MonthYearPicker extends LinearLayout {
    /**
     * Zero-based as returned by Calendar.MONTH, so March is 2.
     */
    int month;
    int year;
    WheelView monthWheel;
    WheelView yearWheel;
    /**
     * Must be set through setListener before setDate or any wheel callback runs, since each of
     * them calls onDateChanged on it directly.
     */
    DateChangeListener listener;
    private ScrollEndListener scrollEndCallback;
    private ValueSelectionListener valueChangeCallback;


    public MonthYearPicker(Context context) {
        super(context);
        LinearLayout picker = new LinearLayout(getContext());
        LinearLayout.LayoutParams pickerLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        int margin = DensityUtil.dp(12);
        pickerLayout.setMargins(margin, margin, margin, margin);
        picker.setOrientation(LinearLayout.VERTICAL);
        picker.setGravity(Gravity.CENTER);
        picker.setBackgroundDrawable(new WhiteGradientDrawable());
        picker.setLayoutParams(pickerLayout);

        LinearLayout selectorParent = new LinearLayout(getContext());
        LinearLayout.LayoutParams selectorLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        selectorLayout.gravity = Gravity.CENTER_HORIZONTAL;
        picker.addView(selectorParent, selectorLayout);
        monthWheel = new WheelView(getContext());
        // This one params object is reused for both wheels, so each is 120 dp wide and centred
        // horizontally.
        LinearLayout.LayoutParams wheelLayout = new LinearLayout.LayoutParams(DensityUtil.dp(120), LinearLayout.LayoutParams.WRAP_CONTENT);
        wheelLayout.gravity = Gravity.CENTER_HORIZONTAL;
        selectorParent.addView(monthWheel, wheelLayout);
        monthWheel.setContentDescription("Month");
        yearWheel = new WheelView(getContext());
        selectorParent.addView(yearWheel, wheelLayout);
        yearWheel.setContentDescription("Year");
        super.addView(picker);
        // Init contents of years and months
        Calendar calendar = Calendar.getInstance();
        // The same two callback instances are registered on both wheels.
        scrollEndCallback = new ScrollEndCallback(this);
        valueChangeCallback = new ValueChangeCallback(this);
        month = calendar.get(Calendar.MONTH);
        monthWheel.setAdapter(new TextItemAdapter(this, getContext(), 1, 12));
        monthWheel.setPosition(month);
        monthWheel.addScrollEndListener(scrollEndCallback);
        monthWheel.addValueSelectionListener(valueChangeCallback);
        year = calendar.get(Calendar.YEAR);
        // Six years are offered, from the current year to five years ahead; the position is the
        // offset from the current year, so the current year is position 0.
        yearWheel.setAdapter(new TextItemAdapter(this, getContext(), year, year + 5));
        yearWheel.setPosition(0);
        yearWheel.addScrollEndListener(scrollEndCallback);
        yearWheel.addValueSelectionListener(valueChangeCallback);
    } // MonthYearPicker

    /**
     * Removes the shared scroll-end callback from both wheels and drops the listener, so ending a
     * scroll no longer updates month and year.
     */
    public final void unregisterListeners() {
        monthWheel.removeScrollEndListener(scrollEndCallback);
        yearWheel.removeScrollEndListener(scrollEndCallback);
        listener = null;
    }

    public final void setDate(int month, int year) {
        this.month = month;
        monthWheel.setPosition(this.month);
        this.year = year;
        // A year two ahead of the current one gives position 2; a past year gives a negative
        // position.
        int position = this.year - Calendar.getInstance().get(Calendar.YEAR);
        yearWheel.setPosition(position);
        listener.onDateChanged(month, year);
    }

    public final void setListener(final DateChangeListener listener) {
        this.listener = listener;
    }
}
