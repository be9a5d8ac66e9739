/*
 * Drives the focus step from capture results, based on the activity's captureState. Progressed and
 * completed results both go through one handler. In state 5 each result calls capturePicture. In
 * state 1 it waits for autofocus to lock, or gives up after too many frames without a focus state,
 * and then resumes the preview. Other states ignore results. frameCount lasts across results and
 * goes back to 0 whenever the state 1 wait ends.
 */
package com.valvotec;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

final class FocusCaptureCallback extends CameraCaptureSession.CaptureCallback {
    final CamVer2_Activity activity;
    int frameCount = 0;
    int maxAttempts = 500;

    FocusCaptureCallback(CamVer2_Activity camVer2_Activity) {
        this.activity = camVer2_Activity;
    }

    private void handleResult(CaptureResult result) {
        int i = this.activity.captureState;
        // This is checked before the switch, so every result that arrives while captureState stays
        // 5 calls capturePicture again.
        if (i == 5) {
            this.activity.capturePicture();
            return;
        }
        switch (i) {
            case 0:
                return;
            case 1:
                // Progressed and completed results both count, so one capture can add more than
                // one.
                this.frameCount++;
                Integer num = result.get(CaptureResult.CONTROL_AF_STATE);
                if (num == null) {
                    // No focus state reported: give up after too many frames
                    if (this.frameCount > this.maxAttempts) {
                        this.frameCount = 0;
                        this.activity.resumePreview();
                        return;
                    }
                    return;
                } else if (CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == num.intValue() || CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == num.intValue()) {
                    // The focus trigger is cancelled before the preview resumes.
                    this.activity.cancelFocusTrigger();
                    this.frameCount = 0;
                    this.activity.resumePreview();
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
    public final void onCaptureProgressed(CameraCaptureSession cameraCaptureSession, CaptureRequest captureRequest, CaptureResult captureResult) {
        handleResult(captureResult);
    }

    @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
    public final void onCaptureCompleted(CameraCaptureSession cameraCaptureSession, CaptureRequest captureRequest, TotalCaptureResult totalCaptureResult) {
        handleResult(totalCaptureResult);
    }
}
