/*
 * A view that repaints a spinner on every animation frame. A repeating linear animator moves a
 * fraction from 0 to 1 once per cycle, and each draw hands the renderer the area inside the
 * padding together with that fraction. With no renderer set, only the background is drawn.
 */
package com.base.common.view.progress.rotate;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A loading spinner: its renderer draws it, startAnimation turns it until stopAnimation.
 */
public class ProgressView extends View {
    /**
     * Milliseconds for one run of the fraction from 0 to 1, during which the renderer turns the
     * arc twice.
     */
    private static final long CYCLE_DURATION = 1333;

    private final Rect mBounds = new Rect();
    private RotateLoadingRenderer mRenderer;
    private ValueAnimator mAnimator;
    private float mFraction;

    public ProgressView(Context context) {
        super(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingRenderer(RotateLoadingRenderer renderer) {
        mRenderer = renderer;
        invalidate();
    }

    public void startAnimation() {
        // The animator is built once and reused, so calling startAnimation again restarts the same
        // animator from the beginning.
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofFloat(0, 1);
            mAnimator.setDuration(CYCLE_DURATION);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // onDraw reads this value, and invalidate schedules that draw.
                    mFraction = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        mAnimator.start();
    }

    public void stopAnimation() {
        if (mAnimator != null) {
            // Cancelling leaves mFraction at its last value, so the spinner stays frozen on the
            // last frame it drew.
            mAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRenderer != null) {
            // Keeping the padding out of the bounds lets the renderer centre its circle in the
            // content area.
            mBounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            mRenderer.draw(canvas, mBounds, mFraction);
        }
    }
}
