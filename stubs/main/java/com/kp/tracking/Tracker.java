/*
 * Stand-in for the SDK's install tracking (com.kp.tracking.Tracker), which can't be had: it sends
 * nothing and logs a session on each resume unless tracking is disabled.
 */
package com.kp.tracking;

import android.content.Context;
import android.util.Log;

public class Tracker {
    public static boolean disabled;

    public static void onResume(Context context) {
        if (!disabled) {
            Log.d("Tracker", "session");
        }
    }
}
