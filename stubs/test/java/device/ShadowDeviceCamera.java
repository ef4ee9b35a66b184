/*
 * Stand-in for the camera device, built for the tests and the start only: a Robolectric shadow of
 * android.hardware.Camera, listed in robolectric.properties. It reports a back (id 0) and a front
 * (id 1) camera, zoom up to MAX_ZOOM, the flash modes off and torch and a few colour effects, hands
 * the preview callback a plain generated frame when the preview starts, and hands takePicture's
 * JPEG callback a real JPEG of a plain generated frame.
 */
package device;

import android.hardware.Camera;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class ShadowDeviceCamera extends ShadowCamera {
    public static final int MAX_ZOOM = 100;
    /** The camera that was opened last, or null. */
    public static Camera opened;

    @RealObject
    private Camera camera;

    @Implementation
    protected static int getNumberOfCameras() {
        return 2;
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
        info.facing = cameraId;
        info.orientation = cameraId == 0 ? 90 : 270;
    }

    @Implementation
    protected static Camera open(int cameraId) {
        opened = ShadowCamera.open(cameraId);
        return opened;
    }

    @Override
    @Implementation
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        if (parameters.get("max-zoom") == null) {
            parameters.set("zoom-supported", "true");
            parameters.set("max-zoom", MAX_ZOOM);
            parameters.set("zoom", 0);
            parameters.set("flash-mode-values", "off,torch");
            parameters.set("flash-mode", "off");
            parameters.set("effect-values", "none,mono,negative,sepia");
            parameters.set("effect", "none");
        }
        return parameters;
    }

    @Override
    @Implementation
    protected void startPreview() {
        super.startPreview();
        Camera.Size size = getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, 0, size.width * size.height, (byte) 160);
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 100);
        // Hands over a single frame each time the preview starts, whereas a real camera keeps
        // calling onPreviewFrame for every frame while the preview runs.
        invokePreviewCallback(frame);
    }

    @Override
    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               Camera.PictureCallback jpeg) {
        // The shutter and raw callbacks are ignored, and the JPEG callback runs before this method
        // returns, whereas the real Camera calls back later on its event thread.
        Camera.Size size = getParameters().getPictureSize();
        BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(0x3366CC));
        graphics.fillRect(0, 0, size.width, size.height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        stopPreview();
        if (jpeg != null) {
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }
}
