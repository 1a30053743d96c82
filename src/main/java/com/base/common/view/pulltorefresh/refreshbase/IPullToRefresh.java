package com.base.common.view.pulltorefresh.refreshbase;

import android.view.View;

/**
 * A view that wraps a scrollable view T and refreshes it by pulling down, or loads more by pulling
 * up at its end.
 */
public interface IPullToRefresh<T extends View> {

    /**
     * Told when a pull-down refresh or a load-more starts. The caller ends each by
     * onPullDownRefreshComplete or onPullUpRefreshComplete.
     */
    interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    void setPullRefreshEnabled(boolean pullRefreshEnabled);

    void setPullLoadEnabled(boolean pullLoadEnabled);

    void setOnRefreshListener(OnRefreshListener<T> refreshListener);

    T getRefreshableView();

    void onPullDownRefreshComplete();

    void onPullUpRefreshComplete();
}
