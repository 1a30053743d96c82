package com.base.common.view.progress.rotate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Draws the spinner of a ProgressView: an arc that turns twice per cycle while it grows from a
 * short stroke to three quarters of the circle and shrinks back.
 */
public class RotateLoadingRenderer {
    private static final float STROKE_WIDTH_DP = 2.5f;
    private static final float MIN_SWEEP = 20;
    private static final float MAX_SWEEP = 270;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();
    private final float mStrokeWidth;

    public RotateLoadingRenderer(Context context) {
        mStrokeWidth = STROKE_WIDTH_DP * context.getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setColor(Color.parseColor("#5d99ff"));
    }

    /**
     * fraction is the part of the cycle done, from 0 to 1. The arc fills a circle of half the
     * smaller side of bounds, centred in them.
     */
    void draw(Canvas canvas, Rect bounds, float fraction) {
        float radius = Math.min(bounds.width(), bounds.height()) / 4f;
        mArcBounds.set(bounds.exactCenterX() - radius, bounds.exactCenterY() - radius,
                bounds.exactCenterX() + radius, bounds.exactCenterY() + radius);
        float grow = fraction < 0.5f ? fraction * 2 : (1 - fraction) * 2;
        canvas.drawArc(mArcBounds, fraction * 720 - 90, MIN_SWEEP + (MAX_SWEEP - MIN_SWEEP) * grow, false, mPaint);
    }
}
