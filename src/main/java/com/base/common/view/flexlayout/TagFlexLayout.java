/*
 * Turns each item of a TagAdapter into a child view and sends a tap on any of them to one shared
 * OnTagClickListener, together with the tag's position. setAdapter builds the children. The
 * listener may be set before or after it, because each click reads mOnTagClickListener only when
 * the tap happens.
 */
package com.base.common.view.flexlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A FlexLayout of the tags of a TagAdapter, telling a listener which tag was tapped.
 */
public class TagFlexLayout extends FlexLayout {
    /**
     * Null until set; a tap with no listener does nothing.
     */
    private OnTagClickListener mOnTagClickListener;

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlexLayout parent);
    }

    public TagFlexLayout(Context context) {
        super(context);
    }

    public TagFlexLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the tags by the adapter's.
     */
    public void setAdapter(TagAdapter adapter) {
        // Earlier tags are dropped first, so calling setAdapter twice does not leave both sets in
        // the layout.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy of i gives each click handler its own position; e.g. the third tag
            // reports 2.
            final int position = i;
            final View tag = adapter.getView(this, position);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTagClickListener != null) {
                        // The boolean that onTagClick returns is not used here.
                        mOnTagClickListener.onTagClick(tag, position, TagFlexLayout.this);
                    }
                }
            });
            addView(tag);
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }
}
