// Stand-in for the Ali IM SDK (wxlib): the application and the process it runs in.
package com.alibaba.wxlib.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.io.FileInputStream;
import java.io.IOException;

public class SysUtil {

    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static boolean isMainProcess() {
        return application.getPackageName().equals(processName());
    }

    /** The IM push service's process, named "<package>:TcmsService"; this stand-in starts none. */
    public static boolean isTCMSServiceProcess(Context context) {
        return (context.getPackageName() + ":TcmsService").equals(processName());
    }

    public static boolean isDebug() {
        return (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private static String processName() {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        byte[] buffer = new byte[256];
        int length = 0;
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            length = Math.max(in.read(buffer), 0);
        } catch (IOException e) {
            return null;
        }
        while (length > 0 && buffer[length - 1] == 0) {
            length--;
        }
        return new String(buffer, 0, length);
    }
}
