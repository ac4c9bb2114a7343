/*
 * A two-stop top-to-bottom gradient, used as the background of the month and year picker.
 */
package com.elnerio.android.lib.ui.drawable;

import android.graphics.drawable.GradientDrawable;

/**
 * White to gray vertical gradient.
 */
public final class WhiteGradientDrawable extends GradientDrawable {
    public WhiteGradientDrawable() {
        super(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFFFFFFF, 0xFFB0B0B0});
    }
}
