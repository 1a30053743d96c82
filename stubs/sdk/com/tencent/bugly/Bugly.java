// Stand-in for Tencent Bugly's entry point: reaches no host; starts the upgrade stand-in (Beta) when Beta.autoInit is set.
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.beta.Beta;

public class Bugly {

    public static void init(Context context, String appId, boolean isDebug) {
        Log.d("BuglyStandIn", "init " + appId);
        if (Beta.autoInit) {
            Beta.init(context, isDebug);
        }
    }
}
