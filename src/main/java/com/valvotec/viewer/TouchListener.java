/*
 * Handles touches on a TouchImageView. Every event goes to the scale detector first. One-finger
 * drags pan the image, and short taps count as clicks. After each event the matrix is pushed back
 * to the view and the view is redrawn. Returning true consumes every event.
 */
package com.valvotec.viewer;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

final class TouchListener implements View.OnTouchListener {
    final TouchImageView view;

    TouchListener(TouchImageView touchImageView) {
        this.view = touchImageView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // The detector runs first, so a pinch that begins on this event sets touchMode to 2 before
        // the switch reads it.
        this.view.scaleDetector.onTouchEvent(motionEvent);
        PointF pointF = new PointF(motionEvent.getX(), motionEvent.getY());
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.view.lastTouch.set(pointF);
                this.view.startTouch.set(this.view.lastTouch);
                this.view.touchMode = 1;
                break;
            case MotionEvent.ACTION_UP:
                this.view.touchMode = 0;
                // Moves under 3 pixels on both axes count as a tap; the distance is truncated, so
                // 2.9 counts as 2.
                if (((int) Math.abs(pointF.x - this.view.startTouch.x)) < 3 && ((int) Math.abs(pointF.y - this.view.startTouch.y)) < 3) {
                    this.view.performClick();
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only mode 1 pans. A pinch sets mode 2, and a pointer lifting sets mode 0, so the
                // finger left after a pinch does not pan until a new ACTION_DOWN.
                if (this.view.touchMode == 1) {
                    float deltaX = pointF.x - this.view.lastTouch.x;
                    float deltaY = pointF.y - this.view.lastTouch.y;
                    float dragDeltaX = TouchImageView.getDragDelta(deltaX, this.view.viewWidth, this.view.contentWidth * this.view.currentZoom);
                    float dragDeltaY = TouchImageView.getDragDelta(deltaY, this.view.viewHeight, this.view.contentHeight * this.view.currentZoom);
                    this.view.matrix.postTranslate(dragDeltaX, dragDeltaY);
                    this.view.fixTranslation();
                    // lastTouch advances every move, so each delta is measured from the previous
                    // event, not from the start.
                    this.view.lastTouch.set(pointF.x, pointF.y);
                    break;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                this.view.touchMode = 0;
                break;
            default:
                break;
        }
        // Runs for every action, which also applies matrix changes from ScaleListener.
        this.view.setImageMatrix(this.view.matrix);
        this.view.invalidate();
        return true;
    }
}
