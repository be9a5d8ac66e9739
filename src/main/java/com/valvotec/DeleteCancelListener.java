package com.valvotec;

import android.view.View;

/**
 * Cancel leaves the files alone; only dialog.dismiss() is called.
 */
final class DeleteCancelListener implements View.OnClickListener {
    DeleteCancelListener(DeleteConfirmDialog deleteConfirmDialog) {
        dialog = deleteConfirmDialog;
    }

    @Override
    public final void onClick(View v) {

        dialog.dismiss();

    }
    final DeleteConfirmDialog dialog ;
}
