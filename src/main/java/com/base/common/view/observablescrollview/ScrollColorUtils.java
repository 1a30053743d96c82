package com.base.common.view.observablescrollview;

/**
 * Colours for views that fade in while a scroll view scrolls.
 */
public class ScrollColorUtils {

    /**
     * baseColor with its alpha set to alpha (0 clear to 1 opaque; values outside are clamped).
     * Example: 0.5 and white give 0x7fffffff.
     */
    public static int evaluateColor(float alpha, int baseColor) {
        int a = Math.min(255, Math.max(0, (int) (alpha * 255)));
        return (a << 24) | (baseColor & 0x00ffffff);
    }
}
