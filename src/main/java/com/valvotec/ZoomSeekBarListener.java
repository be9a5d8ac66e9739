/*
 * Turns seek-bar progress into a digital zoom crop for the camera preview. Each change reads the
 * maximum digital zoom and the active array size of the camera, computes a centered crop
 * rectangle, stores it in the cropRegion of the activity and applies it via setZoom and
 * updatePreview.
 */
package com.valvotec;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.Toast;

final class ZoomSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    ZoomSeekBarListener(CamVer2_Activity cam2) {

        activity = cam2;
        progress = 0;
        zoomOffset = 0;
        zoomFactor = 0.0F;

    }


    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Stored before the zoom math, so the offset below uses the new value.
        this.progress = progress;

        try {
            // With no camera id set, the change is only recorded in progress.
            if (activity.cameraId != null) {
                CameraManager cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(activity.cameraId);
                // Example: max zoom 4.0 gives value 35 and zoomFactor 0.175. Progress 40 gives
                // offset 7. With a 4000x3000 array the crop is Rect(800, 600, 3200, 2400).
                float value = ((characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM)).floatValue() * 10.0f) - 5.0f;
                zoomFactor = ((value / 100.0f) / 2.0f);
                Rect rect = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);

                // The offset grows linearly with progress; with zoomFactor 0.175, progress 100
                // gives 17.
                zoomOffset = (int) (this.progress * zoomFactor);

                float trailingPixelMultW = rect.width() / value;
                float trailingPixelMultH = rect.height() / value;
                int croppedWidth = (int) (trailingPixelMultW * zoomOffset);
                int croppedHeight = (int) (trailingPixelMultH * zoomOffset);
                // Subtracting the low two bits rounds each margin down to a multiple of 4; for
                // example, 801 becomes 800.
                croppedWidth = croppedWidth - (croppedWidth & 3);
                croppedHeight = croppedHeight - (croppedHeight & 3);

                // Equal margins are cut from both sides, so the crop stays centered on the sensor.
                activity.cropRegion = new Rect(croppedWidth,croppedHeight,rect.width()- croppedWidth,rect.height()- croppedHeight);

                // The new crop reaches the camera only through these two activity calls on
                // previewRequestBuilder.
                activity.setZoom(activity.previewRequestBuilder);
                CamVer2_Activity.updatePreview(activity, activity.previewRequestBuilder);
                return;
            }
        } catch (CameraAccessException e2) {
            Log.e("Easy Magnifier Cam2", "in zoom onprogressChangaed - CameraAccessException");
            e2.printStackTrace();
            return;
        } catch (IllegalArgumentException e3) {
            // An unknown camera id shows the zoom_not_supported toast, which is stored in the
            // toast field of the activity.
            Log.e("Easy Magnifier Cam2", "in  zoom onprogressChangaed - CameraId does not match any known camera device");

            this.activity.toast = Toast.makeText(this.activity.context,
                    activity.getString(R.string.zoom_not_supported), activity.toastDuration);

            activity.toast.show();

            e3.printStackTrace();
            return;
        }


    }

   @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {

    }
    final CamVer2_Activity activity;

    /**
     * Last progress, with the offset and factor derived from it, kept on the instance between
     * changes.
     */
    int progress;
    int zoomOffset;
    float zoomFactor;
}
