/*
 * Draws a fixed-size red dot: the view always measures as a 6dp square, ignoring the parent's
 * constraints, and fills that square with an anti-aliased circle.
 */
package com.cydatia.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.util.DensityUtils;

public class RedOvalView extends View {

	private Paint mPaint;
	/**
	 * Computed once when the class loads and shared by every instance.
	 */
	private static final int WIDTH = DensityUtils.dp2px(6);
	private RectF mRect;

	public RedOvalView(Context context) {
		super(context);
		init();
	}

	public RedOvalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RedOvalView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		mPaint = new Paint();
		mPaint.setColor(Color.parseColor("#ff6262"));
		mPaint.setAntiAlias(true);

		// 定义的圆弧的形状和大小的界限
		mRect = new RectF(0, 0, WIDTH, WIDTH);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 根据矩形画园
		canvas.drawOval(mRect, mPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both helpers return WIDTH whatever the spec, so layout params such as match_parent do
		// not change the size.
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}

	private int measureWidth(int measureSpec) {
		return WIDTH;
	}

	private int measureHeight(int measureSpec) {
		return WIDTH;
	}

}
