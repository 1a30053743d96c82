/*
 * Sends picker debug messages, and errors with their stack traces, to the Android log under one
 * tag.
 */
package com.base.common.view.picker.common.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "picker";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(Throwable throwable) {
        Log.e(TAG, throwable.toString(), throwable);
    }
}
