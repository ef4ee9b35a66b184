/*
 * Drives SdkManager through real starts of ActivitySplash under Robolectric and checks what
 * reaches the stub services, read back as their log lines with logs(tag), and the flags left in
 * shared preferences. Each test sets the stored state first, through preferences or storeSettings,
 * and then starts the activity. freshProcess stands between starts that must act as separate
 * launches.
 */
package com.elribex.magnifier.flash.magnifyingglass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.client.SdkManager;
import com.elribex.magnifier.flash.magnifyingglass.util.PrefUtil;
import com.kp.tracking.Tracker;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SdkTest extends AppTest {
    @Test
    public void retentionEventsAreSentOnlyInTheirWindowsAndOnce() {
        // Each opening time lies these hours plus one minute back, so 24 means 24h01m. The
        // second-day flag is expected for 25 and 47 but not for 24 or 48, and the seventh-day flag
        // for 169 and 191 but not for 168 or 192.
        int[] hours = {24, 25, 47, 48, 168, 169, 191, 192};
        String[] sent = {"", "secd", "secd", "", "", "sevd", "sevd", ""};
        for (int i = 0; i < hours.length; i++) {
            // Clearing first drops the previous round's flags, so each hour is judged alone
            // against one stored opening time.
            app.getSharedPreferences("magnifier", 0).edit().clear()
                    .putLong("openData", System.currentTimeMillis() - hours[i] * 3600_000L - 60_000).commit();
            Robolectric.buildActivity(ActivitySplash.class).setup();
            String flags = (PrefUtil.getBooleanPreference(app, "secd_daily_user", false) ? "secd" : "")
                    + (PrefUtil.getBooleanPreference(app, "sevd_daily_user", false) ? "sevd" : "");
            assertEquals("hour " + hours[i], sent[i], flags);
        }
    }

    private static long firstOpens() {
        return logs("AnalyseFacade").stream().filter("event app_first_open"::equals).count();
    }

    @Test
    public void startUpAppliesTheStoredSettingsAndLogsTheFirstOpenOnce() {
        // kpa false is expected to disable the Tracker and the remoteconfig section to answer
        // isRemoteEnabled, while the ads and analyse sections reach the two services' init
        // unchanged.
        storeSettings("{\"kpa\":false,\"remoteconfig\":{\"flag\":true},\"ads\":{},\"analyse\":[]}");
        Robolectric.buildActivity(ActivitySplash.class).setup();
        assertTrue(Tracker.disabled);
        assertTrue(SdkManager.isRemoteEnabled("flag"));
        assertTrue(logs("AdsFacade").contains("init {}"));
        assertTrue(logs("AnalyseFacade").contains("init []"));
        assertEquals(1, firstOpens());
        // A second launch on the same preferences must not log the first open again.
        freshProcess();
        Robolectric.buildActivity(ActivitySplash.class).setup();
        assertEquals(1, firstOpens());
    }

    @Test
    public void badOrAbsentSettingsLeaveThemUnset() {
        // With null no settings are stored, and the second value does not parse. Neither may set
        // settings or disable tracking.
        for (String stored : Arrays.asList(null, "{not json")) {
            freshProcess();
            storeSettings(stored);
            Robolectric.buildActivity(ActivitySplash.class).setup();
            assertNull(SdkManager.getSettings());
            assertFalse(Tracker.disabled);
        }
        assertEquals(1, firstOpens());
    }

    @Test
    public void callsReachTheServicesAndWaitForStartUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] unavailable = {false};
        // Before init the stub ads service calls onUnavailable at once, so the flag is already set
        // when it is checked. The early event must never reach analytics.
        SdkManager.showAd("full", () -> unavailable[0] = true);
        SdkManager.logEvent("early");
        assertTrue(unavailable[0]);
        storeSettings("{}");
        SdkManager.init(activity);
        SdkManager.onStart();
        SdkManager.onResume(activity);
        SdkManager.onPause();
        SdkManager.onStop();
        SdkManager.onDestroy();
        SdkManager.onActivityResult(7, 0, null);
        SdkManager.logEvent("late");
        assertTrue(logs("AdsFacade").containsAll(Arrays.asList(
                "onStart", "onResume", "onPause", "onStop", "onDestroy", "onActivityResult 7")));
        assertTrue(logs("AnalyseFacade").containsAll(Arrays.asList("onResume", "event late")));
        assertFalse(logs("AnalyseFacade").contains("event early"));
        assertTrue(logs("Tracker").contains("session"));
    }
}
