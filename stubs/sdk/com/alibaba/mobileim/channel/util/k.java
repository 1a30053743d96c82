// Stand-in for the Ali IM SDK: the SDK's log.
package com.alibaba.mobileim.channel.util;

import android.util.Log;

public class k {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }
}
