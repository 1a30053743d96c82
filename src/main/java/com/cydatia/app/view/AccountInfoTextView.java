/*
 * Draws height, weight, workplace and income in that order on one line in grey text, with light
 * grey 1px bars between them, and sizes itself to fit. All four values are required: if any is
 * empty, nothing is drawn and the width is zero. setData stores the values and requests layout.
 * WIDTH is the text size, the gap on each side of a bar, and the bar height.
 */
package com.cydatia.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.util.DensityUtils;

/**
 * function: 账户信息页面
 * 身高 体重 行业 年收入
 */

public class AccountInfoTextView extends View {
    private static final int WIDTH = DensityUtils.dp2px(14);

    private Paint mPaint;

    private String mWorkPlace;

    private String mIncome;

    private String mHeight;

    private String mWeight;

    /**
     * Set by measureHeight from the paint ascent, which is negative.
     */
    private int mAscent;

    private int mWidth;

    private Rect mBounds;

    public AccountInfoTextView(Context context) {
        super(context);
        init();
    }

    public AccountInfoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AccountInfoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#999999"));
        mPaint.setTextSize(WIDTH);
        mBounds = new Rect();
    }

    /**
     * The parameters arrive in display order (height, weight, workplace, income), not in field
     * order.
     */
    public void setData(String height, String weight, String workplace, String income) {
        this.mWorkPlace = workplace;
        this.mIncome = income;
        this.mHeight = height;
        this.mWeight = weight;

        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (TextUtils.isEmpty(mWorkPlace) || TextUtils.isEmpty(mIncome)
                || TextUtils.isEmpty(mHeight) || TextUtils.isEmpty(mWeight)) {
            return;
        }
        // The baseline centres text in a band WIDTH tall: half of WIDTH plus half of (ascent size
        // minus descent).
        float centerVertical = WIDTH / 2 + (Math.abs(mPaint.ascent()) - mPaint.descent()) / 2;

        canvas.drawText(mHeight, 0, centerVertical, mPaint);
        mPaint.getTextBounds(mHeight, 0, mHeight.length(), mBounds);
        int heightWidth = mBounds.width();

        // Text and bars share one paint, so its colour switches to #eeeeee before each bar and
        // back to #999999 before each text. The last switch leaves it on the text colour for the
        // next draw.
        mPaint.setColor(Color.parseColor("#eeeeee"));
        canvas.drawRect(heightWidth + WIDTH, 0, heightWidth + WIDTH + 1, WIDTH, mPaint);

        mPaint.setColor(Color.parseColor("#999999"));
        canvas.drawText(mWeight, WIDTH * 2 + 1 + heightWidth, centerVertical, mPaint);
        mPaint.getTextBounds(mWeight, 0, mWeight.length(), mBounds);
        int weightWidth = mBounds.width();

        //分割线为 浅灰色
        mPaint.setColor(Color.parseColor("#eeeeee"));
        // Each bar and text start moves by WIDTH plus 1px per bar already drawn. Bar k starts at
        // the widths before it + (2k - 1) * WIDTH + (k - 1), and text k+1 at those widths + 2k *
        // WIDTH + k.
        canvas.drawRect(heightWidth + weightWidth + WIDTH * 3 + 1, 0, heightWidth + weightWidth + WIDTH * 3 + 2, WIDTH, mPaint);
        mPaint.setColor(Color.parseColor("#999999"));
        canvas.drawText(mWorkPlace, heightWidth + weightWidth + WIDTH * 4 + 2, centerVertical, mPaint);
        mPaint.getTextBounds(mWorkPlace, 0, mWorkPlace.length(), mBounds);
        int workWidth = mBounds.width();

        mPaint.setColor(Color.parseColor("#eeeeee"));
        canvas.drawRect(heightWidth + weightWidth + workWidth + WIDTH * 5 + 2, 0,
                heightWidth + weightWidth + workWidth + WIDTH * 5 + 3, WIDTH, mPaint);

        mPaint.setColor(Color.parseColor("#999999"));
        canvas.drawText(mIncome, heightWidth + weightWidth + workWidth + WIDTH * 6 + 3, centerVertical, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int measureSpec) {
        if (TextUtils.isEmpty(mWorkPlace) || TextUtils.isEmpty(mIncome)
                || TextUtils.isEmpty(mHeight) || TextUtils.isEmpty(mWeight)) {
            return 0;
        }
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            // The natural width is the sum of all four text widths plus 6 * WIDTH + 3, which is
            // where income ends in onDraw; AT_MOST clamps it and EXACTLY skips it. For example,
            // WIDTH 42 and texts 50, 40, 80 and 70 wide give 240 + 255 = 495.
            result = (int) mPaint.measureText(mWorkPlace) + (int) mPaint.measureText(mIncome)
                    + (int) mPaint.measureText(mHeight)+ (int) mPaint.measureText(mWeight)
                    + 6 * WIDTH + 3;

            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

    /**
     * The natural height is the ascent-to-descent span plus vertical padding, computed even when
     * the values are empty.
     */
    private int measureHeight(int measureSpec) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        mAscent = (int) mPaint.ascent();
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = (int) (-mAscent + mPaint.descent()) + getPaddingTop() + getPaddingBottom();
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

}
