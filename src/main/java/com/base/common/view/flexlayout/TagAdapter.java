package com.base.common.view.flexlayout;

import android.view.View;

/**
 * Gives a TagFlexLayout its tags: how many, and the view of each.
 */
public abstract class TagAdapter {

    public abstract int getCount();

    public abstract View getView(FlexLayout parent, int position);
}
