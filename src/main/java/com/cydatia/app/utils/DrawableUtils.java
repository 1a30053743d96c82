package com.cydatia.app.utils;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.BaseApplication;

public class DrawableUtils {

    /**
     * A drawable filled with the colour resource colorRes.
     */
    public static Drawable getColorDrawable(int colorRes) {
        return new ColorDrawable(BaseApplication.getContext().getResources().getColor(colorRes));
    }
}
