/*
 * Tracks the vertical scroll direction and the touch state of a scroll view and passes both to one
 * ObservableScrollViewCallbacks. dispatchTouchEvent sets mFirstScroll and mDragging on a down,
 * resets the direction to STOP, and clears both flags on an up or cancel. onScrollChanged compares
 * each new scrollY with the last one to set the direction, then reports scrollY with the flags. It
 * clears mFirstScroll afterwards, so only the first scroll after a down carries it. The direction
 * reached by the end of the touch is handed over on the up or cancel.
 */
package com.base.common.view.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scrolls and touches to ObservableScrollViewCallbacks.
 */
public class ObservableScrollView extends ScrollView {
    private ObservableScrollViewCallbacks mCallbacks;
    private ScrollState mScrollState = ScrollState.STOP;
    /**
     * Last scrollY seen; starts at 0.
     */
    private int mPrevScrollY;
    private boolean mFirstScroll;
    private boolean mDragging;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        mCallbacks = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // An unchanged scrollY, such as a horizontal-only change, leaves the direction as it was.
        if (t > mPrevScrollY) {
            mScrollState = ScrollState.UP;
        } else if (t < mPrevScrollY) {
            mScrollState = ScrollState.DOWN;
        }
        mPrevScrollY = t;
        if (mCallbacks != null) {
            mCallbacks.onScrollChanged(t, mFirstScroll, mDragging);
        }
        // Cleared after reporting, so the callback sees true once per touch.
        mFirstScroll = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch passes here, also one that a child takes.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mFirstScroll = true;
                mDragging = true;
                // The direction restarts with each touch, so a tap without any scrolling reports
                // STOP on its up.
                mScrollState = ScrollState.STOP;
                if (mCallbacks != null) {
                    mCallbacks.onDownMotionEvent();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mFirstScroll = false;
                mDragging = false;
                if (mCallbacks != null) {
                    mCallbacks.onUpOrCancelMotionEvent(mScrollState);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
