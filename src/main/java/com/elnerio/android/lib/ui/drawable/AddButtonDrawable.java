/*
 * Supplies the add button's two bitmap states: the pressed image while pressed, otherwise the up
 * image when enabled. The pressed entry goes first because StateListDrawable uses the first entry
 * whose states all match.
 */
package com.elnerio.android.lib.ui.drawable;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;

import com.elnerio.android.lib.R;
import com.elnerio.android.lib.core.BitmapLoader;

/**
 * Drawable used by add button.
 */
public final class AddButtonDrawable extends StateListDrawable {
    public AddButtonDrawable() {
        BitmapDrawable pressed = new BitmapDrawable(BitmapLoader.loadBitmap(R.drawable.button_add_press));
        BitmapDrawable up = new BitmapDrawable(BitmapLoader.loadBitmap(R.drawable.button_add_up));
        addState(new int[]{android.R.attr.state_pressed}, pressed);
        addState(new int[]{android.R.attr.state_enabled}, up);
    }
}
