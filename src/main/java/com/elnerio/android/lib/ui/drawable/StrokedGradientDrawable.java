/*
 * With three evenly spaced stops whose first two are equal, the upper half is one flat colour and
 * only the lower half blends; a 1 dp stroke outlines it.
 */
package com.elnerio.android.lib.ui.drawable;

import android.graphics.drawable.GradientDrawable;

import com.elnerio.android.lib.core.DensityUtil;

/**
 * Translucent gray gradient with a thin stroke.
 */
public final class StrokedGradientDrawable extends GradientDrawable {
    public StrokedGradientDrawable() {
        super(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x70222222, 0x70222222, 0x70EEEEEE});
        setStroke(DensityUtil.dp(1), 0x70333333);
    }
}
