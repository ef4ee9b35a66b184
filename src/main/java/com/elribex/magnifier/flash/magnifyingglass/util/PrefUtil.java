/*
 * Static get and put helpers over the app's private "magnifier" preferences file. Every call looks
 * the file up through the given context, so any context of the app reads and writes the same
 * values. Writes use apply, so they return before reaching disk, yet later reads in the process
 * already see them.
 */
package com.elribex.magnifier.flash.magnifyingglass.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences, kept in one SharedPreferences file.
 */
public class PrefUtil {
    private static final String NAME = "magnifier";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static long getLongPreference(Context context, String key, long defaultValue) {
        return preferences(context).getLong(key, defaultValue);
    }

    public static void putPreference(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static void putPreference(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }
}
