package com.base.common.view.parallaxbacklayout;

import android.app.Activity;
import android.view.View;

/**
 * Gives an activity swipe-back: the activity creates it in onCreate and hands on onPostCreate,
 * onDestroy and findViewById; back goes through scrollToFinishActivity.
 */
public class ParallaxBackHelper {
    private final ParallaxBackLayout mBackLayout;

    public ParallaxBackHelper(Activity activity) {
        mBackLayout = new ParallaxBackLayout(activity);
    }

    /**
     * The content view is set by now; it moves into the back layout.
     */
    public void onPostCreate() {
        mBackLayout.attachToActivity();
    }

    public View findViewById(int id) {
        return mBackLayout.findViewById(id);
    }

    public ParallaxBackLayout getBackLayout() {
        return mBackLayout;
    }

    public void setBackEnable(boolean enable) {
        mBackLayout.setEnableGesture(enable);
    }

    public void scrollToFinishActivity() {
        mBackLayout.scrollToFinish();
    }

    public void onDestroy() {
        mBackLayout.cancelSlide();
    }
}
