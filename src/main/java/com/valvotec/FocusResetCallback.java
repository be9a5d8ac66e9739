package com.valvotec;

import android.hardware.Camera;

final class FocusResetCallback implements Camera.AutoFocusCallback {
    final CamVer1_Activity activity;

    FocusResetCallback (CamVer1_Activity activity){
        this.activity=activity;
    }
    /**
     * The success flag is ignored; every focus result cancels autofocus and clears bAutoFocusing.
     */
    public final void onAutoFocus(boolean success, Camera camera) {
        this.activity.camera.cancelAutoFocus();
        CamVer1_Activity.bAutoFocusing = false;
    }

}
