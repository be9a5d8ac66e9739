package com.valvotec;

import android.view.View;

final class DeleteOkListener implements View.OnClickListener {
    DeleteOkListener(DeleteConfirmDialog deleteConfirmDialog) {
        dialog = deleteConfirmDialog;
    }

    @Override
    public final void onClick(View v) {
        // Reads the static listener at click time. The deletion runs before this.dialog.dismiss().
        DeleteConfirmListener deleteConfirmListener = DeleteConfirmDialog.listener;
        deleteConfirmListener.onDeleteConfirmed();
        this.dialog.dismiss();

    }
    final DeleteConfirmDialog dialog ;

}
