/*
 * Click handler that calls lockFocus on the CamVer2_Activity it was built with, once per click.
 */
package com.valvotec;

import android.view.View;

final class CamClickListener implements View.OnClickListener {

    CamClickListener(CamVer2_Activity cam2) {
        activity = cam2;
    }

    @Override
    public final void onClick(View v) {
        activity.lockFocus();
    }

    final CamVer2_Activity activity;
}
