// Stand-in for Tencent Bugly's CrashReport: crashes are neither caught nor sent; init is one log line.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        Log.d("BuglyStandIn", "crash report " + appId + " version " + strategy.appVersion);
    }

    public static class UserStrategy {

        private String appVersion;

        public UserStrategy(Context context) {
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }
    }
}
