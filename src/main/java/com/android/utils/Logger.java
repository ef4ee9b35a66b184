/*
 * Gated debug logging: log writes to the Android log under the tag SdkManager only after init has
 * turned it on. Before any init, nothing is written.
 */
package com.android.utils;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's log, written to the Android log under one tag while enabled.
 */
public class Logger {
    static final String TAG = "SdkManager";
    private static boolean enabled;

    public static void init(Context context, boolean enable) {
        enabled = enable;
    }

    public static void log(String message) {
        if (enabled) {
            Log.d(TAG, message);
        }
    }
}
