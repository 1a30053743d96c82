package com.base.common.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A list whose rows, with the SLIDE_IN effect, slide into place when scrolling brings them in:
 * from below when they come in at the bottom, from above at the top.
 */
public class GestureSlideInListView extends GestureListView {
    /**
     * The one effect this list knows; any other value shows the rows without animation.
     */
    public static final int SLIDE_IN = 14;
    private static final long SLIDE_DURATION = 300;

    private int mTransitionEffect;
    private int mLastFirstVisible = -1;
    private int mLastLastVisible = -1;

    public GestureSlideInListView(Context context) {
        super(context);
    }

    public GestureSlideInListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(int transitionEffect) {
        mTransitionEffect = transitionEffect;
    }

    /**
     * The list calls this after every scroll and layout, with the rows in place.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int first = getFirstVisiblePosition();
        int last = getLastVisiblePosition();
        if (mTransitionEffect == SLIDE_IN && mLastFirstVisible != -1 && getChildCount() > 0) {
            for (int position = first; position <= last; position++) {
                if (position < mLastFirstVisible || position > mLastLastVisible) {
                    View row = getChildAt(position - first);
                    row.setTranslationY(position > mLastLastVisible ? row.getHeight() : -row.getHeight());
                    row.animate().translationY(0).setDuration(SLIDE_DURATION);
                }
            }
        }
        mLastFirstVisible = first;
        mLastLastVisible = last;
    }
}
