/*
 * Turns finished swipes into direction callbacks while still scrolling like a ScrollView.
 * onInterceptTouchEvent records where each gesture starts and takes the gesture from child views
 * once the finger passes the touch slop. onTouchEvent then compares the lift point with that start
 * point to fire the listener. The start coordinates are fields shared by both methods, so the
 * intercept pass must run on DOWN before onTouchEvent reads them on UP.
 */
package com.cydatia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.util.DensityUtils;

public class ClickTouchConflictScrollView extends ScrollView {

    private OnSlideListener mOnSlideListener;
    private float touchDownX;
    private float touchDownY;
    /**
     * True once the current gesture has passed the touch slop; it is reset on DOWN and UP.
     */
    private boolean mScrolling;
    float touchUpX = 0.0f;
    float touchUpY = 0.0f;

    /**
     * On lift, each callback fires when the finger travelled more than 40dp along its axis, so a
     * diagonal swipe can fire one horizontal and one vertical callback.
     */
    public interface OnSlideListener {
        void onRightToLeftSlide();

        void onLeftToRightSlide();

        void onDownToUpSlide();

        void onUpToDownSlide();
    }


    public ClickTouchConflictScrollView(Context context) {
        this(context, null);
    }

    public ClickTouchConflictScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

    }

    public ClickTouchConflictScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // This is the start point for both the slop test and the swipe distances in
                // onTouchEvent. It is only recorded here; ScrollView records its pointer too.
                super.onInterceptTouchEvent(e);
                touchDownX = e.getX();
                touchDownY = e.getY();
                mScrolling = false;
                break;
            case MotionEvent.ACTION_UP:
                mScrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // intercept once the finger has moved beyond the touch slop in either direction
                if (Math.abs(touchDownX - e.getX()) >= ViewConfiguration.get(getContext()).getScaledTouchSlop() || Math.abs(touchDownY - e.getY()) >= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mScrolling = true;
                    // Returning true sends ACTION_CANCEL to the child that held the gesture, and
                    // the rest of the gesture goes to onTouchEvent.
                    return mScrolling;
                } else {
                    mScrolling = false;
                    break;
                }

        }

        return mScrolling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on DOWN keeps the later MOVE and UP events coming to this view.
                // ScrollView records the pointer its MOVE events are read from.
                super.onTouchEvent(ev);
                result = true;
                break;
            case MotionEvent.ACTION_UP:
                // Lift point, compared below with the DOWN point recorded in
                // onInterceptTouchEvent.
                touchUpX = ev.getX();
                touchUpY = ev.getY();

                //滑动到左边
                if ((touchDownX - touchUpX) > DensityUtils.dp2px(40) && mOnSlideListener!=null) {
                    mOnSlideListener.onRightToLeftSlide();
                }
                //滑动到右边
                if ((touchDownX - touchUpX) < -DensityUtils.dp2px(40) && mOnSlideListener!=null) {
                    mOnSlideListener.onLeftToRightSlide();
                }
                //滑动到上边
                if ((touchDownY - touchUpY) > DensityUtils.dp2px(40) && mOnSlideListener!=null) {
                    mOnSlideListener.onDownToUpSlide();
                }
                //滑动到下边
                if ((touchDownY - touchUpY) < -DensityUtils.dp2px(40) && mOnSlideListener!=null) {
                    mOnSlideListener.onUpToDownSlide();
                }
            // UP has no break and falls through here, so ScrollView also handles the lift and can
            // finish its own scroll or fling.
            default:
                result = super.onTouchEvent(ev);
                break;
        }
        return result;
    }


    public OnSlideListener getOnSlideListener() {
        return mOnSlideListener;
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.mOnSlideListener = listener;
    }

}
