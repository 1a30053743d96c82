/*
 * Static helpers writing error, verbose or debug lines to the Android log under the tag BaseLog,
 * only for non-null messages while debugEnabled is true; nothing here sets it from false.
 */
package com;

import android.util.Log;

public class Logger {

    private static boolean debugEnabled = false;

    public static void logError(String errorMessage) {
        if (errorMessage != null && debugEnabled) {
            Log.e("BaseLog", errorMessage);
        }
    }

    public static void logVerbose(String verboseMessage) {
        if (verboseMessage != null && debugEnabled) {
            Log.v("BaseLog", verboseMessage);
        }
    }

    public static void logDebug(String debugMessage) {
        if (debugMessage != null && debugEnabled) {
            Log.d("BaseLog", debugMessage);
        }
    }
}
