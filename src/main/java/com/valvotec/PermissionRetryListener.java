/*
 * Handles the permission dialog's button by asking the system for the required permissions again
 * and then closing the dialog.
 */
package com.valvotec;

import android.content.Context;
import android.content.DialogInterface;

final class PermissionRetryListener implements DialogInterface.OnClickListener{
    final Context context;
    PermissionRetryListener(Context context){
        this.context=context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PermissionUtils.requestPermissions(context);
        dialog.dismiss();
    }
}
