/*
 * Draws a row of account stats in white text of one fixed size (WIDTH pixels), centred vertically
 * in a band WIDTH tall. setData stores four strings and requests a new layout, so measuring and
 * drawing then run with the new values. onMeasure sizes the view from the measured text widths of
 * all four strings plus gaps. onDraw paints the sex text, a one-pixel vertical divider and the age
 * text. Both measuring and drawing produce nothing (zero width, no drawing) while any of the four
 * strings is null or empty.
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

public class AccountTextView extends View {

    private Paint mPaint;
    private String mSex;
    private String mAge;
    private String mHeight;
    private String mWeight;

    private int mAscent;

    private Rect mBounds;

    /**
     * Serves as the text size, the band height and the gap on each side of a divider.
     */
    private static final int WIDTH = DensityUtils.dp2px(12);

    public AccountTextView(Context context) {
        super(context);
        init();
    }

    public AccountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AccountTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(WIDTH);
        mBounds = new Rect();

    }

    /**
     * Calls requestLayout rather than only invalidate, because the measured width depends on the
     * lengths of the strings.
     */
    public void setData(String sex, String age, String height, String weight) {
        mSex = sex;
        mAge = age;
        mHeight = height;
        mWeight = weight;
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(mSex) || TextUtils.isEmpty(mAge) || TextUtils.isEmpty(mHeight) || TextUtils.isEmpty(mWeight)) {
            return;
        }
        // Centres the glyphs in a band WIDTH tall; WIDTH / 2 is integer division. For example,
        // with WIDTH 36, ascent -33 and descent 9 the baseline is 18 + (33 - 9) / 2 = 30.
        float textBaseY = (WIDTH / 2) + (Math.abs(mPaint.ascent()) - mPaint.descent()) / 2;
        canvas.drawText(mSex, 0, textBaseY, mPaint);
        // Uses the tight glyph bounds of the sex text to place the divider one gap past its right
        // edge.
        mPaint.getTextBounds(mSex, 0, mSex.length(), mBounds);
        int width = mBounds.width();
        canvas.drawRect(width + WIDTH, 0, width + WIDTH + 1, WIDTH, mPaint);
        canvas.drawText(mAge, width + WIDTH * 2 + 1, textBaseY, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);

    }

    private int measureWidth(int measureSpec) {

        int result = 0;

        if (TextUtils.isEmpty(mSex) || TextUtils.isEmpty(mAge) || TextUtils.isEmpty(mHeight) || TextUtils.isEmpty(mWeight)) {
            return result;
        }

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            int sexWidth = (int) mPaint.measureText(mSex);
            int ageWidth = (int) mPaint.measureText(mAge);
            int heightWidth = (int) mPaint.measureText(mHeight);
            int weightWidth = (int) mPaint.measureText(mWeight);
            // Adds six gaps and three pixels for dividers, i.e. one WIDTH gap on each side of a
            // one-pixel divider between each pair of the four strings.
            result = sexWidth + ageWidth + heightWidth + weightWidth + WIDTH * 6 + 3;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // Ascent is negative, so negating it below gives the height above the baseline.
        mAscent = (int) mPaint.ascent();

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = (int) (-mAscent + mPaint.descent()) + getPaddingTop() + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;

    }
}
