/*
 * Base of the app's Robolectric tests. Robolectric gives each test a fresh Android environment,
 * but static fields of app and SDK classes carry over between tests. freshProcess therefore resets
 * them through reflection before every test. The field names are plain strings: a rename in
 * SdkManager, Throttle or AdsFacade makes the reset throw.
 */
package com.elribex.magnifier.flash.magnifyingglass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Camera;

import com.android.client.SdkManager;
import com.elribex.magnifier.flash.magnifyingglass.util.Throttle;
import com.kp.core.AdsFacade;
import com.kp.core.RemoteConfig;
import com.kp.tracking.Tracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import device.ShadowDeviceCamera;

/**
 * Each test starts as a new process would: the SDK's and the app's process-wide state is cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    Application app;
    ActivityController<Main> controller;

    @Before
    public void freshProcess() {
        app = RuntimeEnvironment.getApplication();
        for (String field : new String[]{"appContext", "settings", "config", "activityRef", "paymentHandler"}) {
            ReflectionHelpers.setStaticField(SdkManager.class, field, null);
        }
        // -1 lets the first start in each test pass the ad interval check.
        ReflectionHelpers.setStaticField(Throttle.class, "lastElapsed", -1L);
        ReflectionHelpers.setField(AdsFacade.getInstance(), "initialised", false);
        // An empty config, so remote flags such as main_screen start unset.
        RemoteConfig.getInstance().load(new JSONObject());
        Tracker.disabled = false;
        ShadowDeviceCamera.opened = null;
    }

    /** Stores the SDK's settings JSON where the SDK reads it. */
    void storeSettings(String json) {
        // Same "sdk" file and mode as Prefs (MODE_PRIVATE is 0), under key "cf". commit finishes
        // before this returns, so the SDK sees the value when it starts.
        app.getSharedPreferences("sdk", 0).edit().putString("cf", json).commit();
    }

    /** Main as it opens after the splash, with the permissions that the splash asked for granted. */
    Main launchMain() {
        // Grants without going through the splash, so Main starts as if the user had allowed the
        // permissions.
        shadowOf(app).grantPermissions(AppStart.PERMISSIONS);
        // controller is kept so tests can pause, stop and resume the same Main.
        controller = Robolectric.buildActivity(Main.class).setup();
        return controller.get();
    }

    static Camera.Parameters camera() {
        // Only valid after a camera has been opened; otherwise opened is null and this throws.
        return ShadowDeviceCamera.opened.getParameters();
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // Messages of every priority under the tag, in the order they were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
