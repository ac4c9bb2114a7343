package com.elnerio.android.lib.ui.drawable;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.elnerio.android.lib.core.DensityUtil;

/**
 * Gradient drawable used for buttons.
 */
public final class GradientButtonDrawable extends StateListDrawable {
    /**
     * The first matching state wins. Pressed is checked before enabled, and the empty set catches
     * the disabled state.
     */
    public GradientButtonDrawable() {
        super();
        // Pressed
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xCC8AC801, 0xCC567D00});
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(DensityUtil.dp(5));
        // Enabled
        GradientDrawable gradientDrawable2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFF8AC801, 0xFF567D00});
        gradientDrawable2.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable2.setCornerRadius(DensityUtil.dp(5));
        // Disabled
        GradientDrawable gradientDrawable3 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFBEE504, 0xFF95B300});
        gradientDrawable3.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable3.setCornerRadius(DensityUtil.dp(5));
        addState(new int[]{android.R.attr.state_pressed}, gradientDrawable);
        addState(new int[]{android.R.attr.state_enabled}, gradientDrawable2);
        addState(new int[]{}, gradientDrawable3);
    }
}
