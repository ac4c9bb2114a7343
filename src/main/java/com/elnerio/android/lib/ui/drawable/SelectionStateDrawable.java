/*
 * Highlights selected items with a filled rounded rectangle whose 5 dp stroke matches its fill,
 * and uses a ColorDrawable for every other state. The empty state set comes last because it
 * matches any state and would otherwise shadow the selected entry.
 */
package com.elnerio.android.lib.ui.drawable;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.elnerio.android.lib.core.DensityUtil;

/**
 * Drawable used for item selection highlights.
 */
public final class SelectionStateDrawable extends StateListDrawable {
    public SelectionStateDrawable() {
        GradientDrawable selected = new GradientDrawable();
        selected.setShape(GradientDrawable.RECTANGLE);
        selected.setStroke(DensityUtil.dp(5), 0xFF0298D5);
        selected.setCornerRadius(DensityUtil.dp(5));
        selected.setColor(0xFF0298D5);
        ColorDrawable normal = new ColorDrawable(0x00000000);
        addState(new int[]{android.R.attr.state_selected}, selected);
        addState(new int[]{}, normal);
    }
}
