/*
 * Wraps the private "sdk" SharedPreferences file of AppUtil's context. Each getInstance call
 * builds a new wrapper, so AppUtil.init must have run first, and nothing is cached here. put
 * writes with apply; flush commits synchronously.
 */
package com.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own store, on SharedPreferences of the context that AppUtil holds.
 */
public class Prefs {
    private final SharedPreferences preferences;

    private Prefs(Context context) {
        preferences = context.getSharedPreferences("sdk", Context.MODE_PRIVATE);
    }

    public static Prefs getInstance() {
        // AppUtil.context is null before AppUtil.init, and the constructor then throws.
        return new Prefs(AppUtil.context);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void put(String key, long value) {
        // apply returns before the disk write, while later reads in the process already see the
        // value.
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * The stored string, or "" when there is none. The two flags are passed through untouched;
     * nothing here reads them.
     */
    public String getString(String key, boolean first, boolean second) {
        return preferences.getString(key, "");
    }

    /**
     * Blocks until the writes made with put are on disk.
     */
    void flush() {
        preferences.edit().commit();
    }
}
