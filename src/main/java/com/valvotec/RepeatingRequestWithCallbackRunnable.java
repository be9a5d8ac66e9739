/*
 * Starts the activity's repeating request from a builder built at run time, like
 * RepeatingRequestRunnable, but passes a capture callback and the handler whose thread receives
 * the results.
 */
package com.valvotec;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.util.Log;

final class RepeatingRequestWithCallbackRunnable implements Runnable {
    final CamVer2_Activity activity;
    final CaptureRequest.Builder requestBuilder;
    /**
     * Receives per-frame capture results for the repeating request.
     */
    final CameraCaptureSession.CaptureCallback callback;
    /**
     * Thread for the callback; under the Camera2 API, a null handler means the current thread's
     * looper.
     */
    final Handler handler;

    RepeatingRequestWithCallbackRunnable(CamVer2_Activity activity, CaptureRequest.Builder requestBuilder, CameraCaptureSession.CaptureCallback callback, Handler handler) {
        this.activity = activity;
        this.requestBuilder = requestBuilder;
        this.callback =callback;
        this.handler=handler;
    }

    public final void run() {
        try
        {
            this.activity.captureSession.setRepeatingRequest(this.requestBuilder.build(), this.callback, this.handler);
            return;
        }
        catch (CameraAccessException t) {
            Log.e("Easy Magnifier Cam2", "Failed to start camera preview because it couldn't access camera", t);
            return;
        }
        catch (IllegalStateException ex) {
            Log.e("Easy Magnifier Cam2", "Failed to start camera preview.", ex);
            return;
        }
        catch (NullPointerException e)
        {
            Log.e("Easy Magnifier Cam2", "Null pointer in setRepeatingRequest.", e);
        }
    }

}
