/*
 * Draws its drawable through two matrices: mBaseMatrix fits the drawable centred in the view, and
 * mZoomMatrix holds the pinch, double-tap and pan changes applied on top of it. The gesture
 * listeners change mZoomMatrix and then call applyZoom. applyZoom corrects the pan against the
 * view's edges and sets base times zoom as the image matrix. resetZoom recomputes the fit and
 * clears the zoom when the drawable or the view size changes. getScale reads only the zoom's x
 * scale, which is the whole zoom factor because every scale here is applied equally on both axes.
 */
package com.base.common.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its picture in the middle and zooms it by pinching (1x to 4x) or by a
 * double tap (1x / 2.5x); a zoomed picture pans with the finger and keeps the parent (a pager)
 * from taking the drag.
 */
public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    /** Fits the drawable in the view; mZoom is the user's zoom and pan on top of it. */
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mZoomMatrix = new Matrix();
    /**
     * Scratch matrix for base times zoom, reused both to measure the picture's bounds and to draw.
     */
    private final Matrix mDrawMatrix = new Matrix();
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        super(context);
        init(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The MATRIX scale type makes the ImageView draw with the matrix from applyZoom instead of
        // doing its own fitting.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Clamps the step so the total zoom stays within 1x to 4x. At 2x, a factor of 3
                // becomes 4/2 = 2 (total 4x), and a factor of 0.3 becomes 1/2 = 0.5 (total 1x).
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                // Scaling around the fingers' focus point keeps the spot under them in place.
                mZoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyZoom();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1x returns to the plain fit; at 1x it zooms to 2.5x around the
                // tapped point.
                if (getScale() > 1f) {
                    mZoomMatrix.reset();
                } else {
                    mZoomMatrix.setScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyZoom();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX and distanceY are the last position minus the current one, so they are
                // negated to move the picture with the finger. At 1x the pan still happens, but
                // applyZoom centres the picture back.
                mZoomMatrix.postTranslate(-distanceX, -distanceY);
                applyZoom();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // While zoomed above 1x the parent may not intercept, so a drag pans the picture; at
            // 1x the parent can take the swipe.
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
        }
        // Always consuming the event keeps the rest of the gesture coming to the detectors.
        return true;
    }

    private float getScale() {
        float[] values = new float[9];
        mZoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void resetZoom() {
        Drawable drawable = getDrawable();
        mZoomMatrix.reset();
        // Colour drawables and other drawables with no size report a width of 0 or less. In these
        // cases, and without a drawable or before layout, only the zoom is cleared and the earlier
        // base fit stays.
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        // CENTER scales to fit inside the view, keeping the aspect ratio, and centres the result.
        // E.g. 2000x1000 in a 1000x1000 view scales by 0.5 to 1000x500, with its top at 250.
        mBaseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        applyZoom();
    }

    /**
     * Keeps the picture centred where it is smaller than the view, and its edges at the view's
     * edges where it is larger, then draws with base and zoom.
     */
    private void applyZoom() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mZoomMatrix);
        // Maps the drawable's bounds through base, then zoom, to find where the picture lands in
        // the view.
        mDrawMatrix.mapRect(rect);
        // The correction goes into mZoomMatrix itself, so the stored pan is the corrected one; the
        // draw matrix is then rebuilt from it.
        mZoomMatrix.postTranslate(edgeShift(rect.left, rect.right, getWidth()), edgeShift(rect.top, rect.bottom, getHeight()));
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mZoomMatrix);
        setImageMatrix(mDrawMatrix);
    }

    private static float edgeShift(float start, float end, int size) {
        if (end - start <= size) {
            // A picture that fits is centred: start 100, end 600 in size 1000 gives (1000 - 500) /
            // 2 - 100 = 150, which moves the start to 250.
            return (size - (end - start)) / 2 - start;
        }
        // A picture larger than the view has any gap at one end pulled back to that edge; e.g. a
        // start of 50 shifts by -50.
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
