package com.base.common.view.observablescrollview;

/**
 * Direction of the last scroll of an ObservableScrollView: UP when the content moved up (scrollY
 * grew), DOWN when it moved down, STOP when it has not scrolled.
 */
public enum ScrollState {
    STOP,
    UP,
    DOWN
}
