// Stand-in for Huawei HMS's HMSAgent: nothing to set up on a device without HMS; one log line.
package com.huawei.android.hms.agent;

import android.app.Application;
import android.util.Log;

public class HMSAgent {

    public static boolean init(Application app) {
        Log.d("HmsStandIn", "init " + app.getPackageName());
        return true;
    }
}
