// Stand-in for the Ali IM SDK (wxlib): times the steps of a screen's start and logs them.
package com.alibaba.wxlib.track;

import com.alibaba.mobileim.channel.util.k;

public class Tracker {

    private static String session;

    public static void startSession(String name) {
        session = name;
    }

    public static Object beginStep(String step, String detail) {
        return new Object[]{step + "/" + detail, System.currentTimeMillis()};
    }

    public static void endStep(Object step, int code, String detail) {
        Object[] begun = (Object[]) step;
        k.d("Tracker", session + " " + begun[0] + " " + detail + " code " + code + " in "
                + (System.currentTimeMillis() - (Long) begun[1]) + " ms");
    }
}
