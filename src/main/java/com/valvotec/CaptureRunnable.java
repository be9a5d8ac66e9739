package com.valvotec;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.util.Log;

/**
 * Issues one capture with the builder's current settings on the activity's session. Failures are
 * logged and not rethrown.
 */
final class CaptureRunnable implements Runnable {
    final CaptureRequest.Builder builder;
    final CameraCaptureSession.CaptureCallback callback;
    final Handler handler;
    final CamVer2_Activity activity;

    CaptureRunnable(CamVer2_Activity camVer2_Activity, CaptureRequest.Builder builder, CameraCaptureSession.CaptureCallback captureCallback, Handler handler) {
        this.activity = camVer2_Activity;
        this.builder = builder;
        this.callback = captureCallback;
        this.handler = handler;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String str;
        Exception exc;
        try {
            // The session is read when this runs, not when it is constructed, so a null session
            // lands in the NullPointerException branch below.
            // build() runs on every call, so changes made to the builder before this runs are
            // included.
            this.activity.captureSession.capture(this.builder.build(), this.callback, this.handler);
            return;
        } catch (CameraAccessException e) {
            exc = e;
            str = "Failed to start camera preview because it couldn't access camera";
        } catch (IllegalStateException e2) {
            exc = e2;
            str = "Failed to start camera preview.";
        } catch (NullPointerException e3) {
            exc = e3;
            str = "Null pointer in setRepeatingRequest.";
        }
        Log.e("Easy Magnifier Cam2", str, exc);
    }
}
