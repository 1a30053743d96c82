/*
 * A frame holding an ObservableScrollView whose only child is a vertical column: the header
 * container first, then the scroll content. Touch interception decides when a downward pull at the
 * top of the scroll becomes a zoom. onTouchEvent then sets the container's height to the rest
 * height plus half the drag, and releasing animates it back. mHeaderHeight serves as the base for
 * all three steps and is set only through the header size setters.
 */
package com.base.common.view.pulltozoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.base.common.view.observablescrollview.ObservableScrollView;

/**
 * A scroll view (getPullRootView) whose content is a header area above the scroll content. The
 * header area holds the zoom view with the header view over it. Pulling down while scrolled to the
 * top stretches the header area, so the zoom view grows; letting go springs it back.
 */
public class PullToZoomObservableScrollViewEx extends FrameLayout {
    /**
     * The drag distance is divided by this, so a 100 px finger move grows the header by 50 px.
     */
    private static final float FRICTION = 2f;
    private static final long SPRING_BACK_DURATION = 200;

    private final ObservableScrollView mRootView;
    private final LinearLayout mScrollContainer;
    private final FrameLayout mHeaderContainer;
    /**
     * The finger must move down more than this before a pull counts as a zoom.
     */
    private final int mTouchSlop;
    private View mHeaderView;
    private View mZoomView;
    private View mContentView;
    /**
     * The rest height of the header. Until it is set to a positive size, zooming never starts.
     */
    private int mHeaderHeight;
    private float mDownY;
    private boolean mZooming;
    /**
     * Kept so that a new pull can cancel a spring-back that is still running.
     */
    private ValueAnimator mSpringBack;

    public PullToZoomObservableScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomObservableScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRootView = new ObservableScrollView(context);
        addView(mRootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mScrollContainer = new LinearLayout(context);
        mScrollContainer.setOrientation(LinearLayout.VERTICAL);
        mRootView.addView(mScrollContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mHeaderContainer = new FrameLayout(context);
        mScrollContainer.addView(mHeaderContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public ObservableScrollView getPullRootView() {
        return mRootView;
    }

    /**
     * The header view fills the header area, over the zoom view.
     */
    public void setHeaderView(View headerView) {
        // Removing the previous view keeps at most one header view in the container.
        if (mHeaderView != null) {
            mHeaderContainer.removeView(mHeaderView);
        }
        mHeaderView = headerView;
        mHeaderContainer.addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The zoom view fills the header area, under the header view, and grows with it.
     */
    public void setZoomView(View zoomView) {
        if (mZoomView != null) {
            mHeaderContainer.removeView(mZoomView);
        }
        mZoomView = zoomView;
        // Index 0 draws the zoom view beneath the header view, whichever setter was called first.
        mHeaderContainer.addView(zoomView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScrollContentView(View contentView) {
        if (mContentView != null) {
            mScrollContainer.removeView(mContentView);
        }
        mContentView = contentView;
        mScrollContainer.addView(contentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The header area's size at rest.
     */
    public void setHeaderLayoutParams(LinearLayout.LayoutParams layoutParams) {
        mHeaderContainer.setLayoutParams(layoutParams);
        // Remembered as the base for stretching and as the target of the spring-back.
        mHeaderHeight = layoutParams.height;
    }

    /**
     * The header area's size at rest, in pixels.
     */
    public void setHeaderViewSize(int width, int height) {
        setHeaderLayoutParams(new LinearLayout.LayoutParams(width, height));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mZooming = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Upward moves never start a zoom and stay with the scroll view, as do pulls made
                // while the view is scrolled away from the top.
                if (!mZooming && mHeaderHeight > 0 && mRootView.getScrollY() == 0 && ev.getY() - mDownY > mTouchSlop) {
                    mZooming = true;
                    // Resetting the start point begins the stretch at zero instead of jumping by
                    // the slop distance.
                    mDownY = ev.getY();
                    // A running spring-back would otherwise keep setting heights against the drag.
                    if (mSpringBack != null) {
                        mSpringBack.cancel();
                    }
                }
                break;
        }
        // Returning true takes the rest of the gesture away from the scroll view and sends it to
        // onTouchEvent.
        return mZooming;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mZooming) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Math.max keeps the header at its rest height when the finger moves back above
                // the start point. For example, a 300 px header with the finger 120 px below the
                // start becomes 360 px.
                setHeaderHeight(mHeaderHeight + (int) (Math.max(0, ev.getY() - mDownY) / FRICTION));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mZooming = false;
                springBack();
                break;
        }
        return true;
    }

    private void springBack() {
        // Animates from the current stretched height down to the rest height.
        mSpringBack = ValueAnimator.ofInt(mHeaderContainer.getLayoutParams().height, mHeaderHeight);
        mSpringBack.setDuration(SPRING_BACK_DURATION);
        mSpringBack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((int) animation.getAnimatedValue());
            }
        });
        mSpringBack.start();
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams layoutParams = mHeaderContainer.getLayoutParams();
        layoutParams.height = height;
        // Setting the layout params again triggers a layout, so the zoom view, which matches its
        // parent, stretches with the container.
        mHeaderContainer.setLayoutParams(layoutParams);
    }
}
