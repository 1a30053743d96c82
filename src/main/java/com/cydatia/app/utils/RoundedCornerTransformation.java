/*
 * Sets the corner radius once, from the screen density; the last argument is a margin of 0.
 */
package com.cydatia.app.utils;

import android.content.Context;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * The pictures' rounded corners (4 dp), a Glide transformation.
 */
public class RoundedCornerTransformation extends RoundedCornersTransformation {

    public RoundedCornerTransformation(Context context) {
        // Rounded to the nearest pixel: density 2.625 gives 10.5, and adding 0.5 before the cast
        // makes 11 pixels.
        super(context, (int) (4 * context.getResources().getDisplayMetrics().density + 0.5f), 0);
    }
}
