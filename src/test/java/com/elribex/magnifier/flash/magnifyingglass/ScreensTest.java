/*
 * Tests the screens around Main: the rating dialog that a launch can open, Setting's switches and
 * save path and how Main applies them, and Picture showing, deleting or keeping a taken photo.
 * flushes counts "flush!" lines under the SdkManager tag, which AppUtil.flush writes through
 * Logger while logging is on, so it counts flushes of the SDK's store.
 */
package com.elribex.magnifier.flash.magnifyingglass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elribex.magnifier.flash.magnifyingglass.util.PrefUtil;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import device.ShadowDeviceCamera;

public class ScreensTest extends AppTest {
    private static long flushes() {
        return logs("SdkManager").stream().filter("flush!"::equals).count();
    }

    @Test
    public void theRatingShowsOnlyOnTheSecondLaunchAndFiveStarsFlushAndClose() {
        launchMain();
        // The first launch shows no dialog, and the second shows the rating.
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        launchMain();
        Dialog rating = ShadowDialog.getLatestDialog();
        // star_3 selects stars 1 to 3 and leaves the dialog open.
        rating.findViewById(R.id.star_3).performClick();
        for (int i = 0; i < 5; i++) {
            int star = new int[]{R.id.star_1, R.id.star_2, R.id.star_3, R.id.star_4, R.id.star_5}[i];
            assertEquals(i < 3, rating.findViewById(star).isSelected());
        }
        assertTrue(rating.isShowing());
        // Five stars flush once and close the dialog.
        rating.findViewById(R.id.star_5).performClick();
        assertEquals(1, flushes());
        assertFalse(rating.isShowing());
        launchMain();
        // ShadowDialog keeps every dialog shown during the test, so a size of 1 after the third
        // launch means no new rating appeared.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void onlyTheFifthStarFlushes() {
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        // The view argument is passed as null, which the test expects onFileStar to accept.
        setting.onFileStar(null);
        Dialog rating = ShadowDialog.getLatestDialog();
        // Four stars followed by positive close the dialog without a flush.
        rating.findViewById(R.id.star_4).performClick();
        rating.findViewById(R.id.positive).performClick();
        assertFalse(rating.isShowing());
        assertEquals(0, flushes());
        setting.onFileStar(null);
        rating = ShadowDialog.getLatestDialog();
        rating.findViewById(R.id.star_5).performClick();
        assertEquals(1, flushes());
    }

    @Test
    public void settingsAreSavedAndMainAppliesThem() {
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        View keepScreen = setting.findViewById(R.id.switchKeepScreen);
        View shutterSound = setting.findViewById(R.id.switchShutterSound);
        View autoLight = setting.findViewById(R.id.switchAutoLight);
        // Defaults: keep screen and shutter sound on, auto light off.
        assertTrue(keepScreen.isSelected() && shutterSound.isSelected() && !autoLight.isSelected());
        keepScreen.performClick();
        shutterSound.performClick();
        autoLight.performClick();
        // Two clicks return auto light to off. Main later finds the flash off, unlike the torch-on
        // start when no choice is saved, so the clicks stored a value.
        autoLight.performClick();
        assertFalse(autoLight.isSelected());
        String dcim = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM";
        TextView savePath = setting.findViewById(R.id.savePath);
        assertEquals(dcim, savePath.getText().toString());

        ViewGroup root = (ViewGroup) savePath.getParent().getParent();
        ((View) savePath.getParent()).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(dcim, ((TextView) tip.findViewById(R.id.savePath)).getText().toString());
        tip.findViewById(R.id.ok).performClick();
        assertFalse(tip.isShowing());
        ((ViewGroup) root.getChildAt(0)).getChildAt(0).performClick();
        assertTrue(setting.isFinishing());

        // Main must apply all three saved choices.
        Main main = launchMain();
        assertEquals("off", camera().getFlashMode());
        assertFalse(shadowOf(ShadowDeviceCamera.opened).isShutterSoundEnabled());
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertFalse(PrefUtil.getBooleanPreference(app, "_key_keep_screen_", true));
    }

    /**
     * Takes a live picture in Main, opens Picture with the resulting intent and waits until its
     * image is set.
     */
    private Picture showTakenPicture() throws InterruptedException {
        Main main = launchMain();
        main.findViewById(R.id.takePicture).performClick();
        Intent shown = shadowOf(main).getNextStartedActivity();
        Picture picture = Robolectric.buildActivity(Picture.class, shown).setup().get();
        ImageView image = picture.findViewById(R.id.picimg);
        // Up to 200 rounds of 20 ms, about 4 s. The sleep gives work off the main looper real
        // time, and idleFor runs whatever it posts back.
        for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertNotNull(image.getDrawable());
        return picture;
    }

    @Test
    public void thePictureShowsAndBackDeletesIt() throws Exception {
        Picture picture = showTakenPicture();
        File file = new File(picture.getIntent().getStringExtra("path"));
        assertTrue(file.exists());
        // Back must delete the file and close Picture.
        picture.findViewById(R.id.back).performClick();
        assertFalse(file.exists());
        assertTrue(picture.isFinishing());
    }

    @Test
    public void savingThePictureKeepsItAndToasts() throws Exception {
        Picture picture = showTakenPicture();
        // Save keeps the file, toasts and closes Picture.
        picture.findViewById(R.id.save).performClick();
        assertTrue(new File(picture.getIntent().getStringExtra("path")).exists());
        assertEquals(picture.getString(R.string.picture_taken), ShadowToast.getTextOfLatestToast());
        assertTrue(picture.isFinishing());
    }
}
