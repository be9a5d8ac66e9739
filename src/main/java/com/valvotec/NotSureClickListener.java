/*
 * Handles the "not sure" answer by resetting the stored "launchcount" to 0 and dismissing the
 * dialog.
 */
package com.valvotec;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

final class NotSureClickListener implements View.OnClickListener {
    final AppRaterDialog dialog;
    final SharedPreferences.Editor editor;

    NotSureClickListener(AppRaterDialog dialog, SharedPreferences.Editor editor) {
        this.dialog = dialog;
        this.editor = editor;
    }

    public final void onClick(View view) {
        Log.e(AppRaterDialog.TAG, "Clicked on Not Sure");
        // Unlike the other two answers, this one leaves "dontshowagain" untouched.
        if (editor != null) {
            editor.putLong("launchcount", 0L);
            editor.commit();
        }
        dialog.dismiss();
    }
}
