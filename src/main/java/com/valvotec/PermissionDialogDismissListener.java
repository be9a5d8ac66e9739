/*
 * Positive-button handler for the dialog of PermissionDialogHelper; pressing the button only
 * dismisses the dialog.
 */
package com.valvotec;

import android.content.DialogInterface;

final class PermissionDialogDismissListener implements DialogInterface.OnClickListener {
    PermissionDialogDismissListener(PermissionDialogHelper permissionDialogHelper) {
        helper = permissionDialogHelper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();


    }
    final PermissionDialogHelper helper;
}
