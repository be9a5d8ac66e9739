/*
 * Takes a Camera1 picture on a long press.
 */
package com.valvotec;

import android.view.View;

final class CameraLongPressListener implements View.OnLongClickListener {
    final CamVer1_Activity activity;

    CameraLongPressListener (CamVer1_Activity activity) {
        this.activity=activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        activity.takePicture();
        // Returning true consumes the long press, so no click event follows it.
        return true;
    }
}
