/*
 * Keeps the flashlight and the light button's icon in step with the button's checked state.
 */
package com.valvotec;

import android.view.View;

final class LightStateListener implements View.OnClickListener {
    final Magnify_Activity activity;
    LightStateListener(Magnify_Activity activity){
        this.activity=activity;
    }

    @Override
    public final void onClick(View view) {
        // A toggle button flips its checked state before onClick runs, so isChecked() already
        // holds the new state: checked turns the light on.
        if (activity.lightButton.isChecked()) {
            activity.lightButton.setBackground(activity.getResources().getDrawable(R.drawable.sunny_yellow));
            activity.flashlight.turnOn();
        } else {
            activity.flashlight.turnOff();
            activity.lightButton.setBackground(activity.getResources().getDrawable(R.drawable.sunny_black));
            activity.lightButton.setChecked(false);
        }
    }

}
