/*
 * Registers three rounded gradient rectangles, one for each button state, all with a 5 dp corner
 * radius. The first entry whose states all match is used, so pressed comes before enabled. The
 * empty state set matches anything, so it comes last and covers disabled buttons. The pressed fill
 * repeats the enabled colour values with a lower alpha byte.
 */
package com.elnerio.android.lib.ui.drawable;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.elnerio.android.lib.core.DensityUtil;

/**
 * Gradient drawable used for buttons.
 */
public final class GradientButtonDrawable extends StateListDrawable {
    public GradientButtonDrawable() {
        super();
        GradientDrawable pressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xCC8AC801, 0xCC567D00});
        pressed.setShape(GradientDrawable.RECTANGLE);
        pressed.setCornerRadius(DensityUtil.dp(5));
        GradientDrawable enabled = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFF8AC801, 0xFF567D00});
        enabled.setShape(GradientDrawable.RECTANGLE);
        enabled.setCornerRadius(DensityUtil.dp(5));
        GradientDrawable disabled = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFBEE504, 0xFF95B300});
        disabled.setShape(GradientDrawable.RECTANGLE);
        disabled.setCornerRadius(DensityUtil.dp(5));
        addState(new int[]{android.R.attr.state_pressed}, pressed);
        addState(new int[]{android.R.attr.state_enabled}, enabled);
        addState(new int[]{}, disabled);
    }
}
