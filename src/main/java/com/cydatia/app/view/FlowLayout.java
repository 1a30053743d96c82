package com.cydatia.app.view;

import android.content.Context;
import android.util.AttributeSet;

import com.base.common.view.flexlayout.FlexLayout;

/**
 * The wrapping row layout of the profile chips and relation tags: a FlexLayout under the name its
 * layouts and callers use, with the LayoutParams they build.
 */
public class FlowLayout extends FlexLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
