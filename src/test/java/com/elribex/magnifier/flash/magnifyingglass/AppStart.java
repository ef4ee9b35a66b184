/*
 * Drives the launch end to end under Robolectric. launch opens the package's launcher activity
 * from its launch intent and checks that the SDK logged its start and stored a positive openData.
 * It then grants the requested permissions, feeds back an all-granted result, lets two seconds of
 * main-looper time pass and returns the intent the splash started. start opens that intent, prints
 * the screen and camera state, and checks that it is Main on the back camera.
 */
package com.elribex.magnifier.flash.magnifyingglass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;

import com.elribex.magnifier.flash.magnifyingglass.util.PrefUtil;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import device.ShadowDeviceCamera;

/**
 * The start: does what the phone does when the user taps the launcher icon, and prints what the
 * app shows. It also tests the launch.
 */
public class AppStart extends AppTest {
    /**
     * AppTest.launchMain grants exactly these, so Main opens as it would after a granted splash
     * request.
     */
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /** Starts the activity that the intent names, as the system would. */
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // setup runs the whole create-to-resume lifecycle. The class is looked up by name from the
        // intent's component, so the test follows wherever the intent points.
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** Launches the launcher activity that the manifest names, answers its permission dialog and waits 2 s. */
    Intent launch() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(launcher);
        System.out.println("Screen: " + splash.getClass().getSimpleName());
        assertTrue(logs("SdkManager").contains("onCreate!"));
        assertTrue(PrefUtil.getLongPreference(app, "openData", 0) > 0);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(PERMISSIONS)));
        // Granting in the shadow application makes later permission checks pass; the result
        // callback alone would not change them.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // idleFor advances the paused main looper's clock by 2 s and runs whatever falls due
        // within that time, such as delayed posts from the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(splash.isFinishing());
        // Null if the splash started nothing, which start rejects with assertNotNull.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void start() throws Exception {
        Intent next = launch();
        assertNotNull(next);
        Activity main = open(next);
        System.out.println("Screen: " + main.getClass().getSimpleName());
        // The device shadow sets this when the app opens a camera; AppTest clears it before each
        // test.
        Camera camera = ShadowDeviceCamera.opened;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // CameraInfo is filled for the id the shadow saw opened, which tells back from front.
        Camera.getCameraInfo(shadowOf(camera).getLastOpenedCameraId(), info);
        Camera.Parameters parameters = camera.getParameters();
        System.out.println("Camera: " + (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK ? "back" : "front")
                + ", zoom " + parameters.getZoom() + " of " + parameters.getMaxZoom()
                + ", flash " + parameters.getFlashMode());
        assertEquals(Main.class, main.getClass());
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, info.facing);
    }
}
