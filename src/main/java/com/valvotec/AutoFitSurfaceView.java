/*
 * SurfaceView that, once given a ratio through setAspectRatio, sizes itself to the largest box of
 * that ratio inside the space it is offered, keeping either the full width or the full height.
 */
package com.valvotec;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class AutoFitSurfaceView extends SurfaceView {
    private int aspectWidth = 0;
    private int aspectHeight = 0;

    public AutoFitSurfaceView(Context context) {
        this(context, null);
    }

    public AutoFitSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (aspectWidth == 0 || aspectHeight == 0) {
            setMeasuredDimension(widthSize, heightSize);
        } else if (widthSize < aspectWidth * heightSize / aspectHeight) {
            // Width is the tight side here: ratio 4:3 in 1080x1920 gives 4*1920/3 = 2560, above
            // 1080, so the view is 1080 by 3*1080/4 = 810; integer division rounds down.
            setMeasuredDimension(widthSize, aspectHeight * widthSize / aspectWidth);
        } else {
            setMeasuredDimension(aspectWidth * heightSize / aspectHeight, heightSize);
        }
    }

    /**
     * Zero in either value turns the ratio off and the view fills its spec; requestLayout makes
     * the new ratio take effect on the next measure.
     */
    public void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        aspectWidth = width;
        aspectHeight = height;
        requestLayout();
    }
}
