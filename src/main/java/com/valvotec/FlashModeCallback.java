/*
 * Keeps the static flashOn flag of CamVer2_Activity in step with the flash mode reported in each
 * completed capture: OFF clears it and TORCH sets it.
 */
package com.valvotec;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

final class FlashModeCallback extends CameraCaptureSession.CaptureCallback {
    @Override
    public final void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        // Any mode other than OFF and TORCH leaves the flag unchanged.
        switch(result.get(CaptureResult.FLASH_MODE).intValue()) {
            // A single-shot flash reports FLASH_MODE_SINGLE and falls to the default, so flashOn
            // reflects only torch use.
            case CaptureResult.FLASH_MODE_OFF:
                CamVer2_Activity.flashOn = false;
                return;
            case CaptureResult.FLASH_MODE_TORCH:
                CamVer2_Activity.flashOn = true;
                return;
            default:
                return;
        }
    }
    /**
     * Stored at construction; onCaptureCompleted writes the static flag rather than this instance.
     */
    final CamVer2_Activity activity;

    FlashModeCallback(CamVer2_Activity activity) {
        this.activity = activity;
    }
}
