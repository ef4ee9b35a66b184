/*
 * Converts dp to pixels for the current display; 12 dp at density 2.625 is 31.5, and adding 0.5
 * truncates to 32.
 */
package com.elribex.magnifier.flash.magnifyingglass.util;

import android.content.Context;

public class DensityUtils {
    /**
     * Density-independent pixels to pixels, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
