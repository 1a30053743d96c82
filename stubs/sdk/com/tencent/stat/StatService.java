// Stand-in for Tencent MTA's StatService: no statistics are sent or kept, each call is one log line.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class StatService {

    private static final String TAG = "MtaStandIn";

    /**
     * Always returns true and never throws the declared MtaSDkException, which the real service
     * throws when it cannot start.
     */
    public static boolean startStatService(Context context, String appKey, String sdkVersion) throws MtaSDkException {
        log("start " + sdkVersion);
        return true;
    }

    public static void trackCustomEvent(Context context, String eventId, String... args) {
        log("event " + eventId + " " + Arrays.toString(args));
    }

    public static void trackBeginPage(Context context, String pageName) {
        log("begin page " + pageName);
    }

    public static void trackEndPage(Context context, String pageName) {
        log("end page " + pageName);
    }

    private static void log(String line) {
        if (StatConfig.isEnableStatService()) {
            Log.d(TAG, line);
        }
    }
}
