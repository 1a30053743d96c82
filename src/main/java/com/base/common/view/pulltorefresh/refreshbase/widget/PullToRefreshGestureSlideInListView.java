/*
 * Puts a GestureSlideInListView between the pull-to-refresh header and footer.
 */
package com.base.common.view.pulltorefresh.refreshbase.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.base.common.view.pulltorefresh.GestureSlideInListView;
import com.base.common.view.pulltorefresh.refreshbase.PullToRefreshBase;

/**
 * Pull-to-refresh around a GestureSlideInListView.
 */
public class PullToRefreshGestureSlideInListView extends PullToRefreshBase<GestureSlideInListView> {

    public PullToRefreshGestureSlideInListView(Context context) {
        super(context);
    }

    public PullToRefreshGestureSlideInListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The list starts with no transition effect. A caller must use
     * getRefreshableView().setTransitionEffect(SLIDE_IN) to get the row animation.
     */
    @Override
    protected GestureSlideInListView createRefreshableView(Context context) {
        return new GestureSlideInListView(context);
    }
}
