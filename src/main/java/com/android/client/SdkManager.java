/*
 * Keeps one process-wide set of static state for an ad, analytics, remote-config and payment
 * layer, and forwards activity lifecycle calls to it. init records the activity and an InitConfig,
 * then calls initServices, whose setup runs only while appContext is still null. Later init calls
 * from other activities therefore only refresh activityRef and config and fire the ad callback
 * again. initServices reads the stored settings JSON through getSettings and hands its sections to
 * RemoteConfig, AdsFacade, AnalyseFacade and a payment class loaded by reflection. showAd and
 * logEvent check isReady before reaching the facades; the lifecycle forwarders do not.
 */
package com.android.client;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.android.utils.AppUtil;
import com.android.utils.Logger;
import com.android.utils.Prefs;
import com.kp.tracking.Tracker;
import com.kp.analytics.AnalyseFacade;
import com.kp.core.AdsFacade;
import com.kp.core.PaymentProvider;
import com.kp.core.RemoteConfig;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkManager {
    /**
     * Replaced on every init and onResume, and held weakly, so it does not keep the activity from
     * being collected.
     */
    static WeakReference<Activity> activityRef;
    /**
     * Overwritten by each init call; initServices creates a default only when nothing has set it
     * yet, and its loadCallback is passed to the payment module.
     */
    static InitConfig config;
    /**
     * Cached parsed settings; it stays null when the stored string fails to parse, so getSettings
     * parses again on the next call.
     */
    private static JSONObject settings;
    /**
     * Non-null once initServices has begun its one-time setup; isReady reads it.
     */
    private static Context appContext;
    static PaymentProvider paymentHandler;

    /**
     * An empty InitConfig has both callbacks null, so no ad callback fires.
     */
    public static void init(final Activity activity) {
        InitConfig initConfig = new InitConfig();
        init(activity, initConfig);
    }

    public static void init(final Activity activity, final InitConfig initConfig) {
        activityRef = new WeakReference<>(activity);
        config = initConfig;
        Logger.init(activity, true);
        AppUtil.init(activity, "android", ".cache");
        // Only the first call in the process does the service setup.
        initServices(activity.getApplicationContext());
        if (initConfig != null) {
            if (initConfig.adCallback != null) {
                // Fired immediately on every init call with an empty string, whether or not the
                // services set up successfully, because initServices catches its own failures.
                initConfig.adCallback.onInit("");
                initConfig.adCallback.onReady();
            }
        }
    }

    /**
     * Can also be called without an activity, for example from a Service, in which case
     * activityRef holds an empty weak reference.
     */
    public static void initServices(final Context context) {
        try {
            // appContext is assigned before the remaining steps, so if a later step throws, this
            // guard still blocks a second attempt.
            if (appContext == null) {
                if (config == null) {
                    config = new InitConfig();
                }
                if (activityRef == null) {
                    activityRef = new WeakReference<>(null);
                }
                // A Service is kept as the context itself; any other context is reduced to its
                // application context.
                if (context instanceof Service) {
                    appContext = context;
                } else {
                    appContext = context.getApplicationContext();
                }
                AppUtil.init(context, "android", ".cache");
                AppUtil.setMode(0);
                settings = getSettings();
                if (settings != null) {
                    // One try covers every section, so a failure in one skips the sections after
                    // it; the payment step comes last, so a missing payment class affects nothing
                    // else.
                    try {
                        // Tracking stays enabled unless the settings hold an explicit false under
                        // this key.
                        Tracker.disabled = !settings.optBoolean("kpa", true);

                        final JSONObject rc = settings.optJSONObject("remoteconfig");
                        if (rc != null) {
                            RemoteConfig.getInstance().load(rc);
                        }

                        final JSONObject ads = settings.optJSONObject("ads");
                        if (ads != null) {
                            AdsFacade.getInstance().init(context, ads);
                        }

                        final JSONArray analyse = settings.optJSONArray("analyse");
                        if (analyse != null) {
                            AnalyseFacade.getInstance().init(context, analyse);
                        }

                        // The payment module is optional and loaded by reflection.
                        paymentHandler = Class.forName("com.kp.checkout.Payment").asSubclass(PaymentProvider.class).newInstance();
                        paymentHandler.init(context, settings.optJSONObject("payment"), config.loadCallback);
                    } catch (final Throwable t) {
                        t.printStackTrace();
                    }
                }
                // A stored value of 0 or less means a first launch, so the timestamp is written
                // and app_first_open is logged once; this runs even when settings are null.
                if (Prefs.getInstance().getLong("FIRST_OPEN", 0L) <= 0L) {
                    Prefs.getInstance().put("FIRST_OPEN", System.currentTimeMillis());
                    AnalyseFacade.getInstance().logEvent("app_first_open");
                }
                Logger.log("onCreate!");
            }
        } catch (final Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * True as soon as initServices has stored a context, even if later setup steps failed.
     */
    private static boolean isReady() {
        return appContext != null;
    }

    public static void onStart() {
        Logger.log("onStart!");
        AdsFacade.getInstance().onStart();
    }

    public static void onStop() {
        Logger.log("onStop!");
        AdsFacade.getInstance().onStop();
    }

    public static void onPause() {
        Logger.log("onPause!");
        AdsFacade.getInstance().onPause();
    }

    /**
     * Each activity must call this from onResume so that ads, analytics and AppUtil target the
     * foreground activity; it also applies a fade transition.
     */
    public static void onResume(final Activity activity) {
        Logger.log("onResume!");
        activityRef = new WeakReference<>(activity);
        AppUtil.setActivity(activity);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        AdsFacade.getInstance().onResume(activity);
        AnalyseFacade.getInstance().onResume(activity);
        Tracker.onResume(appContext);
    }

    public static void onDestroy() {
        Logger.log("onDestroy!");
        AdsFacade.getInstance().onDestroy();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log("onActivityResult!");
        AdsFacade.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Before setup, the callback gets onUnavailable instead of the request reaching AdsFacade; a
     * null callback is allowed.
     */
    public static void showAd(final String placement, final ActionCallback adCallback) {
        if (isReady()) {
            AdsFacade.getInstance().showAd(placement, adCallback);
        } else if (adCallback != null) {
            adCallback.onUnavailable();
        }
    }

    /**
     * Passes no callback, so the caller learns nothing about the result.
     */
    public static void showDefaultAd(final String placement) {
        showAd(placement, null);
    }

    public static void trackEvent(String eventType, String params) {
    }

    /**
     * Events sent before setup are dropped, not queued.
     */
    public static void logEvent(final String event) {
        if (isReady()) {
            AnalyseFacade.getInstance().logEvent(event);
        }
    }

    public static void flush() {
        AppUtil.flush();
    }

    /**
     * Parses the stored string lazily; on a JSONException it prints the error and returns null,
     * and the next call tries again.
     */
    public static JSONObject getSettings() {
        if (settings == null) {
            final String str = Prefs.getInstance().getString("cf", true, false);
            try {
                settings = new JSONObject(str);
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
        return settings;
    }

    /**
     * Reads RemoteConfig directly, without the isReady check.
     */
    public static boolean isRemoteEnabled(final String key) {
        return RemoteConfig.getInstance().getBoolean(key);
    }

    /**
     * The callbacks are package-private, so only code in com.android.client can set them; a new
     * instance has both null.
     */
    public static class InitConfig {
        AdCallback adCallback;
        LoadCallback loadCallback;
    }

    public static boolean sdkEnabled;

    public static void noopFirst() {
    }

    public static void noopSecond() {
    }

    public static void noopThird() {
    }
}
