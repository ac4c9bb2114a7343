/*
 * Converts dp to pixels with the display density that init saves. Until init runs the density is
 * 1, so dp returns its input unchanged.
 */
package com.elnerio.android.lib.core;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Turns density-independent pixels into screen pixels for the screens built in code.
 */
public final class DensityUtil {

    private static float density = 1.0f;

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static int dp(int dp) {
        // Rounds to the nearest pixel: dp(35) at density 1.5 is 52.5, plus 0.5 gives 53.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Fits the POS logo into the 35dp left for it in the title bar.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        int size = dp(35);
        // The output is square, so a logo that is not square gets stretched to fit.
        return Bitmap.createScaledBitmap(bitmap, size, size, true);
    }

}
