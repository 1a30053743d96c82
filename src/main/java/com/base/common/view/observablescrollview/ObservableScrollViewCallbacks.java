package com.base.common.view.observablescrollview;

/**
 * What an ObservableScrollView reports: each scroll, and the start and the end of each touch.
 */
public interface ObservableScrollViewCallbacks {

    /**
     * firstScroll is true for the first scroll after a touch went down; dragging is true while the
     * finger is down.
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
