/*
 * Handles the outcome of opening the camera for CamVer2_Activity. On open it stores the device in
 * the activity and starts the preview session. On disconnect or error it closes the device and
 * clears the activity's reference. An error also shows a dialog, with a message chosen from the
 * error code, and finishes the activity. Each callback releases the activity's cameraOpenCloseLock
 * first, so anything waiting on it is let go whether the open succeeds or fails.
 */
package com.valvotec;

import android.hardware.camera2.CameraDevice;
import android.util.Log;

final class CameraStateCallback extends CameraDevice.StateCallback {
    final CamVer2_Activity activity;

    CameraStateCallback(CamVer2_Activity camVer2_Activity) {
        this.activity = camVer2_Activity;
    }

    @Override // android.hardware.camera2.CameraDevice.StateCallback
    public final void onError(CameraDevice cameraDevice, int error) {
        String string;
        // Codes other than the three named below get the generic message.
        switch (error) {
            case ERROR_CAMERA_IN_USE:
                string = this.activity.getString(R.string.open_error_inuse);
                break;
            case ERROR_MAX_CAMERAS_IN_USE:
                string = this.activity.getString(R.string.open_error_max_inuse);
                break;
            case ERROR_CAMERA_DISABLED:
                string = this.activity.getString(R.string.open_error_disabled);
                break;
            default:
                string = this.activity.getString(R.string.open_error_other);
                break;
        }
        Log.e("Easy Magnifier Cam2", "Camera open error  = " + string);
        // The dialog is built and shown before finish() runs, using the activity as host and its
        // context.
        PermissionDialogHelper permissionDialogHelper = new PermissionDialogHelper(this.activity, this.activity.context);
        PermissionDialogHelper.createDialog(permissionDialogHelper, string);
        PermissionDialogHelper.showDialog(permissionDialogHelper);
        this.activity.cameraOpenCloseLock.release();
        cameraDevice.close();
        // Clearing the reference after close keeps the activity from holding a closed device.
        this.activity.cameraDevice = null;
        this.activity.finish();
    }

    @Override // android.hardware.camera2.CameraDevice.StateCallback
    public final void onOpened(CameraDevice cameraDevice) {
        this.activity.cameraOpenCloseLock.release();
        // The device is stored before the preview session is started, so the activity holds it
        // when createCameraPreviewSession runs.
        this.activity.cameraDevice = cameraDevice;
        this.activity.createCameraPreviewSession();
    }

    @Override // android.hardware.camera2.CameraDevice.StateCallback
    public final void onDisconnected(CameraDevice cameraDevice) {
        this.activity.cameraOpenCloseLock.release();
        cameraDevice.close();
        // Unlike onError, no dialog is shown and the activity is not finished.
        this.activity.cameraDevice = null;
    }
}
