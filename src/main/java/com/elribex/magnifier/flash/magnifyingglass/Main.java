/*
 * Runs a camera magnifier screen. A CameraView preview has its zoom set either from a scrolling
 * ruler or from a two-finger pinch, and buttons toggle flash, preview pause, camera facing, a
 * filter panel and the control layouts. The camera starts in onResume only once camera permission
 * is granted, and flash, shutter sound, keep-screen-on and the touch listener are then reapplied
 * from stored preferences. The pinch code sets the shared zooming flag around its ruler update, so
 * an onScale callback in that window leaves the zoom alone. Captured JPEG bytes or screen bitmaps
 * are written to a timestamped DCIM file, and its path is handed to the Picture activity.
 */
package com.elribex.magnifier.flash.magnifyingglass;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.client.SdkManager;
import com.elribex.magnifier.flash.magnifyingglass.dialog.ExitDialog;
import com.elribex.magnifier.flash.magnifyingglass.dialog.OnConfirmListener;
import com.elribex.magnifier.flash.magnifyingglass.dialog.StarRatingDialog;
import com.elribex.magnifier.flash.magnifyingglass.util.DensityUtils;
import com.elribex.magnifier.flash.magnifyingglass.util.PrefUtil;
import com.elribex.magnifier.flash.magnifyingglass.util.ScreenUtil;
import com.elribex.magnifier.flash.magnifyingglass.util.Throttle;
import com.elribex.magnifier.flash.magnifyingglass.view.MyHorizontalScrollView;
import com.elribex.magnifier.flash.magnifyingglass.view.RuleView;
import com.google.android.cameraview.CameraView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class Main extends BaseActivity implements View.OnClickListener {
    private CameraView cameraView;
    private RuleView ruleView;
    private ImageView fullScreenButton;
    private ImageView previewStateButton;
    private ImageView flashLightButton;
    private ImageView cameraChangeButton;
    private LinearLayout filterLayout;
    private TextView filterText;
    private ImageView leftAisleButton;
    private ImageView rightAisleButton;
    private MyHorizontalScrollView scrollView;
    private FrameLayout menuLayout;
    private ImageView exposureButton;
    /**
     * True while the preview is paused through the previewState button. The exposure and
     * showseekbar handlers keep progressLayout hidden while it is set.
     */
    private boolean previewPaused = false;
    private Handler handler;
    /**
     * Set only during the pinch's ruler and zoom update. onScale skips setZoom while it is true.
     */
    private boolean zooming = false;
    private boolean pendingFlag = false;
    private RelativeLayout controlsLayout;
    private RelativeLayout progressLayout;
    private ImageView showSeekBarButton;
    private ImageView focusButton;
    /**
     * Mirrors the "jujiao" preference, which defaults to true. While it is set, a touch-down moves
     * and pulses focusMarkerView.
     */
    private boolean focusEnabled;
    private ImageView focusMarkerView;


    /**
     * Both keys default to true. The first launch only clears parse_1, the second clears parse_2
     * and shows the rating dialog, and later launches show nothing.
     */
    private void showStartupDialogs() {
        if (PrefUtil.getBooleanPreference(this, "parse_1", true)) {
            PrefUtil.putPreference(this, "parse_1", false);
        } else {
            if (PrefUtil.getBooleanPreference(this, "parse_2", true)) {
                PrefUtil.putPreference(this, "parse_2", false);
                new StarRatingDialog(this).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The flash is set to 0 and the activity finished only on confirm. Dismissing the dialog
        // leaves the screen running.
        new ExitDialog(this).setListener(new OnConfirmListener() {
            @Override
            public void onConfirm() {
                cameraView.setFlash(0);
                finish();
            }
        }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        SdkManager.logEvent("app_launch");
        setContentView(R.layout.activity_main);
        // Width and height are joined with no separator, so 1080 and 1920 log as "state=10801920".
        Log.e("screenWH", "state=" + ScreenUtil.getScreenWidth(this) + ScreenUtil.getScreenHeight(this));
        cameraView = findViewById(R.id.cameraView);
        // The callback is registered before onResume starts the camera, so open, close and capture
        // events reach cameraCallback. Facing starts at 0, and switchCamera toggles between 0 and
        // 1.
        if (cameraView != null) {
            cameraView.addCallback(cameraCallback);
            cameraView.setFacing(0);
        }
        ruleView = findViewById(R.id.rule_view);
        scrollView = findViewById(R.id.hor_scrollview);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        controlsLayout = findViewById(R.id.stoplayout);
        // The ruler gets the scroll view, and every scroll event is forwarded to it, so its scale
        // follows the scroll position.
        ruleView.setHorizontalScrollView(scrollView);
        scrollView.setOnScrollListener(new MyHorizontalScrollView.ScrollListener() {
            @Override
            public void onScrolled(int oldScrollX, int oldScrollY, int scrollX, int scrollY) {
                ruleView.onScrolled(oldScrollX, oldScrollY, scrollX, scrollY);
            }
        });
        final DecimalFormat df = new DecimalFormat("0.0");
        ruleView.setOnScaleListener(new RuleView.OnScaleListener() {
            @Override
            public void onScale(float scale) {
                // The scale is turned into zoom steps by multiplying by 100, truncating, then
                // integer-dividing by 10. A scale of 2.5 gives value 250 and zoom 25.
                int value = (int) (scale * 100);
                String scaleValue = df.format(scale + 1);
                if (!zooming) {
                    cameraView.setZoom(value / 10);
                }
            }
        });

        findViewById(R.id.setting).setOnClickListener(this);
        fullScreenButton = findViewById(R.id.fullScreen);
        menuLayout = findViewById(R.id.menu);
        exposureButton = findViewById(R.id.exposure_2);
        exposureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the menu hides the controls and the progress layout. Closing it restores
                // them, but progress stays hidden while the preview is paused.
                if (menuLayout.getVisibility() == View.GONE) {
                    menuLayout.setVisibility(View.VISIBLE);
                    controlsLayout.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    exposureButton.setImageResource(R.mipmap.exposure_2);
                } else {
                    menuLayout.setVisibility(View.GONE);
                    controlsLayout.setVisibility(View.VISIBLE);
                    exposureButton.setImageResource(R.mipmap.exposure);
                    progressLayout.setVisibility(View.VISIBLE);
                    if (previewPaused) {
                        progressLayout.setVisibility(View.GONE);
                    }
                }
            }
        });


        cameraChangeButton = findViewById(R.id.camerachange);
        cameraChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });
        // The remote flag picks the starting tag and icon for the fullScreen button. The onClick
        // handler later flips the tag string "on"/"off".
        boolean state = SdkManager.isRemoteEnabled("main_screen");
        Log.e("screen sate", "state=" + state);
        if (state) {
            fullScreenButton.setTag("on");
            fullScreenButton.setImageResource(R.mipmap.ic_back);
        } else {
            fullScreenButton.setTag("off");
            fullScreenButton.setImageResource(R.mipmap.ic_full_screen);
        }
        // This is assigned after the exposure listener is created but before any click can run, so
        // that listener sees a non-null layout.
        progressLayout = findViewById(R.id.progress);
        fullScreenButton.setOnClickListener(this);
        previewStateButton = findViewById(R.id.previewState);
        focusButton = findViewById(R.id.pictureshow);
        focusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggled value is saved at once under "jujiao", and onCreate reads it back on
                // the next launch.
                focusEnabled = !focusEnabled;
                PrefUtil.putPreference(Main.this, "jujiao", focusEnabled);
                if (focusEnabled) {
                    focusButton.setImageResource(R.mipmap.picture);
                    focusMarkerView.setVisibility(View.VISIBLE);

                } else {
                    focusMarkerView.setVisibility(View.GONE);
                    focusButton.setImageResource(R.mipmap.picture_close);
                }
            }
        });
        findViewById(R.id.takePicture).setOnClickListener(this);
        flashLightButton = findViewById(R.id.flashLight);
        flashLightButton.setOnClickListener(this);

        findViewById(R.id.aisle).setOnClickListener(this);
        // Replaces the 1080 default used by the pinch maths, which divides by this width.
        screenWidth = ScreenUtil.getScreenWidth(this);
        showSeekBarButton = findViewById(R.id.showseekbar);
        showSeekBarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the menu is open. The controls' bottom margin follows the
                // progress layout: 150 dp when it is shown and 90 dp when it is hidden, the same
                // values the previewState case uses.
                if (menuLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                // While paused, the progress layout is always hidden, so the button cannot bring
                // it back until the preview resumes.
                if (previewPaused) {
                    progressLayout.setVisibility(View.GONE);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) controlsLayout
                            .getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, DensityUtils.dpToPx(Main.this, 90));
                    controlsLayout.setLayoutParams(layoutParams);
                } else {
                    if (progressLayout.getVisibility() == View.VISIBLE) {
                        progressLayout.setVisibility(View.GONE);
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) controlsLayout
                                .getLayoutParams();
                        layoutParams.setMargins(0, 0, 0, DensityUtils.dpToPx(Main.this, 90));
                        controlsLayout.setLayoutParams(layoutParams);
                    } else {
                        progressLayout.setVisibility(View.VISIBLE);
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) controlsLayout
                                .getLayoutParams();
                        layoutParams.setMargins(0, 0, 0, DensityUtils.dpToPx(Main.this, 150));
                        controlsLayout.setLayoutParams(layoutParams);
                    }
                }
            }
        });

        filterText = findViewById(R.id.lujing1);
        filterLayout = findViewById(R.id.lujing2);
        leftAisleButton = findViewById(R.id.imglj_left);
        rightAisleButton = findViewById(R.id.imglj_right);
        focusMarkerView = findViewById(R.id.filter);
        // Both arrows call the same setAisle with no direction. A horizontal swipe in the touch
        // listener calls it too.
        leftAisleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraView.setAisle();
            }
        });
        rightAisleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraView.setAisle();
            }
        });
        // The default of true means a first run shows the focus marker and the open-picture icon.
        focusEnabled = PrefUtil.getBooleanPreference(this, "jujiao", true);
        if (focusEnabled) {
            focusButton.setImageResource(R.mipmap.picture);
            focusMarkerView.setVisibility(View.VISIBLE);
        } else {
            focusMarkerView.setVisibility(View.GONE);
            focusButton.setImageResource(R.mipmap.picture_close);
        }
        showStartupDialogs();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The full-screen placement is requested only when Throttle reports its interval has
        // passed.
        if (Throttle.isIntervalElapsed()) {
            SdkManager.showDefaultAd("full");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without permission, either a rationale dialog or a direct request is used, both with
        // request code 1. The camera is started on a later onResume, once the grant is in place.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED) {
            cameraView.start();
            // These run after start so the camera is open when flash, shutter sound and zoom
            // support are applied.
            applyFlashState();
            applyShutterSound();
            applyKeepScreenOn();
            applyZoomSupport();
            setupPreviewButton();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {
            PermissionRequestDialog.newInstance(R.string.camera_permission_confirmation,
                    new String[]{Manifest.permission.CAMERA},
                    1,
                    R.string.camera_permission_not_granted)
                    .show(getSupportFragmentManager(), "dialog");
        } else {
            // RuntimeException from the request is only logged, and the screen stays without a
            // preview.
            try {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        1);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        // The touch listener is detached along with stopping the camera. applyZoomSupport
        // reattaches it on the next resume.
        cameraView.stop();
        cameraView.setOnTouchListener(null);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // quitSafely exists from API 18 on, so older versions fall back to quit. Nothing
                // happens unless a handler was set.
                handler.getLooper().quitSafely();
            } else {
                handler.getLooper().quit();
            }
            handler = null;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only code 1, the camera request, is handled. Results for the storage request (code 2)
        // pass through with no action.
        if (requestCode == 1) {
            try {
                // Unexpected array sizes are thrown and caught at once, so they are only logged. A
                // denial shows a toast, and the camera stays closed.
                if (permissions.length != 1 || grantResults.length != 1) {
                    throw new RuntimeException("Error on requesting camera permission.");
                }
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, R.string.camera_permission_not_granted,
                            Toast.LENGTH_SHORT).show();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the bitmap to path, then shows the success toast and returns true. Any caught failure
     * is logged and returns false without a toast. On success the stream is closed again in
     * finally, and that error is ignored.
     */
    private boolean savePicture(String path, Bitmap bitmap) {
        FileOutputStream fos = null;
        try {

            fos = new FileOutputStream(new File(path));
            // The bitmap is written as JPEG at quality 100. A null bitmap lands in the
            // NullPointerException catch, no toast is shown and false is returned.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            Toast.makeText(this, R.string.picture_taken, Toast.LENGTH_SHORT).show();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
        return false;
    }

    /**
     * The preference defaults to true, which means flash mode 2 and tag "on". onClick reads the
     * tag to decide which way to toggle.
     */
    private void applyFlashState() {
        boolean state = PrefUtil.getBooleanPreference(this, "_key_auto_light_", true);
        if (!state) {
            cameraView.setFlash(0);
            flashLightButton.setImageResource(R.mipmap.ic_flashlight_close);
            flashLightButton.setTag("off");
        } else {
            cameraView.setFlash(2);
            flashLightButton.setImageResource(R.mipmap.ic_flashlight_open);
            flashLightButton.setTag("on");
        }
    }

    /**
     * The preference defaults to true. A toast is shown when the camera view reports it could not
     * apply the state.
     */
    private void applyShutterSound() {
        boolean state = PrefUtil.getBooleanPreference(this, "_key_shutter_sound_", true);
        if (!cameraView.setShutterSoundState(state)) {
            Toast.makeText(this, R.string.shutter_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The flag is set or cleared on every resume, so a change made in settings takes effect on
     * return.
     */
    private void applyKeepScreenOn() {
        boolean state = PrefUtil.getBooleanPreference(this, "_key_keep_screen_", true);
        if (state) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void applyZoomSupport() {
        // Without zoom support no touch listener is attached, so pinch zoom, the tap marker and
        // swipe switching are all inactive.
        if (!cameraView.isSupportZoom()) {
            Toast.makeText(this, R.string.not_support_zoom, Toast.LENGTH_SHORT).show();
        } else {
            int maxZoom = cameraView.getMaxZoom();
            int currentZoom = cameraView.getZoom();
            cameraView.setOnTouchListener(touchListener);
        }
    }

    /**
     * Reset on every resume to the "on" tag and the pause icon, with this activity as the click
     * handler.
     */
    private void setupPreviewButton() {
        previewStateButton.setTag("on");
        previewStateButton.setImageResource(R.mipmap.ic_pause);
        previewStateButton.setOnClickListener(this);
    }

    /**
     * Receives camera events. Both capture paths need both storage permissions, save under DCIM,
     * and open Picture with the saved path only when saving succeeded.
     */
    private CameraView.Callback cameraCallback = new CameraView.Callback() {

        @Override
        public void onCameraOpened(CameraView cameraView) {
            Log.d("CAMERA", "onCameraOpened");
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            Log.d("CAMERA", "onCameraClosed");
        }

        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {
            Log.d("CAMERA", "onPictureTaken " + data.length);
            // Without both storage permissions the captured data is dropped and the permissions
            // are requested with code 2, so the user must capture again after granting.
            if (ActivityCompat.checkSelfPermission(Main.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Main.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/magnifier_" + System.currentTimeMillis() + ".jpg";
                if (!saveImageFile(path, data)) {
                    return;
                }
                Intent iPicture = new Intent(Main.this, Picture.class);
                iPicture.putExtra("path", path);
                startActivity(iPicture);
            } else {

                ActivityCompat.requestPermissions(Main.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        2);
            }
        }

        // Creates DCIM if it is missing, then writes the bytes unchanged, so data must already be
        // an encoded image. On IOException it logs a warning and returns false.
        private boolean saveImageFile(String path, byte[] data) {
            File baseDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "DCIM");

            if (!baseDir.exists()) {
                baseDir.mkdirs();
            }
            File fileName = new File(path);
            Log.e("CAMERA", "file save path=" + fileName.getAbsolutePath());
            OutputStream os = null;
            try {
                os = new FileOutputStream(fileName);
                os.write(data);
                os.close();
                return true;
            } catch (IOException e) {
                Log.w("CAMERA", "Cannot write to " + fileName, e);
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        // Ignore
                    }
                }
            }
            return false;
        }

        @Override
        public void onCatchScreen(Bitmap data) {
            super.onCatchScreen(data);
            if (ActivityCompat.checkSelfPermission(Main.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Main.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/magnifier_" + System.currentTimeMillis() + ".jpg";
                if (!savePicture(path, data)) {
                    return;
                }
                Intent iPicture = new Intent(Main.this, Picture.class);
                iPicture.putExtra("path", path);
                startActivity(iPicture);
            } else {

                ActivityCompat.requestPermissions(Main.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        2);
            }

        }
    };


    /**
     * downX is recorded on the first touch, currentX follows each move, and ACTION_UP compares the
     * two to detect a swipe.
     */
    private float downX = 0, currentX = 0;

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float distance = 0;
            int action = event.getActionMasked();     //获取Event Type
            // The pointer index is packed into the action bits. It only matters for the pointer
            // down and up cases, and it is 0 for the first touch.
            int pIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>>
                    MotionEvent.ACTION_POINTER_INDEX_SHIFT;//获取触点索引
            switch (action) {
                case MotionEvent.ACTION_DOWN:   //当第一个点按下的时候触发
                    downX = event.getX();
                    currentX = downX;
                    // The first finger becomes pointers[0]. The list is kept in the same order as
                    // the event's pointer indices.
                    pointers.add(new Point(event.getX(pIndex), event.getY(pIndex), pIndex));
                    if (focusEnabled) {
                        // The marker's top-left is placed 35 dp up and left of the touch point.
                        // Each touch restarts a 1000 ms pulse to 1.15 scale and back, fading alpha
                        // from 1 to 0.5.
                        focusMarkerView.setX(event.getX() - DensityUtils.dpToPx(Main.this, 35));
                        focusMarkerView.setY(event.getY() - DensityUtils.dpToPx(Main.this, 35));
                        ObjectAnimator scaleX = ObjectAnimator.ofFloat(focusMarkerView, "scaleX", 1.0f, 1.15f, 1.0f);
                        ObjectAnimator scaleY = ObjectAnimator.ofFloat(focusMarkerView, "scaleY", 1.0f, 1.15f, 1.0f);
                        ObjectAnimator alpha = ObjectAnimator.ofFloat(focusMarkerView, "alpha", 1.0f, 0.5f);
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(scaleX, scaleY, alpha);
                        animatorSet.setDuration(1000);
                        animatorSet.start();
                    }
                    break;
                case MotionEvent.ACTION_UP:     //最后一个点释放的时候触发
                    // The last finger lifting clears every tracked point and the spread baseline,
                    // so the next pinch starts fresh.
                    pointers.clear();
                    lastDistance = 0;
                    if (filterText.getVisibility() == View.VISIBLE) {
                        // Both halves reduce to a horizontal travel of more than 25 px in either
                        // direction. That counts as a swipe and switches the aisle, but only while
                        // the filter text is shown.
                        if ((currentX - downX > 0 && Math.abs(currentX - downX) > 25) || (currentX - downX < 0 && Math.abs(currentX - downX) > 25)) {
                            cameraView.setAisle();
                            // The swipe origin is reset only when a swipe fired.
                            downX = 0;
                            currentX = 0;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:       //触点移动的时候触发
                    currentX = event.getX();
                    // Positions are updated by list index. If the event has fewer pointers than
                    // the list, getX throws, and the error is logged and skipped.
                    for (int i = 0; i < pointers.size(); i++) {
                        try {
                            float pointX = event.getX(i);
                            float pointY = event.getY(i);
                            pointers.get(i).setPosition(pointX, pointY);
                        } catch (Exception ex) {
                            Log.d("CAMERA", "onTouchEvent: point.id" + "=" + pointers.get(i).id);
                            ex.printStackTrace();
                        }

                    }
                    try {
                        // 双指距离的变化按屏幕宽度换算成缩放级别
                        distance = distance(pointers.get(0), pointers.get(1));
                        int maxZoom = cameraView.getMaxZoom();
                        // Pinch zoom turns the change in finger spread into zoom steps, scaled so
                        // a spread change equal to the screen width adds the full zoom range. With
                        // screenWidth 1080 and maxZoom 30, a spread going from 420 to 600 px adds
                        // 180 / 1080 * 30 = 5 to the current zoom. Only whole steps are taken, in
                        // either direction. The result is clamped to 0..maxZoom below.
                        int steps = (int) ((distance - lastDistance) / screenWidth * maxZoom);
                        float zoomValue = steps + cameraView.getZoom();
                        if (zoomValue >= maxZoom) {
                            zoomValue = maxZoom;
                        } else if (zoomValue <= 0) {

                            zoomValue = 0;
                        }
                        zooming = true;
                        // The ruler shows zoom as a fraction of the maximum times 10, so zoom 15
                        // of 30 puts the ruler at 5.
                        ruleView.setScaleScroll(zoomValue / maxZoom * 10);
                        cameraView.setZoom((int) zoomValue);
                        // Advancing the spread by the steps taken makes the next move add only the
                        // change since then, and keeps a slow pinch's remainder for the next move.
                        lastDistance += steps * (float) screenWidth / maxZoom;
                        zooming = false;
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:   //当非第一个点按下的时候触发
                    pointers.add(new Point(event.getX(pIndex), event.getY(pIndex), pIndex));
                    // The spread baseline is set when the second finger lands, so the first move
                    // measures from there. Further fingers reset it from the first two points.
                    lastDistance = distance(pointers.get(0), pointers.get(1));
                    break;
                case MotionEvent.ACTION_POINTER_UP:     //当非最后一个点释放的时候触发
                    // The point at the lifted index is removed and the baseline cleared.
                    pointers.remove(pIndex);
                    lastDistance = 0;
                    break;
            }
            return false;
        }

    };


    /**
     * Holds one finger's latest position and the pointer index it had when it was added.
     */
    static class Point {
        float x;
        float y;
        int id;

        public Point(float x, float y, int id) {
            this.x = x;
            this.y = y;
            this.id = id;
        }

        public void setPosition(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    private ArrayList<Point> pointers = new ArrayList<>();

    private float lastDistance = 0;
    /**
     * Fallback width until onCreate reads the real screen width.
     */
    private int screenWidth = 1080;

    /**
     * Euclidean distance truncated to int. Points (0,0) and (300,400) give 500.
     */
    private int distance(Point point1, Point point2) {
        float x = Math.abs(point1.x - point2.x);
        float y = Math.abs(point1.y - point2.y);
        return (int) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.takePicture:
                try {
                    cameraView.takePicture();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.flashLight:
                try {
                    // The tag string decides the branch, and each flip also stores the preference
                    // so applyFlashState restores it on resume. A null tag lands in the
                    // NullPointerException catch.
                    if (flashLightButton.getTag().equals("on")) {
                        PrefUtil.putPreference(this, "_key_auto_light_", false);
                        cameraView.setFlash(0);
                        flashLightButton.setTag("off");
                        flashLightButton.setImageResource(R.mipmap.ic_flashlight_close);
                    } else if (flashLightButton.getTag().equals("off")) {
                        PrefUtil.putPreference(this, "_key_auto_light_", true);
                        cameraView.setFlash(2);
                        flashLightButton.setTag("on");
                        flashLightButton.setImageResource(R.mipmap.ic_flashlight_open);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.aisle:
                // The filter text and layout are toggled together. The text's visibility also
                // decides whether a swipe switches the aisle.
                if (filterText.getVisibility() == View.GONE) {
                    filterText.setVisibility(View.VISIBLE);
                    filterLayout.setVisibility(View.VISIBLE);
                } else {
                    filterText.setVisibility(View.GONE);
                    filterLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.fullScreen:
                try {
                    if (fullScreenButton.getTag().equals("on")) {
                        fullScreenButton.setTag("off");
                        fullScreenButton.setImageResource(R.mipmap.ic_full_screen);
                    } else if (fullScreenButton.getTag().equals("off")) {
                        // Switching to "on" runs applyZoomSupport again, which reattaches the
                        // touch listener or shows the unsupported-zoom toast.
                        fullScreenButton.setTag("on");
                        fullScreenButton.setImageResource(R.mipmap.ic_back);
                        applyZoomSupport();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.previewState:
                try {
                    // Pausing hides the progress layout, sets previewPaused, drops the controls'
                    // margin to 90 dp and stops preview updates. Resuming reverses each step with
                    // 150 dp.
                    if (previewStateButton.getTag().equals("on")) {
                        previewStateButton.setTag("off");
                        previewStateButton.setImageResource(R.mipmap.ic_start);
                        progressLayout.setVisibility(View.GONE);
                        previewPaused = true;
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) controlsLayout.getLayoutParams();
                        layoutParams.setMargins(0, 0, 0, DensityUtils.dpToPx(this, 90));
                        controlsLayout.setLayoutParams(layoutParams);
                        cameraView.setPreviewState(false);
                    } else if (previewStateButton.getTag().equals("off")) {
                        previewStateButton.setTag("on");
                        previewStateButton.setImageResource(R.mipmap.ic_pause);
                        progressLayout.setVisibility(View.VISIBLE);
                        previewPaused = false;
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) controlsLayout.getLayoutParams();
                        layoutParams.setMargins(0, 0, 0, DensityUtils.dpToPx(this, 150));
                        controlsLayout.setLayoutParams(layoutParams);
                        cameraView.setPreviewState(true);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.setting:
                // When Setting returns, onResume reapplies the stored preferences.
                startActivity(new Intent(this, Setting.class));
                break;
        }
    }

    @SuppressLint("WrongConstant")
    public void switchCamera() {
        // Any facing other than 0 switches back to 0.
        if (cameraView.getFacing() == 0) {
            cameraView.setFacing(1);
        } else {
            cameraView.setFacing(0);
        }
    }
}
