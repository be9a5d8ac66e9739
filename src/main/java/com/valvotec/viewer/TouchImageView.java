/*
 * An ImageView that fits its drawable into the view and lets the user zoom and pan it through one
 * shared Matrix. Measuring fits the image, centres it, and records its size at zoom 1.
 * ScaleListener and TouchListener then change currentZoom and the matrix through these package
 * fields. After each change they call fixTranslation to keep the image within the view.
 * contentWidth and contentHeight times currentZoom give the displayed image size that every clamp
 * uses.
 */
package com.valvotec.viewer;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class TouchImageView extends ImageView {
    /**
     * Fitted image size at zoom 1, in view pixels.
     */
    protected float contentHeight;
    protected float contentWidth;
    float currentZoom;
    float[] matrixValues;
    /**
     * Size the image was last fitted at; lastWidth is set to 0 to force another try.
     */
    int lastHeight;
    PointF lastTouch;
    int lastWidth;
    Context context;
    float maxZoom;
    float minZoom;
    ScaleGestureDetector scaleDetector;
    Matrix matrix;
    PointF startTouch;
    /**
     * 0 idle, 1 one-finger drag, 2 pinch; the listeners set it.
     */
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
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
        this.matrix = new Matrix();
        this.matrixValues = new float[9];
        setImageMatrix(this.matrix);
        setScaleType(ScaleType.MATRIX);
        // Taps reach the click listener through TouchListener calling performClick, which is why
        // the view is made clickable.
        setOnTouchListener(new TouchListener(this));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Recompute only when the size changes, or no image was fitted at it yet, and both sides are
        // non-zero. A zero side would make the fit scale zero.
        if ((this.lastWidth == this.viewWidth && this.lastHeight == this.viewHeight) || this.viewWidth == 0 || this.viewHeight == 0) {
            return;
        }
        this.lastHeight = this.viewHeight;
        this.lastWidth = this.viewWidth;
        // Refits only at zoom 1, so a resize while zoomed keeps the user's matrix and only clamps
        // it.
        if (this.currentZoom == 1.0f) {
            Drawable drawable = getDrawable();
            if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
                // Resetting lastWidth lets a later measure retry once a usable drawable is set.
                this.lastWidth = 0;
                return;
            }
            float imageWidth = drawable.getIntrinsicWidth();
            float imageHeight = drawable.getIntrinsicHeight();
            // Fit scale is the smaller ratio. E.g. view 1080x1920 with image 4000x3000: min(0.27,
            // 0.64) = 0.27, giving 1080x810, offsetY (1920 - 810) / 2 = 555, offsetX 0.
            float scale = Math.min(this.viewWidth / imageWidth, this.viewHeight / imageHeight);
            this.matrix.setScale(scale, scale);
            float offsetY = (this.viewHeight - (imageHeight * scale)) / 2.0f;
            float offsetX = (this.viewWidth - (imageWidth * scale)) / 2.0f;
            this.matrix.postTranslate(offsetX, offsetY);
            // View size minus both margins equals the scaled image size, 1080x810 in that example.
            this.contentWidth = this.viewWidth - (2.0f * offsetX);
            this.contentHeight = this.viewHeight - (2.0f * offsetY);
            setImageMatrix(this.matrix);
        }
        fixTranslation();
    }

    /**
     * Reads the matrix translation and shifts it so the displayed image stays in bounds. The
     * displayed size is taken as content times currentZoom, so this depends on currentZoom
     * matching the matrix scale. The corrected matrix is not pushed to the view here.
     */
    final void fixTranslation() {
        this.matrix.getValues(this.matrixValues);
        float correctionX = getTranslationCorrection(this.matrixValues[Matrix.MTRANS_X], this.viewWidth, this.contentWidth * this.currentZoom);
        float correctionY = getTranslationCorrection(this.matrixValues[Matrix.MTRANS_Y], this.viewHeight, this.contentHeight * this.currentZoom);
        if (correctionX == 0.0f && correctionY == 0.0f) {
            return;
        }
        this.matrix.postTranslate(correctionX, correctionY);
    }

    private static float getTranslationCorrection(float translation, float viewSize, float contentSize) {
        float maxTranslation;
        float minTranslation;
        // If the content is smaller than the view, the translation must stay in [0, view -
        // content] so the image stays inside. If larger, it must stay in [view - content, 0] so no
        // gap shows at an edge. E.g. view 1080, content 2160, translation 100 gives a correction
        // of -100.
        if (contentSize <= viewSize) {
            maxTranslation = viewSize - contentSize;
            minTranslation = 0.0f;
        } else {
            maxTranslation = 0.0f;
            minTranslation = viewSize - contentSize;
        }
        if (translation < minTranslation) {
            return (-translation) + minTranslation;
        }
        if (translation > maxTranslation) {
            return (-translation) + maxTranslation;
        }
        return 0.0f;
    }

    /**
     * Panning is allowed only along an axis where the displayed image is larger than the view.
     */
    static float getDragDelta(float delta, float viewSize, float contentSize) {
        return contentSize > viewSize ? delta : 0.0f;
    }

    /**
     * Takes effect at the next scale step; the current zoom is not clamped here.
     */
    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }
}
