/*
 * Builds and shows a non-cancelable permission alert: createDialog makes the dialog and stores it
 * on the helper, and showDialog later shows that stored dialog.
 */
package com.valvotec;

import android.app.AlertDialog;
import android.content.Context;

public final class PermissionDialogHelper {
    Context context;
    AlertDialog dialog;
    final CamVer2_Activity cameraActivity;

    public PermissionDialogHelper(CamVer2_Activity cameraActivity, Context context) {
        this.cameraActivity = cameraActivity;
        this.context = context;
    }

    static AlertDialog createDialog(PermissionDialogHelper helper, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(helper.context);
        builder.setTitle(R.string.permission_title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.permission_dialog_ok, new PermissionDialogDismissListener(helper));
        // Back presses and outside taps don't close it, so only OK dismisses it.
        builder.setCancelable(false);
        helper.dialog = builder.create();
        return helper.dialog;
    }

    static void showDialog(PermissionDialogHelper helper) {
        // Does nothing before createDialog has run or while the dialog is already visible.
        if (helper.dialog != null && !helper.dialog.isShowing()) {
            helper.dialog.show();
        }
    }
}
