// Stand-in for Tencent MTA's StatConfig: the on/off switch of the stand-in's log lines.
package com.tencent.stat;

public class StatConfig {

    private static boolean enableStatService = true;

    /** The stand-in catches no exceptions, so there is nothing to switch. */
    public static void setAutoExceptionCaught(boolean caught) {
    }

    public static void setEnableStatService(boolean enable) {
        enableStatService = enable;
    }

    static boolean isEnableStatService() {
        return enableStatService;
    }
}
