/*
 * Takes a Camera1 picture on a plain click, unlike CameraClickListener, which only requests focus.
 */
package com.valvotec;

import android.view.View;

final class CameraTapListener implements View.OnClickListener {
    final CamVer1_Activity activity;

    CameraTapListener (CamVer1_Activity activity){
        this.activity=activity;
    }
    public final void onClick(View view) {
        activity.takePicture();
    }
}
