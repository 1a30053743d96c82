// Stand-in for Xiaomi push's MiPushClient: registration is one log line (no Xiaomi push service here).
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        Log.d("MiPushStandIn", "registerPush " + appId);
    }
}
