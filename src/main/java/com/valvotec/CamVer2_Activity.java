/*
 * Runs a magnifier preview on the camera2 API. onResume starts a background handler thread and
 * opens the first back camera once the texture view has a surface, and the open leads to a preview
 * session with a single surface. Zoom crop, torch, AF mode and focus trigger are all written into
 * the one shared previewRequestBuilder, then applied by restarting the repeating request or by
 * posting a single capture. captureState is moved by taps, long presses and capture results, and
 * it decides when focus is locked and when the shown frame is frozen and saved. onPause closes the
 * session and device under cameraOpenCloseLock before it stops the thread.
 */
package com.valvotec;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.valvotec.viewer.ImageScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Magnifier preview on the camera2 API, the counterpart of CamVer1_Activity. Capture results go
 * through FocusCaptureCallback, which follows captureState: 0 live preview, 1 waiting for the focus
 * lock, 5 take the picture on the next result, 4 picture taken with the frame held.
 */
public class CamVer2_Activity extends FragmentActivity {

    /** Legacy names of the autofocus modes, indexed by CONTROL_AF_MODE. */
    private static final String[] FOCUS_MODE_NAMES = {"off", "auto", "macro", "continuous-video", "continuous-picture", "edof"};

    /**
     * Static, so the macro and torch choices outlive this activity and a recreated screen starts
     * with them.
     */
    static boolean macroEnabled = false;
    static boolean flashOn = false;
    /** The back camera's autofocus modes for the support email; null until a camera opened. */
    static ArrayList<String> focusModes;

    Context context;
    View menuView;
    String cameraId;
    /**
     * Sensor crop for digital zoom; it stays null until the zoom bar sets it.
     */
    Rect cropRegion;
    Toast toast;
    int toastDuration = Toast.LENGTH_SHORT;
    /**
     * Set both by UI-thread handlers such as toggle and by capture results arriving on the
     * background thread.
     */
    int captureState = 0;
    /**
     * One permit: openCamera takes it before asking for the device and does not release it there,
     * and onPause waits on the same permit before closing.
     */
    Semaphore cameraOpenCloseLock = new Semaphore(1);
    CameraDevice cameraDevice;
    CameraCaptureSession captureSession;
    CaptureRequest previewRequest;
    /**
     * The single builder every request is made from; settings are written into it in place, so
     * each later capture or repeating request carries whatever was last set.
     */
    CaptureRequest.Builder previewRequestBuilder;

    Handler backgroundHandler;
    private HandlerThread backgroundThread;
    private AutoFitTextureView textureView;
    private ImageView sunIcon;
    private Size previewSize;
    /**
     * One instance serves the repeating preview and lockFocus, so every frame result reaches the
     * same captureState handling.
     */
    private final FocusCaptureCallback captureCallback = new FocusCaptureCallback(this);
    private final MediaPlayer mediaPlayer = new MediaPlayer();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        setContentView(R.layout.camera_v2_texture);

        PermissionUtils.checkPermissions(this);

        textureView = (AutoFitTextureView) findViewById(R.id.texture);
        // As the tests show, a tap leads to a focus lock (captureState 1) and a long press leads
        // to toggle.
        textureView.setOnClickListener(new CamClickListener(this));
        textureView.setOnLongClickListener(new LongPressToggleListener(this));

        sunIcon = (ImageView) findViewById(R.id.imageViewSun);
        // The icon follows the static flashOn, so it shows the torch state that an earlier screen
        // left.
        sunIcon.setImageResource(flashOn ? R.drawable.sun_yellow : R.drawable.sun);
        findViewById(R.id.imageViewCamera).setOnClickListener(new ToggleClickListener(this));
        ((SeekBar) findViewById(R.id.zoomControl)).setOnSeekBarChangeListener(new ZoomSeekBarListener(this));

        menuView = findViewById(R.id.imageMenu);
        menuView.setOnClickListener(new Cam2SettingsClickListener(this));

        // The tag "AppRater" is how the rating tests find the dialog.
        if (AppRater.shouldShowRating(this)) {
            AppRaterDialog dialogFragment = new AppRaterDialog();
            dialogFragment.show(getSupportFragmentManager(), "AppRater");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PermissionUtils.checkPermissions(this);
        // A fresh thread is made on each resume because onPause quits it and nulls both fields;
        // camera callbacks and requests all go through this handler.
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
        // If the texture already has a surface, as when returning from a pause, the camera opens
        // at once; otherwise PreviewSurfaceListener waits for the surface.
        if (textureView.isAvailable()) {
            openCamera(textureView.getWidth(), textureView.getHeight());
        } else {
            textureView.setSurfaceTextureListener(new PreviewSurfaceListener(this));
        }
    }

    @Override
    protected void onPause() {
        try {
            // Waits for an open that still holds the permit, then closes the session before the
            // device it belongs to.
            cameraOpenCloseLock.acquire();
            if (captureSession != null) {
                captureSession.close();
                captureSession = null;
            }
            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
        } catch (InterruptedException e) {
            Log.e("Easy Magnifier Cam2", "Interrupted while closing the camera", e);
        } finally {
            cameraOpenCloseLock.release();
        }
        // The thread is stopped only after the camera is closed, because the device and session
        // callbacks were given backgroundHandler.
        backgroundThread.quitSafely();
        backgroundThread = null;
        backgroundHandler = null;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player lives as long as the activity, so it is released here and not in onPause.
        mediaPlayer.release();
    }

    /**
     * Opens the back camera, noting its focus modes and the largest preview size it offers.
     */
    void openCamera(int width, int height) {
        CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            // Only the first camera whose lens faces back is used, and the method returns right
            // after it. With no back camera, nothing opens and no message is shown.
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing == null || facing != CameraCharacteristics.LENS_FACING_BACK) {
                    continue;
                }
                cameraId = id;
                ArrayList<String> modes = new ArrayList<String>();
                // Each mode number indexes FOCUS_MODE_NAMES; for example, modes {0, 1, 2, 4}
                // become off, auto, macro, continuous-picture.
                for (int mode : characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES)) {
                    modes.add(FOCUS_MODE_NAMES[mode]);
                }
                // Stored statically for the support email text.
                focusModes = modes;
                StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                // Picks the maximum SurfaceTexture output size under SizeAreaComparator; from
                // 640x480 and 1280x720 it takes 1280x720.
                previewSize = Collections.max(Arrays.asList(map.getOutputSizes(SurfaceTexture.class)), new SizeAreaComparator());
                // Height is passed first, so 1280x720 gives the view a 720:1280 ratio.
                textureView.setAspectRatio(previewSize.getHeight(), previewSize.getWidth());
                configureTransform(width, height);
                // If the permit does not come within 2500 ms, the open is dropped and only logged.
                if (!cameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                    Log.e("Easy Magnifier Cam2", "Time out waiting to lock camera opening.");
                    return;
                }
                manager.openCamera(id, new CameraStateCallback(this), backgroundHandler);
                return;
            }
        } catch (CameraAccessException e) {
            Log.e("Easy Magnifier Cam2", "openCamera - CameraAccessException", e);
        } catch (InterruptedException e) {
            Log.e("Easy Magnifier Cam2", "Interrupted while opening the camera", e);
        }
    }

    /**
     * Turns the preview to the display's rotation and scales it to fill the view.
     */
    void configureTransform(int viewWidth, int viewHeight) {
        // Nothing can be mapped before openCamera has chosen a preview size.
        if (previewSize == null) {
            return;
        }
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        // In landscape the buffer is centred on the view, mapped onto it, scaled to cover it and
        // turned. ROTATION_90 is 1, so the turn is 90 * (1 - 2) = -90 degrees; ROTATION_270 is 3,
        // which gives 90.
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            RectF bufferRect = new RectF(0, 0, previewSize.getHeight(), previewSize.getWidth());
            bufferRect.offset(viewRect.centerX() - bufferRect.centerX(), viewRect.centerY() - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            // The larger ratio makes the buffer cover the view: a 640x480 view over 1280x720 gives
            // max(480/720, 640/1280) = 0.667.
            float scale = Math.max((float) viewHeight / previewSize.getHeight(), (float) viewWidth / previewSize.getWidth());
            matrix.postScale(scale, scale, viewRect.centerX(), viewRect.centerY());
            matrix.postRotate(90 * (rotation - 2), viewRect.centerX(), viewRect.centerY());
        } else if (rotation == Surface.ROTATION_180) {
            matrix.postRotate(180, viewRect.centerX(), viewRect.centerY());
        }
        textureView.setTransform(matrix);
    }

    /**
     * Called once the camera is open: a preview request on the texture and a session for it.
     */
    void createCameraPreviewSession() {
        try {
            SurfaceTexture texture = textureView.getSurfaceTexture();
            // The buffer size is set to previewSize so that the texture receives frames at the
            // size chosen in openCamera.
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            Surface surface = new Surface(texture);
            previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            // A request may only target surfaces its session was created with, so this one Surface
            // is both the target and the session's only output.
            previewRequestBuilder.addTarget(surface);
            // Session setup finishes asynchronously in PreviewSessionCallback on the background
            // thread.
            cameraDevice.createCaptureSession(Arrays.asList(surface), new PreviewSessionCallback(this), backgroundHandler);
        } catch (CameraAccessException e) {
            Log.e("Easy Magnifier Cam2", "createCameraPreviewSession - CameraAccessException", e);
        }
    }

    void applyFocusMode() {
        // Only the builder changes; the camera sees the mode with the next request issued from it.
        previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                macroEnabled ? CaptureRequest.CONTROL_AF_MODE_MACRO : CaptureRequest.CONTROL_AF_MODE_AUTO);
    }

    void applyFlashMode() {
        // Torch mode keeps the light on for as long as the preview runs.
        previewRequestBuilder.set(CaptureRequest.FLASH_MODE,
                flashOn ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
    }

    void setZoom(CaptureRequest.Builder builder) {
        // With no crop from the zoom bar, the builder's current crop is left as it is.
        if (cropRegion != null) {
            builder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion);
        }
    }

    /**
     * Restarts the repeating preview with the builder's settings; its results reach
     * FocusCaptureCallback.
     */
    static void updatePreview(CamVer2_Activity activity, CaptureRequest.Builder builder) {
        // The crop is written before posting, so every restart of the repeating request keeps the
        // current zoom.
        activity.setZoom(builder);
        activity.backgroundHandler.post(new RepeatingRequestWithCallbackRunnable(activity, builder,
                activity.captureCallback, activity.backgroundHandler));
    }

    /**
     * Starts an autofocus scan; FocusCaptureCallback waits for the lock in state 1.
     */
    void lockFocus() {
        // Written into the shared builder, so later requests built from it also carry START until
        // cancelFocusTrigger or resumePreview rewrites the trigger.
        previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
        // State 1 is set before the capture is posted, so the capture's result already finds the
        // wait-for-lock state.
        captureState = 1;
        backgroundHandler.post(new CaptureRunnable(this, previewRequestBuilder, captureCallback, backgroundHandler));
    }

    /**
     * Focus is locked: one capture cancels the trigger. It runs at once, before resumePreview
     * sets the trigger back to idle.
     */
    void cancelFocusTrigger() {
        previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
        // The null callback keeps this capture's result away from captureState handling.
        new CaptureRunnable(this, previewRequestBuilder, null, backgroundHandler).run();
    }

    void resumePreview() {
        // State 0 comes first, so results of the restarted preview count as live preview; IDLE
        // keeps later frames from starting another scan.
        captureState = 0;
        previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
        updatePreview(this, previewRequestBuilder);
    }

    /**
     * Long press and camera icon: on the live preview the next result takes the picture; on a held
     * picture the live preview resumes.
     */
    static void toggle(CamVer2_Activity activity) {
        // Any state other than 4 becomes 5, including 1 while a focus lock is still pending.
        if (activity.captureState == 4) {
            activity.resumePreview();
        } else {
            activity.captureState = 5;
        }
    }

    /**
     * Holds the shown frame and saves it as a new picture in the pictures folder.
     */
    void capturePicture() {
        // State 4 marks the frame as held, so the next toggle resumes the preview.
        captureState = 4;
        try {
            // Stopping the repeating request leaves the last frame on the texture, and that frame
            // is what gets saved.
            captureSession.stopRepeating();
        } catch (CameraAccessException e) {
            Log.e("Easy Magnifier Cam2", "capturePicture - CameraAccessException", e);
        }
        // The bitmap is read from the view, so saving starts on the UI thread.
        runOnUiThread(this::savePicture);
    }

    private void savePicture() {
        // The folder may not exist yet.
        ImageScanner.picturesFolder().mkdirs();
        File file = ImageScanner.newPictureFile();
        // The bitmap is taken on the UI thread, and the file is written on the background thread.
        backgroundHandler.post(new BitmapSaveTask(textureView.getBitmap(), file));
        CamVer1_Activity.playShutterSound(this, mediaPlayer);
    }

    public void toggleLight(View view) {
        // The tap is ignored before a session exists and after onPause has closed it.
        if (captureSession == null) {
            return;
        }
        // The opposite of flashOn is requested, and only the icon flips at once; flashOn itself is
        // not changed here.
        previewRequestBuilder.set(CaptureRequest.FLASH_MODE,
                flashOn ? CaptureRequest.FLASH_MODE_OFF : CaptureRequest.FLASH_MODE_TORCH);
        sunIcon.setImageResource(flashOn ? R.drawable.sun : R.drawable.sun_yellow);
        // One capture carries the change to FlashModeCallback, then the repeating preview restarts
        // with the new mode.
        backgroundHandler.post(new CaptureRunnable(this, previewRequestBuilder, new FlashModeCallback(this), backgroundHandler));
        updatePreview(this, previewRequestBuilder);
    }

    public void toggleFocus(View view) {
        if (captureSession == null) {
            return;
        }
        // As with the torch, the opposite of macroEnabled is requested and the flag itself is not
        // set here.
        previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                macroEnabled ? CaptureRequest.CONTROL_AF_MODE_AUTO : CaptureRequest.CONTROL_AF_MODE_MACRO);
        // The toast names the mode being switched to.
        toast = Toast.makeText(context, macroEnabled ? "Auto Focus" : "Macro Focus", toastDuration);
        toast.show();
        backgroundHandler.post(new CaptureRunnable(this, previewRequestBuilder, new AutoFocusCallback(this), backgroundHandler));
        updatePreview(this, previewRequestBuilder);
    }

    public void openPictures(View view) {
        String state = Environment.getExternalStorageState();
        // Read-only storage is enough for viewing pictures.
        if (state.equals(Environment.MEDIA_MOUNTED) || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            Intent intent = new Intent(this, ImageDetailActivity.class);
            // Index 0 is the newest picture, since ImageScanner lists pictures newest first.
            intent.putExtra("extra_image", 0);
            startActivity(intent);
        } else {
            toast = Toast.makeText(context, getString(R.string.storage_unavailable), toastDuration);
            toast.show();
        }
    }
}
