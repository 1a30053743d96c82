/*
 * Draws age, city and an optional job on one line in white text, separated by 1px vertical bars,
 * and sizes itself to fit. setData stores the strings and requests a new layout. onDraw and
 * measureWidth skip everything when age or city is empty, giving zero width. WIDTH is at once the
 * text size, the gap on each side of a bar, and the bar height.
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
 * function:账户详情
 * 年龄 城市 职业
 * 例如: 22 | 城市 | 职业
 */

public class AccountDetailTextView extends View {

    /**
     * 12dp converted to pixels once, when the class loads.
     */
    private static final int WIDTH = DensityUtils.dp2px(12);

    private Paint mPaint;

    /**
     * Filled by measureHeight from the paint ascent, which is negative.
     */
    private int mAscent;

    //年龄
    private String mAge;
    //城市
    private String mCityName;
    //职业
    private String mJobName;
    //画笔范围
    private Rect mBounds;

    public AccountDetailTextView(Context context) {
        super(context);
        init();
    }

    public AccountDetailTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AccountDetailTextView(Context context, AttributeSet attrs, int defStyleAttr) {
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

    public void setData(String age, String cityName, String jobName) {
        this.mAge = age;
        this.mCityName = cityName;
        this.mJobName = jobName;
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //如果年龄和城市为空则不绘制
        if (TextUtils.isEmpty(mAge) || TextUtils.isEmpty(mCityName)) {
            return;
        }
        // This is the baseline that centres text in a band WIDTH tall: half the band plus half of
        // (ascent size minus descent). WIDTH / 2 is integer division. For example, WIDTH 36,
        // ascent -33 and descent 9 give 18 + 12 = 30.
        float centerVertical = WIDTH / 2 + (Math.abs(mPaint.ascent()) - mPaint.descent()) / 2;

        canvas.drawText(mAge, 0, centerVertical, mPaint);
        mPaint.getTextBounds(mAge, 0, mAge.length(), mBounds);
        int ageWidth = mBounds.width();
        // A 1px divider sits WIDTH past the age text, and the city starts a further WIDTH past it,
        // at 2 * WIDTH + 1 + ageWidth.
        canvas.drawRect(ageWidth + WIDTH, 0, ageWidth + WIDTH + 1, WIDTH, mPaint);

        canvas.drawText(mCityName, WIDTH * 2 + 1 + ageWidth, centerVertical, mPaint);
        mPaint.getTextBounds(mCityName, 0, mCityName.length(), mBounds);
        //居住城市最长一位则不用绘制分割线

        if (!TextUtils.isEmpty(mJobName)) {
            // mBounds still holds the city bounds here, so cityWidth must be read before the job
            // text's bounds replace them.
            int cityWidth = mBounds.width();
            // The second bar starts WIDTH past the city's end (2 * WIDTH + 1 + ageWidth +
            // cityWidth), and the job text starts WIDTH past that bar.
            canvas.drawRect(ageWidth + cityWidth + WIDTH * 3 + 1, 0, ageWidth + cityWidth + WIDTH * 3 + 2, WIDTH, mPaint);

            canvas.drawText(mJobName, ageWidth + cityWidth + WIDTH * 4 + 2, centerVertical, mPaint);
            mPaint.getTextBounds(mJobName, 0, mJobName.length(), mBounds);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * EXACTLY takes the given size. Otherwise the natural width is age + city + 2 * WIDTH + 1,
     * plus job + 2 * WIDTH + 1 when a job is set, which matches the draw offsets; AT_MOST clamps
     * it to the limit. For example, WIDTH 36 with texts 30, 60 and 90 wide gives 163 + 163 = 326.
     */
    private int measureWidth(int measureSpec) {
        //如果年龄和城市为空则不绘制
        if (TextUtils.isEmpty(mAge) || TextUtils.isEmpty(mCityName)) {
            return 0;
        }
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {

            result = (int) mPaint.measureText(mAge) + (int) mPaint.measureText(mCityName) + 2 * WIDTH + 1;
            if (!TextUtils.isEmpty(mJobName)) {
                result += (int) mPaint.measureText(mJobName) + 2 * WIDTH + 1;
            }
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

    /**
     * The natural height is the text's ascent-to-descent span plus top and bottom padding; EXACTLY
     * uses the given size and AT_MOST clamps to it. Unlike measureWidth, it does not check for
     * empty text, so an empty view still gets text height.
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
