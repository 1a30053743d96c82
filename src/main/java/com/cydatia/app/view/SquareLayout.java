/*
 * A RelativeLayout that forces its height to equal the width it is given and lays out its children
 * inside that square.
 */
package com.cydatia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the width as an exact size for both dimensions so the layout is square.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        // getDefaultSize(0, spec) gives the spec size, or 0 when unspecified; this provisional
        // size is replaced by the super call below.
        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // Passing the width spec twice makes RelativeLayout measure as width × width; for example,
        // EXACTLY 400 wide gives 400 × 400 whatever the height spec.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
