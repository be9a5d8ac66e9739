/*
 * Handles the rater dialog's "no" answer by opening a support email on Lollipop and later, saving
 * "dontshowagain" as true and dismissing the dialog.
 */
package com.valvotec;

import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;

final class NoThanksClickListener implements View.OnClickListener {
    final AppRaterDialog dialog;
    final SharedPreferences.Editor editor;

    NoThanksClickListener(AppRaterDialog dialog, SharedPreferences.Editor editor) {
        this.dialog = dialog;
        this.editor = editor;
    }

    public final void onClick(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SupportEmailSender.sendSupportEmail(dialog.getActivity(), "support request", CamVer2_Activity.focusModes);
        }
        // A null editor skips only the write; the dialog is still dismissed.
        if (editor != null) {
            editor.putBoolean("dontshowagain", true);
            editor.commit();
        }
        dialog.dismiss();
    }
}
