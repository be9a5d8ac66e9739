/*
 * Makes a click on the view request autofocus from the Camera1 activity.
 */
package com.valvotec;

import android.view.View;

final class CameraClickListener implements View.OnClickListener {
    final CamVer1_Activity activity;

    CameraClickListener (CamVer1_Activity activity){
        this.activity=activity;
    }
    public final void onClick(View view) {
        activity.requestAutoFocus();
    }
}
