/*
 * Writes the captured picture bytes to the file the Camera1 activity chooses, then restarts the
 * preview and clears the capturing and autofocus flags so that a new shot can start.
 */
package com.valvotec;

import android.hardware.Camera;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class PictureSaveCallback implements Camera.PictureCallback {
    final CamVer1_Activity activity;

    PictureSaveCallback(CamVer1_Activity activity) {
        this.activity = activity;
    }

    public final void onPictureTaken(byte[] data, Camera camera)
    {
        File pictureFile = this.activity.getOutputMediaFile();
        // With no target file from getOutputMediaFile, nothing is written and the preview is not restarted
        // either.
        if (pictureFile == null) {
            Log.e("Easy Magnifier - Cam1", "pictureFile = null");
            return;
        }
        try
        {
            // try-with-resources closes the stream even when the write fails; write errors are
            // only logged, and the preview is still restarted below.
            try (FileOutputStream outputStream = new FileOutputStream(pictureFile)) {
                outputStream.write(data);
            }
        }
        catch (FileNotFoundException e) {
            Log.e("Easy Magnifier - Cam1", "FileNotFoundException: " + e.getLocalizedMessage());
        }
        catch (IOException e) {
            Log.e("Easy Magnifier - Cam1", "IOException: " + e.getLocalizedMessage());
        }
        if (this.activity.camera != null)
        {
            // Camera1 stops the preview after taking a picture, so it is restarted here;
            // bCapturing and bAutoFocusing are cleared only when the camera still exists.
            this.activity.camera.stopPreview();
            this.activity.camera.startPreview();
            CamVer1_Activity.bCapturing = false;
            this.activity.camera.cancelAutoFocus();
            CamVer1_Activity.bAutoFocusing = false;
        }

    }
}
