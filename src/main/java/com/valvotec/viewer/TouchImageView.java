package com.valvotec.viewer;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView with pinch zoom and panning through its own matrix. currentZoom is relative to the
 * fitted image, so content size times currentZoom gives the on-screen size.
 */
public class TouchImageView extends ImageView {
    protected float contentHeight;
    protected float contentWidth;
    float currentZoom;
    float[] matrixValues;
    int lastHeight;
    PointF lastTouch;
    int lastWidth;
    Context context;
    float maxZoom;
    float minZoom;
    ScaleGestureDetector scaleDetector;
    Matrix matrix;
    PointF startTouch;
    int touchMode;
    int viewHeight, viewWidth;

    public TouchImageView(Context context) {
        super(context);
        this.touchMode = 0;
        this.lastTouch = new PointF();
        this.startTouch = new PointF();
        this.minZoom = 1.0f;
        this.maxZoom = 3.0f;
        this.currentZoom = 1.0f;
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touchMode = 0;
        this.lastTouch = new PointF();
        this.startTouch = new PointF();
        this.minZoom = 1.0f;
        this.maxZoom = 3.0f;
        this.currentZoom = 1.0f;
        init(context);
    }

    private void init(Context context) {
        super.setClickable(true);
        this.context = context;
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this, (byte) 0));
        this.matrix = new Matrix();
        this.matrixValues = new float[9];
        setImageMatrix(this.matrix);
        setScaleType(ScaleType.MATRIX);
        setOnTouchListener(new TouchListener(this));
    }

    @Override
    protected void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        this.viewWidth = MeasureSpec.getSize(i);
        this.viewHeight = MeasureSpec.getSize(i2);
        // Recompute only when the size changes, or no image was fitted at it yet, and both sides are
        // non-zero. A zero side would make the fit scale zero.
        if ((this.lastWidth == this.viewWidth && this.lastHeight == this.viewHeight) || this.viewWidth == 0 || this.viewHeight == 0) {
            return;
        }
        this.lastHeight = this.viewHeight;
        this.lastWidth = this.viewWidth;
        // The fit is redone only while unzoomed. A resize mid-zoom keeps the user's matrix and
        // only re-clamps it.
        if (this.currentZoom == 1.0f) {
            Drawable drawable = getDrawable();
            if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
                this.lastWidth = 0;
                return;
            }
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            float f = intrinsicWidth;
            float f2 = intrinsicHeight;
            // Fit-center example: view 1080x1920 and image 2000x1000 give scale min(0.54, 1.92) =
            // 0.54. The image becomes 1080x540, with top offset (1920-540)/2 = 690 and left offset
            // 0.
            float min = Math.min(this.viewWidth / f, this.viewHeight / f2);
            this.matrix.setScale(min, min);
            float f3 = this.viewHeight - (f2 * min);
            float f4 = this.viewWidth - (f * min);
            float f5 = f3 / 2.0f;
            float f6 = f4 / 2.0f;
            this.matrix.postTranslate(f6, f5);
            // Equals the scaled image size, 1080x540 in that example.
            this.contentWidth = this.viewWidth - (2.0f * f6);
            this.contentHeight = this.viewHeight - (2.0f * f5);
            setImageMatrix(this.matrix);
        }
        fixTranslation();
    }

    final void fixTranslation() {
        this.matrix.getValues(this.matrixValues);
        float f = this.matrixValues[2];
        float f2 = this.matrixValues[5];
        float translationCorrection = getTranslationCorrection(f, this.viewWidth, this.contentWidth * this.currentZoom);
        float translationCorrection2 = getTranslationCorrection(f2, this.viewHeight, this.contentHeight * this.currentZoom);
        if (translationCorrection == 0.0f && translationCorrection2 == 0.0f) {
            return;
        }
        this.matrix.postTranslate(translationCorrection, translationCorrection2);
    }

    /**
     * Clamp for one axis. If content fits, translation must lie in [0, view - content]; otherwise
     * it must lie in [view - content, 0], so no gap shows at an edge. E.g. view 1080, content
     * 1620: range [-540, 0], so translation 100 returns -100.
     */
    private static float getTranslationCorrection(float f, float f2, float f3) {
        float f4;
        float f5;
        if (f3 <= f2) {
            f4 = f2 - f3;
            f5 = 0.0f;
        } else {
            f4 = 0.0f;
            f5 = f2 - f3;
        }
        if (f < f5) {
            return (-f) + f5;
        }
        if (f > f4) {
            return (-f) + f4;
        }
        return 0.0f;
    }

    /**
     * Panning is allowed only along an axis where the content is larger than the view.
     */
    static float getDragDelta(float f, float f2, float f3) {
        return f3 > f2 ? f : 0.0f;
    }

    public void setMaxZoom(float f) {
        this.maxZoom = f;
    }
}
