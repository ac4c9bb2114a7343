/*
 * Gives the security button a pressed bitmap and an up bitmap. The pressed entry is registered
 * first because the first matching entry wins and a pressed button is normally enabled as well.
 */
package com.elnerio.android.lib.ui.drawable;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;

import com.elnerio.android.lib.R;
import com.elnerio.android.lib.core.BitmapLoader;

/**
 * Drawable used by the security button.
 */
public final class SecurityButtonDrawable extends StateListDrawable {
    public SecurityButtonDrawable() {
        BitmapDrawable pressed = new BitmapDrawable(BitmapLoader.loadBitmap(R.drawable.security_button_press));
        BitmapDrawable up = new BitmapDrawable(BitmapLoader.loadBitmap(R.drawable.security_button_up));
        addState(new int[]{android.R.attr.state_pressed}, pressed);
        addState(new int[]{android.R.attr.state_enabled}, up);
    }
}
