package com.util;

import android.util.DisplayMetrics;

import com.BaseApplication;

/**
 * dp to px and the screen size, from the application's display metrics.
 */
public class DensityUtils {

    public static int dp2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    private static DisplayMetrics metrics() {
        return BaseApplication.getContext().getResources().getDisplayMetrics();
    }
}
