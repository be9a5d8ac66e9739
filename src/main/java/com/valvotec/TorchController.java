/*
 * Switches the flash torch through the legacy Camera API. turnOn opens the camera, sets torch
 * mode, starts a preview and keeps the camera in a field. turnOff reuses that camera to set the
 * mode to off, stop the preview and release it, so calls must alternate. Errors show as short
 * toasts.
 */
package com.valvotec;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.widget.Toast;

public class TorchController {
    private static final String TAG = "TorchController";

    /**
     * Held open between turnOn and turnOff; it is null while the torch is off or after a failure.
     */
    private Camera camera;
    private Camera.Parameters parameters;

    private Context context;
    public TorchController(Context context) {
        this.context = context;
    }

    private void showInUseError() {
        int duration = Toast.LENGTH_SHORT;
        Toast.makeText(context,
                context.getString(R.string.open_error_inuse), duration).show();
    }

    private void showTorchError() {
        int duration = Toast.LENGTH_SHORT;
        Toast.makeText(context,
                context.getString(R.string.torch_support), duration).show();
    }

    public final void turnOn() {

        PermissionUtils.checkPermissions(context);

        try{
            // Camera.open takes the first back-facing camera and returns null when there is none.
            camera = Camera.open();
            if (camera == null) {
                showInUseError();
                return;
            }
            parameters = camera.getParameters();
            parameters.setFlashMode("torch");
            // A null flash mode after setting torch counts as no flash support, and the camera is
            // released so it can be opened again.
            if (parameters.getFlashMode() == null) {
                camera.release();
                camera = null;
                showTorchError();
                return;
            }
            camera.setParameters(parameters);
            camera.startPreview();

        } catch (Exception e) {
            // Open failures, such as the camera being in use, end here with the torch-support
            // message.
            Toast.makeText(context,context.getString(R.string.torch_support),Toast.LENGTH_SHORT).show();
        }
    }

    public final void turnOff() {

        PermissionUtils.checkPermissions(context);
        try{
            // Without a camera from turnOn, the in-use message is shown.
            if (camera == null) {
                showInUseError();
                return;
            }
            parameters = camera.getParameters();
            parameters.setFlashMode("off");
            if (parameters.getFlashMode() == null) {
                camera.release();
                camera = null;
                showTorchError();
                return;
            }
            camera.setParameters(parameters);
            camera.stopPreview();
            camera.release();
            camera = null;

        } catch (Exception e) {
            Log.e(TAG, "Problem turning torch off");
            e.printStackTrace();
        }
    }

}
