/*
 * Records whether macro autofocus is in effect: after each completed capture it reads the reported
 * focus mode and sets or clears the static macroEnabled flag on CamVer2_Activity, which the camera
 * screen reads as shared state.
 */
package com.valvotec;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

final class AutoFocusCallback extends CameraCaptureSession.CaptureCallback {
    final CamVer2_Activity activity;

    AutoFocusCallback(CamVer2_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        // MACRO sets the flag. AUTO and CONTINUOUS_PICTURE clear it. OFF, CONTINUOUS_VIDEO and EDOF
        // leave it as is.
        switch (result.get(CaptureResult.CONTROL_AF_MODE).intValue()) {
            // Falls through to the break of the OFF case.
            case CaptureResult.CONTROL_AF_MODE_AUTO:
                CamVer2_Activity.macroEnabled = false;
            case CaptureResult.CONTROL_AF_MODE_OFF:
                break;
            case CaptureResult.CONTROL_AF_MODE_MACRO:
                CamVer2_Activity.macroEnabled = true;
                break;
            // These return at once instead of breaking; the effect is the same, and the flag is
            // untouched.
            case CaptureResult.CONTROL_AF_MODE_CONTINUOUS_VIDEO:
            case CaptureResult.CONTROL_AF_MODE_EDOF:
                return;
            case CaptureResult.CONTROL_AF_MODE_CONTINUOUS_PICTURE:
                CamVer2_Activity.macroEnabled = false;
                break;
            // Focus-mode values outside the listed constants also leave the flag unchanged.
            default:
                return;
        }
        return;
    }
}
