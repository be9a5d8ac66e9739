/*
 * Handles the "love it" answer by opening the app's store page, saving "dontshowagain" as true and
 * dismissing the dialog.
 */
package com.valvotec;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

final class RateClickListener implements View.OnClickListener {
    final AppRaterDialog dialog;
    final SharedPreferences.Editor editor;

    RateClickListener(AppRaterDialog dialog, SharedPreferences.Editor editor) {
        this.dialog = dialog;
        this.editor = editor;
    }

    public final void onClick(View view) {
        // startActivity runs first, so if it throws, the flag is not saved and the dialog stays
        // open.
        dialog.getActivity().startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.valvotec")));
        if (editor != null) {
            editor.putBoolean("dontshowagain", true);
            editor.commit();
        }
        dialog.dismiss();
    }
}
