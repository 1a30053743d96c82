package com.base.common.view.parallaxbacklayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an activity's content, put between the window's decor view and the content. A drag that
 * starts at the left edge moves the content to the right with the finger; let go past a third of
 * the width, the content slides out and the activity finishes, else it slides back.
 */
public class ParallaxBackLayout extends FrameLayout {
    private static final int EDGE_SIZE_DP = 20;
    private static final long SLIDE_DURATION = 250;

    private final Activity mActivity;
    private final int mEdgeSize;
    private final int mTouchSlop;
    private View mContentView;
    private boolean mEnable = true;
    private boolean mFromEdge;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private ValueAnimator mAnimator;

    public ParallaxBackLayout(Activity activity) {
        super(activity);
        mActivity = activity;
        mEdgeSize = (int) (EDGE_SIZE_DP * activity.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    /**
     * Moves the window's content into this layout.
     */
    void attachToActivity() {
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        mContentView = decor.getChildAt(0);
        decor.removeView(mContentView);
        addView(mContentView);
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * false stops the edge drag; scrollToFinish still works.
     */
    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    /**
     * Slides the content out to the right, then finishes the activity. Without a laid-out, shown
     * content (or with animators off) the activity finishes at once.
     */
    public void scrollToFinish() {
        if (mContentView == null || getWidth() == 0 || !isShown() || !ValueAnimator.areAnimatorsEnabled()) {
            mActivity.finish();
            return;
        }
        slideTo(getWidth(), true);
    }

    /**
     * Stops a slide where it is, without its finish.
     */
    void cancelSlide() {
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
    }

    private void slideTo(int x, final boolean finish) {
        cancelSlide();
        mAnimator = ValueAnimator.ofFloat(mContentView.getTranslationX(), x);
        mAnimator.setDuration(SLIDE_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mContentView.setTranslationX((float) animation.getAnimatedValue());
            }
        });
        if (finish) {
            mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mActivity.finish();
                    // The content has left already; no window animation after it.
                    mActivity.overridePendingTransition(0, 0);
                }
            });
        }
        mAnimator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfReady(ev);
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when the content did not take the touch.
                touchDown(ev);
                return mFromEdge;
            case MotionEvent.ACTION_MOVE:
                startDragIfReady(ev);
                if (mDragging) {
                    mContentView.setTranslationX(Math.max(0, ev.getX() - mDownX));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mContentView.getTranslationX() > getWidth() / 3f) {
                        slideTo(getWidth(), true);
                    } else {
                        slideTo(0, false);
                    }
                }
                mFromEdge = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void touchDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mFromEdge = mDownX <= mEdgeSize;
        mDragging = false;
    }

    private void startDragIfReady(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        if (mFromEdge && !mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
            mDragging = true;
            mDownX = ev.getX();
            cancelSlide();
        }
    }
}
