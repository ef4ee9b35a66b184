/*
 * Stand-in for the ads service of the SDK (com.kp.core.AdsFacade), which can't be had: it shows no
 * real ad. It logs each lifecycle call and, once initialised, the placement that it would show;
 * before that it answers that no ad is available.
 */
package com.kp.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.client.ActionCallback;

import org.json.JSONObject;

public class AdsFacade {
    private static final String TAG = "AdsFacade";
    private static final AdsFacade INSTANCE = new AdsFacade();
    private boolean initialised;

    public static AdsFacade getInstance() {
        return INSTANCE;
    }

    public void init(Context context, JSONObject config) {
        initialised = true;
        Log.d(TAG, "init " + config);
    }

    public void showAd(String placement, ActionCallback callback) {
        if (initialised) {
            Log.d(TAG, "show " + placement);
        } else if (callback != null) {
            callback.onUnavailable();
        }
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onStop() {
        Log.d(TAG, "onStop");
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode);
    }
}
