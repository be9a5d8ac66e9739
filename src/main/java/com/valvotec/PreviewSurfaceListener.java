/*
 * Ties the Camera2 activity to its TextureView surface: the camera opens once the surface exists,
 * and the preview transform is recomputed when the surface size changes.
 */
package com.valvotec;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

final class PreviewSurfaceListener implements TextureView.SurfaceTextureListener {
    final CamVer2_Activity activity;

    PreviewSurfaceListener(CamVer2_Activity activity){
        this.activity=activity;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        activity.openCamera(width, height);
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        activity.configureTransform(width, height);
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

}
