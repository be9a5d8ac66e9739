/*
 * Click handler that calls CamVer2_Activity.toggle on its activity, the same action
 * LongPressToggleListener runs on a long press.
 */
package com.valvotec;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
    ToggleClickListener(CamVer2_Activity cam2) {
        activity = cam2;
    }

    @Override
    public final void onClick(View v) {
        CamVer2_Activity.toggle(this.activity);
    }

    final CamVer2_Activity activity;
}
