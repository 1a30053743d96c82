package com.base.common.view.pulltorefresh.refreshbase;

import base.common.ui.resources.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A header, the refreshable view and a footer, top to bottom. While the refreshable view is at its
 * top, dragging down opens the header; let go once it is fully open, a refresh starts (the header
 * stays open, the listener's onPullDownToRefresh is called) and lasts until
 * onPullDownRefreshComplete. Dragging up at the end does the same with the footer and
 * onPullUpToRefresh, when pull-load is enabled. Pull-refresh is on and pull-load off at first; only
 * one of the two runs at a time.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements IPullToRefresh<T> {
    private static final float FRICTION = 2f;
    private static final int INDICATOR_HEIGHT_DP = 50;

    private static final int DRAG_NONE = 0;
    private static final int DRAG_DOWN = 1;
    private static final int DRAG_UP = 2;

    private final T mRefreshableView;
    private final TextView mHeaderView;
    private final TextView mFooterView;
    private final int mIndicatorHeight;
    private final int mTouchSlop;
    private OnRefreshListener<T> mRefreshListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    private boolean mPullDownRefreshing;
    private boolean mPullUpRefreshing;
    private int mDrag = DRAG_NONE;
    private float mDownY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mIndicatorHeight = (int) (INDICATOR_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderView = createIndicator(context);
        addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mRefreshableView = createRefreshableView(context);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mFooterView = createIndicator(context);
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /**
     * Called once from the constructor.
     */
    protected abstract T createRefreshableView(Context context);

    private static TextView createIndicator(Context context) {
        TextView indicator = new TextView(context);
        indicator.setGravity(Gravity.CENTER);
        indicator.setTextColor(0xff999999);
        return indicator;
    }

    @Override
    public T getRefreshableView() {
        return mRefreshableView;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    @Override
    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    @Override
    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    /**
     * True while a refresh or a load-more is waiting for its complete call.
     */
    protected boolean isRefreshing() {
        return mPullDownRefreshing || mPullUpRefreshing;
    }

    @Override
    public void onPullDownRefreshComplete() {
        mPullDownRefreshing = false;
        setIndicatorHeight(mHeaderView, 0);
    }

    @Override
    public void onPullUpRefreshComplete() {
        mPullUpRefreshing = false;
        setIndicatorHeight(mFooterView, 0);
    }

    /**
     * Starts a load-more: from the footer gesture or, in subclasses, from scrolling to the end.
     */
    protected void startPullUpRefreshing() {
        mPullUpRefreshing = true;
        if (mRefreshListener != null) {
            mRefreshListener.onPullUpToRefresh(this);
        }
    }

    private void startPullDownRefreshing() {
        mPullDownRefreshing = true;
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh(this);
        }
    }

    protected boolean isReadyForPullDown() {
        return !mRefreshableView.canScrollVertically(-1);
    }

    protected boolean isReadyForPullUp() {
        return !mRefreshableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDrag = DRAG_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfReady(ev.getY());
                break;
        }
        return mDrag != DRAG_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when the refreshable view did not take the touch.
                mDownY = ev.getY();
                mDrag = DRAG_NONE;
                return mPullRefreshEnabled || mPullLoadEnabled;
            case MotionEvent.ACTION_MOVE:
                startDragIfReady(ev.getY());
                if (mDrag == DRAG_DOWN) {
                    setIndicatorHeight(mHeaderView, (int) (Math.max(0, ev.getY() - mDownY) / FRICTION));
                } else if (mDrag == DRAG_UP) {
                    setIndicatorHeight(mFooterView, (int) (Math.max(0, mDownY - ev.getY()) / FRICTION));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startDragIfReady(float y) {
        if (mDrag != DRAG_NONE || isRefreshing()) {
            return;
        }
        float dy = y - mDownY;
        if (dy > mTouchSlop && mPullRefreshEnabled && isReadyForPullDown()) {
            mDrag = DRAG_DOWN;
            mDownY = y;
        } else if (-dy > mTouchSlop && mPullLoadEnabled && isReadyForPullUp()) {
            mDrag = DRAG_UP;
            mDownY = y;
        }
    }

    private void release() {
        int drag = mDrag;
        mDrag = DRAG_NONE;
        if (drag == DRAG_DOWN) {
            if (mHeaderView.getLayoutParams().height >= mIndicatorHeight) {
                setIndicatorHeight(mHeaderView, mIndicatorHeight);
                startPullDownRefreshing();
            } else {
                setIndicatorHeight(mHeaderView, 0);
            }
        } else if (drag == DRAG_UP) {
            if (mFooterView.getLayoutParams().height >= mIndicatorHeight) {
                setIndicatorHeight(mFooterView, mIndicatorHeight);
                startPullUpRefreshing();
            } else {
                setIndicatorHeight(mFooterView, 0);
            }
        }
    }

    /**
     * The text follows the height: how to go on while the indicator is not fully open, the ongoing
     * state when it is.
     */
    private void setIndicatorHeight(TextView indicator, int height) {
        boolean header = indicator == mHeaderView;
        if (height < mIndicatorHeight) {
            indicator.setText(header ? R.string.pull_to_refresh_header_hint : R.string.pull_to_refresh_footer_hint);
        } else if (mDrag != DRAG_NONE) {
            indicator.setText(header ? R.string.pull_to_refresh_header_release : R.string.pull_to_refresh_footer_release);
        } else {
            indicator.setText(header ? R.string.pull_to_refresh_header_refreshing : R.string.pull_to_refresh_footer_loading);
        }
        LayoutParams layoutParams = (LayoutParams) indicator.getLayoutParams();
        layoutParams.height = height;
        indicator.setLayoutParams(layoutParams);
    }
}
