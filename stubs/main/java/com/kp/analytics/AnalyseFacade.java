/*
 * Stand-in for the SDK's analytics service (com.kp.analytics.AnalyseFacade), which can't be had: it
 * sends nothing and logs each event and resume.
 */
package com.kp.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONArray;

public class AnalyseFacade {
    private static final String TAG = "AnalyseFacade";
    private static final AnalyseFacade INSTANCE = new AnalyseFacade();

    public static AnalyseFacade getInstance() {
        return INSTANCE;
    }

    public void init(Context context, JSONArray config) {
        Log.d(TAG, "init " + config);
    }

    public void logEvent(String event) {
        Log.d(TAG, "event " + event);
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }
}
