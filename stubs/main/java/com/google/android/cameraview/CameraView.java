/*
 * Stand-in for the CameraView camera view library (com.google.android.cameraview), which no
 * registry serves, in the form that the app calls, with members of its own (setAisle,
 * setPreviewState, setShutterSoundState, isSupportZoom, Callback.onCatchScreen). Only the called
 * members, driving android.hardware.Camera: facing 0 is the back camera and 1 the front one, flash
 * 0 is off and 2 the torch.
 */
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Always previews on a SurfaceView and drives android.hardware.Camera, whereas the library uses a
 * TextureView from API 14 and Camera2 from API 21.
 */
public class CameraView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {
    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }

        public void onCatchScreen(Bitmap bitmap) {
        }
    }

    private static final String TAG = "CameraView";
    private final List<Callback> callbacks = new ArrayList<>();
    private final SurfaceView surfaceView;
    private Camera camera;
    private int facing;
    private int flash;
    private int zoom;
    private int effect;
    private boolean previewing;
    /** The last NV21 preview frame, kept while the preview is frozen. */
    private byte[] frame;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    /**
     * Only reapplies flash, zoom and colour effect. Unlike the library's Camera1, it picks no
     * preview or picture size by aspect ratio and sets no display orientation or autofocus, so the
     * camera keeps its defaults.
     */
    public void start() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras() && camera == null; id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                camera = Camera.open(id);
            }
        }
        if (camera == null) {
            return;
        }
        setFlash(flash);
        setZoom(zoom);
        applyEffect();
        camera.setPreviewCallback(this);
        previewing = true;
        showPreview();
        for (Callback callback : callbacks) {
            callback.onCameraOpened(this);
        }
    }

    public void stop() {
        if (camera == null) {
            return;
        }
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        for (Callback callback : callbacks) {
            callback.onCameraClosed(this);
        }
    }

    private void showPreview() {
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (IOException e) {
            Log.w(TAG, "No preview display", e);
        }
        if (previewing) {
            camera.startPreview();
        }
    }

    public int getFacing() {
        return facing;
    }

    /** A change while the camera is open reopens on the other camera. */
    public void setFacing(int facing) {
        if (this.facing == facing) {
            return;
        }
        this.facing = facing;
        if (camera != null) {
            stop();
            start();
        }
    }

    public void setFlash(int flash) {
        this.flash = flash;
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // Every value but 2 turns the flash off here, while the library's constants also give 1
        // for on, 3 for auto and 4 for red-eye.
        String mode = flash == 2 ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    public boolean isSupportZoom() {
        return camera != null && camera.getParameters().isZoomSupported();
    }

    public int getMaxZoom() {
        return isSupportZoom() ? camera.getParameters().getMaxZoom() : 0;
    }

    public int getZoom() {
        return zoom;
    }

    /** Kept within 0 and the camera's maximum. */
    public void setZoom(int zoom) {
        this.zoom = Math.max(0, Math.min(zoom, getMaxZoom()));
        if (isSupportZoom()) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setZoom(this.zoom);
            camera.setParameters(parameters);
        }
    }

    /** Switches to the next of the camera's colour effects, wrapping round. */
    public void setAisle() {
        effect++;
        applyEffect();
    }

    private void applyEffect() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> effects = parameters.getSupportedColorEffects();
        if (effects != null && !effects.isEmpty()) {
            effect %= effects.size();
            parameters.setColorEffect(effects.get(effect));
            camera.setParameters(parameters);
        }
    }

    /** False freezes the preview on its last frame, true starts it again. */
    public void setPreviewState(boolean live) {
        previewing = live;
        if (camera == null) {
            return;
        }
        if (live) {
            camera.startPreview();
        } else {
            camera.stopPreview();
        }
    }

    public boolean setShutterSoundState(boolean enabled) {
        return camera != null && camera.enableShutterSound(enabled);
    }

    /**
     * Live, the camera takes a picture and onPictureTaken gets its JPEG; frozen, onCatchScreen gets
     * the kept frame.
     */
    public void takePicture() {
        if (camera == null) {
            throw new IllegalStateException("Camera is not open");
        }
        if (!previewing) {
            Bitmap bitmap = frameToBitmap();
            for (Callback callback : callbacks) {
                callback.onCatchScreen(bitmap);
            }
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera taken) {
                if (camera != null && previewing) {
                    camera.startPreview();
                }
                for (Callback callback : callbacks) {
                    callback.onPictureTaken(CameraView.this, data);
                }
            }
        });
    }

    /** The kept NV21 frame as pixels, converted here so that no native image code is needed. */
    private Bitmap frameToBitmap() {
        if (frame == null) {
            return null;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        int[] pixels = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                int y = frame[row * width + column] & 0xff;
                int chroma = width * height + (row >> 1) * width + (column & ~1);
                int v = (frame[chroma] & 0xff) - 128;
                int u = (frame[chroma + 1] & 0xff) - 128;
                pixels[row * width + column] = 0xff000000
                        | clamp(y + 1.402f * v) << 16
                        | clamp(y - 0.344f * u - 0.714f * v) << 8
                        | clamp(y + 1.772f * u);
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        frame = data;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
            showPreview();
        }
    }

    /**
     * Size changes of the surface are ignored here, whereas the library's Camera1 sets up the
     * preview again and adjusts the camera parameters.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
