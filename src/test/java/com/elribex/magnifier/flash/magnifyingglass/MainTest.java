/*
 * Drives Main through real touches, clicks and lifecycle steps, then checks the effect on the
 * shadow camera, the views, the saved preferences and the started activities. The helpers build
 * multi-pointer MotionEvents: pinch keeps one finger still and moves a second along the x axis,
 * and swipe moves a single finger once. Most tests start from launchMain; those that must control
 * the permission grants build Main themselves. camera() then reads the parameters of whichever
 * camera Main opened.
 */
package com.elribex.magnifier.flash.magnifyingglass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.elribex.magnifier.flash.magnifyingglass.util.DensityUtils;
import com.elribex.magnifier.flash.magnifyingglass.util.PrefUtil;
import com.elribex.magnifier.flash.magnifyingglass.util.ScreenUtil;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import device.ShadowDeviceCamera;

public class MainTest extends AppTest {
    private Main main;

    private View view(int id) {
        return main.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
    }

    /**
     * Reads xy as x, y pairs and gives pointer i the id i, so two pairs make a two-finger event.
     */
    private static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event times, meta and button state, device, edge flags, source and flags are
        // all zero; both precisions are 1.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private void pinch(float from, float to, int moves) {
        View camera = view(R.id.cameraView);
        camera.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 300));
        // The second finger goes down with pointer index 1 shifted into the action, which is how a
        // second touch is reported.
        camera.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                100, 300, 100 + from, 300));
        for (int i = 1; i <= moves; i++) {
            // Moves in linear steps: pinch(100, 160, 1) takes the second finger from x 200 to x
            // 260 in one move, so the finger gap grows from 100 to 160 px.
            camera.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 300, 100 + from + (to - from) * i / moves, 300));
        }
        // Ends with one pointer; no separate up event is sent for the second finger.
        camera.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 300));
    }

    private void swipe(float fromX, float toX) {
        View camera = view(R.id.cameraView);
        camera.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, fromX, 300));
        // A single move, so the whole distance arrives as one step.
        camera.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, toX, 300));
        camera.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, toX, 300));
    }

    /**
     * The cast requires the view's parent to be a FrameLayout.
     */
    private int bottomMargin(int id) {
        return ((FrameLayout.LayoutParams) view(id).getLayoutParams()).bottomMargin;
    }

    @Test
    public void resumeOpensTheBackCameraWithTheSavedSettings() {
        PrefUtil.putPreference(app, "_key_auto_light_", false);
        PrefUtil.putPreference(app, "_key_shutter_sound_", false);
        main = launchMain();
        // Id 0 is expected to be the back camera, and the preview must be running after resume.
        assertEquals(0, shadowOf(ShadowDeviceCamera.opened).getLastOpenedCameraId());
        assertTrue(shadowOf(ShadowDeviceCamera.opened).isPreviewing());
        assertEquals("off", camera().getFlashMode());
        assertEquals("off", view(R.id.flashLight).getTag());
        assertFalse(shadowOf(ShadowDeviceCamera.opened).isShutterSoundEnabled());
        // The keep-screen-on default is applied through the window flags.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals("on", view(R.id.previewState).getTag());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void withoutTheCameraPermissionItIsAskedForAndARefusalToasts() {
        main = Robolectric.buildActivity(Main.class).setup().get();
        assertNull(ShadowDeviceCamera.opened);
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.camera_permission_not_granted), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Idles the main looper before the click so the dialog is up, clicks the given button, then
     * idles again so the click's work has run before the next check.
     */
    private void answerRationaleDialog(int button) {
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theRationaleDialogAsksAgainOnOkAndToastsOnCancel() {
        // With a rationale due, Main shows the dialog instead of asking. OK then asks with code 1.
        // After a pause and resume the dialog returns, and Cancel toasts.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        assertNull(shadowOf(main).getLastRequestedPermission());
        answerRationaleDialog(Dialog.BUTTON_POSITIVE);
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        controller.pause().resume();
        answerRationaleDialog(Dialog.BUTTON_NEGATIVE);
        assertEquals(main.getString(R.string.camera_permission_not_granted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCameraWithoutZoomToasts() {
        main = launchMain();
        // The parameters are changed on the opened camera; resume must read them again and toast.
        camera().set("zoom-supported", "false");
        controller.pause().resume();
        assertEquals(main.getString(R.string.not_support_zoom), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scrollingTheRulerSetsTheZoom() {
        main = launchMain();
        ((HorizontalScrollView) view(R.id.hor_scrollview)).scrollTo(3 * DensityUtils.dpToPx(main, 60), 0);
        assertEquals(30, camera().getZoom());
    }

    @Test
    public void pinchingZoomsAndMovesTheRuler() {
        main = launchMain();
        // Spreads the fingers from 100 to 160 px in one move.
        pinch(100, 160, 1);
        int zoom = camera().getZoom();
        assertTrue(zoom > 0);
        // The ruler must follow the pinch, at zoom / 10 units, within 6 px for rounding; for
        // example, zoom 20 with a 120 px unit expects scrollX 240.
        assertEquals(Math.round(zoom / 10f * DensityUtils.dpToPx(main, 60)), view(R.id.hor_scrollview).getScrollX(), 6);
    }

    @Test
    public void pinchZoomStaysWithinTheCamerasRange() {
        main = launchMain();
        // A spread far wider than the screen must clamp at MAX_ZOOM, and the reverse pinch must
        // clamp at 0.
        pinch(10, 2000, 1);
        assertEquals(ShadowDeviceCamera.MAX_ZOOM, camera().getZoom());
        pinch(2000, 10, 1);
        assertEquals(0, camera().getZoom());
    }

    @Test
    public void aSlowPinchAddsUpItsSmallMovesBothWays() {
        main = launchMain();
        // One zoom step for each screen width / MAX_ZOOM of change in finger gap.
        float step = ScreenUtil.getScreenWidth(main) / (float) ShadowDeviceCamera.MAX_ZOOM;
        // 40 moves of about 0.51 steps each. If the part-steps were dropped between moves, zoom
        // would stay 0; the expected 20 leaves out only the final half step. Closing by 10.5 steps
        // in 20 moves must then end at 20 - 10 = 10.
        pinch(100, 100 + 20.5f * step, 40);
        assertEquals(20, camera().getZoom());
        pinch(100, 100 - 10.5f * step, 20);
        assertEquals(10, camera().getZoom());
    }

    @Test
    public void theFlashlightTogglesTheTorchAndSavesTheChoice() {
        main = launchMain();
        // With no saved choice, the torch is on at start, and each click both switches the torch
        // and saves the new state.
        assertEquals("torch", camera().getFlashMode());
        click(R.id.flashLight);
        assertEquals("off", camera().getFlashMode());
        assertFalse(PrefUtil.getBooleanPreference(app, "_key_auto_light_", true));
        click(R.id.flashLight);
        assertEquals("torch", camera().getFlashMode());
        assertTrue(PrefUtil.getBooleanPreference(app, "_key_auto_light_", false));
    }

    @Test
    public void theSwitchOpensTheOtherCamera() {
        main = launchMain();
        // Each click switches between camera ids 0 and 1, reopening the camera.
        click(R.id.camerachange);
        assertEquals(1, shadowOf(ShadowDeviceCamera.opened).getLastOpenedCameraId());
        click(R.id.camerachange);
        assertEquals(0, shadowOf(ShadowDeviceCamera.opened).getLastOpenedCameraId());
    }

    @Test
    public void freezingStopsThePreviewAndLowersTheControls() {
        main = launchMain();
        // Freezing stops the preview, hides the zoom panel and moves the stop controls to 90 dp
        // from the bottom; unfreezing restores the preview, the panel and the 150 dp margin.
        click(R.id.previewState);
        assertFalse(shadowOf(ShadowDeviceCamera.opened).isPreviewing());
        assertEquals(View.GONE, view(R.id.progress).getVisibility());
        assertEquals(DensityUtils.dpToPx(main, 90), bottomMargin(R.id.stoplayout));
        click(R.id.previewState);
        assertTrue(shadowOf(ShadowDeviceCamera.opened).isPreviewing());
        assertEquals(View.VISIBLE, view(R.id.progress).getVisibility());
        assertEquals(DensityUtils.dpToPx(main, 150), bottomMargin(R.id.stoplayout));
    }

    private File[] dcim() {
        // listFiles returns null when DCIM does not exist, and that case counts as no files.
        File[] files = new File(Environment.getExternalStorageDirectory(), "DCIM").listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void aLivePictureIsSavedAsTheCamerasJpegAndShown() throws Exception {
        main = launchMain();
        click(R.id.takePicture);
        Intent next = shadowOf(main).getNextStartedActivity();
        File saved = new File(next.getStringExtra("path"));
        assertEquals(Picture.class.getName(), next.getComponent().getClassName());
        // The file must be named magnifier_ followed by digits, and it must start with FF D8, the
        // JPEG start-of-image marker.
        assertTrue(saved.getName().matches("magnifier_\\d+\\.jpg"));
        byte[] bytes = Files.readAllBytes(saved.toPath());
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
    }

    @Test
    public void aFrozenFrameIsSavedAndShown() {
        main = launchMain();
        // The directory is made up front. With a frozen preview, the saved frame must still be a
        // non-empty file that Picture shows.
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
        click(R.id.previewState);
        click(R.id.takePicture);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Picture.class.getName(), next.getComponent().getClassName());
        assertTrue(new File(next.getStringExtra("path")).length() > 0);
    }

    @Test
    public void withoutStorageGrantsNothingIsSavedAndTheyAreAskedFor() {
        // Only the camera is granted: taking a picture must ask with code 2, start nothing but the
        // permission request and write no file.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        main = Robolectric.buildActivity(Main.class).setup().get();
        click(R.id.takePicture);
        assertEquals(2, shadowOf(main).getLastRequestedPermission().requestCode);
        // Robolectric records a permission request as a started activity with this action. The
        // next poll must then be empty, so Picture was not started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(0, dcim().length);
    }

    @Test
    public void theFilterBarShowsAndItsArrowsAndASwipeSwitchTheEffect() {
        main = launchMain();
        // aisle shows both parts of the bar. The expected effects trace one order starting from
        // none: the left arrow gives mono, the right arrow gives negative, and a 100 px swipe to
        // the right gives sepia. A second aisle click hides the bar.
        click(R.id.aisle);
        assertEquals(View.VISIBLE, view(R.id.lujing1).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.lujing2).getVisibility());
        click(R.id.imglj_left);
        assertEquals("mono", camera().getColorEffect());
        click(R.id.imglj_right);
        assertEquals("negative", camera().getColorEffect());
        swipe(100, 200);
        assertEquals("sepia", camera().getColorEffect());
        click(R.id.aisle);
        assertEquals(View.GONE, view(R.id.lujing1).getVisibility());
        assertEquals(View.GONE, view(R.id.lujing2).getVisibility());
    }

    @Test
    public void aSwipeSwitchesTheEffectOnlyWhenLongAndWhileTheBarShows() {
        main = launchMain();
        // Three touches that must not change the effect: a long swipe while the bar is hidden, a
        // 20 px swipe while it shows, and a tap with no move.
        swipe(100, 200);
        click(R.id.aisle);
        swipe(100, 120);
        view(R.id.cameraView).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, 300));
        view(R.id.cameraView).dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 300, 300));
        assertEquals("none", camera().getColorEffect());
    }

    @Test
    public void theFocusMarkerTogglesAndFollowsATouch() {
        main = launchMain();
        View marker = view(R.id.filter);
        // The first click hides the marker and saves jujiao as false, and the second shows it
        // again. A touch must then place the marker 35 dp up and left of the point and fade it to
        // half alpha within a second.
        click(R.id.pictureshow);
        assertEquals(View.GONE, marker.getVisibility());
        assertFalse(PrefUtil.getBooleanPreference(app, "jujiao", true));
        click(R.id.pictureshow);
        assertEquals(View.VISIBLE, marker.getVisibility());
        view(R.id.cameraView).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 150, 200));
        assertEquals(150 - DensityUtils.dpToPx(main, 35), marker.getX(), 0.5);
        assertEquals(200 - DensityUtils.dpToPx(main, 35), marker.getY(), 0.5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0.5f, marker.getAlpha(), 0.01);
    }

    @Test
    public void theExposureMenuAndTheZoomPanelToggle() {
        main = launchMain();
        // exposure_2 opens the menu and hides the stop controls and the zoom panel, and a second
        // click reverses both. showseekbar alone toggles the panel and moves the stop controls
        // between 90 and 150 dp.
        click(R.id.exposure_2);
        assertEquals(View.VISIBLE, view(R.id.menu).getVisibility());
        assertEquals(View.GONE, view(R.id.stoplayout).getVisibility());
        assertEquals(View.GONE, view(R.id.progress).getVisibility());
        click(R.id.exposure_2);
        assertEquals(View.GONE, view(R.id.menu).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.stoplayout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.progress).getVisibility());
        click(R.id.showseekbar);
        assertEquals(View.GONE, view(R.id.progress).getVisibility());
        assertEquals(DensityUtils.dpToPx(main, 90), bottomMargin(R.id.stoplayout));
        click(R.id.showseekbar);
        assertEquals(View.VISIBLE, view(R.id.progress).getVisibility());
        assertEquals(DensityUtils.dpToPx(main, 150), bottomMargin(R.id.stoplayout));
    }

    @Test
    public void theZoomPanelStaysHiddenWhileFrozenOrWhileTheMenuIsOpen() {
        main = launchMain();
        // The panel must stay hidden in three states: frozen, frozen after the menu opens and
        // closes, and live with the menu open.
        click(R.id.previewState);
        click(R.id.showseekbar);
        assertEquals(View.GONE, view(R.id.progress).getVisibility());
        click(R.id.exposure_2);
        click(R.id.exposure_2);
        assertEquals(View.GONE, view(R.id.progress).getVisibility());
        click(R.id.previewState);
        click(R.id.exposure_2);
        click(R.id.showseekbar);
        assertEquals(View.GONE, view(R.id.progress).getVisibility());
    }

    @Test
    public void theFullScreenButtonStartsFromTheRemoteFlagAndToggles() {
        main = launchMain();
        assertEquals("off", view(R.id.fullScreen).getTag());
        click(R.id.fullScreen);
        assertEquals("on", view(R.id.fullScreen).getTag());
        click(R.id.fullScreen);
        assertEquals("off", view(R.id.fullScreen).getTag());
        // freshProcess in the middle of the test clears the process-wide state as a restart would.
        // The stored settings turn main_screen on, so the next Main starts with the button on.
        freshProcess();
        storeSettings("{\"remoteconfig\":{\"main_screen\":true}}");
        main = launchMain();
        assertEquals("on", view(R.id.fullScreen).getTag());
    }

    @Test
    public void backAsksToExitAndConfirmTurnsTheFlashOffAndCloses() {
        main = launchMain();
        // Back opens a confirm dialog: negative keeps Main and the torch, and positive turns the
        // flash off and finishes.
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.negative).performClick();
        assertFalse(main.isFinishing());
        assertEquals("torch", camera().getFlashMode());
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertTrue(main.isFinishing());
        assertEquals("off", camera().getFlashMode());
    }

    @Test
    public void theAdIsShownWhenMainStartsAtMostOncePerInterval() {
        // An ads section is needed for the ad to be shown. The first start shows one ad, and a
        // restart within the interval shows none.
        storeSettings("{\"ads\":{}}");
        main = launchMain();
        controller.pause().stop().start();
        assertEquals(1, logs("AdsFacade").stream().filter(m -> m.startsWith("show")).count());
        // Advances elapsedRealtime by 60 000 ms, equal to INTERVAL_MS, so the next start passes
        // the throttle and shows a second ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        controller.stop().start();
        assertEquals(2, logs("AdsFacade").stream().filter(m -> m.startsWith("show")).count());
    }
}
