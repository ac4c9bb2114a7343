/*
 * Turns the range min..max into one text per item in init(), then serves those texts by index in
 * styled TextViews. Subclasses set their own fields and then call init(). getCount and getView
 * read items, so init() must have run before either is called.
 */
package com.elnerio.android.lib.widget.wheel.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnerio.android.lib.core.DensityUtil;

/**
 * Wheel items showing the numbers min to max, one per item.
 */
public class WheelTextAdapter {
    private Context context;
    private int min;
    private int max;
    private String[] items;

    protected WheelTextAdapter(Context context, int min, int max) {
        this.context = context;
        this.min = min;
        this.max = max;
    }

    /**
     * Makes the item texts; subclasses call it once their own fields are set.
     */
    protected void init() {
        // min 1 and max 12 give twelve items, "1" to "12".
        items = new String[max - min + 1];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(min + i);
        }
    }

    public int getCount() {
        return items.length;
    }

    /**
     * A TextView convertView is reused, else a new one is made.
     */
    public View getView(int index, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // Styling runs on every call, so a reused view gets it back; subclasses can override
        // configureTextView.
        configureTextView(view);
        view.setText(items[index]);
        return view;
    }

    protected void configureTextView(TextView view) {
        view.setTextColor(0xFF221F1F);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setGravity(Gravity.CENTER);
        view.setLines(1);
        view.setPadding(0, DensityUtil.dp(6), 0, DensityUtil.dp(6));
    }
}
