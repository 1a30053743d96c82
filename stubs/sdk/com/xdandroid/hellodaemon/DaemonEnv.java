// Stand-in for hellodaemon's DaemonEnv: remembers the work service and how often it is woken up again.
package com.xdandroid.hellodaemon;

import android.content.Context;

public class DaemonEnv {

    static Class<? extends AbsWorkService> sServiceClass;
    static int sWakeUpInterval;

    public static void initialize(Context app, Class<? extends AbsWorkService> serviceClass, int wakeUpInterval) {
        sServiceClass = serviceClass;
        sWakeUpInterval = wakeUpInterval;
    }
}
