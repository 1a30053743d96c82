/*
 * Puts a plain GestureListView between the pull-to-refresh header and footer.
 */
package com.base.common.view.pulltorefresh.refreshbase.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.base.common.view.pulltorefresh.GestureListView;
import com.base.common.view.pulltorefresh.refreshbase.PullToRefreshBase;

/**
 * Pull-to-refresh around a GestureListView.
 */
public class PullToRefreshGestureListView extends PullToRefreshBase<GestureListView> {

    public PullToRefreshGestureListView(Context context) {
        super(context);
    }

    public PullToRefreshGestureListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called once from the PullToRefreshBase constructor. The returned list is what
     * getRefreshableView gives back.
     */
    @Override
    protected GestureListView createRefreshableView(Context context) {
        return new GestureListView(context);
    }
}
