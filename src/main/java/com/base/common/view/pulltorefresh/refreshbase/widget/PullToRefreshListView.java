package com.base.common.view.pulltorefresh.refreshbase.widget;

import base.common.ui.resources.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.common.view.pulltorefresh.refreshbase.PullToRefreshBase;

/**
 * Pull-to-refresh around a ListView. With scroll-load enabled, the list also loads more by itself
 * (onPullUpToRefresh) when it comes to rest showing its last data row, while more data is announced. A
 * footer row shows the load, a failed load and the end of the data. setHasMoreData(false) stops
 * the loading until the next onPullDownRefreshComplete, since a refresh starts over from the first
 * page.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {
    private boolean mScrollLoadEnabled;
    private boolean mHasMoreData = true;
    private boolean mScrollLoading;
    private boolean mLoadDataFailed;
    private boolean mFooterVisible = true;
    private TextView mLoadMoreText;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        ListView listView = new ListView(context);
        listView.setOnScrollListener(this);
        return listView;
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
        if (scrollLoadEnabled && mLoadMoreText == null) {
            // The text sits in a frame, so that hiding it leaves an empty row of no height.
            FrameLayout footer = new FrameLayout(getContext());
            mLoadMoreText = new TextView(getContext());
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            mLoadMoreText.setPadding(0, padding, 0, padding);
            mLoadMoreText.setGravity(Gravity.CENTER);
            mLoadMoreText.setTextColor(0xff999999);
            footer.addView(mLoadMoreText, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            getRefreshableView().addFooterView(footer, null, false);
        }
        updateLoadMoreFooter();
    }

    public void setHasMoreData(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        updateLoadMoreFooter();
    }

    /**
     * Marks the last load-more as failed; the next time the list comes to rest at its end it
     * tries again.
     */
    public void setLoadDataFailed() {
        mLoadDataFailed = true;
        updateLoadMoreFooter();
    }

    /**
     * Hides or shows the footer row's text in every state.
     */
    public void setFooterVisible(boolean visible) {
        mFooterVisible = visible;
        updateLoadMoreFooter();
    }

    @Override
    public void onPullDownRefreshComplete() {
        super.onPullDownRefreshComplete();
        mHasMoreData = true;
        mLoadDataFailed = false;
        updateLoadMoreFooter();
    }

    @Override
    public void onPullUpRefreshComplete() {
        super.onPullUpRefreshComplete();
        mScrollLoading = false;
        updateLoadMoreFooter();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollLoadEnabled && mHasMoreData && !isRefreshing() && scrollState == SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() >= view.getCount() - 1 - getRefreshableView().getFooterViewsCount()) {
            mScrollLoading = true;
            mLoadDataFailed = false;
            updateLoadMoreFooter();
            startPullUpRefreshing();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private void updateLoadMoreFooter() {
        if (mLoadMoreText == null) {
            return;
        }
        int text = 0;
        if (!mHasMoreData) {
            text = R.string.pull_to_refresh_no_more_data;
        } else if (mScrollLoading) {
            text = R.string.pull_to_refresh_footer_loading;
        } else if (mLoadDataFailed) {
            text = R.string.pull_to_refresh_load_failed;
        }
        if (text != 0) {
            mLoadMoreText.setText(text);
        }
        mLoadMoreText.setVisibility(mScrollLoadEnabled && mFooterVisible && text != 0 ? View.VISIBLE : View.GONE);
    }
}
