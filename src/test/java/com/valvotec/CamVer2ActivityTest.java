/*
 * Robolectric checks of CamVer2_Activity against a fake back camera. A shadow session records the
 * last repeating request and the last single capture with its callback, so tests can read what was
 * sent and feed capture results back by hand. setUp describes a 4000x3000 sensor with 4x digital
 * zoom, four AF modes and two preview sizes, then makes the texture available so the open, session
 * and preview chain runs. The tests cover focus locking, zoom cropping, frame saving, torch and
 * macro switching, the support mail and the camera error path.
 */
package com.valvotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.os.Environment;
import android.os.Handler;
import android.util.Size;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.valvotec.viewer.ImageScanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.shadows.TotalCaptureResultBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CamVer2ActivityTest.RecordingSession.class)
public class CamVer2ActivityTest {
    /** Keeps the session's last repeating request and last capture, as a camera would run them. */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
    public static class RecordingSession extends ShadowCameraCaptureSessionImpl {
        /**
         * Static, so the test can read what the shadow instance saw.
         */
        static CaptureRequest repeating;
        static CaptureRequest captured;
        static CameraCaptureSession.CaptureCallback capturedCallback;

        @Implementation
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            // Nothing runs here; results reach the activity only through report or a direct
            // callback call.
            repeating = request;
            return 1;
        }

        @Implementation
        protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            captured = request;
            // The callback is kept so report can answer whoever issued the last capture; a capture
            // sent with a null callback overwrites it with null.
            capturedCallback = callback;
            return 1;
        }

        @Implementation
        protected void stopRepeating() {
            // Clearing the field lets a test see that the preview was stopped.
            repeating = null;
        }

        @Implementation
        protected void abortCaptures() {
        }
    }

    private CamVer2_Activity activity;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // The activity's flags are static and would otherwise carry over from an earlier test.
        CamVer2_Activity.flashOn = false;
        CamVer2_Activity.macroEnabled = false;
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics characteristics = Shadow.extract(back);
        characteristics.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        // The zoom test's crop is computed from the 4000x3000 active array and the 4x maximum
        // zoom.
        characteristics.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        characteristics.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4.0f);
        // AF mode numbers 0, 1, 2 and 4, which the activity names off, auto, macro and
        // continuous-picture.
        characteristics.set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[] {0, 1, 2, 4});
        // From these two sizes the activity picks 1280x720.
        characteristics.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(new Size(640, 480)).addOutputSize(new Size(1280, 720)).build());
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(manager).addCamera("0", back);

        activity = Robolectric.buildActivity(CamVer2_Activity.class).setup().get();
        AutoFitTextureView texture = activity.findViewById(R.id.texture);
        // Giving the view a surface and calling its listener by hand replaces the layout pass;
        // 480x640 is a portrait view size.
        texture.setSurfaceTexture(new SurfaceTexture(0));
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(texture.getSurfaceTexture(), 480, 640);
        // Drains the loopers so the open, session and preview callbacks all run.
        idle();
    }

    private void idle() {
        // Work hops between the background looper and the main looper, so both are drained in
        // turn; three rounds cover the open, session and preview steps.
        for (int i = 0; i < 3; i++) {
            shadowOf(activity.backgroundHandler.getLooper()).idle();
            shadowOf(activity.getMainLooper()).idle();
        }
    }

    private static void report(CaptureResult.Key<Integer> key, Integer value) {
        // A null key gives an empty result, a frame that reports nothing.
        TotalCaptureResultBuilder result = TotalCaptureResultBuilder.newBuilder();
        if (key != null) {
            result.set(key, value);
        }
        // Delivered to the callback and request of the last capture, as the camera would do after
        // running it.
        RecordingSession.capturedCallback.onCaptureCompleted(null, RecordingSession.captured, result.build());
    }

    @Test
    public void opensBackCameraAndStartsPreview() {
        assertEquals("0", activity.cameraId);
        assertNotNull(activity.captureSession);
        assertNotNull(RecordingSession.repeating);
        assertEquals(CaptureRequest.CONTROL_AF_MODE_AUTO, (int) activity.previewRequest.get(CaptureRequest.CONTROL_AF_MODE));
        assertEquals("[off, auto, macro, continuous-picture]", CamVer2_Activity.focusModes.toString());
    }

    @Test
    public void tapLocksFocusUntilLockedOrGivenUp() {
        activity.findViewById(R.id.texture).performClick();
        idle();
        // The tap leads to lockFocus: state 1 and a capture with trigger START.
        assertEquals(1, activity.captureState);
        assertEquals(CaptureRequest.CONTROL_AF_TRIGGER_START, (int) RecordingSession.captured.get(CaptureRequest.CONTROL_AF_TRIGGER));
        report(CaptureResult.CONTROL_AF_STATE, CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED);
        // A locked report ends the wait: the state returns to 0 and a CANCEL capture is sent.
        assertEquals(0, activity.captureState);
        assertEquals(CaptureRequest.CONTROL_AF_TRIGGER_CANCEL, (int) RecordingSession.captured.get(CaptureRequest.CONTROL_AF_TRIGGER));

        activity.findViewById(R.id.texture).performClick();
        idle();
        // With no lock reported, the first 500 empty frames keep waiting; the 501st gives up and
        // returns to live preview.
        for (int frame = 0; frame < 500; frame++) {
            report(null, null);
        }
        assertEquals(1, activity.captureState);
        report(null, null);
        assertEquals(0, activity.captureState);
    }

    @Test
    public void zoomBarCropsTheSensor() {
        ((SeekBar) activity.findViewById(R.id.zoomControl)).setProgress(40);
        idle();
        // Progress 40 crops a centred 2400x1800 window of the 4000x3000 array, a 5/3
        // magnification.
        assertEquals(new Rect(800, 600, 3200, 2400), activity.cropRegion);
        // setZoom puts the same rectangle on the restarted repeating request.
        assertEquals(activity.cropRegion, RecordingSession.repeating.get(CaptureRequest.SCALER_CROP_REGION));
    }

    @Test
    public void longPressSavesFrameAndSecondResumesPreview() {
        activity.findViewById(R.id.texture).performLongClick();
        assertEquals(5, activity.captureState);
        // The long press only sets state 5; the test then delivers the next result itself, with no
        // session or request.
        ReflectionHelpers.<CameraCaptureSession.CaptureCallback>getField(activity, "captureCallback")
                .onCaptureCompleted(null, null, TotalCaptureResultBuilder.newBuilder().build());
        idle();
        // The preview was stopped, and the held frame was written to a non-empty file.
        assertNull(RecordingSession.repeating);
        File[] pictures = ImageScanner.picturesFolder().listFiles();
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        assertTrue(pictures[0].length() > 0);

        // On the held frame the camera icon leads to toggle, which restarts the preview in state
        // 0.
        activity.findViewById(R.id.imageViewCamera).performClick();
        idle();
        assertEquals(0, activity.captureState);
        assertNotNull(RecordingSession.repeating);
    }

    @Test
    public void sunAndFocusIconsFollowWhatTheCameraReports() {
        ImageView sun = activity.findViewById(R.id.imageViewSun);
        sun.performClick();
        idle();
        // The request goes out and the icon changes at once, but flashOn turns true only when a
        // result reports the torch.
        assertEquals(CaptureRequest.FLASH_MODE_TORCH, (int) RecordingSession.captured.get(CaptureRequest.FLASH_MODE));
        assertEquals(R.drawable.sun_yellow, shadowOf(sun.getDrawable()).getCreatedFromResId());
        report(CaptureResult.FLASH_MODE, CaptureResult.FLASH_MODE_TORCH);
        assertTrue(CamVer2_Activity.flashOn);

        activity.findViewById(R.id.imageViewFocus).performClick();
        idle();
        assertEquals(CaptureRequest.CONTROL_AF_MODE_MACRO, (int) RecordingSession.captured.get(CaptureRequest.CONTROL_AF_MODE));
        // Likewise, macroEnabled follows the reported AF mode and not the tap.
        report(CaptureResult.CONTROL_AF_MODE, CaptureResult.CONTROL_AF_MODE_MACRO);
        assertTrue(CamVer2_Activity.macroEnabled);
    }

    @Test
    public void supportMailCarriesFocusModes() {
        Intent chooser = CamVer1ActivityTest.pickMenuItem(activity, R.id.menusupport);
        String body = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The modes noted at open are joined with a space after each one, and the line ends with a
        // newline.
        assertTrue(body.contains("Focus Modes:off auto macro continuous-picture \n"));
    }

    @Test
    public void cameraErrorShowsDialogAndCloses() {
        // The screen's own state callback, which the device wraps to call it on the background thread.
        CameraDevice.StateCallback callback = ReflectionHelpers.getField(
                ReflectionHelpers.getField(activity.cameraDevice, "mDeviceCallback"), "mClientStateCallback");
        // The error is delivered on the test thread. The screen shows the in-use message, drops
        // the device and finishes.
        callback.onError(activity.cameraDevice, CameraDevice.StateCallback.ERROR_CAMERA_IN_USE);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.open_error_inuse), shadowOf(dialog).getMessage().toString());
        assertNull(activity.cameraDevice);
        assertTrue(activity.isFinishing());
    }
}
