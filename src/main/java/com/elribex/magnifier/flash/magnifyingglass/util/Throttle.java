/*
 * Shared gate that the start-up ad consults. Its clock is elapsedRealtime, which keeps counting
 * through sleep and ignores changes to the wall clock.
 */
package com.elribex.magnifier.flash.magnifyingglass.util;

import android.os.SystemClock;

/**
 * Process-wide limit on how often the start-up ad is shown.
 */
public class Throttle {
    static final long INTERVAL_MS = 60 * 1000;
    /**
     * -1 means no call has passed yet, so the first call passes.
     */
    private static long lastElapsed = -1;

    /**
     * True the first time, then only once INTERVAL_MS has passed since the last true answer.
     */
    public static synchronized boolean isIntervalElapsed() {
        long now = SystemClock.elapsedRealtime();
        // Exactly 60 000 ms after the last pass is not below INTERVAL_MS, so that call passes.
        if (lastElapsed >= 0 && now - lastElapsed < INTERVAL_MS) {
            return false;
        }
        lastElapsed = now;
        return true;
    }
}
