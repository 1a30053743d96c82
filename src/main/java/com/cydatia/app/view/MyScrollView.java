/*
 * A ScrollView whose height grows with its content up to 200dp and then scrolls.
 */
package com.cydatia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.util.DensityUtils;

public class MyScrollView extends ScrollView {

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //最大200dp
        int maxHeightSpec = MeasureSpec.makeMeasureSpec(DensityUtils.dp2px(200f), MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, maxHeightSpec);
    }
}
