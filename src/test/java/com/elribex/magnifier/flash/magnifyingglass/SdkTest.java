package com.elribex.magnifier.flash.magnifyingglass;

import static org.junit.Assert.assertEquals;

import com.elribex.magnifier.flash.magnifyingglass.util.PrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SdkTest extends AppTest {
    @Test
    public void retentionEventsAreSentOnlyInTheirWindowsAndOnce() {
        int[] hours = {24, 25, 47, 48, 168, 169, 191, 192};
        String[] sent = {"", "secd", "secd", "", "", "sevd", "sevd", ""};
        for (int i = 0; i < hours.length; i++) {
            app.getSharedPreferences("magnifier", 0).edit().clear()
                    .putLong("openData", System.currentTimeMillis() - hours[i] * 3600_000L - 60_000).commit();
            Robolectric.buildActivity(ActivitySplash.class).setup();
            String flags = (PrefUtil.getBooleanPreference(app, "secd_daily_user", false) ? "secd" : "")
                    + (PrefUtil.getBooleanPreference(app, "sevd_daily_user", false) ? "sevd" : "");
            assertEquals("hour " + hours[i], sent[i], flags);
        }
    }
}
