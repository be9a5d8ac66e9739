package com.valvotec;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * "Tasty" button of the apps screen: opens that app's store page.
 */
final class TastyClickListener implements View.OnClickListener {
    final Appsbym activity;

    TastyClickListener(Appsbym activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.valvotec.tasty")));
    }
}
