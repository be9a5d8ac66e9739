/*
 * Turns pinch gestures into zoom on a TouchImageView by writing straight into its fields. Starting
 * a pinch sets touchMode to 2. Each scale step multiplies currentZoom, clamps it to
 * minZoom..maxZoom and posts the matching scale to the view's matrix, then fixTranslation pulls
 * the image back in bounds. The listener never pushes the matrix to the view; TouchListener does
 * that after each event.
 */
package com.valvotec.viewer;

import android.view.ScaleGestureDetector;

final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final TouchImageView view;

    ScaleListener(TouchImageView touchImageView) {
        this.view = touchImageView;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector scaleDetector) {
        this.view.touchMode = 2;
        return true;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector scaleDetector) {
        float scaleFactor = scaleDetector.getScaleFactor();
        float previousZoom = this.view.currentZoom;
        this.view.currentZoom *= scaleFactor;
        if (this.view.currentZoom > this.view.maxZoom) {
            this.view.currentZoom = this.view.maxZoom;
            // Once clamped, the factor becomes the ratio that lands exactly on the limit. E.g. 2.5
            // × 1.5 = 3.75 clamps to 3, so the matrix scales by 3 / 2.5 = 1.2.
            scaleFactor = this.view.maxZoom / previousZoom;
        } else if (this.view.currentZoom < this.view.minZoom) {
            this.view.currentZoom = this.view.minZoom;
            scaleFactor = this.view.minZoom / previousZoom;
        }
        // While either scaled side still fits in the view, scaling is about the view centre to
        // keep the image centred; otherwise it is about the fingers' focus point.
        if (this.view.contentWidth * this.view.currentZoom <= this.view.viewWidth || this.view.contentHeight * this.view.currentZoom <= this.view.viewHeight) {
            this.view.matrix.postScale(scaleFactor, scaleFactor, this.view.viewWidth / 2, this.view.viewHeight / 2);
        } else {
            this.view.matrix.postScale(scaleFactor, scaleFactor, scaleDetector.getFocusX(), scaleDetector.getFocusY());
        }
        this.view.fixTranslation();
        return true;
    }
}
