/*
 * An ImageView whose height follows its width: height = width × mScale. With the default
 * 0.6666667, a 300px-wide view is 200px tall.
 */
package com.cydatia.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cydatia.app.R;

public class ScaleImageView extends ImageView {

    /**
     * Stays 1, a square, when the view is built with the one-argument constructor, which skips
     * reading attributes.
     */
    private float mScale = 1f;
    
    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
    
    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScaleImageView);
        mScale = a.getFloat(R.styleable.ScaleImageView_widthHeightScale, 0.6666667f);
        a.recycle();
    }
    
    /**
     * Takes effect at the next measure pass; this method does not request a new layout.
     */
    public void setWidthHeightScale(float scale) {
        mScale = scale;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The cast truncates, e.g. 100 × 0.6666667 = 66.67 becomes 66.
        int heigth = (int)(width * mScale);
        setMeasuredDimension(width, heigth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
