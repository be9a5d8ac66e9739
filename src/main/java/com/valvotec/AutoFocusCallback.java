package com.valvotec;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

/**
 * Copies the reported autofocus mode into the static CamVer2_Activity.macroEnabled.
 */
final class AutoFocusCallback extends CameraCaptureSession.CaptureCallback {
    final CamVer2_Activity activity;

    AutoFocusCallback(CamVer2_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        // 2 (MACRO) sets the flag. 1 (AUTO) and 4 (CONTINUOUS_PICTURE) clear it. 0, 3 and 5 leave
        // it as is.
        switch (result.get(CaptureResult.CONTROL_AF_MODE).intValue()) {
            // Falls through to the break of case 0.
            case 1:
                CamVer2_Activity.macroEnabled = false;
            case 0:
                break;
            case 2:
                CamVer2_Activity.macroEnabled = true;
                break;
            case 3:
            case 5:
                return;
            case 4:
                CamVer2_Activity.macroEnabled = false;
                break;
            default:
                return;
        }
        return;
    }
}
