/*
 * Callback that DeleteOkListener invokes once the user confirms a deletion.
 */
package com.valvotec;

public interface DeleteConfirmListener {
    void onDeleteConfirmed();
}
