/*
 * Receives the Camera2 capture session result. On failure it shows a toast; on success it stores
 * the session in the activity, applies focus and flash settings, restarts the repeating preview
 * from previewRequestBuilder and locks focus.
 */
package com.valvotec;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.util.Log;
import android.widget.Toast;

final class PreviewSessionCallback extends CameraCaptureSession.StateCallback {
    final CamVer2_Activity activity;

    PreviewSessionCallback(CamVer2_Activity activity) {
        this.activity = activity;
    }

    public final void onConfigureFailed(CameraCaptureSession session) {
        Toast.makeText(this.activity.context, "Failed to configure", Toast.LENGTH_SHORT).show();
    }

    public final void onConfigured(CameraCaptureSession session)
    {
        // The camera may have been closed before configuration finished; in that case the session
        // is not stored.
        if (this.activity.cameraDevice == null) {
            return;
        }

        this.activity.captureSession = session;

        if (this.activity.captureSession == null) {
            return;
        }
        try
        {
            this.activity.applyFocusMode();
            this.activity.applyFlashMode();
            // Any queued repeating or in-flight captures are cleared after applyFocusMode and
            // applyFlashMode and before the request is built and lockFocus runs.
            this.activity.captureSession.stopRepeating();
            this.activity.captureSession.abortCaptures();
            // previewRequest keeps a built snapshot, while updatePreview receives the builder
            // itself.
            this.activity.previewRequest = this.activity.previewRequestBuilder.build();
            CamVer2_Activity.updatePreview(this.activity, this.activity.previewRequestBuilder);
            this.activity.lockFocus();
            return;
        } catch (CameraAccessException e) {
            Log.e("Easy Magnifier Cam2", "in createCamera Preview onConfigured- CameraAccessException");
            e.printStackTrace();
            return;
        } catch(IllegalStateException e) {
            Log.e("Easy Magnifier Cam2", "Camera already closed");
            e.printStackTrace();
        }

    }
}
