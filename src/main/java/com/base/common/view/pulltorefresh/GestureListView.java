/*
 * Adds nothing to ListView but its two constructors. PullToRefreshGestureListView builds it, and
 * GestureSlideInListView extends it.
 */
package com.base.common.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of PullToRefreshGestureListView: a plain ListView.
 */
public class GestureListView extends ListView {

    public GestureListView(Context context) {
        super(context);
    }

    public GestureListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
