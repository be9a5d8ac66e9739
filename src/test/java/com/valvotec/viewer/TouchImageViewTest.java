/*
 * Robolectric tests for TouchImageView's fitting, zoom limits and pan limits. Every view gets a
 * 200 by 100 bitmap and an exact 400 by 400 measure. touch() builds synthetic MotionEvents with
 * one finger or two, and pinch() and drag() combine these into full gestures sent through
 * dispatchTouchEvent. The tests then read currentZoom, contentWidth and contentHeight, and the x
 * translation of the view's matrix.
 */
package com.valvotec.viewer;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TouchImageViewTest {
    private TouchImageView view;
    /**
     * Reused buffer for Matrix.getValues, which fills all nine entries.
     */
    private final float[] values = new float[9];

    @Before
    public void setUp() {
        view = new TouchImageView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        int exactly400 = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        view.measure(exactly400, exactly400);
    }

    /** Sends a touch with one finger, or two fingers the given span apart, around (200, 200). */
    private void touch(int action, float x, float span) {
        // A span of 0 means one finger at x; otherwise two fingers sit at x minus and plus half
        // the span, so x 200 with span 100 gives 150 and 250.
        int count = span > 0 ? 2 : 1;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = count == 1 ? x : x + (i == 0 ? -span : span) / 2;
            coords[i].y = 200;
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same moment; the zeros and ones are meta state, button
        // state, precision, device, edge flags, source and flags.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void pinch(float... spans) {
        // The first finger goes down where the left finger of the first span sits, then pointer
        // index 1 joins; each move sets a new span, and the fingers lift in reverse order.
        touch(MotionEvent.ACTION_DOWN, 200 - spans[0] / 2, 0);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, spans[0]);
        for (float span : spans) {
            touch(MotionEvent.ACTION_MOVE, 200, span);
        }
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, spans[spans.length - 1]);
        touch(MotionEvent.ACTION_UP, 200, 0);
    }

    private void drag(float dx) {
        touch(MotionEvent.ACTION_DOWN, 200, 0);
        touch(MotionEvent.ACTION_MOVE, 200 + dx, 0);
        touch(MotionEvent.ACTION_UP, 200 + dx, 0);
    }

    private float translationX() {
        view.matrix.getValues(values);
        return values[Matrix.MTRANS_X];
    }

    @Test
    public void imageArrivingAfterFirstMeasureIsFitted() {
        TouchImageView late = new TouchImageView(RuntimeEnvironment.getApplication());
        int exactly400 = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        late.measure(exactly400, exactly400);
        late.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        late.measure(exactly400, exactly400);
        // The bitmap arrives after the first measure, so the second measure must fit it: 200 by
        // 100 scaled by 2 fills the 400 width and gives 200 of height, keeping the aspect ratio.
        assertEquals(400f, late.contentWidth, 0.001f);
        assertEquals(200f, late.contentHeight, 0.001f);
    }

    @Test
    public void zoomStaysWithinOneToThree() {
        // The spans grow 16 times in all, far past the limit, so zoom stops at 3; shrinking back
        // by the same factor stops at 1.
        pinch(100, 200, 400, 800, 1600);
        assertEquals(3.0f, view.currentZoom, 0.0001f);
        pinch(1600, 800, 400, 200, 100);
        assertEquals(1.0f, view.currentZoom, 0.0001f);
    }

    @Test
    public void draggedImageStaysInsideTheView() {
        // At zoom 1 the content is exactly 400 wide, as wide as the view, so a horizontal drag
        // leaves the translation at 0.
        drag(150);
        assertEquals(0f, translationX(), 0.001f);
        pinch(100, 200, 400, 800, 1600);
        // At zoom 3 the content is 1200 wide, so the translation may only run from 0 down to 400
        // minus 1200, that is -800; large drags either way stop at those ends.
        drag(5000);
        assertEquals(0f, translationX(), 0.001f);
        drag(-5000);
        assertEquals(400 - 400 * 3, translationX(), 0.001f);
    }
}
