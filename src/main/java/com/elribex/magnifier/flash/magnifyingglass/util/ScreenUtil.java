/*
 * Reads the pixel width and height from the display metrics of the given context's resources;
 * RuleView uses the width for its margins.
 */
package com.elribex.magnifier.flash.magnifyingglass.util;

import android.content.Context;

/**
 * The display's size in pixels.
 */
public class ScreenUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
