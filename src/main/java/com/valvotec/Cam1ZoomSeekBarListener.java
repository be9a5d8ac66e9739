package com.valvotec;

import android.widget.SeekBar;

final class Cam1ZoomSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final CamVer1_Activity activity;
    int zoomLevel;

    Cam1ZoomSeekBarListener (CamVer1_Activity activity) {
        this.activity=activity;
        zoomLevel=0;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The progress is kept even when no camera is open, so the last value is not lost.
        this.zoomLevel = progress;
        if (activity.camera == null) {
            return;
        }
        // Fresh parameters are read into the shared static mParms each time; a zoom value
        // the camera rejects is caught below and only printed.
        CamVer1_Activity.mParms = activity.camera.getParameters();
        try {
            CamVer1_Activity.mParms.setZoom(this.zoomLevel);
            activity.camera.setParameters( CamVer1_Activity.mParms );
            // Refocus only while the preview is running.
            if (CamVer1_Activity.bPreviewing) {
                activity.requestAutoFocus();
            }
            return;
        }
        catch (Exception e)  {
            e.printStackTrace();
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

}
