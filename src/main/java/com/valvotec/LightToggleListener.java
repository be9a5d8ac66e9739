package com.valvotec;

import android.view.View;

/**
 * Always ends with the light off and the button reset to the unchecked black icon before
 * startCameraActivity runs.
 */
final class LightToggleListener implements View.OnClickListener {
    final Magnify_Activity activity;
    LightToggleListener(Magnify_Activity activity){
        this.activity=activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.lightButton.isChecked()) {
            activity.flashlight.turnOff();
            activity.lightButton.setChecked(false);
            activity.lightButton.setBackground(activity.getResources().getDrawable(R.drawable.sunny_black));
        }
        Magnify_Activity.startCameraActivity(activity);
    }

}
