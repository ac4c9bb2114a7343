/*
 * Feeds the number range min to max to WheelTextAdapter for the picker's wheels. getView only
 * delegates, and the one change in behaviour is that each text view gets the default typeface
 * after the base configuration.
 */
package com.elnerio.android.lib.widget.wheel;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnerio.android.lib.widget.wheel.adapter.WheelTextAdapter;

/**
 * Adapter used by month and year wheels.
 */
final class TextItemAdapter extends WheelTextAdapter {
    private MonthYearPicker owner;

    public TextItemAdapter(MonthYearPicker owner, Context context, int min, int max) {
        super(context, min, max);
        this.owner = owner;
        init();
    }

    @Override
    public final View getView(int index, View convertView, ViewGroup parent) {
        return super.getView(index, convertView, parent);
    }

    @Override
    protected final void configureTextView(TextView view) {
        super.configureTextView(view);
        view.setTypeface(Typeface.DEFAULT);
    }
}
