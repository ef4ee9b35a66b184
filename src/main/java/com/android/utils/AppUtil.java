/*
 * Static holder that other SDK classes read. init stores the application context, which
 * Prefs.getInstance needs before any call. flush writes Prefs out and then logs the fact.
 */
package com.android.utils;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Holds what the SDK shares: the application context, the mode and the activity in front.
 */
public class AppUtil {
    static Context context;
    static int mode;
    /**
     * Weak, so a held activity can still be collected once it is destroyed; it starts empty, so
     * get() returns null until setActivity runs.
     */
    private static WeakReference<Activity> activity = new WeakReference<>(null);

    /**
     * platform and cacheDir name where the SDK runs and keeps its cache; nothing here reads them.
     */
    public static void init(Context context, String platform, String cacheDir) {
        // Keeps the application context rather than the given one, so an activity passed here is
        // not held by the static field.
        AppUtil.context = context.getApplicationContext();
    }

    public static void setMode(int mode) {
        AppUtil.mode = mode;
    }

    public static void setActivity(Activity activity) {
        AppUtil.activity = new WeakReference<>(activity);
    }

    /**
     * Writes out what the SDK holds: Prefs' pending writes.
     */
    public static void flush() {
        Prefs.getInstance().flush();
        Logger.log("flush!");
    }
}
