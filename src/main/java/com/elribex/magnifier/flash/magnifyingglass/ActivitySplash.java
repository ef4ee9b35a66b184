/*
 * Splash screen that starts the SDK, records retention events and asks for storage and camera
 * permissions, then opens Main after a two-second delay and finishes. Lifecycle callbacks are
 * forwarded to SdkManager, whose onResume records the current activity. Retention tracking keeps a
 * first-open timestamp in preferences and logs each of two Firebase events at most once, on a
 * later launch that falls inside its window.
 */
package com.elribex.magnifier.flash.magnifyingglass;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.android.client.SdkManager;
import com.elribex.magnifier.flash.magnifyingglass.util.PrefUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

public class ActivitySplash extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Runs before onStart and onResume forward to SdkManager, so setup happens first.
        SdkManager.init(this);

        trackRetention();

        requestPermissions();

        // The handler posts to the main thread; Main opens after 2000 ms whether or not the
        // permission dialog has been answered.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(ActivitySplash.this, Main.class));
                finish();
            }
        }, 2000);
    }

    /**
     * Asks for all three permissions together if any one of them is missing.
     */
    private void requestPermissions() {
        if (ActivityCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ||
                ActivityCompat.checkSelfPermission(
                        this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ||
                ActivityCompat.checkSelfPermission(
                        this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA}, 12);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkManager.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkManager.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkManager.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkManager.onStop();
    }

    private void trackRetention() {
        // A value of 0 means no launch has been recorded yet.
        long firstOpen = PrefUtil.getLongPreference(this, "openData", 0);
        if (firstOpen == 0) {
            PrefUtil.putPreference(this, "openData", System.currentTimeMillis());//Первый запуск
        } else {
            long now = System.currentTimeMillis();
            // Whole hours since the first launch, truncated; for example, 30 hours 59 minutes
            // gives 30.
            int hours = (int) ((now - firstOpen)/1000/60/60);

            // The bounds are exclusive, so the window runs from hour 25 to hour 47; for example,
            // hours = 30 logs the event once, and the flag stops repeats on later launches in the
            // same window.
            if (hours > 24 && hours < 48) {
                if (!PrefUtil.getBooleanPreference(this, "secd_daily_user", false)) {
                    FirebaseAnalytics.getInstance(this).logEvent("secd_daily_user", null);
                    PrefUtil.putPreference(this, "secd_daily_user", true); // Была ли хоть одна сессия через 24 часа после первого запуска
                }
            } else if (hours > 168 && hours < 192) {
                // Same pattern for a launch 169 to 191 whole hours after the first.
                if (!PrefUtil.getBooleanPreference(this, "sevd_daily_user", false)) {
                    FirebaseAnalytics.getInstance(this).logEvent("sevd_daily_user", null);
                    PrefUtil.putPreference(this, "sevd_daily_user", true); // Была ли хоть одна сессия через 168 часов после первого запуска
                }
            }
        }
    }
}
