/*
 * Starts or replaces the activity's repeating request from a builder with no per-frame callback,
 * and logs failures instead of throwing them.
 */
package com.valvotec;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CaptureRequest;
import android.util.Log;

final class RepeatingRequestRunnable implements Runnable {
    final CamVer2_Activity activity;
    final CaptureRequest.Builder requestBuilder;

    RepeatingRequestRunnable(CamVer2_Activity activity, CaptureRequest.Builder requestBuilder) {
        this.activity = activity;
        this.requestBuilder = requestBuilder;
    }

    public final void run() {
        try
        {
            // The builder is built when run() executes, so changes made to it before then are
            // included.
            this.activity.captureSession.setRepeatingRequest(this.requestBuilder.build(), null, null);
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
