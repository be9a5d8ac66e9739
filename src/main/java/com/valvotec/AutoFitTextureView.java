/*
 * TextureView with the same ratio-fitting measure as the surface variant: after setAspectRatio it
 * takes the largest box of that ratio that fits the measure spec, and it drops any background set
 * on it.
 */
package com.valvotec;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.TextureView;

public class AutoFitTextureView extends TextureView {
    private int aspectWidth = 0;
    private int aspectHeight = 0;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Backgrounds are ignored on this view.
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // A zero on either side means no ratio was set, so the view takes the spec sizes as given.
        if (aspectWidth == 0 || aspectHeight == 0) {
            setMeasuredDimension(widthSize, heightSize);
        } else if (widthSize < aspectWidth * heightSize / aspectHeight) {
            setMeasuredDimension(widthSize, aspectHeight * widthSize / aspectWidth);
        } else {
            // Height is the tight side here: ratio 4:3 in 1000x600 gives 4*600/3 = 800, which is
            // not above 1000, so the view is 800 by 600.
            setMeasuredDimension(aspectWidth * heightSize / aspectHeight, heightSize);
        }
    }

    /**
     * Negative sizes are rejected, and zero turns the ratio off; requestLayout reruns onMeasure
     * with the new values.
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
