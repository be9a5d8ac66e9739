/*
 * Long-press handler that calls CamVer2_Activity.toggle and returns true, which consumes the press
 * so no click follows.
 */
package com.valvotec;

import android.view.View;

final class LongPressToggleListener implements View.OnLongClickListener {
    LongPressToggleListener(CamVer2_Activity cam2) {
        activity = cam2;
    }


    @Override
    public final boolean onLongClick(View v) {
        CamVer2_Activity.toggle(this.activity);
        return true;

    }

    final CamVer2_Activity activity;
}
